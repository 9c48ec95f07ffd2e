/*
 * Runs a five-page deployment wizard whose pages sit in order in vtab, with the model's selection
 * marking the page shown in the centre. Next commits the data of the page being left (commitPhase0
 * to commitPhase2 for the first three pages), then moves forward. Previous only moves back, and
 * each move swaps the centre panel through step. Deploy builds a DeployJob from the descriptor,
 * applications and midclient runtimes gathered on the pages. It writes either into the chosen
 * folder or into a temp folder that is then packed into a war file.
 */
package com.garvavex.midlogic.deploy;

import com.garvavex.midlogic.deploy.web.WebApp;
import com.garvavex.midlogic.studio.utils.FileCopier;
import com.garvavex.midlogic.studio.utils.JarManager;
import com.garvavex.midlogic.studio.utils.XMLPersistence;
import com.jgoodies.plaf.plastic.PlasticLookAndFeel;
import com.jgoodies.plaf.plastic.theme.DesertBluer;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class WizardFrame extends JFrame {
  private JPanel contentPane;
  private BorderLayout borderLayout1 = new BorderLayout();
  private ChoosePanel pchoose ;
  private Border border1;
  GeneralPanel general;
  private JPanel jPanel1 = new JPanel();
  private FlowLayout flowLayout1 = new FlowLayout();
  private JButton bcancel = new JButton();
  JButton bfinish = new JButton();
  JButton bnext = new JButton();
  JButton bprevious = new JButton();

  MidclientPanel pmidclient;
  LocationPanel plocation;
  /**
   * Ordered list of the five pages, where the selected item is the current page; addElement
   * selects the first element added, so plocation starts selected.
   */
  DefaultComboBoxModel vtab = new DefaultComboBoxModel();
  JLabel logo = new JLabel(new ImageIcon(getClass().getResource(
      "/com/garvavex/midlogic/studio/graphics/images/studio_create.jpg"))
      );
  /**
   * Relative path, so it resolves against the process working directory; used as the staging
   * folder for war builds.
   */
  private final static String TEMP_DIR = "temp";
  static File currentwar = new File(TEMP_DIR);
  FileServerPanel pfiles = new FileServerPanel();
  /**
   * Fixed wizard page whose content is replaced by a fresh WebXMLPanel each time commitPhase0
   * runs.
   */
  JPanel webxml = new JPanel(new BorderLayout());
  WebXMLPanel pwebxml;
  boolean standalone;
  /**
   * When set, Deploy includes every runtime listed in pmidclient, not just the applications'
   * standalone ones.
   */
  boolean advanced;

  /**Construct the frame*/
  public WizardFrame() {

    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    pchoose = new ChoosePanel();

    FileCopier.deleteDir(new File(TEMP_DIR));
    general=
        new GeneralPanel() {
          // The general page reports whether its form is valid, and Next and Deploy both follow
          // that result.
          public void validateForm(boolean b) {
            bnext.setEnabled(b);
            bfinish.setEnabled(b);

          }
        };
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**Component initialization*/
  private void jbInit() throws Exception  {
    this.setIconImage(Toolkit.getDefaultToolkit().createImage(getClass().getResource(
        "/com/garvavex/midlogic/studio/graphics/images/geniemlogoicon.jpg")));
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(borderLayout1);


    pmidclient = new MidclientPanel(){
      public void useAdvance(boolean advance) {
      }

    };

    bfinish.setText("Deploy");

    bnext.setText("Next");
    bnext.setEnabled(false);
    bfinish.setEnabled(false);

    plocation =  new LocationPanel(){
      // Choosing a destination is enough to allow moving on from the first page.
      void fileSelected() {
        bnext.setEnabled(true);
      }
    };

    bprevious.setText("Previous");
    bprevious.setEnabled(false);
    this.setSize(new Dimension(550, 450));
    this.setTitle("Full Deployment Tool");


    jPanel1.setLayout(flowLayout1);
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    bcancel.setText("Close");
    bcancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bcancel_actionPerformed(e);
      }
    });
    bfinish.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bfinish_actionPerformed(e);
      }
    });
    bnext.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
  bprevious.setEnabled(true);
   // The index of the page being left decides which commit runs; pages 3 and 4 commit nothing
   // here.
   int index = vtab.getIndexOf(vtab.getSelectedItem());
   switch(index){
    case 0: commitPhase0();
            break;
    case 1: commitPhase1();
            break;
    case 2: commitPhase2();
            break;
  }
 // step returns whether a further page exists, so Next is disabled on reaching the last page.
 bnext.setEnabled(step(1));
 // Leaving page 1 lands on the general page, and this check runs after bnext is set from step, so
 // whatever checkForm changes comes last.
 if(index==1)
   general.checkForm();
      }
    });
    bprevious.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        bnext.setEnabled(true);
        bprevious.setEnabled(step( -1));
      }
    });
    jPanel1.setBorder(BorderFactory.createEtchedBorder());

    vtab.addElement(plocation);
    vtab.addElement(pchoose);
    vtab.addElement(general);
    vtab.addElement(webxml);
    vtab.addElement(pfiles);
    plocation.setBorder(new TitledBorder("Choose destination folder (1/5)"));
    pchoose.setBorder(new TitledBorder("Add applications from project (2/5)"));
    general.setBorder(new TitledBorder("Manage Application Suite (3/5)"));

    pmidclient.setBorder(new TitledBorder("Midclient runtimes"));

    webxml.setBorder(new TitledBorder("Web Application Descriptor (4/5)"));
    pfiles.setBorder(new TitledBorder("Server files (5/5)"));

    contentPane.add(jPanel1, BorderLayout.SOUTH);
    jPanel1.add(bprevious, null);
    jPanel1.add(bnext, null);
    jPanel1.add(bfinish, null);
    jPanel1.add(bcancel, null);


  }
  public void commitPhase0(){
      char fs=File.separatorChar;
      File file=plocation.getSelectedFile();

      File webinf=new File(file.getAbsolutePath()+fs+"WEB-INF");


      //read existing web.xml
      File fwe = new File(webinf, "web.xml");
      WebApp webapp=null;
      // An existing web.xml is read through the conf/mapwa.xml mapping; if it is missing or the
      // read yields null, a default WebApp is used.
      if (fwe.exists()){
        webapp=(WebApp)XMLPersistence.read("conf"+fs+"mapwa.xml",
        file.getAbsolutePath() + fs +"WEB-INF"+fs+"web.xml");
      }

      if (webapp==null){
        webapp =new WebApp();
        webapp.initDefault();
      }
      webxml.removeAll();
      pwebxml=new WebXMLPanel(webapp);
      webxml.add( pwebxml );
      webxml.revalidate();

      //get default application-suite
      File config = new File(webinf,"conf"+ File.separatorChar + "config.xml");
      // A WEB-INF/conf/config.xml suite prefills the general page and marks its applications as
      // installed; without it, both pages are reset with null.
      if (config.exists()) {
        ApplicationSuite
            as = (ApplicationSuite)
                XMLPersistence.read("conf" + File.separatorChar +
                "mapas.xml",
                config.getAbsolutePath());

        general.setDefaultValues(as);
       pchoose.setInstalledApplications( as.getApplication());

      } else {
        general.setDefaultValues(null);
        pchoose.setInstalledApplications( null);
      }
  }
  public void commitPhase1(){
    general.setApplications(pchoose.getApplications());
    pfiles.setApplications(pchoose.getApplications());
  }
  public void commitPhase2(){
    pmidclient.setStaticApplications(general.getApplications());
  }
  /**
   * Moves to the page at index+to, calling general.checkForm first when that page is the general
   * one, and returns whether the page at index+2*to exists. getElementAt gives null out of range,
   * so from page 3 with to=1 it shows page 4, checks index 5 and returns false. From page 1 with
   * to=-1 it checks index -1, also false.
   */
  boolean step(int to){
 int index= vtab.getIndexOf(vtab.getSelectedItem());

 if (index+to==2)
   general.checkForm();


  contentPane.remove((JPanel)vtab.getSelectedItem());
  vtab.setSelectedItem(vtab.getElementAt(index+(to)));
  contentPane.add((JPanel)vtab.getSelectedItem(), BorderLayout.CENTER);
  contentPane.revalidate();
  contentPane.repaint();

 return vtab.getElementAt(index+2*to)!=null;
}
  /**Close action performed*/
  void bcancel_actionPerformed(ActionEvent e) {
    dispose();
    if (standalone)
      System.exit(0);
  }
  /**
   * Commits phase 2 first so the runtime page reflects the current applications; each deploy
   * failure shows a dialog and returns before the success message.
   */
  void bfinish_actionPerformed(ActionEvent e) {
    commitPhase2();
    Vector midclients=new Vector();
    // All listed midclient runtimes are included only in advanced mode. The applications'
    // standalone runtimes always are.
    if(advanced)
     midclients.addAll(pmidclient.midclients);
    midclients.addAll(pmidclient.standaloneMidclients);

    // War mode stages the deployment in the temp folder, emptied first, then packs it into a war
    // and deletes the folder.
    if (plocation.makeWar) {
      File tempdir = new File(TEMP_DIR);
      if (!tempdir.exists()) {
        tempdir.mkdir();
      }
      else {

        //erase previous directories
        FileCopier.deleteDir(tempdir);
        //recreate temp folder
        tempdir.mkdir();
      }


      DeployJob dj = new DeployJob(pwebxml.getDescriptor(), general.getApplications(),
                                   midclients, tempdir,
                                   general.getURLServer(), general.getSplash(),
                                   general.vendor.getText());
      dj.libs = pwebxml.model.plibraries.data;
      if (!dj.deploy()) {
        JOptionPane.showMessageDialog(this,"Deployment failed","Deploy",JOptionPane.ERROR_MESSAGE);
        return;
      }
      File file = plocation.getSelectedFile();
      String chosen = "";
      // With no selection, this returns after deploying into temp, writing no war and showing no
      // message.
      if (file == null) {
        return;
      }
      // A folder gets midlogic.war inside it; a file named app becomes app.war in that file's
      // parent folder, while app.war is kept as is.
      if(file.isDirectory()){
        chosen="midlogic.war";
        currentwar=file;
      }else{
        chosen = file.getName();
          if (!chosen.endsWith(".war")) {
            chosen += ".war";
          }
        currentwar=file.getParentFile();
      }

      JarManager jam = new JarManager(new File(currentwar, chosen));
      jam.addFiles(tempdir);
      FileCopier.deleteDir(new File(TEMP_DIR));
    }
    else {

      DeployJob dj = new DeployJob(pwebxml.getDescriptor(),
                                   general.getApplications(), midclients,
                                   plocation.getSelectedFile(),
                                   general.getURLServer(), general.getSplash(),
                                   general.vendor.getText());
      dj.libs = pwebxml.model.plibraries.data;
      if (!dj.deploy()) {
        JOptionPane.showMessageDialog(this,"Deployment failed","Deploy",JOptionPane.ERROR_MESSAGE);
        return;
      }
      // Only this folder branch saves the general page's settings, into the target's WEB-INF.
      general.persist(new File(plocation.getSelectedFile(), "WEB-INF"));
    }

    JOptionPane.showMessageDialog(this,"Deployment was successful","Deploy",JOptionPane.INFORMATION_MESSAGE);
  }
  /**Overridden so we can exit when window is closed*/
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    // The superclass handles the event first; the JVM exits only in standalone mode.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      if (standalone)
        System.exit(0);
    }
  }

