/*
 * Builds a panel with a centered "Not Implemented" label above a row of three toggle buttons, and
 * showIt displays that panel in its own AWT Frame. All layout happens once in jbInit, which the
 * constructor calls.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
A panel that says not implemented.
*/
class NotImplementedPanel extends JPanel {

  private BorderLayout borderLayout1 = new BorderLayout();
  private JLabel jLabel1 = new JLabel();
  private JPanel jPanel1 = new JPanel();
  private FlowLayout flowLayout1 = new FlowLayout();
  private JToggleButton jToggleButton1 = new JToggleButton();
  private JToggleButton jToggleButton2 = new JToggleButton();
  private JToggleButton jToggleButton3 = new JToggleButton();

  /** Constructs a NotImplementedPanel. */
  public NotImplementedPanel() {
    jbInit();
  }

  /**
   * Puts the label in the north region and a flow-layout row of the three toggle buttons in the
   * center, giving the second button an orange background.
   */
  void jbInit() {
    jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
    jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
    jLabel1.setText("Not Implemented");
    this.setLayout(borderLayout1);
    jPanel1.setLayout(flowLayout1);
    jToggleButton1.setText("jToggleButton1");
    jToggleButton2.setBackground(Color.orange);
    jToggleButton2.setText("jToggleButton2");
    jToggleButton3.setText("jToggleButton3");
    this.add(jLabel1, BorderLayout.NORTH);
    this.add(jPanel1, BorderLayout.CENTER);
    jPanel1.add(jToggleButton1, null);
    jPanel1.add(jToggleButton2, null);
    jPanel1.add(jToggleButton3, null);
  }

  /**
   * Opens a new panel in a new top-level AWT Frame. pack sizes the frame to the panel's preferred
   * size before the frame is made visible.
   */
  static void showIt() {
    Frame f = new Frame();
    f.add(new NotImplementedPanel());
    f.pack();
    f.setVisible(true);
    f.show();
  }
}
