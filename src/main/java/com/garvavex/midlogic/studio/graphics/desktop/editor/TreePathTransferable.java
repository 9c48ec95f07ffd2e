/*
 * Wraps a TreePath so a tree node's path can be carried by drag and drop or the clipboard inside
 * one JVM. It advertises a single flavor, and the path object itself is returned to the receiver.
 */
package com.garvavex.midlogic.studio.graphics.desktop.editor;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Arrays;

import javax.swing.tree.TreePath;

class TreePathTransferable implements Transferable {
    /**
     * The JVM-local MIME type makes transfers hand over the object reference instead of a
     * serialized copy.
     */
    public static final DataFlavor TREEPATH_FLAVOR = new DataFlavor(
							    DataFlavor.javaJVMLocalObjectMimeType, "TreePath");
    private TreePath _path;

    private DataFlavor[] _flavors = { TREEPATH_FLAVOR };

    public TreePathTransferable(TreePath path) {
        _path = path;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return _flavors ;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return Arrays.asList(_flavors).contains(flavor) ;
    }

    public synchronized Object getTransferData(DataFlavor flavor) 
        throws UnsupportedFlavorException {
	return _path;
    }
}
