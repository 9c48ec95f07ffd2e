package com.garvavex.midlogic.studio;

import com.garvavex.midlogic.studio.graphics.LicenseDialog;
import com.jgoodies.plaf.plastic.PlasticLookAndFeel;
import com.jgoodies.plaf.plastic.theme.DesertBluer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.prefs.BackingStoreException;
import java.util.prefs.InvalidPreferencesFormatException;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JWindow;
import javax.swing.UIManager;

/**
 * Main class of midlogic java development environment
 */
public class MidStudioApp { 
	
	static boolean DEBUG=false;
	/**
	 * Resolves to conf/preferences relative to the working directory, built with the platform
	 * separator.
	 */
	static final String PREF_FILE_PATH=new StringBuffer("conf").append(File.separatorChar).append("preferences").toString();
	/**
	 * Key under which the name of the project open at exit is stored, so it is reopened at the
	 * next start.
	 */
	final String PROJECT_KEY="defaultProject";

	/**
	 * Static, so the splash is built and shown when the class loads, before main runs. main
	 * disposes it only after the main frame is built.
	 */
	static SplashWindow sp=new SplashWindow();
  public MidStudioApp(String project) {
  
  // Get Toolkit
	Dimension d =Toolkit.getDefaultToolkit().getScreenSize();

	final MainFrame frame= new MainFrame();
  
    // Anonymous class. When the frame is closed using its system
    // menu, it closes the application. WindowAdapter is an abstract
    // class of methods. Our adapter class overrides the windowClosing
    // method.
    frame.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
          exitApp();
        }

        private void exitApp() {
			frame.saveProject();
			// Cancel on the save prompt aborts the close. The server keeps running and preferences
			// are not written, although saveProject above has already run.
			int selection=frame.saveAllScreens(true);
			if(selection==JOptionPane.CANCEL_OPTION)return;
			frame.stopServer();	
			try{
					// Removes the key when no project is open, so the next start reads null and
					// opens no project.
					Preferences prefs = Preferences.userNodeForPackage(getClass());
					if(frame.currentProject !=null)
						prefs.put(PROJECT_KEY,frame.currentProject.getProjectName());
					else prefs.remove(PROJECT_KEY);
					// Writes the node to the file that main imports at startup. A failure to write
					// is ignored and the application still exits.
					prefs.exportNode(new FileOutputStream(new File(PREF_FILE_PATH))); 
			}catch(BackingStoreException be) {}
			catch(IOException ie) {}
			if(DEBUG)System.out.println("application closing"); 
			System.exit(0);
        }
    });//end windowAdapter

	frame.validate();
	
	int width= d.width;	
	// Leaves 30 pixels of height free. Centering then offsets the frame by 15 pixels upward, so on
	// a 768-pixel screen the height is 738 and y = (768-738)/2-15 = 0.
	int height=d.height-30;
	frame.setSize(width, height);
 
	// if default size is greater than window size,
	//  set it to window size.
	Dimension dt = frame.getSize();
	// Clamps to the screen size if the frame ended up larger than requested.
	if (dt.height > d.height) {
	   dt.height = d.height;
	   frame.setSize(dt);
	}
 
	if (dt.width > d.width) {
	   dt.width = d.width;
	   frame.setSize(dt);
	}
	 
	// the following statement centers the frame
	//  on the screen.
	frame.setLocation((d.width - dt.width)/2, (d.height - dt.height)/2-15);
    // call an init method (like applet), and initialize the components
    // of the frame.
    Preferences prefs = Preferences.userNodeForPackage(getClass());
    
    frame.setVisible(true);
    // With no argument, reopens the project saved at the last exit, or passes null if none was
    // saved. An argument is the project's name, with or without ".mlx".
    if(project==null)frame.initContext(prefs.get(PROJECT_KEY,null));
    else frame.initContext(project.indexOf(".mlx")<0 ? project : project.substring(0,project.indexOf(".mlx")));
    
  }
  /**
	 * If the license key is not valid, show the license dialog and exit unless a valid key is entered
	 */
	private static boolean checkLicense(){
		LicenseDialog licenseDialog=new LicenseDialog(null);
		Toolkit tk=Toolkit.getDefaultToolkit();
		Dimension d=tk.getScreenSize();
		Dimension d1=licenseDialog.getSize();
		licenseDialog.setLocation((d.width/2)-(d1.width/2),(d.height/2)-(d1.height/2));
		// The dialog appears only when the stored key is invalid. The application exits with
		// status 1 if the key is still invalid afterwards or if returnType is 0.
		if(!licenseDialog.isKeyValid()){
			licenseDialog.show();
			if(!licenseDialog.isKeyValid() || licenseDialog.returnType==0){
				System.exit(1);
			}
		}
		return true;
	}
  /**
   * Execution point of application.
   */

  public static void main(String[] args){
	// Set before any SAX parser is created, so the factories that read these properties pick
	// Piccolo.
	System.setProperty("org.xml.sax.driver", "com.bluecast.xml.Piccolo");
	System.setProperty("org.xml.sax.parser", "com.bluecast.xml.Piccolo");
	
	try{
		// A missing or malformed file is ignored, and preferences then come from whatever the
		// store already holds.
		Preferences.importPreferences(new FileInputStream(new File(PREF_FILE_PATH))); 
	}catch(InvalidPreferencesFormatException de){}
	catch(IOException ie) {}
 
	try {
		PlasticLookAndFeel lf=new PlasticLookAndFeel();
		
		PlasticLookAndFeel.setMyCurrentTheme(new DesertBluer());
		UIManager.setLookAndFeel(lf);
		checkLicense();
	} catch (Exception e) {
		e.printStackTrace();
	}
	if(args.length>0) new MidStudioApp(args[0]);
	else new MidStudioApp(null);
	// Runs only after the frame is visible and its project has been loaded.
	sp.dispose();

  }
  
  static class SplashWindow extends JWindow {
    public SplashWindow() {
		super(new JFrame());
       JLabel l=new JLabel(new ImageIcon(getClass().getResource("graphics/images/midlogic_splash.jpg")));
       getContentPane().add(l,BorderLayout.CENTER);
       pack();
       Dimension screenSize =Toolkit.getDefaultToolkit().getScreenSize();
       Dimension labelSize = l.getPreferredSize();
       setLocation(screenSize.width/2 - labelSize.width/2,
                   screenSize.height/2 - labelSize.height/2);
       setVisible(true);
    }
  }
}
