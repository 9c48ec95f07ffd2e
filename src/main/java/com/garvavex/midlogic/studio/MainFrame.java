/*
 * Builds and runs the studio's main window: it assembles the toolbar, menu bar and composition
 * desktop, and routes every button and menu item through one actionPerformed that dispatches on a
 * numeric action command. The open project is held in currentProject, and createProject and both
 * openProject variants call closeProject before loading anything, so a CANCEL from its save prompt
 * leaves the current project in place. Projects live under a relative "projects" directory, each
 * persisted as projects/<name>/<name>.mlx through XMLPersistence, with Client and Server subtrees
 * on disk. Button enabled state is recomputed from project, selection and editor save state, and
 * the Save All button doubles as the "something is unsaved" flag. Running the emulator regenerates
 * the server's web.xml, writes a midclient package and launches the emulator command.
 */
package com.garvavex.midlogic.studio;

import com.garvavex.midlogic.deploy.MidclientInfo;
import com.garvavex.midlogic.deploy.MidlogicDeploy;
import com.garvavex.midlogic.deploy.web.InitParam;
import com.garvavex.midlogic.studio.constants.Actions;
import com.garvavex.midlogic.studio.graphics.CompositionDesktop;
import com.garvavex.midlogic.studio.graphics.CreateProjectDialog;
import com.garvavex.midlogic.studio.graphics.JarFileChooser;
import com.garvavex.midlogic.studio.graphics.LicenseDialog;
import com.garvavex.midlogic.studio.graphics.MidMenuBar;
import com.garvavex.midlogic.studio.graphics.ProjectEvent;
import com.garvavex.midlogic.studio.graphics.ProjectListener;
import com.garvavex.midlogic.studio.graphics.ToolBarPanel;
import com.garvavex.midlogic.studio.graphics.desktop.EditorFrame;
import com.garvavex.midlogic.studio.graphics.desktop.general.FilesPanel;
import com.garvavex.midlogic.studio.model.Emulator;
import com.garvavex.midlogic.studio.model.ImageResource;
import com.garvavex.midlogic.studio.model.LocalDataSource;
import com.garvavex.midlogic.studio.model.Project;
import com.garvavex.midlogic.studio.model.Screen;
import com.garvavex.midlogic.studio.utils.FileCopier;
import com.garvavex.midlogic.studio.utils.MidclientWriter;
import com.garvavex.midlogic.studio.utils.ScreenPrinter;
import com.garvavex.midlogic.studio.utils.XMLPersistence;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JWindow;
import javax.swing.WindowConstants;

/**
 * Registered as the single ActionListener for every toolbar button and menu item; each control's
 * action command is the decimal string of an Actions constant, decoded in actionPerformed.
 */
@SuppressWarnings("unchecked")
public class MainFrame extends JFrame implements ActionListener {

  // Static variables -----------------------------------------------------------------
  static boolean DEBUG = false;

  // Instance variables --------------------------------------------------------------
  ToolBarPanel          ptoolbar = new ToolBarPanel();
  /**
   * Field initializers run in declaration order, so desktop must be declared above menubar, whose
   * constructor receives it; moving it below would hand MidMenuBar a null desktop.
   */
  CompositionDesktop    desktop = new CompositionDesktop();
  private MidMenuBar    menubar = new MidMenuBar(desktop, this);
  /**
   * Null means no project is open; openProject sets it, closeProject clears it, and saveProject,
   * stopServer and packageApplication return early while it is null.
   */
  Project               currentProject = null;
  /**
   * Holds the folder name only while the files panel selection is a String; importFile passes it
   * to importIntoFolder, and any other selection resets it to null.
   */
  String                selectedFolder = null;

  /**
   * One chooser is reused for every packaging run; packageApplication hands it the current project
   * each time before showing it.
   */
  JarFileChooser        jarDestination = new JarFileChooser();

  /**
   * Preference key for the emulator install path: saveProject stores the open project's path under
   * it and createProject reads it back as the default for new projects.
   */
  final String EMULATORPATH = "emulatorPath";

