/*
 * Read-only TreeModel one level deep. The root is a String, and its children are the panels built
 * in the constructor from one WebApp, in a fixed order with the web application page first and
 * libraries last. Listener registration and valueForPathChanged do nothing, so the model never
 * reports a change.
 */
package com.garvavex.midlogic.deploy;

import com.garvavex.midlogic.deploy.web.WebApp;

import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Flat tree of the descriptor pages: under the root, one leaf per panel, shown by its toString().
 * The web application page comes first.
 */
public class DeployTreeModel implements TreeModel {
    /**
     * Nodes are compared with this object by identity (==), so only this exact String is the root.
     * An equal string from elsewhere counts as a leaf with no children.
     */
    Object root = "Web application";
    JPanel pwebapp;
    SecurityPanel psecurity;
    LibrariesPanel plibraries = new LibrariesPanel();
    Vector children = new Vector();

    /**
     * Every panel gets the same WebApp, so edits on any page land in one shared descriptor. The
     * order of addElement is the order the tree shows.
     */
    public DeployTreeModel(WebApp webapp) {
        pwebapp = new WebAppPanel(webapp);
        psecurity = new SecurityPanel(webapp);
        children.addElement(pwebapp);
        children.addElement(new ServletPanel(webapp));
        children.addElement(new MappingPanel(webapp));
        children.addElement(new TagLibPanel(webapp));
        children.addElement(new ResourceRefPanel(webapp));
        children.addElement(psecurity);
        children.addElement(plibraries);
    }
    public Object getRoot() {
        return root;
    }
    public Object getChild(Object parent, int index) {
        // A parent other than the root has no children. An index out of range throws from
        // Vector.elementAt.
        if (parent==root)
            return children.elementAt(index);
        return null;
    }
    public int getChildCount(Object parent) {
        if (parent==root)
            return children.size();
        return 0;
    }
    public boolean isLeaf(Object node) {
        return node!=root;
    }
    public void valueForPathChanged(TreePath path, Object newValue) {
    }
    public int getIndexOfChild(Object parent, Object child) {
        if (parent==root)
            return children.indexOf(child);
        return -1;
    }
    public void addTreeModelListener(TreeModelListener l) {
    }
    public void removeTreeModelListener(TreeModelListener l) {
    }
}
