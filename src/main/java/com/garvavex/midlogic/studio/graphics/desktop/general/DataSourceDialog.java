/*
 * A modal dialog that edits the driver, name, URL, user name and password of one LocalDataSource.
 * The editors are filled from the data source when the dialog is built. Ok copies the edited
 * values back into that same object and closes the dialog. Cancel closes it and leaves the object
 * as it was. RETURN_OK tells the caller, after the modal dialog returns, that Ok was pressed.
 */
package com.garvavex.midlogic.studio.graphics.desktop.general;

import com.garvavex.midlogic.studio.model.LocalDataSource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class DataSourceDialog extends JDialog
{
  /**
   * Starts false; only the Ok handler sets it, so Cancel or closing the window leaves it false.
   */
  public boolean RETURN_OK = false;
  private JPanel panel1 = new JPanel();
  /**
   * Shared preferred sizes make every label 70 pixels and every editor 250 pixels wide, so the
   * rows line up.
   */
  private Dimension labelSize = new Dimension(70, 21);
  private Dimension editorSize = new Dimension(250, 21);

  LocalDataSource dataSource;
  /**
   * One FlowLayout instance is shared by all five row panels; zero gaps keep each label and editor
   * side by side and centred.
   */
  FlowLayout lay = new FlowLayout(FlowLayout.CENTER,0, 0);
  private JPanel dsPanel = new JPanel(lay);
  private JPanel urlPanel = new JPanel(lay);
  private JPanel userPanel = new JPanel(lay);
  private JPanel pwPanel = new JPanel(lay);
  private JPanel driverPanel = new JPanel(lay);

  private JLabel dsLabel = new JLabel();
  private FlowLayout flowLayout1 = new FlowLayout();
  private JTextField name = new JTextField();
  private JLabel urlLabel = new JLabel();
  private JTextField url = new JTextField();
  private JLabel driverLabel = new JLabel();
  /**
   * The options come from DataSourcePanel.DRIVERS; the combo is made editable later, so a driver
   * not in the list can be typed.
   */
  private JComboBox driver = new JComboBox(DataSourcePanel.DRIVERS);
  private JTextField username = new JTextField();
  private JLabel userLabel = new JLabel();
  private JLabel pwLabel = new JLabel();
  private JPasswordField password = new JPasswordField();
  private JPanel jPanel1 = new JPanel();
  private JButton bok = new JButton();
  private JButton bcancel = new JButton();
  private FlowLayout flowLayout2 = new FlowLayout(FlowLayout.RIGHT);
  private FlowLayout flowLayout3 = new FlowLayout();

  /**
   * jbInit reads ds, so a null data source fails there. That exception, like any other from
   * jbInit, is only printed, and the dialog may be left partly built.
   */
  public DataSourceDialog(Frame frame, String title, boolean modal, LocalDataSource ds)
  {

    super(frame, title, modal);
    dataSource = ds;
    try
    {
      jbInit();
      // pack runs after jbInit so the window size comes from the preferred sizes set there.
      pack();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Opens with no owner frame, a fixed title, and as modal.
   */
  public DataSourceDialog(LocalDataSource ds)
  {
    this(null, "Edit DataSource", true, ds);
  }

  private void jbInit() throws Exception
  {
    this.setResizable(false);
    panel1.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
    // With five rows set, GridLayout works out columns as ceil(5/5) = 1, so the five row panels
    // stack in one column.
    panel1.setLayout(new GridLayout(5, 2, 0, 0));
    dsLabel.setText("Name:");
    dsLabel.setPreferredSize(labelSize);
    name.setColumns(25);
    name.setPreferredSize(editorSize);

    urlLabel.setText("URL:");
    urlLabel.setPreferredSize(labelSize);
    url.setColumns(25);
    url.setPreferredSize(editorSize);

    driverLabel.setText("JDBC Driver:");
    driverLabel.setPreferredSize(labelSize);
    driver.setPreferredSize(editorSize);
    driver.setEditable(true);

    userLabel.setText("User Name:");
    userLabel.setPreferredSize(labelSize);
    username.setColumns(25);
    username.setPreferredSize(editorSize);

    pwLabel.setText("Password:");
    pwLabel.setPreferredSize(labelSize);
    password.setColumns(25);
    password.setPreferredSize(editorSize);

    bok.setText("Ok");
    bok.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        bok_actionPerformed(e);
      }
    });

    jPanel1.setLayout(flowLayout2);
    bcancel.setToolTipText("");
    bcancel.setText("Cancel");
    bcancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        bcancel_actionPerformed(e);
      }
    });
    this.getContentPane().add(panel1);
    dsPanel.add(dsLabel);
    dsPanel.add(name);
    // Panels fill the grid in the order they are added, so the driver row sits on top and the name
    // row second.
    panel1.add(driverPanel);
    panel1.add(dsPanel);
    driverPanel.add(driverLabel);
    driverPanel.add(driver);
    urlPanel.add(urlLabel);
    urlPanel.add(url);
    panel1.add(urlPanel);
    userPanel.add(userLabel);
    userPanel.add(username);
    panel1.add(userPanel);
    pwPanel.add(pwLabel);
    pwPanel.add(password);
    panel1.add(pwPanel);
    this.getContentPane().add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(bok, null);
    jPanel1.add(bcancel, null);
    // On an editable combo, setSelectedItem shows the stored driver even when it is not among the
    // listed options.
    driver.setSelectedItem(dataSource.getDriver());
    name.setText(dataSource.getName());
    url.setText(dataSource.getUrl());
    password.setText(dataSource.getPassword());
    username.setText(dataSource.getUsername());
  }

  void bcancel_actionPerformed(ActionEvent e)
  {
    // Closes without writing anything back, so the data source keeps its old values.
    dispose();
  }

  void bok_actionPerformed(ActionEvent e)
  {
    RETURN_OK = true;
    //Si no hay un driver
    if (driver.getSelectedItem() == null) return;

    // toString covers both a listed option and text typed into the editable combo.
    dataSource.setDriver(driver.getSelectedItem().toString());
    dataSource.setName(name.getText());
    dataSource.setUrl(url.getText());
    // getPassword returns a char array, which is turned into a String for the data source.
    dataSource.setPassword(new String(password.getPassword()));
    dataSource.setUsername(username.getText());
    dispose();
  }
}
