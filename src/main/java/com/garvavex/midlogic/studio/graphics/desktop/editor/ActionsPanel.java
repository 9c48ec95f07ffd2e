/*
 * Shows a screen's commands and hidden data widgets as an editable tree, and converts between that
 * tree and Vectors of model objects. Under an invisible root, the first child is the "<INIT>"
 * node. It holds unnamed commands, hidden lists (with their items as children) and hidden
 * variables. Every other top-level node wraps an ActionCommand and groups the commands that share
 * its name. Callers fill the tree with setCommands, addCommand and the addHidden methods, read it
 * back with getCommands, getActions and getHiddenDataWidgets, and empty it with clearValues. All
 * changes go through the tree model so the view refreshes, and a drop that finds a parent node
 * calls the subclass's hasChanged.
 */
package com.garvavex.midlogic.studio.graphics.desktop.editor;

import com.garvavex.midlogic.studio.graphics.desktop.DesktopTransferable;
import com.garvavex.midlogic.studio.graphics.desktop.SelectionEvent;
import com.garvavex.midlogic.studio.graphics.desktop.SelectionListener;
import com.garvavex.midlogic.studio.model.ActionCommand;
import com.garvavex.midlogic.studio.model.MIDPCommand;
import com.garvavex.midlogic.studio.model.MIDPWidget;
import com.garvavex.midlogic.studio.model.Screen;

import java.awt.BorderLayout;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Subclasses supply hasChanged, which the drop handling calls to mark the edited content as
 * modified.
 */
abstract public class ActionsPanel extends JPanel {

	BorderLayout borderLayout1 = new BorderLayout();
	private JScrollPane jScrollPane1 = new JScrollPane();
	DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
	DefaultTreeModel model;
	public PathDragTree tree;
	/**
	 * Kept as child 0 of root. clearValues and removeNaviCommands never remove it, and getCommands
	 * recognises it by its String user object.
	 */
	DefaultMutableTreeNode initnode = new DefaultMutableTreeNode("<INIT>");
	/**
	 * Supplied by the caller; each ActionCommand dropped onto the tree is appended to it.
	 */
	DefaultListModel listActions;
	SelectionListener listener;
	
	/**
	 * Construct and initialize the panel
	 */
	public ActionsPanel(DefaultListModel actions) {
		super();
		listActions = actions;
		// A failure here is only printed, so the panel can be left without a tree or model.
		try {
			jbInit();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Holds one listener; a later call replaces the earlier one.
	 */
	public void addSelectionListener(SelectionListener al) 
	{
		listener = al;
	}
	
	/**
	 * Returns the ActionCommand user objects of the top-level nodes in tree order; "<INIT>" is
	 * skipped because its user object is a String.
	 */
	public Vector getActions()
	{
		Vector ac = new Vector();
		for (Enumeration enum1 = root.children(); enum1.hasMoreElements();) {
			DefaultMutableTreeNode item1 = (DefaultMutableTreeNode)enum1.nextElement();
			if (item1.getUserObject() instanceof ActionCommand) 
				ac.addElement(item1.getUserObject());
		}

		return ac;
	}

	public void setCommands(Vector commands)
	{
		// Maps each name to the action node created for it during this call, so commands sharing a
		// name land under one node. For example, names "ok", "", "ok" give one "ok" node with two
		// commands, plus one command under "<INIT>".
		Hashtable hash = new Hashtable();
		tree.expandPath(new TreePath(initnode.getPath()));
		for (int i = 0;i < commands.size();i++) 
		{
			MIDPCommand com = (MIDPCommand)commands.elementAt(i);
			String name = com.getName();
			if (name == null || name.equals("")) 
			{
				model.insertNodeInto(new DefaultMutableTreeNode(com),initnode,initnode.getChildCount());
			} else {
				Object o = hash.get(name);
				if (o == null) 
				{
					DefaultMutableTreeNode newactionnode = new DefaultMutableTreeNode(new ActionCommand(name));
					hash.put(name,newactionnode);
					model.insertNodeInto(newactionnode, root, root.getChildCount());
					// Each new action node is expanded so its commands are visible straight away.
					tree.expandPath(new TreePath(newactionnode.getPath()));
					model.insertNodeInto(new DefaultMutableTreeNode(com), newactionnode, newactionnode.getChildCount());
				} else {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)o;
					model.insertNodeInto(new DefaultMutableTreeNode(com),node,node.getChildCount());
				}
			}
		}
	}

	/**
	 * Adds one command: an empty or null name goes under "<INIT>". Otherwise it reuses the
	 * top-level node that findActionNode returns for the name, or creates a new action node at the
	 * end of root.
	 */
	public void addCommand(MIDPCommand com) {
		String name = com.getName();
		if (name == null || name.equals("")) {
			model.insertNodeInto(new DefaultMutableTreeNode(com),initnode,initnode.getChildCount());
			return;
		}
		DefaultMutableTreeNode node = findActionNode(name);
		if (node == null) {
			DefaultMutableTreeNode newactionnode = new DefaultMutableTreeNode(new ActionCommand(name));
			model.insertNodeInto(newactionnode, root, root.getChildCount());
			tree.expandPath(new TreePath(newactionnode.getPath()));
			model.insertNodeInto(new DefaultMutableTreeNode(com), newactionnode, newactionnode.getChildCount());
		} else {
			model.insertNodeInto(new DefaultMutableTreeNode(com),node,node.getChildCount());
		}
	}

	/**
	 * Linear scan of root's children comparing each user object with the name by equals; returns
	 * null when none matches.
	 */
	private DefaultMutableTreeNode findActionNode(String name) {
		for (int i = 0; i<root.getChildCount();i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)root.getChildAt(i);
			if (node.getUserObject().equals(name)) return node;
		}
		return null;
	}
	
