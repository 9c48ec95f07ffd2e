/*
 * Shows a short information message in a new, non-modal window: a bold heading built from a label
 * and the message text in a read-only area, with an Ok button that disposes the window. The
 * constructor is private, so callers go through the static show, which builds, fills, packs and
 * displays a fresh frame on each call.
 */
package com.garvavex.midlogic.studio.graphics;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class InformationFrame extends JFrame {
    private BorderLayout borderLayout1 = new BorderLayout();
    private JLabel jLabel1 = new JLabel();
    private JPanel jPanel1 = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JPanel jPanel2 = new JPanel();
    private JButton jButton1 = new JButton();
    private JTextArea jTextArea1 = new JTextArea();

    private InformationFrame() {
        jbInit();
    }

    private void jbInit() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
        this.getContentPane().setLayout(borderLayout1);
        jPanel1.setLayout(borderLayout2);
        jButton1.setText("Ok");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton1_actionPerformed(e);
            }
        });
        jTextArea1.setEditable(false);
        this.getContentPane().add(jLabel1, BorderLayout.NORTH);
        this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(jPanel2, BorderLayout.EAST);
        jPanel2.add(jButton1, null);
        // The text area goes straight into the content pane with no scroll pane, so pack sizes the
        // frame to the whole message.
        this.getContentPane().add(jTextArea1, BorderLayout.CENTER);
    }

    public static void show(String label, String message) {
        try {
            new InformationFrame().showMessage(label, message);
        } catch(RuntimeException re) {
            ErrorFrame.handle(re);
        }
    }

    private void showMessage(String label, String message) {
        jLabel1.setText("Information: " + label);
        jTextArea1.setText(message);
        pack();
        setVisible(true);
    }

    void jButton1_actionPerformed(ActionEvent e) {
        dispose();
    }
}
