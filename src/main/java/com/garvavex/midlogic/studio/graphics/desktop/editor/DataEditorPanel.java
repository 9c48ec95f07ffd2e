/*
 * Shows a DataScreen's data items as a flat tree and takes dropped SQL queries, data values, list
 * values and imports. Each drop goes through the listener's getNodeParent, which also records SQL
 * queries in listQueries and imports in the screen's imports vector; removeNode undoes both.
 * setDataVector loads the tree from a vector and getDataTree builds a vector back from it.
 * Subclasses supply hasChanged, which runs on each drop the panel accepts and on each removal.
 */
package com.garvavex.midlogic.studio.graphics.desktop.editor;

import com.garvavex.midlogic.studio.model.DataScreen;
import com.garvavex.midlogic.studio.model.Import;
import com.garvavex.midlogic.studio.model.MIDPDataListValue;
import com.garvavex.midlogic.studio.model.MIDPDataValue;
import com.garvavex.midlogic.studio.model.SQLQuery;

import java.awt.BorderLayout;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public abstract class DataEditorPanel extends JPanel
{
  static boolean DEBUG=false;
  private BorderLayout borderLayout1 = new BorderLayout();
  PathDragTree tree=null;
  /**
   * Hidden root, since jbInit calls setRootVisible(false); setDataVector places each item directly
   * under it.
   */
  DefaultMutableTreeNode myroot=new DefaultMutableTreeNode("");
  DefaultTreeModel mymodel;
  /**
   * Holds the SQLQuery objects added by a drop or by setDataVector; removeNode takes them out
   * again.
   */
  DefaultListModel listQueries=new DefaultListModel();
  /**
   * Read once from the model in the constructor; dropped data values and list values get it as
   * their dynamic flag.
   */
  boolean remoteContext;
  DataScreen model;


  public DataEditorPanel(DataScreen model)
  {
    this.model=model;
    remoteContext=model.getRemote();
    try  {
      // Builds the tree model, the tree and its drop target; an exception here is only printed, so
      // construction itself does not fail.
      jbInit();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * SQLQuery nodes are also removed from listQueries, and Import nodes from the model's imports.
   * hasChanged is called for every removed node.
   */
  public void removeNode(DefaultMutableTreeNode node)
  {
    // Removing through the tree model rather than the node notifies the tree, so the view updates.
    mymodel.removeNodeFromParent(node);
    if (node.getUserObject() instanceof SQLQuery)
    {
      listQueries.removeElement(node.getUserObject());
    }
    if (node.getUserObject() instanceof Import)
    {
      model.imports().removeElement(node.getUserObject());
    }
    hasChanged();
  }

  public Vector getQueries()
  {
    Vector v=new Vector();
    // Only direct children of the root are checked, in tree order; deeper nodes are not searched.
    for (Enumeration enumeration = myroot.children(); enumeration.hasMoreElements(); )
    {
      DefaultMutableTreeNode item0 = (DefaultMutableTreeNode)enumeration.nextElement();
      if (item0.getUserObject() instanceof SQLQuery)
        v.addElement(item0.getUserObject());
    }
    return v;
  }

  public void setDataVector(Vector data)
  {
    // Clears the old children one at a time through the model, so the tree is told of each
    // removal.
    while (myroot.getChildCount()>0)
       mymodel.removeNodeFromParent((DefaultMutableTreeNode)myroot.getChildAt(0));
    for (int i=0;i<data.size();i++)
    {
      // Each element becomes a new child at the end, keeping the vector's order; for example [q1,
      // v1] gives children q1 then v1, and q1, an SQLQuery, also goes into listQueries.
      mymodel.insertNodeInto(new DefaultMutableTreeNode(data.elementAt(i)),myroot,myroot.getChildCount());
      if (data.elementAt(i) instanceof SQLQuery)
        listQueries.addElement(data.elementAt(i));
    }
  }

  public Vector getDataTree()
  {
    Vector datas=new Vector();
    for (Enumeration enumeration = myroot.children(); enumeration.hasMoreElements(); )
    {
      DefaultMutableTreeNode item0 = (DefaultMutableTreeNode)enumeration.nextElement();
      // When a child's user object is a Collection, the user objects of that child's own nodes are
      // added into it before it is returned, so items under a list travel inside it.
      if (item0.getUserObject() instanceof Collection)
        for (Enumeration enum1=item0.children();enum1.hasMoreElements();)
        {
          DefaultMutableTreeNode item1 = (DefaultMutableTreeNode)enum1.nextElement();
          ((Collection)item0.getUserObject()).add(item1.getUserObject());
        }
      datas.addElement(item0.getUserObject());
    }
    return datas;
  }

  void jbInit() throws Exception
  {
    this.setLayout(borderLayout1);
    // Only the root is ever a non-leaf; every other node is reported as a leaf.
    mymodel=new DefaultTreeModel(myroot)
    {
      public boolean isLeaf(Object o)
      {
        if (o==myroot) return false;
        if (o instanceof MIDPDataListValue) return true;
        return true;
      }
    };
    tree=new PathDragTree(mymodel);
    tree.setCellRenderer(new ActionTreeRenderer());
    tree.setExpandsSelectedPaths(true);

    // Chooses by the dropped object's type: it returns myroot or a selected list node to accept
    // the drop, and null to refuse it.
    AbstractPathDropTargetListener at=new AbstractPathDropTargetListener()
    {
      public DefaultMutableTreeNode getNodeParent(Object st, TreePath p)
      {
        if (DEBUG) System.out.println("drop object data page:"+st.getClass());
        // Taken for list values, data values and imports of any kind, and for SQL queries only
        // when the screen is remote; an import on a non-remote screen passes every check below and
        // gets null.
        if ((st instanceof SQLQuery && model.isRemote()) || st instanceof MIDPDataListValue || st instanceof MIDPDataValue || st instanceof Import)
        {
          if (st instanceof MIDPDataListValue)
          {
            ((MIDPDataListValue)st).setDynamic(remoteContext);
            hasChanged();
            return myroot;
          }
          if (st instanceof MIDPDataValue)
          {
            ((MIDPDataValue)st).setDynamic(remoteContext);
            hasChanged();
            return myroot;
          }
          if (st instanceof Import && model.isRemote())
          {
            model.imports().addElement(st);
            hasChanged();
            return myroot;
          }
          if (st instanceof SQLQuery)
          {
            listQueries.addElement(st);
            hasChanged();
            return myroot;
          }
          return null;
        }
        else if (st instanceof MIDPDataValue)
        {
          hasChanged();

          if (p==null) return myroot;
          DefaultMutableTreeNode nodeselected = (DefaultMutableTreeNode) p.getLastPathComponent();
          Object obj=nodeselected.getUserObject();
          if (obj instanceof MIDPDataListValue) return nodeselected;
          return myroot;
        }
        else return null;
      }
    };

    DropTarget dropTarget=new DropTarget(tree,at);
    // Drops onto the tree may copy or move.
    dropTarget.setDefaultActions(DnDConstants.ACTION_COPY_OR_MOVE);
    at.setJTree(tree);
    // With the root hidden, its children show as the top-level rows.
    tree.setRootVisible(false);
    this.add(new JScrollPane(tree),BorderLayout.CENTER);
  }

  /**
   * Called after each accepted drop and each removal so the implementation can react to the edit.
   */
  public abstract void hasChanged();
}
