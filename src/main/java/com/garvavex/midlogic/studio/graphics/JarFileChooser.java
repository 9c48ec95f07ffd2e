/*
 * Builds a window that gathers the settings for a midlet jar and then writes the jar through
 * MidclientWriter. The settings are the midlet name, jar file name, version, vendor, splash image,
 * suite icon, runtime, deploy folder and base URL. The runtime list is read once from
 * MidclientReader while the window is built. setCurrentProject fills the project fields and must
 * run before Create, because the Create handler reads the stored project. Both browse buttons use
 * one helper, which copies an approved chooser selection into its text field.
 */
package com.garvavex.midlogic.studio.graphics;

import com.garvavex.midlogic.deploy.MidclientInfo;
import com.garvavex.midlogic.studio.model.Project;
import com.garvavex.midlogic.studio.model.Screen;
import com.garvavex.midlogic.studio.utils.MidclientReader;
import com.garvavex.midlogic.studio.utils.MidclientWriter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

public class JarFileChooser extends JFrame
{
  JPanel panel=new JPanel();
  /**
   * Public so callers can preset or read the chooser's selection through setSelectedFile and
   * getSelectedFile. Create reads the destination text field, not this chooser.
   */
  public JFileChooser destChooser=new JFileChooser();
  public JFileChooser splashChooser=new JFileChooser();
  private JPanel jPanel1 = new JPanel();
  private JLabel jLabel1 = new JLabel();
  private JTextField filename = new JTextField();
  private JTextField baseURL = new JTextField();
  private JPanel jPanel2 = new JPanel();
  private JComboBox midclient = new JComboBox();
  private JLabel jLabel2 = new JLabel();
  private JPanel jPanel3 = new JPanel();
  private JTextField vendor = new JTextField();
  private JLabel jLabel3 = new JLabel();
  private JPanel jPanel4 = new JPanel();
  JTextField destination = new JTextField();
  private JLabel jLabel4 = new JLabel();
  private JPanel jPanel5 = new JPanel();
  private GridLayout gridLayout1 = new GridLayout();
  private BorderLayout borderLayout1 = new BorderLayout();
  private BorderLayout borderLayout2 = new BorderLayout();
  private BorderLayout borderLayout3 = new BorderLayout();
  private BorderLayout borderLayout4 = new BorderLayout();
  private BorderLayout borderLayout5 = new BorderLayout();
  private JPanel jPanel6 = new JPanel();
  private JTextField name = new JTextField();
  public JTextField splash = new JTextField();
  private JTextField version = new JTextField();
  private JComboBox icon = new JComboBox();
  private BorderLayout borderLayout6 = new BorderLayout();
  private BorderLayout borderLayout7 = new BorderLayout();
  private BorderLayout borderLayout8 = new BorderLayout();
  private BorderLayout borderLayout9 = new BorderLayout();
  private JLabel jLabel5 = new JLabel();
  private JLabel jLabel6 = new JLabel();
  private JPanel jPanel7 = new JPanel();
  private JLabel jLabel7 = new JLabel();
  private JPanel jPanel8 = new JPanel();
  private JLabel jLabel8 = new JLabel();
  private JPanel jPanel9 = new JPanel();
  /**
   * The last project passed to setCurrentProject. It decides whether the text fields are refilled,
   * and Create reads it.
   */
  private Project currentProject;
  /**
   * One icon instance is shared by both browse buttons.
   */
  ImageIcon openic=new ImageIcon(getClass().getResource("/com/garvavex/midlogic/studio/graphics/images/Open24.gif"));
  private JButton bsplash=new JButton(openic);
  private JButton bdest=new JButton(openic);
  private JLabel image = new JLabel(new ImageIcon(getClass().getResource("/com/garvavex/midlogic/studio/graphics/images/studio_create.jpg")));
  private JPanel jPanel10 = new JPanel();
  private JPanel jPanel11 = new JPanel();
  private FlowLayout flowLayout1 = new FlowLayout();
  private JButton bcancel = new JButton();
  private JButton bok = new JButton();


  /**
   * Any exception from jbInit is printed and swallowed, so the window can come up only partly
   * built.
   */
  public JarFileChooser(){
    super("Quick deployment tool");
    try{
      jbInit();
    }catch (Exception e){
      e.printStackTrace();
    }
  }
  
  public void setVendor(String company){
    vendor.setText(company);
  }