	/**
	 * Removes every navigation-link command whose first URL value equals the string form of to's
	 * URL, then removes any top-level node left empty. "<INIT>" is kept even when it is empty.
	 */
	public void removeNaviCommands(Screen to)
	{
		for (int i = 0;i < root.getChildCount();i++)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)root.getChildAt(i);
			for (int j = 0;j < node.getChildCount();j++)
			{
				DefaultMutableTreeNode node2 = (DefaultMutableTreeNode)node.getChildAt(j);
				Object obj = node2.getUserObject();
				if (obj instanceof MIDPCommand) 
				{
					MIDPCommand com = (MIDPCommand)obj;
					if (com.isNavigationLink() && com.getUrl1().getValue().equals(to.toURL().toString())) 
					{
						model.removeNodeFromParent(node2);
						// Removal shifts the later siblings down by one, so stepping back keeps
						// the next command from being skipped.
						j--;
					}
				}
			}
			if (node.getChildCount() == 0 && !initnode.equals(node)) {
				model.removeNodeFromParent(node);
				// Same index correction as above, applied to the top-level nodes.
				i--;
			}
		}
	}
	
	public void addHiddenList(MIDPWidget mw)
	{
		DefaultMutableTreeNode newlist = new DefaultMutableTreeNode(mw);
		model.insertNodeInto(newlist,initnode,initnode.getChildCount());
		Vector items = mw.getItems();
		for (int i = 0;i < items.size();i++)
			model.insertNodeInto(new DefaultMutableTreeNode(items.elementAt(i)),newlist,newlist.getChildCount());
		tree.expandPath(new TreePath(newlist.getPath()));
	}

	public void addHiddenVariable(MIDPWidget mw)
	{
		model.insertNodeInto(new DefaultMutableTreeNode(mw),initnode,initnode.getChildCount());
	}

	/**
	 * Flattens the tree into commands and writes each command's name back from its group. Commands
	 * under "<INIT>" get an empty name, and those under an action node get that action's toString.
	 * "<INIT>" is child 0, so its commands come first. The commands held in the tree are modified
	 * in place.
	 */
	public Vector getCommands() {
		Vector commands = new Vector();
		for (Enumeration enumeration = root.children(); enumeration.hasMoreElements();) {
			DefaultMutableTreeNode item = (DefaultMutableTreeNode)enumeration.nextElement();
			for (Enumeration enum1 = item.children(); enum1.hasMoreElements();) {
				DefaultMutableTreeNode item1 = (DefaultMutableTreeNode)enum1.nextElement();
				// A String user object marks "<INIT>"; the MIDPCommand check skips the hidden
				// widgets stored beside the commands.
				if (item.getUserObject() instanceof String  && item1.getUserObject() instanceof MIDPCommand) 
				{
					((MIDPCommand)item1.getUserObject()).setName("");
					commands.add(item1.getUserObject());
				}
				if (item.getUserObject() instanceof ActionCommand) 
				{
					((MIDPCommand)item1.getUserObject()).setName(item.getUserObject().toString());
					commands.add(item1.getUserObject());
				}
			}
		}

		return commands;
	}

	/**
	 * Only direct children of "<INIT>" are returned; the items of a hidden list sit one level
	 * lower and are left out.
	 */
	public Vector getHiddenDataWidgets()
	{
		Vector v = new Vector();
		for (Enumeration enum1 = initnode.children(); enum1.hasMoreElements();) {
			DefaultMutableTreeNode item1 = (DefaultMutableTreeNode)enum1.nextElement();
			if (item1.getUserObject() instanceof MIDPWidget)
				v.addElement(item1.getUserObject());
		}
		return v;
	}
	
	public void clearValues()
	{
		// i starts at 0 and becomes 1 once "<INIT>" is met, so later passes remove the node after
		// it. The loop ends when only "<INIT>" remains.
		int i = 0;
		for (;root.getChildCount() > 1;)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)root.getChildAt(i);
			if (!initnode.equals(node))
				model.removeNodeFromParent(node);
			else i=1;
		}
		// Then empties "<INIT>" itself, one first child at a time.
		for (;initnode.getChildCount() > 0;)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)initnode.getChildAt(0);
			model.removeNodeFromParent(node);
		}
	}
	
	/**
	 * Component initialization
	 */
	void jbInit() throws Exception {
		this.setLayout(borderLayout1);
		this.add(jScrollPane1, BorderLayout.CENTER);
		// The root has path length 1 and top-level nodes have length 2. Anything deeper reports as
		// a leaf unless it has children (a hidden list's items), so "<INIT>" and action nodes stay
		// expandable even when empty.
		model = new DefaultTreeModel(root) {
			public boolean isLeaf(Object o) 
			{
				return ((DefaultMutableTreeNode)o).getPath().length > 2 && ((DefaultMutableTreeNode)o).isLeaf();
			}
			
		};
		tree = new PathDragTree(model);
		// Inserted through the model before anything else, so "<INIT>" is child 0.
		model.insertNodeInto(initnode, root, 0);
		tree.setRootVisible(false);
		AbstractPathDropTargetListener at = new AbstractPathDropTargetListener() {
			public void drop(DropTargetDropEvent e) 
			{
				// After the superclass handles the drop, the transferred COMMAND data is passed to
				// the selection listener. Any failure, such as that flavour being absent or no
				// listener being set, is silently ignored.
				super.drop(e);
				try {
					Object obj = e.getTransferable().getTransferData(DesktopTransferable.COMMAND);
					listener.objectAdded(new SelectionEvent(this,obj)); 		
				} catch (Exception e1) {}
			}
			// Chooses where a dropped object goes, with p the path under the drop point. A
			// MIDPCommand joins the top-level node on that path: dropping on a command under "ok"
			// gives [root, ok, command], and component 1 is "ok". An ActionCommand becomes a new
			// top-level node and is added to listActions. A hidden list or variable goes under
			// "<INIT>". Any other object gives null.
			public DefaultMutableTreeNode getNodeParent(Object st,TreePath p) 
			{
				DefaultMutableTreeNode parent = null;
				try {		
					if (st instanceof MIDPCommand)
					{
						parent = (DefaultMutableTreeNode)p.getPathComponent(1);
						hasChanged();
					} else 
						if (st instanceof ActionCommand)
						{
							parent = root;
							listActions.addElement(st);
							hasChanged();
						} else 
						if (st instanceof MIDPWidget && 
								(((MIDPWidget)st).getElementType() == MIDPWidget.HIDDEN_LIST || 
								((MIDPWidget)st).getElementType() == MIDPWidget.HIDDEN_VARIABLE))
							{
								parent = initnode;
								hasChanged();
							}
				} catch (Exception ex) 
				{
					// If reading the path fails, a command falls back to the last top-level node
					// and an action still goes to root.
					if (st instanceof MIDPCommand)
						parent = (DefaultMutableTreeNode)root.getLastChild();
					else
						if (st instanceof ActionCommand)
							parent = root;
				}
				if (parent != null) hasChanged();
				return parent;
			}
		};
		DropTarget dropTarget = new DropTarget(tree,at);
		// Accepts both copy and move drops.
		dropTarget.setDefaultActions(DnDConstants.ACTION_COPY_OR_MOVE);
		at.setJTree(tree);
		tree.setCellRenderer(new ActionTreeRenderer());
		jScrollPane1.getViewport().add(tree, null);
	}
	
	abstract public void hasChanged();

}
