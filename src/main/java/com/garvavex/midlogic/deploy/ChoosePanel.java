/*
 * Swing panel that lists every stored project as a check box and shows the applications already
 * installed. The panel is its own tree model, renderer and editor: the hidden root's children are
 * the projects from XMLPersistence, and each row is drawn and edited with the check box at the
 * same index, so the boxes hold the selection state. setInstalledApplications ticks the boxes of
 * installed projects, and getApplications turns the ticked rows into Application objects, reusing
 * installed ones. initData must run before jbInit, because building the JTree reads the data.
 */
package com.garvavex.midlogic.deploy;

import com.garvavex.midlogic.studio.model.Project;
import com.garvavex.midlogic.studio.utils.XMLPersistence;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ChoosePanel extends JPanel implements TreeModel, TreeCellRenderer, TreeCellEditor {
    private BorderLayout borderLayout1 = new BorderLayout();
    private JTree tree;
    /**
     * Matched by identity in the model methods, so only this exact object counts as the root.
     */
    Object root = "";
    Vector data;
    /**
     * Parallel to data: the box at index i belongs to the project at index i.
     */
    Vector checks = new Vector();
    /**
     * Keyed by each Project's toString(), so setInstalledApplications finds a box only when that
     * string equals an application's project name.
     */
    Hashtable hash = new Hashtable();
    Hashtable installed = new Hashtable();
    private JPanel jPanel1 = new JPanel();
    private JButton ball = new JButton();
    private JButton bnone = new JButton();
    private FlowLayout flowLayout1 = new FlowLayout();
    JPanel pinstalled = new JPanel( new BorderLayout() );
    DefaultListModel dlm = new DefaultListModel();
    JList tinstalled = new JList( dlm );
    
    /** Creates a new instance of ChoosePanel */
    public ChoosePanel() {
        // The tree built in jbInit queries data and checks through this model, so both must exist
        // first.
        initData();
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Rebuilds the project list and one box per project. Boxes for projects without a start page
     * are disabled. No model event is fired, so the tree is not told about the new list.
     */
    public void initData() {
        installed.clear();
        hash.clear();
        checks.removeAllElements();
        data = XMLPersistence.getAllProjects();
        for (int i=0; i<data.size() ; i++) {
            Project p = (Project)data.elementAt(i);
            JCheckBox cb = new JCheckBox(p.toString());
            hash.put(p.toString(),cb);
            if (p.getStartPage()==null) {
                cb.setEnabled( false );
                cb.setToolTipText("No start page defined");
            }
            cb.setBackground(Color.white);
            checks.addElement(cb);
        }
        // One extra box beyond the projects; the loops here only run to data.size(), so they never
        // reach it.
        checks.addElement(new JCheckBox(""));
    }
    /**
     * Walks the boxes by index and builds one entry for each ticked project. When an application
     * is already installed for that project name, the installed object is returned instead,
     * flagged deployed and not deployable, with the new application linked through
     * setNewApplication.
     */
    public Vector getApplications() {
        Vector v = new Vector();
        for (int i=0; i<data.size(); i++) {
            JCheckBox box = (JCheckBox)checks.elementAt(i);
            if (box.isSelected()) {
                Project s = (Project)data.elementAt(i);
                // A project without a start page gives a null here.
                Application a = s.getStartPage()==null ? null : s.makeApplication();
                Application maybeinstalled = (Application)installed.get(s.getProjectName());
                if (maybeinstalled!=null) {
                    maybeinstalled.setDeployed(true);
                    maybeinstalled.setDeployable(false);
                    maybeinstalled.setNewApplication(a);
                    a = maybeinstalled;
                    v.addElement(a);
                } else {
                    v.addElement(a);
                }
            }
        }
        return v;
    }
    /**
     * Checking skips disabled boxes, while clearing unticks every box; the repaint shows the
     * change, since no model event is sent.
     */
    final void setAllChecked(boolean c) {
        for (int i=0; i<data.size(); i++) {
            JCheckBox box = (JCheckBox)checks.elementAt(i);
            if (box.isEnabled() || !c)
                box.setSelected(c);
        }
        tree.repaint();
    }
    /**
     * Only ticked boxes are reset: each is unticked and re-enabled exactly when its project has a
     * start page. Unticked boxes keep their enabled state and tooltips.
     */
    private void setAllEnabled() {
        for (int i=0; i<data.size(); i++) {
            JCheckBox box = (JCheckBox)checks.elementAt(i);
            if (box.isSelected()) {
                box.setSelected(false);
                box.setEnabled(((Project)data.elementAt(i)).getStartPage()!=null);
            }
        }
        tree.repaint();
    }
    
    /**
     * Clears the previous installed state first, so each call replaces it. A null vector just
     * leaves everything cleared.
     */
    public void setInstalledApplications(Vector apps) {
        installed.clear();
        dlm.clear();
        setAllEnabled();
        if (apps==null) return;
        for (int i=0; i<apps.size(); i++) {
            Application app = (Application)apps.elementAt(i);
            installed.put(app.getProjectName(),app);
            dlm.addElement(app);
            app.setDeployed(true);
            // A box is ticked here even if it is disabled, so getApplications still returns that
            // installed application.
            JCheckBox cb = (JCheckBox)hash.get(app.getProjectName());
            if (cb!=null) {
                cb.setToolTipText("An application is already deployed for this project");
                cb.setSelected(true);
            }
        }
    }
    private void jbInit() throws Exception {
        setSize(300, 60);
        pinstalled.setPreferredSize(new Dimension(300, 200));
        pinstalled.add( tinstalled, BorderLayout.CENTER );
        pinstalled.setBorder( BorderFactory.createEtchedBorder() );
        tinstalled.setBorder( new TitledBorder( "Installed applications" ) );
        // The tooltip comes from the box at the closest row, so rows and boxes must stay
        // index-aligned.
        tree = new JTree(this) {
            public String getToolTipText(MouseEvent e) {
                int row = ((JTree)e.getSource()).getClosestRowForLocation(e.getX(), e.getY());
                return ((JComponent)checks.elementAt(row)).getToolTipText();
            }
        };
        tree.setBorder(BorderFactory.createEtchedBorder());
        // Renderer and editor hand out the same box objects, so a click toggles the very box that
        // getApplications later reads.
        tree.setCellRenderer(this);
        tree.setCellEditor(this);
        tree.setRootVisible(false);
        tree.setEditable(true);
        this.setLayout(borderLayout1);
        ball.setToolTipText("");
        ball.setText("Check all");
        ball.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setAllChecked(true);
            }
        });
        bnone.setText("Clear");
        bnone.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setAllChecked(false);
            }
        });
        jPanel1.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.LEFT);
        JScrollPane sp = new JScrollPane(tree);
        sp.setBorder(new TitledBorder( "Projects" ));
        JPanel pn = new JPanel(new BorderLayout());
        pn.add(sp, BorderLayout.CENTER );
        add( pn, BorderLayout.NORTH );
        sp.setPreferredSize(new Dimension(300,300-140));
        add( pinstalled, BorderLayout.CENTER );
        pn.add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(ball, null);
        jPanel1.add(bnone, null);
    }
    public Object getRoot() {
        return root;
    }
    /**
     * Only the root has children, one per project; every other node is a leaf.
     */
    public Object getChild(Object parent, int index) {
        if (parent==root)
            return data.elementAt(index);
        return null;
    }
    public int getChildCount(Object parent) {
        if (parent==root)
            return data.size();
        return 0;
    }
    public boolean isLeaf(Object node) {
        return node!=root;
    }
    public void valueForPathChanged(TreePath path, Object newValue) {
        
    }
    /**
     * For a non-root parent this returns 0 rather than -1.
     */
    public int getIndexOfChild(Object parent, Object child) {
        if (parent==root)
            return data.indexOf(child);
        return 0;
    }
    /**
     * Listeners are not kept and no events are fired.
     */
    public void addTreeModelListener(TreeModelListener l) {
        
    }
    public void removeTreeModelListener(TreeModelListener l) {
        
    }
    /**
     * Picks the box by row, not by value; this works because the hidden root makes row i show
     * project i.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        Component comp = (Component)checks.elementAt(row);
        if (selected)
            comp.setBackground(Color.white);
        else
            comp.setBackground(Color.white);
        return comp;
    }

    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
        Component comp = (Component)checks.elementAt(row);
        if (isSelected)
            comp.setBackground(Color.white);
        else
            comp.setBackground(Color.white);
        return comp;
    }
    /**
     * Returns the project at the first selected row; this requires a row to be selected.
     */
    public Object getCellEditorValue() {
        return data.elementAt(tree.getSelectionRows()[0]);
    }
    public boolean isCellEditable(EventObject anEvent) {
        return true;
    }
    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }
    /**
     * Always ends editing at once, since the box itself already holds the new state.
     */
    public boolean stopCellEditing() {
        return true;
    }
    public void cancelCellEditing() {
        
    }
    public void addCellEditorListener(CellEditorListener l) {
        
    }
    public void removeCellEditorListener(CellEditorListener l) {
        
    }
}
