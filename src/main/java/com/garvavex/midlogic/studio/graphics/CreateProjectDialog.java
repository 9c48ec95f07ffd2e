/*
 * Runs a modal dialog in which a SettingsPanel edits a freshly built Project, and reports the
 * outcome through getProject. The constructor only builds and packs the dialog; the caller must
 * make it visible, which blocks until Ok or Cancel disposes it, and then read getProject. Ok keeps
 * the edited Project, while Cancel replaces it with null, so a null result means the user
 * cancelled.
 */
package com.garvavex.midlogic.studio.graphics;

import com.garvavex.midlogic.studio.graphics.desktop.general.SettingsPanel;
import com.garvavex.midlogic.studio.model.Project;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class CreateProjectDialog extends JDialog {
    private JPanel panel1 = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel jPanel2 = new JPanel();
    private FlowLayout flowLayout1 = new FlowLayout();
    private JButton bcancel = new JButton();
    private JButton bok = new JButton();

    /**
     * Must stay declared above pcenter: fields initialize in order, so moving it below would hand
     * SettingsPanel a null project.
     */
    private Project project = new Project();
    private JLabel image = new JLabel(new ImageIcon(
            this.getClass().getResource("/com/garvavex/midlogic/studio/graphics/images/studio_create.jpg")));
    private SettingsPanel pcenter = new SettingsPanel(project, true);
    private Border border1;

    public CreateProjectDialog(JFrame frame) {
        super(frame, "Create a new project", true);
        // Set on the root pane before pack, so the packed dialog takes the 500 by 370 size.
        getRootPane().setPreferredSize(new Dimension(500, 370));

        try {
            jbInit();
            pack();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        border1 = BorderFactory.createBevelBorder(BevelBorder.LOWERED,
                                                  Color.white,
                                                  Color.white,
                                                  new Color(99, 99, 99),
                                                  new Color(142, 142, 142));
        panel1.setLayout(borderLayout1);
        jPanel2.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        bcancel.setText("Cancel");
        bcancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bcancel_actionPerformed(e);
            }
        });
        bok.setText("Ok");
        bok.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                bok_actionPerformed();
            }
        });
        jPanel2.setBorder(BorderFactory.createEtchedBorder());
        image.setBorder(border1);
        this.getContentPane().add(panel1);
        panel1.add(pcenter, BorderLayout.CENTER);
        panel1.add(jPanel2, BorderLayout.SOUTH);
        jPanel2.add(bok, null);
        jPanel2.add(bcancel, null);
        panel1.add(image, BorderLayout.WEST);
    }


    void bok_actionPerformed() {
        dispose();
    }

    void bcancel_actionPerformed(ActionEvent e) {
        // Nulling the field before dispose is what lets the caller tell a cancel from an Ok once
        // the modal dialog returns.
        project = null;
        dispose();
    }

    /**
     * Closing from the title bar leaves the field as it is, so that case also returns the Project.
     */
    public Project getProject() {
        return project;
    }
}