  // Help implementation
  static final String helpsetName = "IdeHelp";
  /**
   * Stays null when the help set cannot be found or loaded, in which case mainHB is never created
   * and every help call below is guarded by a null check.
   */
  HelpSet mainHS = null;
  HelpBroker mainHB;


  /** Construct the frame*/
  public MainFrame() {
    // Any exception from initialization is only printed, so the frame is still constructed, but
    // wiring after the failing step in jbInit is not done.
    try {
      jbInit();
      createProjectsDirectory();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Creates the relative "projects" directory in the working directory; returns true only when it
   * was missing and mkdir succeeded, false when it already exists or creation failed.
   */
  public boolean createProjectsDirectory() throws Exception {

    File f = new File("projects");

    if (!f.exists())
      return f.mkdir();

    return false;
  }

  /**
   * Reopens a project by name at startup; a null name or a read that yields null does nothing
   * silently, unlike openProject(String), which shows an error dialog.
   */
  public void initContext(String pn) {

    if (pn != null) {

      final char FS = File.separatorChar;
      // Project files follow the layout projects/<name>/<name>.mlx; for a project named "shop"
      // this reads projects/shop/shop.mlx.
      Project lastopenedproject = (Project)XMLPersistence.read(Project.class, "projects" + FS + pn + FS + pn + ".mlx");
      if (lastopenedproject != null) {
        openProject(lastopenedproject);
      }
    }
  }

  public String getCurrentProjectName() {
    if (currentProject != null) {
      return currentProject.getProjectName();
    }
    else {
      return null;
    }
  }

  /** Component initialization*/
  private void jbInit() throws Exception {

    // CreatePanels
    getContentPane().add(ptoolbar, BorderLayout.NORTH);
    // The desktop is wrapped in a scroll pane so editor frames placed beyond the window can still
    // be reached.
    getContentPane().add(new JScrollPane(desktop), BorderLayout.CENTER);
    setJMenuBar(menubar);
    // ----------------------------

    setTitle("Midlogic Studio");
    // The window's close button does nothing by itself; in this class the EXIT_APP action is the
    // path that asks to save, stops the server and exits.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    try  {
      //      A. Get the main help set name
      //      B. Find the HelpSet file and create the HelpSet object:
      ClassLoader cl =MainFrame.class.getClassLoader();

      // Any exception while locating or building the help set is swallowed, leaving mainHS null so
      // the studio simply runs without help.
      URL url = HelpSet.findHelpSet(cl,helpsetName);
      mainHS = new HelpSet(cl,url);
    }
    catch (Exception ee)  {
      if (DEBUG) System.out.println("Help Set " + helpsetName + " not found");
    }
    catch (ExceptionInInitializerError ex) {
       System.err.println ("initialization error:");
    }

    //      C. Create the HelpBroker object:
    if (mainHS != null) {
      // The toolbar help button uses DisplayHelpAfterTracking, so the user clicks a component next
      // and gets its topic, while the menu item shows help for its own source; enableHelp binds
      // the topic IDs to the desktop panels and the toolbar.
      mainHB =mainHS.createHelpBroker();

      mainHB.initPresentation();

      ptoolbar.bhelp.addActionListener(new CSH.DisplayHelpAfterTracking(mainHB));
      menubar.helpItem.addActionListener(new CSH.DisplayHelpFromSource(mainHB));
      mainHB.enableHelp(desktop.components,"components", mainHS);
      mainHB.enableHelp(desktop.inspector,"inspector", mainHS);
      mainHB.enableHelp(desktop.imagesFrame,"image", mainHS);
      mainHB.enableHelp(ptoolbar,"toolbar", mainHS);
    }

    // The desktop reports project events here: a close request runs closeProject, and a
    // projectChanged event writes the .mlx file at once through saveProject.
    desktop.setProjectListener(new ProjectListener() {

      public void projectClosing(ProjectEvent pe) {
        closeProject();
      }

      public void projectItemChanged(ProjectEvent pe) {

        Object s = pe.getSource();
        // A change inside the files panel clears what edit and delete would act on, so both
        // buttons are disabled until the next selection.
        if (s instanceof FilesPanel) {
          ptoolbar.bedit.setEnabled(false);
          ptoolbar.bdelete.setEnabled(false);
        }

        updateSaveAll();
      }

      public void projectChanged(ProjectEvent pe) {
        saveProject();
      }

      public void objectSelected(ProjectEvent pe) {

        // Selection rules for the files panel: null disables edit and delete; a Screen or
        // ImageResource enables both; a String is a folder and enables only import, e.g. selecting
        // "images" sets selectedFolder to "images"; anything else enables nothing. Import is
        // always disabled first so only the folder case turns it back on.
        if (pe.getSource() instanceof FilesPanel) {
          Object o = pe.getEventObject();
          ptoolbar.bimport.setEnabled(false);

          if (o == null) {
            ptoolbar.bedit.setEnabled(false);
            ptoolbar.bdelete.setEnabled(false);
            selectedFolder = null;
          } else if ((o instanceof Screen) ||
              (o instanceof ImageResource)) {
            ptoolbar.bedit.setEnabled(true);
            ptoolbar.bdelete.setEnabled(true);
            selectedFolder = null;
          } else {
            ptoolbar.bedit.setEnabled(false);
            ptoolbar.bdelete.setEnabled(false);
            if (o instanceof String) {
              ptoolbar.bimport.setEnabled(true);
              selectedFolder = (String)o;
            } else {
              selectedFolder = null;
            }
          }
        }

        // Save follows the current editor whatever the event source: it is enabled only when a
        // current screen exists and is not yet saved.
        if (desktop.currentScreen == null) {
          ptoolbar.bSave.setEnabled(false);
        } else {
          boolean b = desktop.currentScreen.isSaved();
          ptoolbar.bSave.setEnabled(!b);
        }

        updateSaveAll();
      }
    });

    // The icon path is resolved relative to MainFrame's own package.
    setIconImage(Toolkit.getDefaultToolkit().createImage(MainFrame.class.getResource("graphics/images/geniemlogoicon.jpg")));


    // All toolbar buttons and menu items share this frame as listener, so adding a control only
    // needs a matching action command and a case in actionPerformed.
    addActionListenerToComponents(ptoolbar.getButtons());
    addActionListenerToComponents(menubar.getAllItems());

    // The window starts in the no-project state.
    buttonsInit(false);
  }

  /**
   * Sets every toolbar button and menu item to bi first, then forces the exceptions: exit, open,
   * new project, about, the open button and help are always enabled; delete, edit, import, Save
   * and Save All always start disabled because selection and edits re-enable them later.
   */
  void buttonsInit(boolean bi) {

    // Set all to the same state, then adjust one by one
    setButtonsEnable(ptoolbar.getButtons(), bi);
    setButtonsEnable(menubar.getAllItems(), bi);
    // ----------------------------------------------

    menubar.exitItem.setEnabled(true);
    menubar.openMenu.setEnabled(true);
    menubar.newProjectItem.setEnabled(true);
    menubar.aboutItem.setEnabled(true);
    ptoolbar.bOpen.setEnabled(true);
    ptoolbar.bdelete.setEnabled(false);
    ptoolbar.bedit.setEnabled(false);
    ptoolbar.bimport.setEnabled(false);
    ptoolbar.bSave.setEnabled(false);
    ptoolbar.bsaveall.setEnabled(false);

    ptoolbar.bhelp.setEnabled(true);
  }

  /**
   * Enables Save All if at least one editor is unsaved, stopping at the first one found;
   * isAllSaved reads this button, so it must run after any change to an editor's saved state.
   */
  void updateSaveAll() {

    EditorFrame[] sc = desktop.getAllScreens();
    boolean b = false;

    for (int i = 0; i < sc.length; i++) {
      if (!sc[i].isSaved()) {
        b = true;
        break;
      }
    }

    ptoolbar.bsaveall.setEnabled(b);
  }

  /**
   * Loops on the create dialog until the user dismisses it, declines with CANCEL, or a project is
   * created; answering No to the overwrite question, or a failed deletion, reopens the dialog so
   * another name can be chosen.
   */
  void createProject() {

    if (closeProject() == JOptionPane.CANCEL_OPTION) return;

    boolean cancelled = false;
    while (!cancelled) {

        boolean aborted = false;
        CreateProjectDialog projectDialog = new CreateProjectDialog(this);
        projectDialog.setLocationRelativeTo(this);
        projectDialog.show();

        Project project = projectDialog.getProject();
        // A null project means the dialog was dismissed without creating one.
        if (projectDialog.getProject() == null) {
            cancelled = true;
            continue;
        }

        // Retrieving from registries the value of the emulator path.
        Preferences preferences = Preferences.userNodeForPackage(MidStudioApp.class.getClass());
        // When no emulator path has been saved yet, the fixed default shown here is used.
        project.getEmulator().setPath(preferences.get(EMULATORPATH, "c:\\WTK104"));
        // ------------------------------------------------------------------------------------------

        String dir = project.getPath();
        File projectDir = new File(dir);
        if (projectDir.exists()) {
            int response = JOptionPane.showConfirmDialog(null, "Do you want to overwrite the existing project?", "Project already exists",
                                                         JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
            if (response == JOptionPane.YES_OPTION) {
                try {
                    if (currentProject != null) {
                        currentProject.setSaved(true);
                        closeProject();
                    }
                    // If the deletion fails, the message is shown and the dialog reopens, so no
                    // new project is created over the old files left.
                    deleteProject(projectDir);
                }
                catch (IOException exception) {
                    JOptionPane.showMessageDialog(null, exception.getMessage() + " You have to manually delete the project directory " + dir,
                                                  "Could not delete project", JOptionPane.ERROR_MESSAGE);
                    aborted = true;
                }
            }
            else if (response == JOptionPane.CANCEL_OPTION) {
                cancelled = true;
                aborted = true;
            }
            else {
                aborted = true;
            }
        }

        // Creates <path>/Client and <path>/Server/WEB-INF with conf holding midlogic.tld and lib
        // holding mtaglib.jar, both copied from ./conf/server; openProject must run before
        // copyServerFiles and saveProject because both read currentProject.
        if (!aborted) {
            projectDir.mkdir();

            File clientdir = new File(projectDir, "Client");
            clientdir.mkdir();

            File serverdir = new File(projectDir, "Server");
            serverdir.mkdir();

            File webdir = new File(serverdir, "WEB-INF");
            webdir.mkdir();

            File confdir = new File(webdir, "conf");
            confdir.mkdir();

            File sourceserver = new File("conf" + File.separatorChar + "server");
            FileCopier.copyFiletoDir(new File(sourceserver, "midlogic.tld"), confdir);

            File libdir = new File(webdir, "lib");
            libdir.mkdir();

            FileCopier.copyFiletoDir(new File(sourceserver, "mtaglib.jar"), libdir);

            openProject(project);
            copyServerFiles();
            saveProject();
            cancelled = true;
        }
    }
  }

  /**
   * Deletes depth-first, because File.delete fails on a non-empty directory; listFiles returns
   * null for a plain file, which ends the recursion, and the first failed delete throws and leaves
   * the remaining entries in place.
   */
  private void deleteProject(File dir) throws IOException {

      File[] list = dir.listFiles();
      if (list != null) {
          int n = list.length;
          for (int i = 0; i < n; i++) {
              deleteProject(list[i]);
          }
      }

      if (!dir.delete()) {
          throw new IOException("Could not delete file or directory " + dir);
      }
  }

  /**
   * Loads projects/<pn>/<pn>.mlx and opens it, showing an error dialog when the read yields null;
   * a null name does nothing.
   */
  public void openProject(String pn) {

    if (pn != null) {
      final char FS = File.separatorChar;
      Project project = (Project)XMLPersistence.read(Project.class, "projects" + FS + pn + FS + pn + ".mlx");
      if (project != null) {
        openProject(project);
      }
      else {
        JOptionPane.showMessageDialog(null, "Could not open project " + pn,
                                                                           "Opening project failed", JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  /**
   * Closing the previous project comes first and a CANCEL there keeps it open; help IDs are bound
   * to the general frame's panels after showGeneralFrame, and only screens with stored editor
   * bounds are reopened as editor windows.
   */
  void openProject(Project project) {

    int option = closeProject();
    if (option == JOptionPane.CANCEL_OPTION) return;

    currentProject = project;
    desktop.showGeneralFrame(project);

    if (mainHB != null) {
      mainHB.enableHelp(desktop.general,"project", mainHS);
      mainHB.enableHelp(desktop.general.pdata,"datasources", mainHS);
      mainHB.enableHelp(desktop.general.pfiles,"files", mainHS);
      mainHB.enableHelp(desktop.general.pemulator,"emulator", mainHS);
      mainHB.enableHelp(desktop.general.psettings,"settings", mainHS);
      mainHB.enableHelp(desktop.general.pserver,"server", mainHS);
    }

    for (int i = 0; i < project.getScreens().size(); i++) {
      if (((Screen)project.getScreens().elementAt(i)).getEditorBounds() != null) {
        desktop.createNewScreen(((Screen)project.getScreens().elementAt(i)));
      }
    }

    // The components panel is pointed at the project directory before buttonsInit(true) enables
    // the project controls.
    desktop.components.setProjectRoot(project.getPath());

    buttonsInit(true);
    setTitle("Midlogic Studio - " + currentProject.getProjectName());
  }


  /**
   * Opens whatever the files panel currently has selected; edit is only enabled for a Screen or
   * ImageResource selection.
   */
  void showSelectedScreen() {
    desktop.general.pfiles.editSelectedScreen();
  }

  /**
   * Deletes the files panel's current selection; the delete button is enabled under the same
   * selection rules as edit.
   */
  void deleteSelectedScreen() {
    desktop.general.pfiles.deleteSelectedObject();
  }

  /**
   * Writes only the project descriptor: it copies the desktop's data source list into a fresh
   * Vector, stores the emulator path in user preferences for the next new project, then writes the
   * .mlx file; editor contents are saved separately by saveAllScreens.
   */
  void saveProject() {

    if (currentProject == null) return;

    String pn = currentProject.getProjectName();

    // Updateing the datasources list
    Vector v = new Vector();
    Enumeration e = desktop.listdataSources.elements();
    while (e.hasMoreElements()) {
      v.addElement(e.nextElement());
    }
    currentProject.setDataSources(v);

    // Saving emulator path in registry
    Preferences preferences = Preferences.userNodeForPackage(MidStudioApp.class.getClass());
    preferences.put(EMULATORPATH, currentProject.getEmulator().getPath());

    final char FS = File.separatorChar;
    XMLPersistence.write(currentProject, null, "projects" + FS + pn + FS + pn + ".mlx");
  }

  // Save current document
  void saveDocument() {
    // Saves only the focused editor, then recomputes Save All since other editors may still be
    // unsaved.
    EditorFrame scv = desktop.currentScreen;
    if (scv != null) scv.save();
    ptoolbar.bSave.setEnabled(false);

    updateSaveAll();
  }

  /**
   * Writes the .mlx file and every open editor, then disables both save buttons, which also makes
   * isAllSaved return true.
   */
  void saveAllProject() {

    saveProject();
    saveAllScreens();

    ptoolbar.bSave.setEnabled(false);
    ptoolbar.bsaveall.setEnabled(false);
  }

  void saveAllScreens() {

    EditorFrame[] screens = desktop.getAllScreens();
    for (int i = 0; i < screens.length; i++) {
      screens[i].save();
    }
  }

  /**
   * Derived from the Save All button rather than the editors, so it is accurate only while
   * updateSaveAll has run after the last edit; with no project open the button is disabled and
   * this returns true.
   */
  boolean isAllSaved() {
    return !ptoolbar.bsaveall.isEnabled();
  }

  /**
   * Returns YES when no project is open; otherwise prompts only if something is unsaved, where YES
   * saves everything, NO closes without saving, and CANCEL returns before anything is torn down.
   * stopServer runs before currentProject is cleared because it returns early on null.
   */
  int closeProject() {
    if (currentProject == null) return JOptionPane.YES_OPTION;

    int n = JOptionPane.YES_OPTION;
    if (!isAllSaved()) {
      n = JOptionPane.showConfirmDialog(this,"Do you want to save the project before closing?", "Closing project", JOptionPane.YES_NO_CANCEL_OPTION);
      if (n == JOptionPane.CANCEL_OPTION) return n;
      if (n == JOptionPane.YES_OPTION) {
        saveAllProject();
      }
    }

    stopServer();   // In case the server is running when we exit
    desktop.clean();
    buttonsInit(false);
    setTitle("Midlogic Studio");
    currentProject = null;

    return n;
  }

  /**
   * True when every data source of the general frame's project reports connected; an empty list
   * counts as connected.
   */
  boolean isDsConnected() {

    Vector allds = desktop.general.project.getDataSources();

    for (int i = 0; i < allds.size(); i++) {
      LocalDataSource ds = (LocalDataSource)allds.elementAt(i);
      if (!ds.isConnected()) return false;
    }
    return true;
  }

  /**
   * After a warning if any data source is disconnected, switches to the server panel and starts
   * the server, then flips the run button and menu item to STOP_SERVER so the same controls stop
   * it on the next click.
   */
  void startServer() {

    if (!isDsConnected()) {
      int res = JOptionPane.showConfirmDialog(this,"All datasources are not connected, do you want to continue?", "Datasources closed", JOptionPane.YES_NO_OPTION);

      if (res != JOptionPane.YES_OPTION) {
        return;
      }
    }

    desktop.general.select(desktop.general.pserver);

    desktop.general.pserver.startServer(currentProject.getPath());
    ptoolbar.brun.setIcon(ptoolbar.imageStop);
    ptoolbar.brun.setActionCommand(String.valueOf(Actions.STOP_SERVER));
    ptoolbar.brun.setToolTipText("Stop Server");

    menubar.startServerItem.setActionCommand(String.valueOf(Actions.STOP_SERVER));
    menubar.startServerItem.setText("Stop Server");
  }

  /**
   * Does nothing with no project open; otherwise stops the server and restores the run button and
   * menu item to START_SERVER.
   */
  void stopServer() {

    if (currentProject == null) return;

    desktop.general.pserver.stopServer();
    ptoolbar.brun.setIcon(ptoolbar.imagePlay);
    ptoolbar.brun.setActionCommand(String.valueOf(Actions.START_SERVER));
    ptoolbar.brun.setToolTipText("Run Server");

    menubar.startServerItem.setActionCommand(String.valueOf(Actions.START_SERVER));
    menubar.startServerItem.setText("Start Server");
  }

  void importFile() {

    desktop.general.pfiles.importIntoFolder(selectedFolder);
  }

  void deploy() {

    new MidlogicDeploy().show(this);
  }

  /**
   * Unless the device group is PERSONAL_JAVA, requires a bin directory under the emulator path and
   * a non-empty device name, e.g. path c:\WTK104 is checked as c:\WTK104\bin; a missing start page
   * blocks every device group.
   */
  void runEmulator() {

    // Check first if a start page is defined
    String ep = currentProject.getEmulator().getPath();
    Screen sp = currentProject.getStartPage();
    if (sp == null) {
        // Reminding the developer to set the start page
        JOptionPane.showMessageDialog(this,"Please choose a start page in general properties\nwindow before you run the emulator.\nYou can do that by " + "right clicking a file in files tab.", "Run emulator", JOptionPane.ERROR_MESSAGE);
        return;
    } else {
        if (currentProject.getEmulator().getDeviceGroup() != Emulator.PERSONAL_JAVA) {

            // Checking for the entered emulator information
            File ef = new File(ep + File.separatorChar + "bin");
            if (!ef.isDirectory()) {
                JOptionPane.showMessageDialog(this, "The path specified for the emulator is wrong. Please edit the emulator properties.", "Run emulator", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Checking if the device name is wrong
            String en = currentProject.getEmulator().getDeviceName();
            if ((en == null) || (en.equals("")))  {
                JOptionPane.showMessageDialog(this, "The name of the emulator device is wrong. Please edit the emulator properties.", "Run emulator", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
    }

    // Writing the web.xml for image sizes
    copyServerFiles();

    // Lauching the midclient
    String base = currentProject.getServer().getUrl();
    String mainpage = sp.toURL();
    File projectdir = new File(currentProject.getPath());
    File dirtoadd = new File(projectdir, "Client");

    MidclientInfo mif = desktop.general.pemulator.getSelectedMidclientInfo();

    File dirdestination = new File(projectdir, "Package");
    // The midclient is written as suite "test" version "1.0" into <project>/Package from the
    // Client directory, pointing at the server URL and the start page URL; the launch command uses
    // the same "test" name and directory.
    MidclientWriter mw = new MidclientWriter("test", mif.getFileObject(), "1.0", base, mainpage);
    mw.setSuiteName(currentProject.getApplicationName());
    mw.setIcon(currentProject.getIcon());
    mw.write(dirdestination, dirtoadd, false, mif.isPjava());

    String command = currentProject.getEmulator().getCommandLaunch(dirdestination, "test");

    desktop.general.pemulator.launchEmulator(command);
  }

  /**
   * Overwrites Server/WEB-INF/web.xml in one unbroken line: a Servlet 2.2 descriptor declaring the
   * imageResizer servlet mapped to *.png and the tag library located at
   * /WEB-INF/conf/midlogic.tld, the file createProject copies there. An IOException is only
   * printed to standard output.
   */
  private void copyServerFiles() {

     try {

         File dir = new File(currentProject.getPath());
         File serverdir = new File(dir, "Server");

         File webdir = new File(serverdir, "WEB-INF");
         if (!webdir.exists()) {
             webdir.mkdir();
         }

         FileWriter webwriter = new FileWriter(new File(webdir, "web.xml"));

         webwriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
         webwriter.write("<!DOCTYPE web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Web Application 2.2//EN\" \"http://java.sun.com/j2ee/dtds/web-app_2_2.dtd\">");
         webwriter.write("<web-app>");
         webwriter.write("<servlet><servlet-name>imageResizer</servlet-name>");
         webwriter.write("<servlet-class>com.garvavex.midlogic.servlet.ImageResizer</servlet-class>");

         // Each InitParam from the project becomes one init-param element of the imageResizer
         // servlet; an empty list yields a servlet with no parameters.
         Vector images = currentProject.getIconParams();

         for (int i = 0; i < images.size(); i++) {
             InitParam ir = (InitParam)images.elementAt(i);
             webwriter.write("<init-param><param-name>" + ir.getParamName() + "</param-name>");
             webwriter.write("<param-value>" + ir.getParamValue() + "</param-value></init-param>");
        }

         webwriter.write("</servlet><servlet-mapping><servlet-name>imageResizer</servlet-name>");
         webwriter.write("<url-pattern>*.png</url-pattern></servlet-mapping>");
         webwriter.write("<taglib><taglib-uri>http://midlogic.garvavex.com/midlogic</taglib-uri>");
         webwriter.write("<taglib-location>/WEB-INF/conf/midlogic.tld</taglib-location>");
         webwriter.write("</taglib></web-app>");

         webwriter.close();
     } catch (IOException ex) {
         System.out.println("Error: " + ex.getMessage());
     }
  }

  /**
   * After a Yes confirmation, removes projects/<pn> through FileCopier.deleteDir; unlike the
   * private recursive overload, no failure is reported here.
   */
  public void deleteProject(String pn) {

    int response = JOptionPane.showConfirmDialog(null, "Do you want to delete the project \"" + pn + "\" ?", "Deleting project", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

    if (response == JOptionPane.YES_OPTION) {
        FileCopier.deleteDir(new File("projects" + File.separatorChar + pn));
    }
  }

  /**
   * Does nothing with no project open; otherwise the chooser receives the current project before
   * it is shown.
   */
  void packageApplication() {

      if (currentProject == null) return;

      jarDestination.setCurrentProject(currentProject);
      jarDestination.setLocationRelativeTo(this);
      jarDestination.setVisible(true);
  }


  /**
   * Prints the focused editor's printable component under the editor's title; does nothing when no
   * editor is focused.
   */
  void print() {

    EditorFrame ef = desktop.currentScreen;
    if (ef == null) return;

    ScreenPrinter sp = new ScreenPrinter(ef.getTitle());
    sp.print (ef.getPrintableComponent());
  }

  /**
   * Shows the about image in an undecorated window that any mouse press on it disposes.
   */
  void about() {

      JWindow about = new JWindow(this);
      JLabel image = new JLabel(new ImageIcon(getClass().getResource("/com/garvavex/midlogic/studio/graphics/images/about.png")));
      about.getContentPane().add(image);

      about.addMouseListener(new MouseAdapter() {
          public void mousePressed(MouseEvent me) {
              about.dispose();
          }
      });

      about.pack();
      about.setLocationRelativeTo(this);
      about.show();
  }

  /**
   * Centres the dialog by subtracting half its size from half the screen size, e.g. a 400x300
   * dialog on a 1024x768 screen is placed at (312, 234).
   */
  private static void checkLicense() {

      LicenseDialog licenseDialog = new LicenseDialog(null);

      // Positioning it in the center of the screen
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension labelSize = licenseDialog.getSize();
      licenseDialog.setLocation((screenSize.width/2 - labelSize.width/2),(screenSize.height/2 - labelSize.height/2));

      licenseDialog.show();
  }

  private void setButtonsEnable(AbstractButton[] list, boolean b) {
    for (int i = 0; i < list.length; i++) {
      list[i].setEnabled(b);
    }
  }

  private void addActionListenerToComponents(AbstractButton[] list) {
    for (int i = 0; i < list.length; i++) {
      list[i].addActionListener(this);
    }
  }

  /**
   * Used on exit: returns YES when nothing is unsaved, saves silently when showMessage is false,
   * otherwise asks; YES saves the editors, NO lets exit continue without saving, and CANCEL stops
   * the exit. The .mlx file is not written here.
   */
  int saveAllScreens(boolean showMessage) {

    if (isAllSaved()) return JOptionPane.YES_OPTION;
    if (!showMessage) {saveAllScreens(); return JOptionPane.YES_OPTION;}

    int n = JOptionPane.YES_OPTION;
    n = JOptionPane.showConfirmDialog(this,"Do you want to save the project before closing?", "Closing project", JOptionPane.YES_NO_CANCEL_OPTION);
    if (n == JOptionPane.YES_OPTION) {
      saveAllScreens();
    }
    return n;
  }

  // Implementation

  public void actionPerformed(ActionEvent e) {
    // Controls with a null or empty action command are ignored.
    String command = e.getActionCommand();
    if (command == null || command.equals(""))
      return;

    if (DEBUG) System.out.println("command called :" + command);


    // Regular component the toolbar and it's context => use action command

    switch (Integer.valueOf(command).intValue()) {

      case Actions.NEW_PROJECT : {
        createProject();
        break;
      }
      case Actions.CLOSE_PROJECT : {
        closeProject();
        break;
      }
      case Actions.SAVE_DOCUMENT : {
        saveDocument();
        break;
      }
      case Actions.SAVE_ALL : {
        saveAllProject();
        break;
      }
      case Actions.DELETE : {
        deleteSelectedScreen();
        break;
      }
      // Exit proceeds on YES or NO; the server is stopped before the window is disposed and the
      // JVM is ended.
      case Actions.EXIT_APP : {

        if (saveAllScreens(true) != JOptionPane.CANCEL_OPTION) {
          stopServer();// In case the server is running when we exit
          dispose();
          System.exit(0);
        }
        break;
      }
      case Actions.START_SERVER : {
        startServer();
        break;
      }
      case Actions.STOP_SERVER : {
        stopServer();
        break;
      }
      case Actions.IMPORT : {
        importFile();
        break;
      }
      case Actions.DEPLOY : {
        deploy();
        break;
      }
      case Actions.RUN_EMULATOR : {
        runEmulator();
        break;
      }
      // Only sets "main" as the current help topic; showing help is done by the CSH listeners
      // attached in jbInit.
      case Actions.HELP : {
        if (mainHB != null) {
          mainHB.setCurrentID("main");
        }
        break;
      }
      case Actions.CREATE_STANDALONE : {
        packageApplication();
        break;
      }
      case Actions.PRINT : {
        print();
        break;
      }
      case Actions.EDIT : {
        showSelectedScreen();
        break;
      }
      case Actions.ABOUT : {
        about();
        break;
      }
      case Actions.LICENCE : {
      	checkLicense();
        break;
      }
    }
  }
}