public void setVisible(boolean b) {
  super.setVisible(b);
  if (b) {
    // Each showing reloads the choose page and returns to page 1 with Previous disabled.
    pchoose.initData();
    contentPane.remove((JPanel)vtab.getSelectedItem());
    contentPane.add(plocation, BorderLayout.CENTER);
    vtab.setSelectedItem(vtab.getElementAt(0));
    bprevious.setEnabled(false);

     File file=plocation.getSelectedFile();
     // Next is enabled only if the remembered destination is an existing folder; with no
     // selection, its state is left as it was.
     if (file!=null)
       bnext.setEnabled(file.exists()&file.isDirectory());
    contentPane.revalidate();
    contentPane.repaint();
  }
}

public static void main(String[] args) {
  // Selects the Piccolo parser for SAX through the standard driver and parser system properties.
  System.setProperty("org.xml.sax.driver", "com.bluecast.xml.Piccolo");
  System.setProperty("org.xml.sax.parser", "com.bluecast.xml.Piccolo");

  try {
     PlasticLookAndFeel lf = new PlasticLookAndFeel();
          PlasticLookAndFeel.
              setMyCurrentTheme(new DesertBluer());
          UIManager.setLookAndFeel(lf);

  } catch (Exception e) {
      e.printStackTrace();
  }

  new MidlogicDeploy().show();
}
}
