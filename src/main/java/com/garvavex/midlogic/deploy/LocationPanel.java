package com.garvavex.midlogic.deploy;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

/**
 * Page 1: where the suite goes, either straight into a folder or packed as a WAR (a .war file, or
 * midlogic.war in a folder), picked with the chooser. fileSelected() is called each time the chosen
 * location is one that can be deployed to.
 */
public class LocationPanel extends JPanel {
  boolean makeWar;
  JRadioButton rfolder = new JRadioButton("Deploy into a folder", true);
  JRadioButton rwar = new JRadioButton("Deploy as a WAR file");
  JTextField destination = new JTextField(28);
  private JButton bopendir = new JButton(new ImageIcon(getClass().getResource("/com/garvavex/midlogic/studio/graphics/images/Open24.gif")));
  File currentdir;

  public LocationPanel() {
    setLayout(new FlowLayout(FlowLayout.LEFT));
    JPanel modes = new JPanel(new GridLayout(2, 1));
    ButtonGroup group = new ButtonGroup();
    group.add(rfolder);
    group.add(rwar);
    modes.add(rfolder);
    modes.add(rwar);
    modes.setPreferredSize(new Dimension(450, 50));
    add(modes);
    JPanel row = new JPanel(new BorderLayout());
    row.add(new JLabel("Destination:  "), BorderLayout.WEST);
    // not typed into: on the way to a path every parent folder would count as chosen
    destination.setEditable(false);
    row.add(destination, BorderLayout.CENTER);
    bopendir.setPreferredSize(new Dimension(35, 35));
    row.add(bopendir, BorderLayout.EAST);
    add(row);
    ActionListener mode = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        makeWar = rwar.isSelected();
        check();
      }
    };
    rfolder.addActionListener(mode);
    rwar.addActionListener(mode);
    bopendir.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bopendir_actionPerformed(e);
      }
    });
    destination.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) { check(); }
      public void removeUpdate(DocumentEvent e) { check(); }
      public void changedUpdate(DocumentEvent e) { check(); }
    });
  }

  /** The chosen location, or null when none is given. */
  public File getSelectedFile() {
    String text = destination.getText().trim();
    return text.length() == 0 ? null : new File(text);
  }

  void fileSelected() {
  }

  /** A folder must exist; a WAR may also be a file in an existing folder. */
  void check() {
    File file = getSelectedFile();
    if (file == null) return;
    File parent = file.getAbsoluteFile().getParentFile();
    if (file.isDirectory() || (makeWar && parent != null && parent.isDirectory()))
      fileSelected();
  }

  void bopendir_actionPerformed(ActionEvent e) {
    JFileChooser fc = new JFileChooser(currentdir);
    if (makeWar) {
      fc.setDialogTitle("Select destination folder or WAR file");
      fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
      fc.setFileFilter(new FileFilter() {
        public boolean accept(File file) {
          return file.isDirectory() || file.getName().endsWith(".war");
        }
        public String getDescription() {
          return "WAR files";
        }
      });
    }
    else {
      fc.setDialogTitle("Select destination folder");
      fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    }
    fc.showDialog(this, "Select");
    if (fc.getSelectedFile() != null)
      destination.setText(fc.getSelectedFile().getPath());
    currentdir = fc.getCurrentDirectory();
  }
}
