package com.garvavex.midlogic.studio.graphics.desktop.editor;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.image.BufferedImage;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree whose rows can be dragged. A drag carries the row's TreePath; the drop side, an
 * AbstractPathDropTargetListener, reads the ghost image, its offset and the source path from the
 * package fields.
 */
public class PathDragTree extends JTree implements DragGestureListener {

    /** Translucent picture of the dragged row. */
    BufferedImage _imgGhost;
    /** Where in the row the drag started. */
    Point _ptOffset = new Point();
    /** The row being dragged, null when no drag is on. */
    TreePath _pathSource;

    public PathDragTree(TreeModel model) {
        super(model);
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
    }

    public void dragGestureRecognized(DragGestureEvent e) {
        Point ptDragOrigin = e.getDragOrigin();
        TreePath path = getPathForLocation(ptDragOrigin.x, ptDragOrigin.y);
        if (path == null) return;

        Rectangle raPath = getPathBounds(path);
        _ptOffset.setLocation(ptDragOrigin.x - raPath.x, ptDragOrigin.y - raPath.y);

        // Paints the row's renderer into the ghost at half opacity.
        Object node = path.getLastPathComponent();
        Component lbl = getCellRenderer().getTreeCellRendererComponent(this, node, false, isExpanded(path),
            getModel().isLeaf(node), getRowForPath(path), false);
        lbl.setSize((int) raPath.getWidth(), (int) raPath.getHeight());
        _imgGhost = new BufferedImage((int) raPath.getWidth(), (int) raPath.getHeight(), BufferedImage.TYPE_INT_ARGB_PRE);
        Graphics2D g2 = _imgGhost.createGraphics();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.5f));
        lbl.paint(g2);
        g2.dispose();

        _pathSource = path;
        setSelectionPath(path);
        e.startDrag(null, DragSource.isDragImageSupported() ? _imgGhost : null, new Point(-_ptOffset.x, -_ptOffset.y),
            new TreePathTransferable(path), new DragSourceAdapter() {
                public void dragDropEnd(DragSourceDropEvent dsde) {
                    _pathSource = null;
                    repaint();
                }
            });
    }
}
