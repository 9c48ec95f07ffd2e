/*
 * Serializable record of one deployable application: its name, version, paths, icon, splash
 * screen, start page, type, vendor, owning project, resource list and standalone client info.
 * Default serialization writes and reads the whole object graph, including the nested Project, the
 * resource Vector and any linked newApplication. ChoosePanel uses these objects both for
 * applications already installed and for new ones built from projects, linking the two through
 * newApplication.
 */
package com.garvavex.midlogic.deploy;

import com.garvavex.midlogic.studio.model.DeployBean;
import com.garvavex.midlogic.studio.model.Project;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

public class Application implements Serializable {
    private String applicationName;
    private String version;
    private String sourcePath;
    private String icon;
    private boolean deployed;
    private String date;
    private Project project;
    private String splashScreen;
    private String type;
    private Vector resourceFile;
    private String projectName;
    private String startPage;


    /**
     * Both flags start true; ChoosePanel.getApplications sets deployable to false on an
     * application it found already installed for a selected project.
     */
    private boolean standalone=true;
    private boolean deployable=true;
    /**
     * For an installed application, ChoosePanel.getApplications stores here the application
     * freshly made from the same project, or null when that project has no start page.
     */
    private Application newApplication;
    private MidclientInfo standaloneMidclient;
    private String vendor;
    /** Creates a new instance of Application */
    public Application() {
    }
    public Application(String name) {
	applicationName=name;
    }
    /**
     * Only delegates to default serialization, so every non-transient field must be serializable,
     * including the objects held in resourceFile.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
	ois.defaultReadObject();
    }
    
    private void writeObject(ObjectOutputStream oos) throws IOException {
	oos.defaultWriteObject();
    }
    public void setApplicationName(String aApplicationName) {
	applicationName = aApplicationName;
    }
    public String getApplicationName() {
	return applicationName;
    }
    public void setVersion(String aVersion) {
	version = aVersion;
    }
    /**
     * This string is the label shown in ChoosePanel's installed list; a missing version prints as
     * "null", e.g. "Shop null".
     */
    public String toString() {
	return applicationName+" "+version;
    }

    public String getVersion() {
	return version;
    }
    public void setSourcePath(String aSourcePath) {
	sourcePath = aSourcePath;
    }
    public String getSourcePath() {
	return sourcePath;
    }
    public void setIcon(String aIcon) {
	icon = aIcon;
    }
    public String getIcon() {
	return icon;
    }
    public void setDeployed(boolean aDeployed) {
	deployed = aDeployed;
    }
    public boolean isDeployed() {
	return deployed;
    }
    public void setDate(String aDate) {
	date = aDate;
    }
    public String getDate() {
	return date;
    }
    public void setProject(Project aProject) {
	project = aProject;
    }
    public Project getProject() {
	return project;
    }
    public void setSplashScreen(String aSplashScreen) {
	splashScreen = aSplashScreen;
    }
    public String getSplashScreen() {
	return splashScreen;
    }
    public void setType(String aType) {
	type = aType;
    }
    public String getType() {
	return type;
    }
    public void setResourceFile(Vector aResourceFile) {
	resourceFile = aResourceFile;
    }
    /**
     * Returns a new Vector holding only the entries whose isRemote() is false, in their original
     * order. setResourceFile must have been called first, and every element must be a DeployBean
     * or the cast fails.
     */
    public Vector getStaticResource() {
        Vector v = new Vector();
        for (int i = 0; i < resourceFile.size(); i++) {
            DeployBean db = (DeployBean)resourceFile.elementAt(i);
            if (!db.isRemote()) v.addElement(db);
        }
        return v;
    }
    public Vector getResourceFile() {
	return resourceFile;
    }
    public void setProjectName(String aProjectName) {
	projectName = aProjectName;
    }
    public String getProjectName() {
	return projectName;
    }
    public void setStartPage(String aStartPage) {
	startPage = aStartPage;
    }
    public String getStartPage() {
	return startPage;
    }
    public void setStandalone(boolean aStandalone) {
	standalone = aStandalone;
    }
    public boolean isStandalone() {
	return standalone;
    }
    /**
     * Reads the same field as isStandalone.
     */
    public boolean getStandalone() {
	return standalone;
    }
    public boolean isDeployable() {
	return deployable;
    }
    public void setDeployable(boolean aDeployable) {
	deployable = aDeployable;
    }
    public Application getNewApplication() {
	return newApplication;
    }
    public void setNewApplication(Application aNewApplication) {
	newApplication = aNewApplication;
    }
    public MidclientInfo getStandaloneMidclient() {
	return standaloneMidclient;
    }
    public void setStandaloneMidclient(MidclientInfo aStandaloneMidclient) {
	standaloneMidclient = aStandaloneMidclient;
    }
    /**
     * The non-short-circuit & evaluates all three tests; the result is true only when name,
     * version and standalone client info are all set.
     */
    public boolean isValid() {
	return applicationName!=null&version!=null&standaloneMidclient!=null;
    }
    public void setVendor(String aVendor) {
	vendor = aVendor;
    }
    public String getVendor() {
	return vendor;
    }
}
