package com.garvavex.midlogic.studio.graphics.desktop.general;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Abstract, though it leaves nothing to implement: FilesPanel uses an empty subclass. The edited
 * value reported back is the selected node's user object, not the text typed into the editor.
 */
public abstract class FilesCellEditor extends DefaultTreeCellEditor {
	JTree tree;

	public FilesCellEditor(JTree myTree, DefaultTreeCellRenderer renderer) {
		super(myTree, renderer);
		tree = myTree;
	}

	public Component getTreeCellEditorComponent(JTree mytree, Object value,
			boolean isSelected, boolean expanded, boolean leaf, int row) {
		return super
				.getTreeCellEditorComponent(mytree, value, isSelected, expanded,
						leaf, row);
	}

	public Object getCellEditorValue() {
		DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) tree
				.getLastSelectedPathComponent();
		// The tree is made non-editable after each edit, so callers must enable editing again
		// before the next one. A node must be selected here.
		tree.setEditable(false);
		return selectedNode.getUserObject();
	}

}
