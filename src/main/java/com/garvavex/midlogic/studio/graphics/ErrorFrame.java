/*
 * Presents an exception to the user in its own window, with a red heading and the full stack trace
 * in a read-only scrolling text area. The constructor is private, so outside code reaches it only
 * through the static handle, which builds a new frame on each call, fills it through the private
 * show and makes it visible. The frame is not modal, so handle returns at once and several can be
 * open together.
 */
package com.garvavex.midlogic.studio.graphics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class ErrorFrame extends JFrame {
    private BorderLayout borderLayout1 = new BorderLayout();
    private JLabel jLabel1 = new JLabel();
    private JPanel jPanel1 = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JPanel jPanel2 = new JPanel();
    private JButton jButton1 = new JButton();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTextArea jTextArea1 = new JTextArea();

    private ErrorFrame() {
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        jLabel1.setForeground(Color.red);
        jLabel1.setToolTipText("");
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabel1.setText("Unhandled exception occurred!");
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
        this.getContentPane().add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jTextArea1, null);
    }

    public static void handle(Exception e) {
        new ErrorFrame().show(e);
    }

    private void show(Exception exception) {
        try {
            StringWriter writer = new StringWriter();
            writer.write("Stacktrace:\n\n");
            // The trace goes into a StringWriter after the heading text, so the area shows it in
            // full; the same trace is also printed to standard error once the frame is up.
            exception.printStackTrace(new PrintWriter(writer));
            jTextArea1.setText(writer.getBuffer().toString());
            pack();
            setVisible(true);
            exception.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Ok button disposes the frame, as the title-bar close does.
     */
    void jButton1_actionPerformed(ActionEvent e) {
        dispose();
    }
}
