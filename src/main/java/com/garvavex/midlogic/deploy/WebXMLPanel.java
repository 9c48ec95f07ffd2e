/*
 * Shows a web application descriptor as a tree of editing pages on the left, with the selected
 * page in the centre. The pages come from a DeployTreeModel built from the WebApp passed in.
 * Selecting a tree node that is a panel swaps that panel into the centre. getDescriptor writes the
 * security constraints back into that same WebApp.
 */
package com.garvavex.midlogic.deploy;

import com.garvavex.midlogic.deploy.web.WebApp;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class WebXMLPanel extends JPanel {
  private BorderLayout borderLayout1 = new BorderLayout();
  private JTree tree;
  DeployTreeModel model;
  WebApp webapp;

  public WebXMLPanel(WebApp desc) {
    webapp = desc;
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public WebApp getDescriptor(){
    // Copies the constraints held by the security page into the descriptor, so edits made there
    // reach the returned WebApp.
    Vector v=model.psecurity.getSecurityConstraints();
    webapp.setSecurityConstraint(v);
    return webapp;
  }
  void jbInit() throws Exception {
    this.setLayout(borderLayout1);
    model = new DeployTreeModel(webapp);
    tree = new JTree(model);
    tree.expandPath(new TreePath(new Object[]{model.root}));
    tree.setRootVisible(false);
    pshown =  model.pwebapp;
    add(model.pwebapp, BorderLayout.CENTER);
    tree.setSelectionRow(0);

    tree.addTreeSelectionListener(
      new TreeSelectionListener(){
        public void valueChanged(TreeSelectionEvent e) {
          if(e.getPath()==null) return;
            remove(pshown);
            // A non-panel node leaves pshown unchanged, so the panel just removed is added back.
            if(e.getPath().getLastPathComponent() instanceof JPanel){
              pshown=(JPanel)e.getPath().getLastPathComponent();
              pshown.requestFocus();
            }
            add(pshown);
            revalidate();
            repaint();
         }

      }
    );

    add(tree, BorderLayout.WEST);

  }
  JPanel pshown;
}
