package com.garvavex.midlogic.studio.graphics.desktop.editor;

import com.garvavex.midlogic.studio.graphics.desktop.DesktopTransferable;
import com.garvavex.midlogic.studio.model.CopyInterface;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

import javax.swing.Timer;
import javax.swing.event.TreeModelEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 *
 * This class can be used as a base class for those who want to turn on dropping onto a tree.
 * The only missed function is determining parent node (location depends on intended D&D)
 * so <code>abstract DefaultMutableTreeNode getNodeParent()</code> function is
 * called during <code>drop()</code> to determine the parent node of a drop.
 *
 */


public abstract class AbstractPathDropTargetListener implements DropTargetListener {    
    PathDragTree tree;
    public void setJTree(PathDragTree t) {  this.tree = t; }
    TreePath _pathLast = null;
    private Rectangle2D _raCueLine = new Rectangle2D.Float();
    private Rectangle2D _raGhost = new Rectangle2D.Float();
    private Color _colorCueLine;
    private Point     _ptLast = new Point();
    private Timer    _timerHover;
    int _nLeftRight = 0;
    private int _nShift = 0;
    boolean DEBUG = false;
    public AbstractPathDropTargetListener(){
        // The cue line uses the system shadow colour at alpha 64 of 255, so it shows as a
        // translucent band over the rows.
        _colorCueLine = new Color(SystemColor.controlShadow.getRed(),
        SystemColor.controlShadow.getGreen(),
        SystemColor.controlShadow.getBlue(), 64);
        // setup timer to expand/collapse folder on hover
         _timerHover = new Timer(1000,  new ActionListener() {
             public void actionPerformed(ActionEvent e) {
                 _nLeftRight = 0;
                 // the visible root is never expanded or collapsed
                 if(isRootPath(_pathLast))
                     return;
                 if (tree.isExpanded(_pathLast))
                     tree.collapsePath(_pathLast);
                 else
                     tree.expandPath(_pathLast);
             }
         });
         _timerHover.setRepeats(false);
    }

    /**
     * This function is called when drag first enters the JTree
     */
    public void dragEnter(DropTargetDragEvent e) {
        if (isDragAcceptable(e) == false)
            e.rejectDrag();
        else
            e.acceptDrag(e.getDropAction());
    }

    /**
     * Repaints the area of the drag ghost image when drag images are not supported natively
     */
    public void dragExit(DropTargetEvent e) {
        if (DragSource.isDragImageSupported() == false)
            tree.repaint(_raGhost.getBounds());
    }

    /**
     * Called when drag over JTree is detected, paints the ghost image and cue line
     * and determines if drag is over a valid node.
     * Saves the last path so hover timer is not restarted (for expanding/collapsing directories)
     */
    public void dragOver(DropTargetDragEvent e)
    {
        if (e.isDataFlavorSupported(TreePathTransferable.TREEPATH_FLAVOR) == false)
            return;
        Point pt = e.getLocation();

        // An unchanged pointer position skips the repaint and the timer restart.
        if (pt.equals(_ptLast))
            return;

        // Shift cue line
        int nDeltaLeftRight = pt.x-_ptLast.x;
        // Example: with an accumulated shift of +12 and a move of -3, the shift is reset and
        // becomes -3.
        if ((_nLeftRight > 0 && nDeltaLeftRight < 0) || ((_nLeftRight < 0 && nDeltaLeftRight > 0)))
        // reset the accumulated shift when the mouse reverses direction
        _nLeftRight = 0;

        _nLeftRight += nDeltaLeftRight;
        _ptLast = pt;
        // Ghost and cue line are painted straight onto the tree's graphics. They are only removed
        // by the paintImmediately calls on the next event.
        Graphics2D g2 = (Graphics2D)tree.getGraphics();
        if (DragSource.isDragImageSupported() == false)
        {
            tree.paintImmediately(_raGhost.getBounds());
            if (tree._imgGhost != null)
            {
                // The ghost is placed at the pointer minus tree._ptOffset.
                _raGhost.setRect(pt.x-tree._ptOffset.x, pt.y-tree._ptOffset.y,
                tree._imgGhost.getWidth(), tree._imgGhost.getHeight());
                g2.drawImage(tree._imgGhost, AffineTransform.getTranslateInstance(_raGhost.getX(), _raGhost.getY()),null);
            }
        }
        else
            tree.paintImmediately(_raCueLine.getBounds());

        // restart hover timer when the node under the cursor changes
        TreePath path = tree.getClosestPathForLocation(pt.x, pt.y);
        // Paths are compared by identity here, not with equals.
        if (path != _pathLast)
        {
            _nLeftRight = 0;
            _pathLast = path;
            _timerHover.restart();
        }

        try {
            // If no bounds are found, the exception is caught below and no cue line is drawn for
            // this event.
            Rectangle raPath = tree.getPathBounds(path);
            // upper half, draw cue line above
            if (pt.y < raPath.y + (int)raPath.getHeight()/2)
            {
                _raCueLine.setRect(0,raPath.y, tree.getWidth(),2);
            }
            else// lower half, draw cue line below
            {
                _raCueLine.setRect(0,raPath.y + (int)raPath.getHeight(), tree.getWidth(),2);
            }
            g2.setColor(_colorCueLine);
            g2.fill(_raCueLine);
            // The cue line is merged into the ghost rectangle, so the next erase at the top of
            // dragOver clears both.
            _raGhost = _raGhost.createUnion(_raCueLine);
        }
        catch (Exception ex)
        {
            if(DEBUG) System.out.println("DropListenener:" + ex.getMessage());
        }
        // accept or reject the drag
        if (path == null)
            e.rejectDrag();
        else if (path.equals(tree._pathSource))
        {
            e.rejectDrag();
        }
        else
        {
            e.acceptDrag(e.getDropAction());
        }
    }

