/*
 * Draws file tree nodes with icons chosen by the type of each node's user object: folder icons for
 * the local and remote folder labels, a movie icon for ImageResource, and per-type icons for
 * Screen. A Screen node shows its URL as text, and the start page is drawn in red. The default
 * renderer runs first to set colors and text, and these overrides follow.
 */
package com.garvavex.midlogic.studio.graphics.desktop.general;

import com.garvavex.midlogic.studio.constants.Buttons;
import com.garvavex.midlogic.studio.model.ImageResource;
import com.garvavex.midlogic.studio.model.Screen;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

//Supports the rendering of special icons
class FilesRenderer extends DefaultTreeCellRenderer {

	public FilesRenderer() {

	}

	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		if (value instanceof String)
			leaf = false;
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
				row, hasFocus);

		// Each value is treated as a DefaultMutableTreeNode; the tests below look at its user
		// object.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		Object userObject = node.getUserObject();

		if (userObject instanceof String) {
			if (value.toString().equals(FilesPanel.LOCAL_FOLDER))

				setIcon(new ImageIcon(getClass()
						.getResource(
								"/com/garvavex/midlogic/studio/graphics/desktop/images/folderlocal16x16.gif")));
			if (value.toString().equals(FilesPanel.REMOTE_FOLDER))
				setIcon(new ImageIcon(getClass()
						.getResource(
								"/com/garvavex/midlogic/studio/graphics/desktop/images/folderremote16x16.gif")));
		}
		if (userObject instanceof ImageResource)
			setIcon(new ImageIcon(getClass().getResource(
					"/com/garvavex/midlogic/studio/graphics/images/Movie16.gif")));
		if (userObject instanceof Screen) {
			// Remote screens use the entry three places after the local one, e.g. a remote screen
			// of type 1 takes SCREEN_ICONS_16[4].
			int index = ((Screen) userObject).getType();
			if (((Screen) userObject).isRemote())
				index += 3;
			// The default renderer resets the text color on each call, so the red does not carry
			// over to later rows.
			if (((Screen) userObject).isStartPage())
				setForeground(Color.red);
			setIcon(new ImageIcon(getClass().getResource(
					"/com/garvavex/midlogic/studio/graphics/desktop/images/"
							+ Buttons.SCREEN_ICONS_16[index])));

			// Replaces the label the default renderer took from the node's toString.
			setText(((Screen) userObject).toURL());
		}
		return this;
	}

}
