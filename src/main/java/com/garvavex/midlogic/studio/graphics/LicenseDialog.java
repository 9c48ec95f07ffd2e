/*
 * Shows a modal dialog in which the user enters and saves a licence key, with a picture on the
 * left and Trial, Ok and Cancel buttons below. The key itself is handled by FileAuthenticatePanel;
 * this dialog adds the buttons and delegates key checks to it. After the dialog closes, the caller
 * reads returnType to learn whether Ok was pressed, and isKeyValid and getLicenseCount to learn
 * what was entered.
 */
package com.garvavex.midlogic.studio.graphics;

import com.garvavex.midlogic.deploy.FileAuthenticatePanel;
import com.garvavex.midlogic.studio.model.Project;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class LicenseDialog  extends JDialog{
  public static final int RETURN_CANCEL = 0;
  public static final int RETURN_OK = 1;
  /**
   * Starts as RETURN_CANCEL, so closing the window by its frame also reports cancel.
   */
  public int returnType=RETURN_CANCEL;
  private JPanel panel1 = new JPanel();
  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel jPanel2 = new JPanel();
  private FlowLayout flowLayout1 = new FlowLayout();
  private JButton bcancel = new JButton();
  private JButton bok = new JButton();
  private JButton btrial=new JButton("Get Trial Key...");
  private Project project=new Project();
  private JLabel image = new JLabel(new ImageIcon(getClass().getResource("/com/garvavex/midlogic/studio/graphics/images/studio_create.jpg")));
  private FileAuthenticatePanel pcenter=new FileAuthenticatePanel();
  /**
   * The dialog is modal, so showing it blocks the caller until Ok or Cancel disposes it.
   */
  public LicenseDialog(JFrame frame){
    super(frame,"Add licence key",true);
    // The preferred size is set on the root pane before pack, so pack sizes the dialog around 550
    // by 370.
    this.getRootPane().setPreferredSize(new Dimension(550, 370));
    try{
      jbInit();
      pack();
    }catch (Exception ex){
      ex.printStackTrace();
    }
  }
  private Border border1;
  void jbInit()  throws Exception
  {
    // The bevel border frames the picture on the left.
    border1 = BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.white,Color.white,new Color(99, 99, 99),new Color(142, 142, 142));
    panel1.setLayout(borderLayout1);
    jPanel2.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    bcancel.setText("Cancel");
    bcancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bcancel_actionPerformed(e);
      }
    });
    bok.setText("Ok");
    bok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bok_actionPerformed();
      }
    });
    btrial.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        trial();
      }
    });
    jPanel2.setBorder(BorderFactory.createEtchedBorder());
    image.setBorder(border1);
    getContentPane().add(panel1);
    panel1.add(pcenter, BorderLayout.CENTER);
    panel1.add(jPanel2, BorderLayout.SOUTH);
    jPanel2.add(btrial,null);
    jPanel2.add(bok, null);
    jPanel2.add(bcancel, null);
    panel1.add(image, BorderLayout.WEST);
  }
  
  /**
   * Every branch starts "explorer" with the key page address, whatever the operating system name.
   * Any failure, including an unknown os.name, is printed and ignored.
   */
  final void trial(){
    try {
      // Get OS name
      String osName = System.getProperty("os.name");
      String url="http://www.studio-vendor.example/getkey";
      Process proc = null;

      if (osName.equals("Windows NT")) {
        String[] cmd = new String[2];
        cmd[0] = "explorer";
        cmd[1] = url;
        Runtime rt = Runtime.getRuntime();
        proc = rt.exec(cmd);
      }
      else if (osName.equals("Windows 95")||osName.equals("Windows 98")) {
        String[] cmd = new String[2];
        cmd[0] = "explorer";
        cmd[1] = url;
        Runtime rt = Runtime.getRuntime();
        proc = rt.exec(cmd);
      }
      else {
        if (osName.equals("Windows 2000")|osName.equals("Windows XP")) {}
        String[] cmd = new String[2];
        cmd[0] = "explorer";
        cmd[1] = url;
        Runtime rt = Runtime.getRuntime();
        proc = rt.exec(cmd);
      }
    }
    catch (Throwable t) {
      t.printStackTrace();
    }    
  }
  /**
   * Both queries read the panel's current state, so they work after the dialog is disposed.
   */
  public boolean isKeyValid(){
    return pcenter.isKeyValid();
  }
  public int getLicenseCount(){
    return pcenter.getLicenseCount();
  }
  /**
   * The key is saved before returnType is set to RETURN_OK, so the caller sees OK only after the
   * save call has returned.
   */
  void bok_actionPerformed()
  {
    pcenter.save();
    returnType=RETURN_OK;
    this.dispose();
  }
  void bcancel_actionPerformed(ActionEvent e)
  {
    this.dispose();
    returnType=RETURN_CANCEL;
  }

}
