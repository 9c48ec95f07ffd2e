/*
 * Draws the nodes of the data source tree. It starts from the default label look, gives data
 * source nodes a connected or disconnected icon, and colors column nodes by primary-key status.
 */
package com.garvavex.midlogic.studio.graphics.desktop.general;

import com.garvavex.midlogic.studio.model.AttributeColumn;
import com.garvavex.midlogic.studio.model.LocalDataSource;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class DataSourceTreeCellRenderer extends DefaultTreeCellRenderer {

    public DataSourceTreeCellRenderer() {
    }


    @Override
    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object value,
                                                  boolean sel,
                                                  boolean expanded,
                                                  boolean leaf,
                                                  int row,
                                                  boolean hasFocus)
    {
        // A plain String value is drawn with a non-leaf icon.
        if ( value instanceof String ) {
            leaf = false;
        }
        super.
                getTreeCellRendererComponent(tree, value, sel,
                                             expanded, leaf, row,
                                             hasFocus);
        // Every other value is treated as a DefaultMutableTreeNode so its user object can be
        // examined.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
        Object userObject = node.getUserObject();

        try {

            if (userObject instanceof LocalDataSource) {
                ImageIcon icon = null;
                if (((LocalDataSource)userObject).isConnected()) {
                    icon = new ImageIcon(getClass().getResource("/com/garvavex/midlogic/studio/graphics/desktop/images/connected16x16.gif"));
                }
                else {
                    icon = new ImageIcon(getClass().getResource("/com/garvavex/midlogic/studio/graphics/desktop/images/disconnected16x16.gif"));
                }
                // The same icon is used when disabled. The panel disables the tree while loading,
                // and the connection state stays visible then.
                setIcon(icon);
                setDisabledIcon(icon);
            }

            // Primary-key columns are red and other columns black. Both branches set the color, so
            // the shared renderer never carries one row's color into the next.
            if (userObject instanceof AttributeColumn) {
                if (((AttributeColumn)userObject).isPrimaryKey())
                    setForeground(Color.red);
                else setForeground(Color.black);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // DefaultTreeCellRenderer paints every row with this one component, configured anew on
        // each call.
        return this;
    }
}