    public void dropActionChanged(DropTargetDragEvent e) {
        if (isDragAcceptable(e) == false)
            e.rejectDrag();
        else
            e.acceptDrag(e.getDropAction());
    }


    /**
     * This method is called when a drop of an item at a valid location for the drop has
     * been completed.
     */
    public void drop(DropTargetDropEvent e) {
        if(DEBUG) System.out.println("drop tree");
        // Stopping the timer prevents a folder from toggling after the drop has finished.
        _timerHover.stop();
        if (!isDropAcceptable(e))
            {
                if(DEBUG) System.out.println("drop not acceptable");
                e.rejectDrop();
                return;
            }
        // The drop is accepted before the data is read, so every later failure has to be reported
        // through dropComplete(false).
        e.acceptDrop(e.getDropAction());
        Transferable transferable = e.getTransferable();
        DataFlavor[] flavors = transferable.getTransferDataFlavors();
        for (int i = 0; i < flavors.length; i++)
        {
            DataFlavor flavor = flavors[i];
            // Flavors other than the JVM-local object flavor are read as
            // DesktopTransferable.COMMAND and wrapped in a new node. The local flavor carries the
            // TreePath of the dragged node.
            if (flavor.isMimeTypeEqual(DataFlavor.javaJVMLocalObjectMimeType) == false)
            {
                try
                {
                Object data = transferable.getTransferData(DesktopTransferable.COMMAND);

                TreePath p = tree.getPathForLocation(e.getLocation().x, e.getLocation().y);

                // n is the node to be dropped
                DefaultMutableTreeNode n = new DefaultMutableTreeNode(data);
                // The subclass picks the parent. A null parent ends the drop with failure.
                DefaultMutableTreeNode parent = getNodeParent(data, p);

                if(parent == null)
                {
                    e.dropComplete(false);
                    return;
                }
                if (p == null) // no node under the drop location
                {
                    ((DefaultTreeModel)tree.getModel()).insertNodeInto(n, parent,parent.getChildCount());
                    tree.setSelectionPath(new TreePath(n.getPath()));
                    e.dropComplete(true);
                    return;
                }
                final DefaultMutableTreeNode n1 = ((DefaultMutableTreeNode)p.getLastPathComponent());

                // The new node is inserted at n1's index, which puts it just before n1. This
                // happens only when n1 is a direct child of the chosen parent; otherwise nothing is
                // inserted and the drop ends with failure.
                if (n1.getParent() == parent)
                {
                    ((DefaultTreeModel)tree.getModel()).insertNodeInto(n, parent, parent.getIndex(n1));
                    tree.setSelectionPath(new TreePath(n.getPath()));
                    e.dropComplete(true);
                    return;
                }

            }catch (UnsupportedFlavorException ex) {
                ex.printStackTrace();
            }
            catch (IOException ex){
                ex.printStackTrace();
            }
            // Nothing was inserted, or the data could not be read: the drop ends with failure.
            e.dropComplete(false);
            return;
        }else //DataFlavor.javaJVMLocalObjectMimeType
        {
            try
            {
                Point pt = e.getLocation();
                TreePath pathTarget = tree.getClosestPathForLocation(pt.x, pt.y);

                // With no row near the pointer, the root is used as the target.
                if(pathTarget == null)//makes sure there is a parent
                    pathTarget = new TreePath(tree.getModel().getRoot());
                TreePath pathSource = (TreePath)transferable.getTransferData(flavor);
                DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
                TreePath pathNewChild = null;
                int psc = pathSource.getPathCount();
                int ptc = pathTarget.getPathCount();

                if(DEBUG) System.out.println("::" + psc + "::" + ptc);
                DefaultMutableTreeNode parentTarget = null;
                try {
                    // The source's depth decides where the copy goes. The parent is taken from the
                    // target path at depth psc-2, so the copy sits at the same level as the
                    // source. For example, with source root>A>B (psc 3) and target root>C>D>E, the
                    // parent is C and the copy goes at D's index.
                    if(psc == 2)//first level
                    {
                        parentTarget = (DefaultMutableTreeNode)model.getRoot();
                    }
                    else
                        parentTarget = (DefaultMutableTreeNode)pathTarget.getPathComponent(psc - 2);
                    if(DEBUG) System.out.println("parent target:" + parentTarget.getUserObject());
                    int index = 0;
                    // A target shallower than the source leaves index 0, so the copy becomes the
                    // parent's first child. When ptc >= psc, index psc-1 is within the target
                    // path.
                    if(ptc >= psc)
                    {
                        try{
                            DefaultMutableTreeNode childTarget = (DefaultMutableTreeNode)pathTarget.getPathComponent(psc - 1);
                            tree.getCellRenderer().getTreeCellRendererComponent(tree, childTarget, true, false, childTarget.isLeaf(), tree.getRowForPath(new TreePath(childTarget.getPath())), true);
                            index = model.getIndexOfChild(parentTarget, childTarget);
                            //process mouse point to find drop position
                            if( tree.getPathBounds(pathTarget).getBounds().getCenterY() < pt.y) index ++;
                        }
                        catch(Exception ex){ if(DEBUG) ex.printStackTrace();}
                    }
                    DefaultMutableTreeNode sourcenode = (DefaultMutableTreeNode)pathSource.getLastPathComponent();
                    // Only the node, its children and its grandchildren are copied, each through
                    // CopyInterface.clone. A user object that is not a CopyInterface throws here
                    // and the drop completes with false.
                    DefaultMutableTreeNode newChild = new DefaultMutableTreeNode(((CopyInterface)sourcenode.getUserObject()).clone());
                    for(int j = 0; j< sourcenode.getChildCount(); j++ )
                    {
                        DefaultMutableTreeNode s1 = (DefaultMutableTreeNode)sourcenode.getChildAt(j);
                        DefaultMutableTreeNode t1 = new DefaultMutableTreeNode(((CopyInterface)s1.getUserObject()).clone());

                        newChild.add(t1);
                        int k=0;
                        while(k<s1.getChildCount())
                        {
                            DefaultMutableTreeNode nc =(DefaultMutableTreeNode)s1.getChildAt(k);
                            t1.add(new DefaultMutableTreeNode(((CopyInterface)nc.getUserObject()).clone()));
                            k++;
                        }
                    }
                    // The source node stays in place, so this branch always copies, whatever the
                    // drop action.
                    model.insertNodeInto(newChild,parentTarget, index);
                    pathNewChild = new TreePath(newChild.getPath());
                }
                catch(Exception ex){
                    if(DEBUG) ex.printStackTrace();
                    e.dropComplete(false);
                    return;
                }

                if (pathNewChild != null)
                {
                    tree.setSelectionPath(pathNewChild);
                    tree.expandPath(pathNewChild);
                }
            }
            catch (UnsupportedFlavorException ufe)
            {
                e.dropComplete(false);
                return;
            }
            catch (IOException ioe)
            {
                e.dropComplete(false);
                return;
            }
            // Only the first JVM-local flavor is handled; any later flavors are ignored.
            break;
        } //else
         } //for
        e.dropComplete(true);
    }

