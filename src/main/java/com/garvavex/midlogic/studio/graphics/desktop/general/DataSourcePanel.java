/*
 * Shows JDBC data sources as a tree in a Swing panel, lets the user add one from a typed URL or
 * remove the selected node, and loads each node's contents only when it is first expanded. A
 * DataSourceTreeModel with a hidden root supplies the tree, and the DefaultListModel passed to the
 * constructor is updated on every add and remove. Expanding an unconnected data source first opens
 * a DataSourceDialog and reloads only if that returns OK. An unconnected table reloads at once.
 * The reload is queued on the event thread and then reported to the selection listener.
 */
package com.garvavex.midlogic.studio.graphics.desktop.general;

import com.garvavex.midlogic.studio.graphics.desktop.SelectionEvent;
import com.garvavex.midlogic.studio.graphics.desktop.SelectionListener;
import com.garvavex.midlogic.studio.model.EntityTable;
import com.garvavex.midlogic.studio.model.LocalDataSource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class DataSourcePanel extends JPanel {
    private BorderLayout borderLayout1 = new BorderLayout();
    private JScrollPane scrollPane = new JScrollPane();
    /**
     * Hidden root of the tree; the model appends one child per data source under it.
     */
    DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    DataSourceTreeModel model;
    JTree tree;
    JPopupMenu popupDelete = new JPopupMenu();

    /**
     * Parallel to VENDORS: the driver at index i is chosen when VENDORS[i] occurs in the URL.
     */
    static final String[] DRIVERS = {
        "org.gjt.mm.mysql.Driver",
        "com.mysql.jdbc.Driver",
        "COM.cloudscape.core.RmiJdbcDriver",
        "COM.ibm.db2.jdbc.app.DB2Driver",
        "com.informix.jdbc.IfxDriver",
        "com.sybase.jdbc.SybDriver",
        "interbase.interclient.Driver",
        "oracle.jdbc.driver.OracleDriver",
        "org.postgresql.Driver",
        "com.sap.dbtech.jdbc.DriverSapDB"};

    /**
     * Matched as plain substrings of the URL in array order. Because "mysql" appears twice, the
     * first mysql entry always wins.
     */
    static final String[] VENDORS = {
        "mysql",
        "mysql",
        "cloudscape",
        "db2",
        "informix",
        "sybase",
        "interbase",
        "oracle",
        "postgresql",
        "sapdb"};

    private JPanel jPanel1 = new JPanel();
    private JLabel jLabel1 = new JLabel();
    private JTextField urlfield = new JTextField();
    private JButton badd = new JButton();
    private BorderLayout borderLayout2 = new BorderLayout();

    JLabel status = new JLabel("", JLabel.LEFT);
    /**
     * The same list object the caller passed in; it holds the panel's LocalDataSource objects.
     */
    DefaultListModel dataSources;

    /**
     * Only one listener is kept; it is told when a node finishes loading.
     */
    protected SelectionListener listener;

    public DataSourcePanel(DefaultListModel datasources) {
        dataSources = datasources;
        try {
            jbInit();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }

        // jbInit has created the model by now, so each data source already in the list becomes a
        // top-level node, in list order.
        for (int i = 0; i < dataSources.size(); i++) {
            model.addDataSource((LocalDataSource)dataSources.elementAt(i));
        }
    }

    /**
     * Builds the layout: URL row on top, tree in the middle, status line at the bottom. It also
     * wires the lazy-load expansion hook and the Remove popup.
     */
    void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        model = new DataSourceTreeModel(root, this);
        tree = new JTree(model);
        tree.setBorder(BorderFactory.createEmptyBorder( 3, 3, 3, 3  ));
        tree.setCellRenderer(new DataSourceTreeCellRenderer());
        jLabel1.setText("URL:");
        jPanel1.setLayout(borderLayout2);
        urlfield.setText("jdbc:");
        urlfield.setColumns(25);
        badd.setIcon(new ImageIcon(getClass().getResource("/com/garvavex/midlogic/studio/graphics/desktop/images/plus16x16.gif")));
        badd.setToolTipText("Add data source");
        badd.setPreferredSize(new Dimension(21, 21));
        badd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                badd_actionPerformed(e);
            }
        });
        this.add(scrollPane,  BorderLayout.CENTER);
        this.add(jPanel1,  BorderLayout.NORTH);
        status.setBorder(BorderFactory.createEmptyBorder( 2, 4, 2, 2  ));
        status.setPreferredSize(new Dimension(100, 16));
        this.add(status,  BorderLayout.SOUTH);
        jPanel1.add(jLabel1,  BorderLayout.WEST);
        jPanel1.add(urlfield,  BorderLayout.CENTER);
        jPanel1.add(badd,  BorderLayout.EAST);
        scrollPane.getViewport().add(tree, null);
        // With the root hidden, the data sources look like top-level rows. Root handles let them
        // still show expand toggles.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.addTreeWillExpandListener(
            new javax.swing.event.TreeWillExpandListener() {
                public void treeWillCollapse(TreeExpansionEvent e) {
                }

                // Runs before the node opens, and each expansion decides for itself whether the
                // node must be loaded first.
                public void treeWillExpand(TreeExpansionEvent e) {
                    boolean reload = false;
                    
                    int pc = e.getPath().getPathCount();
                    // A path count of 2 means root then data source. Any deeper expandable node is
                    // a table, because the model treats columns as leaves.
                    if (pc == 2) {
                        Point p = tree.getLocationOnScreen();
                        Point q = tree.getPathBounds(e.getPath()).getLocation();
                        // Converts the node's position to screen coordinates to place the dialog.
                        // For example, a tree at (200,150) with node bounds at (18,40) gives
                        // (218,190).
                        p.setLocation(p.x + q.x, p.y + q.y);
                        LocalDataSource ds = (LocalDataSource)((DefaultMutableTreeNode)e.getPath().getLastPathComponent()).getUserObject();
                        // A connected data source just expands with the table nodes it already
                        // has, and no dialog is shown.
                        if (!ds.isConnected())
                            reload = showDataSource(ds, p);
                    }
                    else {
                        EntityTable et = (EntityTable)((DefaultMutableTreeNode)e.getPath().getLastPathComponent()).getUserObject();
                        if (!et.isConnected())
                            reload = true;
                  }
                  if (reload) {
                  DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
                    try {
                        // Loading runs on the event thread once the expansion is done, as it
                        // changes the tree's model, with the tree disabled until it ends. listener
                        // is called without a null check, so addSelectionListener must be called
                        // before any reload.
                        Runnable run = new Runnable() {
                            public void run() {
                                status.setText("Connecting...");
                                tree.setEnabled(false);
                                model.reload(node);
                            	listener.objectAdded(new SelectionEvent(this, node.getUserObject()));
                                status.setText("");
                                tree.setEnabled(true);
                            }
                        };
                        SwingUtilities.invokeLater(run);
                    } catch (Exception ex) {
                    	ex.printStackTrace();
                    }
                  }
                }
         });

        // Removes whatever node is selected, which may be a data source, table or column.
        JMenuItem deleteitem = new JMenuItem("Remove");
        deleteitem.addActionListener(
            new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    TreePath tp = tree.getSelectionPath();
                    if (tp == null) return;
                    if (tp.getLastPathComponent() instanceof DefaultMutableTreeNode) {
                        // The node leaves the tree through the model, so the tree receives a
                        // removal event. Its user object is then removed from the shared list.
                        model.removeNodeFromParent((DefaultMutableTreeNode)tp.getLastPathComponent());
                        dataSources.removeElement(((DefaultMutableTreeNode)tp.getLastPathComponent()).getUserObject());
                    }
                }
         });
        popupDelete.add(deleteitem);

        tree.addMouseListener(
            new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    maybeShowPopupDelete(e);
                }

                public void mousePressed(MouseEvent e) {
                    maybeShowPopupDelete(e);
                }

                public void mouseReleased(MouseEvent e) {
                    maybeShowPopupDelete(e);
                }

                // Press, release and click are all checked because platforms differ in which mouse
                // event is the popup trigger. Clicking does not select here, so Remove acts on the
                // current selection, not on the row under the mouse.
                void maybeShowPopupDelete(MouseEvent e) {
                    TreePath tp = tree.getSelectionPath();
                    if (tp == null) return;
                    if (e.isPopupTrigger()) {
	                    popupDelete.show(e.getComponent(), e.getX(), e.getY());
                    }
                }
            });
    }

    /**
     * Replaces any earlier listener instead of adding another one.
     */
    public void addSelectionListener(SelectionListener al) {
        listener = al;
    }

    /**
     * Returns false for a null source, which skips the reload. Otherwise the dialog is made 20
     * pixels wider and 30 taller than its packed size, and the result is its RETURN_OK field once
     * show returns.
     */
    boolean showDataSource(LocalDataSource ds, Point p) {
        if (ds == null) return false;
        DataSourceDialog dial = new DataSourceDialog(ds);
        dial.setLocation(p);
        dial.pack();
        Dimension dim = dial.getSize();
        dial.setSize((int)dim.getWidth() + 20, (int)dim.getHeight() + 30);
        dial.show();
        return dial.RETURN_OK;
    }

    /**
     * Makes a LocalDataSource from the typed URL, adds it to the tree and the list, and clears the
     * field for the next entry.
     */
    void badd_actionPerformed(ActionEvent e) {
        LocalDataSource ds = new LocalDataSource();
        String url = urlfield.getText();
        ds.setUrl(url);
        // If no vendor name occurs in the URL, no driver is set.
        for (int i = 0; i < VENDORS.length; i++) {
            if (url.indexOf(VENDORS[i]) != -1) {
                ds.setDriver(DRIVERS[i]);
                break;
            }
        }
        try {
            ds.setName("jdbc"+url.substring(url.lastIndexOf('/'), url.length()));
        }
        catch (Exception ex) {
            ds.setName("MyDB");
        }
        // The field goes back to the "jdbc:" prefix that jbInit set.
        urlfield.setText("jdbc:");
        model.addDataSource(ds);
        dataSources.addElement(ds);
    }

}
