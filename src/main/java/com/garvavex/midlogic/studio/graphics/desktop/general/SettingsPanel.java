/*
 * Edits a Project's metadata in place: each text field and the icon combo box writes its value
 * into the Project on every change, with no separate save step. Fields are filled from the project
 * before their listeners are attached, so loading does not write back. The icon list offers a
 * blank entry plus the project's images and is rebuilt from the project each time its popup opens.
 * A grid of six rows sits at the top, and the description area fills the remaining space.
 */
package com.garvavex.midlogic.studio.graphics.desktop.general;

import com.garvavex.midlogic.studio.model.Project;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class SettingsPanel extends JPanel {
  private GridLayout gridLayout1 = new GridLayout();
  private JPanel jPanel1 = new JPanel();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JLabel jLabel1 = new JLabel();
  JTextField name = new JTextField();
  private JPanel jPanel2 = new JPanel();
  JTextField version = new JTextField();
  private JLabel jLabel2 = new JLabel();
  private BorderLayout borderLayout2 = new BorderLayout();
  private JPanel jPanel3 = new JPanel();
  JTextField author = new JTextField();
  private JLabel jLabel3 = new JLabel();
  private BorderLayout borderLayout3 = new BorderLayout();
  private JPanel jPanel4 = new JPanel();
  JComboBox iconfield = new JComboBox();
  private JLabel jLabel4 = new JLabel();
  private BorderLayout borderLayout4 = new BorderLayout();
  Project project;
  JPanel panel = new JPanel();
  JTextArea description = new JTextArea();
  private JLabel jLabel5 = new JLabel();
  private JPanel jPanel5 = new JPanel();
  private JPanel jPanel6 = new JPanel();
  JTextField company = new JTextField();
  private BorderLayout borderLayout5 = new BorderLayout();
  private JLabel labelname = new JLabel();
  JTextField projectname = new JTextField();

  /**
   * Opens the panel for an existing project, so the project name is shown read-only.
   */
  public SettingsPanel(Project p) {
    this(p, false);
  }
  /**
   * When newProject is true, the project name starts blank and is editable. When it is false, it
   * shows the project's current name read-only.
   */
  public SettingsPanel(Project p, boolean newProject) {
    this.project = p;

    // The blank first item lets the user clear the icon; the images follow in the order the
    // project's Vector holds them.
    this.iconfield.addItem("");
    Vector v = project.getImages();
    for(int i = 0; i < v.size(); i++) {
      iconfield.addItem(v.elementAt(i).toString());
    }
    // The list is rebuilt each time it opens, so images added to the project since then appear.
    // The current icon is read first because removeAllItems and the first addItem change the
    // selection and fire the action listener. Removal leaves a null selection, which is skipped.
    // Adding the blank item selects it, which writes "" into the project until setSelectedItem
    // restores the saved value.
    iconfield.addPopupMenuListener(new PopupMenuListener() {
       public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
         String icon = project.getIcon();
         iconfield.removeAllItems();
         iconfield.addItem("");
         Vector v = project.getImages();
         for(int i = 0; i < v.size(); i++) {
           iconfield.addItem(v.elementAt(i).toString());
         }
         iconfield.setSelectedItem(icon);
       }
       public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

       }
       public void popupMenuCanceled(PopupMenuEvent e) {

       }
    });
    // Errors from building the UI are printed and the constructor returns normally, leaving a
    // partly built panel.
    try {
      jbInit(newProject);
   }
   catch(Exception e) {
      e.printStackTrace();
   }
  }
  private void jbInit(boolean newProject) throws Exception  {
   this.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    gridLayout1.setColumns(1);
    gridLayout1.setRows(6);
    setLayout(new BorderLayout());
    panel.setLayout(gridLayout1);
    jPanel1.setLayout(borderLayout1);
    jLabel1.setPreferredSize(new Dimension(120, 17));
    jLabel1.setText("Application Name:");
    jPanel2.setLayout(borderLayout2);
    jLabel2.setPreferredSize(new Dimension(120, 17));
    jLabel2.setText("Version:");
    jPanel3.setLayout(borderLayout3);
    jLabel3.setPreferredSize(new Dimension(120, 17));
    jLabel3.setText("Author:");
    jPanel4.setLayout(borderLayout4);
    jLabel4.setPreferredSize(new Dimension(120, 17));
    jLabel4.setText("Suite Icon:");
    // Values are loaded before any listener below is attached, so these setText and
    // setSelectedItem calls do not echo back into the project.
    name.setText(project.getApplicationName());
    iconfield.setSelectedItem(project.getIcon());
    version.setText(project.getVersion());
    author.setText(project.getAuthor());
    // Description and company are null-checked before loading, while the other fields pass the
    // project's value straight to setText.
    if(project.getDescription() != null) {
      description.setText(project.getDescription());
    }
    // The name is loaded only for an existing project.
    if(!newProject) projectname.setText(project.getProjectName());

    // Each listener copies the whole field text on insert, remove and attribute change. A
    // replacement fires a remove and then an insert, giving two writes, the last of which holds
    // the final text.
    name.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        project.setApplicationName(name.getText());
      }
      public void removeUpdate(DocumentEvent e) {
        project.setApplicationName(name.getText());
      }
      public void changedUpdate(DocumentEvent e) {
        project.setApplicationName(name.getText());
      }
    });
    version.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        project.setVersion(version.getText());
      }
      public void removeUpdate(DocumentEvent e) {
        project.setVersion(version.getText());
      }
      public void changedUpdate(DocumentEvent e) {
        project.setVersion(version.getText());
      }
    });
    author.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        project.setAuthor(author.getText());
      }
      public void removeUpdate(DocumentEvent e) {
        project.setAuthor(author.getText());
      }
      public void changedUpdate(DocumentEvent e) {
        project.setAuthor(author.getText());
      }
    });
    iconfield.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // the selection is empty while the item list is being refilled
        if(iconfield.getSelectedItem() != null) {
          project.setIcon(iconfield.getSelectedItem().toString());
        }
      }
    });
    description.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        project.setDescription(description.getText());
      }
      public void removeUpdate(DocumentEvent e) {
        project.setDescription(description.getText());
      }
      public void changedUpdate(DocumentEvent e) {
        project.setDescription(description.getText());
      }
    });
    // Typing reaches this listener only when the field is editable, which the line below allows
    // just for a new project.
    projectname.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        project.setProjectName(projectname.getText());
      }
      public void removeUpdate(DocumentEvent e) {
        project.setProjectName(projectname.getText());
      }
      public void changedUpdate(DocumentEvent e) {
        project.setProjectName(projectname.getText());
      }
    });

    // The field is editable only for a new project.
    projectname.setEditable(newProject);
    // With line wrap on, the text area follows the scroll pane's width, so long descriptions
    // scroll only vertically.
    description.setLineWrap(true);
    description.setWrapStyleWord(true);
    jLabel5.setPreferredSize(new Dimension(120, 17));
    jLabel5.setText("Description:");
    // TOP keeps the label beside the first line of the description, because the WEST region
    // stretches it to the description's full height.
    jLabel5.setVerticalAlignment(SwingConstants.TOP);
    jPanel5.setLayout(borderLayout5);
    labelname.setPreferredSize(new Dimension(120, 17));
    labelname.setText("Project Name:");
    // The six rows are added in display order (project name, application name, version, author,
    // company, icon) to fill the six-row grid set above.
    panel.add(jPanel5, null);
    jPanel5.add(labelname, BorderLayout.WEST);
    jPanel5.add(projectname, BorderLayout.CENTER);
    panel.add(jPanel1, null);
    jPanel1.add(jLabel1, BorderLayout.WEST);
    jPanel1.add(name, BorderLayout.CENTER);
    jPanel4.add(jLabel4, BorderLayout.WEST);
    jPanel4.add(iconfield, BorderLayout.CENTER);
    jPanel6.setLayout(new BorderLayout());
    JLabel lc;
    jPanel6.add(lc = new JLabel("Company:"), BorderLayout.WEST);
    lc.setPreferredSize(new Dimension(120, 17));
    jPanel6.add(company, BorderLayout.CENTER);
    if(project.getCompany() != null) {
      company.setText(project.getCompany());
    }
    company.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        project.setCompany(company.getText());
      }
      public void removeUpdate(DocumentEvent e) {
        project.setCompany(company.getText());
      }
      public void changedUpdate(DocumentEvent e) {
        project.setCompany(company.getText());
      }
    });

    // Placing the description in the center lets it take whatever height the fixed rows at the top
    // leave.
    add(new JScrollPane(description), BorderLayout.CENTER);
    add(jLabel5, BorderLayout.WEST);
    jPanel3.add(jLabel3, BorderLayout.WEST);
    jPanel3.add(author, BorderLayout.CENTER);
    panel.add(jPanel2, null);
    jPanel2.add(jLabel2, BorderLayout.WEST);
    jPanel2.add(version, BorderLayout.CENTER);
    panel.add(jPanel3, null);
    panel.add(jPanel6, null);
    panel.add(jPanel4, null);
    add(panel, BorderLayout.NORTH);
  }

}
