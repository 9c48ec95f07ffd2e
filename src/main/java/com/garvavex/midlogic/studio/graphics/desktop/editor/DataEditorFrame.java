/*
 * Edits a DataScreen in a tabbed frame with a "Values" tree and a "Source" view. The constructor
 * wires up a DataEditorPanel whose edits mark the frame unsaved. It lets the Delete key or a popup
 * item remove the selected node, and reports pressed nodes to the frame's listener. It ends by
 * loading the screen's data objects into the tree. makeContent works the other way, copying the
 * tree into the screen and regenerating its content.
 */
package com.garvavex.midlogic.studio.graphics.desktop.editor;

import com.garvavex.midlogic.studio.graphics.desktop.EditorFrame;
import com.garvavex.midlogic.studio.graphics.desktop.SelectionEvent;
import com.garvavex.midlogic.studio.model.DataScreen;
import com.garvavex.midlogic.studio.model.Screen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class DataEditorFrame extends EditorFrame {
	
	DataEditorPanel datatree;
	JPopupMenu popupDelete = new JPopupMenu();

	public DataEditorFrame(Screen s) 
	{
		super(s);
		// Any edit reported by the panel marks this frame as not saved.
		datatree = new DataEditorPanel((DataScreen)s) {
			public void hasChanged()
			{
				setSaved(false);
			}
		};
		datatree.tree.setBorder(border);
		KeyAdapter ka = new KeyAdapter() {
			public void keyReleased(KeyEvent e)
			{
				if (KeyEvent.VK_DELETE == e.getKeyCode()) 
				{
					TreePath tp = datatree.tree.getSelectionPath();
					if (tp == null) return;
					if (tp.getLastPathComponent() instanceof DefaultMutableTreeNode)
					{
						datatree.removeNode((DefaultMutableTreeNode)tp.getLastPathComponent());
						// Notifies with no object, since the deleted node can no longer be
						// selected.
						listener.objectDeleted(new SelectionEvent(this,null));
					}
				}
			}
		};
		datatree.tree.addKeyListener(ka);
		// Also registered on the panel, because selectObjectFromPath moves focus to the panel;
		// without this, Delete would stop working after a click.
		datatree.addKeyListener(ka);
		psource.viewer.setBorder(border);
		tabPane.add(datatree,"Values");
		tabPane.add(psource,"Source");
		datatree.tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e)	
			{
			}
		});
		JMenuItem deleteitem = new JMenuItem("Delete item");
		deleteitem.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				TreePath tp = datatree.tree.getSelectionPath();
				if (tp == null) return;
				if (tp.getLastPathComponent() instanceof DefaultMutableTreeNode)
				{
					datatree.removeNode((DefaultMutableTreeNode)tp.getLastPathComponent());
					listener.objectDeleted(new SelectionEvent(this,null));
				}

			}
		});
		popupDelete.add(deleteitem);
		// The popup check runs on click, press and release because which mouse event is the popup
		// trigger differs between platforms.
		datatree.tree.addMouseListener( new MouseAdapter() {
			@Override
            public void mouseClicked(MouseEvent e) {
				maybeShowPopupDelete(e);
			}
			@Override
			public void mousePressed(MouseEvent e) {
				// Reports the tree's current selection to the listener before any popup is shown.
				selectObjectFromPath(((JTree)e.getSource()).getSelectionPath());
				maybeShowPopupDelete(e);
			}
			@Override
            public void mouseReleased(MouseEvent e) {
				maybeShowPopupDelete(e);
			}
			
			void maybeShowPopupDelete(MouseEvent e) {
				if (e.isPopupTrigger()) {
					popupDelete.show(e.getComponent(), e.getX(),e.getY());
				}
			}
		} );
		// Runs after all listeners are attached, filling the tree from the screen.
		updateValues();
	}

	
	public void updateValues()
	{
		// Replaces the tree's contents with the screen's current data objects.
		datatree.setDataVector(((DataScreen)screen).dataObjects());
	}

	void selectObjectFromPath(TreePath tp) 
	{
		// A null path reports nothing, but focus still moves to the panel.
		if (tp != null)
			listener.objectSelected(new SelectionEvent(this,
				((DefaultMutableTreeNode)tp.getLastPathComponent()).getUserObject()));
		datatree.requestFocus();
	}

	public Vector getQueries()
	{
		return datatree.getQueries();
	}
	
	public JComponent getPrintableComponent()
	{
		return datatree;
	}
	
	public String makeContent() 
	{
		DataScreen ds = ((DataScreen)screen);
		// The tree is stored back into the screen first, so the returned text and the screen's
		// stored content both reflect the current edits.
		ds.setDataObjects(datatree.getDataTree());
		String s = ds.makeContent();
		ds.setContent(s);
		return s;
	}
		
}