  private void jbInit() throws Exception
  {    
    setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource("/com/garvavex/midlogic/studio/graphics/images/geniemlogoicon.jpg")));
    this.setSize(500,380);
    splashChooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
    // Directories pass the filter so the user can still move through folders.
    splashChooser.setFileFilter(new FileFilter(){
      public boolean accept(File file){
        // Only the exact endings ".png" and ".PNG" match, so a name such as "logo.Png" is hidden.
        return file.getName().endsWith(".png")|file.getName().endsWith(".PNG")|file.isDirectory();
      }
      public String getDescription(){
        return "PNG Images";
      }
    });
    MidclientReader reader=new MidclientReader();
    // This replaces the combo box from the field initializer. It has to run before midclient is
    // added to jPanel2 below, or the empty box would be shown.
    midclient=new JComboBox(reader.getMidclients());
    jLabel1.setPreferredSize(new Dimension(130, 17));
    jLabel1.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabel1.setText("File Name:");
    jLabel2.setPreferredSize(new Dimension(130, 17));
    jLabel2.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabel2.setText("Choose Runtime:");
    vendor.setToolTipText("");
    jLabel3.setPreferredSize(new Dimension(130, 17));
    jLabel3.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabel3.setText("Vendor:");
    jLabel4.setPreferredSize(new Dimension(130, 17));
    jLabel4.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabel4.setText("Deploy Folder:");
    // jPanel5 holds the form rows in a single column of nine. Its nine adds below fill exactly
    // nine cells.
    jPanel5.setLayout(gridLayout1);
    panel.setLayout(borderLayout1);
    jPanel5.setPreferredSize(new Dimension(476, 195));
    gridLayout1.setColumns(1);
    gridLayout1.setRows(9);
    panel.setPreferredSize(new Dimension(476, 100));
    jPanel4.setLayout(borderLayout2);
    jPanel2.setLayout(borderLayout3);
    jPanel1.setLayout(borderLayout4);
    jPanel3.setLayout(borderLayout5);
    jPanel6.setLayout(borderLayout7);
    splash.setToolTipText("");
    JLabel lab=new JLabel("Base URL:");
    lab.setPreferredSize(new Dimension(130, 17));
    lab.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabel5.setPreferredSize(new Dimension(130, 17));
    jLabel5.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabel5.setText("Midlet name:");
    jLabel6.setPreferredSize(new Dimension(130, 17));
    jLabel6.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabel6.setText("Splash Screen:");
    jPanel7.setLayout(borderLayout9);
    jLabel7.setPreferredSize(new Dimension(130, 17));
    jLabel7.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabel7.setText("Version:");
    jPanel8.setLayout(borderLayout6);
    jLabel8.setPreferredSize(new Dimension(130, 17));
    jLabel8.setHorizontalAlignment(SwingConstants.TRAILING);
    jLabel8.setText("Suite Icon:");
    jPanel9.setLayout(borderLayout8);
    jPanel11.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    bcancel.setText("Close");
    bcancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bcancel_actionPerformed(e);
      }
    });
    bok.setText("Create");
    bok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bok_actionPerformed(e);
      }
    });
    bsplash.setPreferredSize(new Dimension(35, 35));
    bdest.setPreferredSize(new Dimension(35, 35));
    this.getContentPane().add(panel,  BorderLayout.CENTER);
    jPanel2.add(jLabel2,BorderLayout.WEST);
    // At this point midclient is already the box filled from the reader.
    jPanel2.add(midclient, BorderLayout.CENTER);
    jPanel3.add(jLabel3,  BorderLayout.WEST);
    jPanel3.add(vendor, BorderLayout.CENTER);
    panel.add(jPanel10, BorderLayout.CENTER);
    jPanel6.add(jLabel8,BorderLayout.WEST);
    jPanel6.add(icon,  BorderLayout.CENTER);
    // GridLayout ignores the BorderLayout constraint, so a row's place comes only from add order.
    // The order is midlet name, splash, version, icon, deploy folder, runtime, file name, vendor,
    // then base URL.
    jPanel5.add(jPanel7, BorderLayout.SOUTH);
    jPanel7.add(jLabel5,BorderLayout.WEST);
    jPanel7.add(name,  BorderLayout.CENTER);
    jPanel5.add(jPanel8,  BorderLayout.WEST);
    jPanel8.add(jLabel6, BorderLayout.WEST);
    jPanel8.add(splash,  BorderLayout.CENTER);
    jPanel8.add(bsplash,  BorderLayout.EAST);
    bsplash.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        choosediraction(splashChooser,splash);
      }
    });
    jPanel5.add(jPanel9, BorderLayout.NORTH);
    jPanel9.add(jLabel7, BorderLayout.WEST);
    jPanel9.add(version,  BorderLayout.CENTER);
    jPanel5.add(jPanel6,  BorderLayout.EAST);
    jPanel5.add(jPanel4,  null);
    jPanel4.add(jLabel4,  BorderLayout.WEST);
    jPanel4.add(destination, BorderLayout.CENTER);
    bdest.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        choosediraction(destChooser,destination);
      }
    });
    splashChooser.setDialogTitle("Choose Splash Image");
    destChooser.setDialogTitle("Choose Destination Folder");
    // In directory mode an approved choice fills the deploy folder field with a folder path.
    destChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    jPanel5.add(jPanel2, null);
    jPanel5.add(jPanel1, null);
    jPanel1.add(jLabel1,BorderLayout.WEST);
    jPanel1.add (filename, BorderLayout.CENTER);
    panel.add(jPanel5, BorderLayout.NORTH);
    jPanel5.add(jPanel3, null);
    // From here on, panel names this local Base URL row and not the field. The field was already
    // put in the content pane above.
    JPanel panel=new JPanel(new BorderLayout());
    panel.add(lab, BorderLayout.WEST);
    panel.add(baseURL, BorderLayout.CENTER);
    // This Base URL row is the ninth and last cell of the grid.
    jPanel5.add(panel,null);
    jPanel4.add(bdest,  BorderLayout.EAST);
    // The picture fills the content pane's west side, next to the form in the center.
    getContentPane().add(image, BorderLayout.WEST);
    getContentPane().add(jPanel11, BorderLayout.SOUTH);
    jPanel11.add(bok, null);
    jPanel11.add(bcancel, null);
  }

  /**
   * Calls from Create expect this method to have run first, or currentProject is null there.
   */
  public void setCurrentProject(Project project){
    // The name, jar name, vendor, version and base URL are reset only when a different project
    // arrives. Passing the same project again keeps the user's edits in those fields.
    if (currentProject==null|currentProject!=project){
      name.setText(project.getApplicationName());
      filename.setText(project.getApplicationName()+".jar");
      vendor.setText(project.getCompany());
      version.setText(project.getVersion());
      String url="localhost";
      try{
        url=InetAddress.getLocalHost().getHostAddress();
      }catch(UnknownHostException e){}
      baseURL.setText("http://"+url);
    }
    // The icon list is rebuilt on every call. The empty first entry lets the user pick no icon.
    icon.removeAllItems();
    icon.addItem("");
    for (int i=0;i<project.getImages().size();i++ ){
      icon.addItem(project.getImages().elementAt(i).toString());
    } 
    // This selects the project's own icon if it is one of the listed entries.
    icon.setSelectedItem(project.getIcon());
    currentProject=project;
  }
  
  public void setSelectedFile(File file){
   destChooser.setSelectedFile(file);
  }
  
  public File getSelectedFile(){
    return destChooser.getSelectedFile();
  }
  
  /**
   * The cast assumes every entry the reader supplied is a MidclientInfo.
   */
  public MidclientInfo getMidclientInfo(){
    return (MidclientInfo)midclient.getSelectedItem();
  }
  void bcancel_actionPerformed(ActionEvent e)
  {
    dispose();
  }
  /**
   * Nothing is written unless the project has a start page. The start page's URL becomes the main
   * page given to the writer.
   */
  void bok_actionPerformed(ActionEvent e)
  {
    Screen sp=currentProject.getStartPage();
    if (sp==null){
      JOptionPane.showMessageDialog(this,"Please choose a start page before you package the application.","Create Standalone Error",JOptionPane.ERROR_MESSAGE);
      return;
    }
    // The base URL is saved on the project's server before any overwrite question, so it is saved
    // even if the user then declines.
    currentProject.getServer().setDeployUrl(baseURL.getText());
    String base=baseURL.getText();
    String mainpage=sp.toURL();  
    File projectdir=new File(currentProject.getPath());
    // Every ".jar" in the name is removed, so "shop.jar" becomes "shop" and "shop.jar.jar" also
    // becomes "shop".
    String midclientname=filename.getText().replace(".jar","");
    // The writer adds the project's "Client" folder to the jar.
    File dirtoadd=new File(projectdir,"Client");
    File dirdestination=new File(destination.getText());
    // If the field names an existing file, its parent folder is used. For example, "/out/old.jar"
    // becomes "/out".
    if (dirdestination.isFile()){
      dirdestination=dirdestination.getParentFile();
    }
    File maybeexist=new File(dirdestination,midclientname+".jar");
    if (maybeexist.exists()){
      int answer=JOptionPane.showConfirmDialog(this,midclientname+".jar"+" : This file already exists, replace it?","Create midlet jar file",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
      // Only an explicit No stops the write. Yes or closing the question goes on and replaces the
      // file.
      if (answer==JOptionPane.NO_OPTION) return;
    }
    MidclientInfo mif=getMidclientInfo();
    MidclientWriter mw=new MidclientWriter(midclientname,mif.getFileObject(),version.getText(),base,mainpage);
    mw.setIcon((String)icon.getSelectedItem());
    mw.setName(name.getText());
    mw.setSuiteName(name.getText());
    // The splash path goes to the writer as a File even when the field is empty.
    mw.setSplashFile(new File(splash.getText()));
    mw.setVendor(vendor.getText());
    // The folder is the destination, the Client folder is the content, and the last flag comes
    // from the chosen runtime.
    mw.write(dirdestination,dirtoadd,false,mif.isPjava());
    JOptionPane.showMessageDialog(this,"Application successfully deployed","Create midlet jar file",JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * The dialog is modal, so this returns only after the user closes the chooser.
   */
  void choosediraction(JFileChooser chooser,JTextField textfield){
    int answer=chooser.showDialog(JarFileChooser.this,"Select");
    // The text field is changed only when the chooser is approved with a selection.
    if (answer==JFileChooser.APPROVE_OPTION && chooser.getSelectedFile()!=null) textfield.setText(chooser.getSelectedFile().getPath());
  }

  
}