    public abstract DefaultMutableTreeNode getNodeParent(Object data, TreePath path);

    /**
     * This method is called by the <code>dragEnter</code> and <code>dropActionChanged</code> methods
     * to determine if the drop action of the drag is a copy or a move.
     *
     * @param e the <code>DropTargetDragEvent</code> object received by the caller.
     * @return <code>true</code> if the drag is acceptable otherwise return <code>false</code>
     */
    public boolean isDragAcceptable(DropTargetDragEvent e) {
        //Check the drop action
        if ((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) == 0) return false;
        return true;
    }

    public boolean isDropAcceptable(DropTargetDropEvent e) {

        //Check the drop action
        if ((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) == 0) return false;
        //Now we can check that we have the correct data flavor
        if (e.isDataFlavorSupported(TreePathTransferable.TREEPATH_FLAVOR)) return true;
        return true;
    }

    private TreePath getChildPath( TreePath pathParent, int nChildIndex )
    {
        TreeModel model = tree.getModel();
        return pathParent.pathByAddingChild( model.getChild(pathParent.getLastPathComponent(), nChildIndex));
    }

    /**
     * Convience function. Determines if the <code>TreePath</code> given is the <code>JTree</code> root
     * but only if the root is being displayed. Otherwise, returns <code>false</code> by default.
     *
     * @param path TreePath to look for root
     * @return if root is visible and path given is root
     */
    final boolean isRootPath(TreePath path)
    {
        // With a hidden root, no path counts as root. With a visible root, the root is row 0.
        if (tree.isRootVisible() == false)
            return false;
        return (tree.getRowForPath(path) == 0);
    }

    private void sayWhat(TreeModelEvent e) {
        if(DEBUG) System.out.println("drag tree changed:" + e.getTreePath().getLastPathComponent());
        int[] nIndex = e.getChildIndices();
        for(int i=0;i<nIndex.length;i++){
            if(DEBUG) System.out.println(i+". " + nIndex[i]);
        }
    }

}
