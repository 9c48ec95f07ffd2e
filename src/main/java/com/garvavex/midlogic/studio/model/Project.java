/*
 * Keeps a project's screens, images and data sources in Vectors alongside deploy metadata. It
 * answers lookups across them: screens and images by name, free "Untitled_N" names, and saved
 * widget names from form screens. It also derives deploy descriptors such as resource references
 * and icon init params. makeApplication packs everything into an Application with one DeployBean
 * per screen and image. deleteScreen removes links to the deleted screen from every remaining
 * screen.
 */
package com.garvavex.midlogic.studio.model;

import com.garvavex.midlogic.deploy.Application;
import com.garvavex.midlogic.deploy.web.InitParam;
import com.garvavex.midlogic.deploy.web.ResourceRef;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

public class Project implements Serializable {
    /**
     * Gates the console tracing in the lookup methods.
     */
    static boolean DEBUG = false;
    private final String NEW_FILE_NAME = "Untitled_";
    /**
     * Package-private and never set by a constructor, so it is false until setSaved runs.
     */
    boolean saved;
    private Server server = new Server();
    private Emulator emulator = new Emulator();
    private String projectName;
    private String author;
    private Vector screens = new Vector();
    private Vector images = new Vector();
    private String path;

    private Vector dataSources = new Vector();
    private String version = "";
    private String icon;
    private String applicationName;
    private String description;
    private String company;

    public Project() {
        projectName = "unknown";
    }

    public void addImage(ImageResource ir) {
        images.addElement(ir);
    }

    public Vector getResourceReferences() {
        Vector v = new Vector();

        // Each data source becomes a javax.sql.DataSource reference named after it. The cast
        // requires every element to be a LocalDataSource.
        for (int i = 0; i < dataSources.size(); i++) {
            ResourceRef init = new ResourceRef();
            init.setResRefName(((LocalDataSource) dataSources.elementAt(i)).getName());
            init.setResType("javax.sql.DataSource");
            v.addElement(init);
        }

        return v;
    }


    public void removeImage(ImageResource ir) {
        images.removeElement(ir);
    }

    public void deleteScreen(Screen screen) {
        // The screen leaves the list first, so the loop below visits only the remaining screens
        // when it removes their navigation to it. Its file is deleted in between.
        screens.removeElement(screen);
        File f = screen.makeFile();
        f.delete();
        for (int i = 0; i < screens.size(); i++) {
            Screen s = (Screen) screens.elementAt(i);
            s.removeNavigation(screen);
        }
    }

    /**
     * Appends the saved widget names of every other form screen whose hasSaving(screen) is true.
     * Names repeated across screens are kept, because addAll appends.
     */
    public Vector getSavedValueNames(Screen screen) {
        Vector vec = new Vector();
        for (int i = 0; i < screens.size(); i++) {
            Screen s = (Screen) screens.elementAt(i);
            // type 0 marks a form screen
            if (s.type == Screen.FORM && !s.equals(screen)) {
                FormScreen fs = (FormScreen) s;
                if (fs.hasSaving(screen)) {
                    vec.addAll(fs.getSavedWidgetNames());
                }
            }
        }
        if (DEBUG)
            System.out.println("Saved values count: " + vec.size());
        return vec;
    }


    /**
     * Tries Untitled_0, Untitled_1 and so on against each image path cut at its last ".png".
     * Example: with Untitled_0.png and Untitled_1.png present, counts 0 and 1 are rejected and
     * "Untitled_2" is returned.
     */
    public String getNewImageName() {
        String newName = "";
        int count = 0;
        while (true) {
            newName = NEW_FILE_NAME + count;
            for (int i = 0; i < images.size(); i++) {
                ImageResource im = (ImageResource) images.elementAt(i);
                if (im.getPathName().substring(0, im.getPathName().lastIndexOf(".png")).equals(newName)) {
                    if (DEBUG)
                        System.out.println("Name reserved: " + im.getPathName());
                    newName = "";
                    break;
                }
            }
            if (!newName.equals("")) {
                if (DEBUG)
                    System.out.println("New image name: " + newName);
                return newName;
            }
            count++;
        }
    }

    /**
     * Uses the same counting scheme, compared against whole screen names with no extension
     * stripped.
     */
    public String getNewName() {
        String newName = "";
        int count = 0;
        while (true) {
            newName = NEW_FILE_NAME + count;
            for (int i = 0; i < screens.size(); i++) {
                Screen s = (Screen) screens.elementAt(i);
                if (s.getName().equals(newName)) {
                    if (DEBUG)
                        System.out.println("Name reserved: " + s.toURL());
                    newName = "";
                    break;
                }
            }
            if (!newName.equals("")) {
                if (DEBUG)
                    System.out.println("New file name: " + newName);
                return newName;
            }
            count++;
        }
    }

    public Screen getScreen(String name) {
        Screen screen = null;
        for (int i = 0; i < screens.size(); i++) {
            Screen s = (Screen) screens.elementAt(i);
            // A screen matches on its bare name or its toURL form. The first match wins, and null
            // is returned if none matches.
            if (s.getName().equals(name)
                    ||
                    (s.toURL().equals(name))
                    ) {
                screen = s;
                break;
            }
        }
        return screen;
    }

    public ImageResource getImage(String name) {
        // Every "/" is stripped before comparing, so "/logo.png" matches the path name "logo.png".
        name = name.replaceAll("/", "");
        for (int i = 0; i < images.size(); i++) {
            ImageResource ir = (ImageResource) images.elementAt(i);
            if (DEBUG)
                System.out.println(name + " == " + ir.getPathName());
            if (ir.getPathName().equals(name)) {
                return ir;
            }
        }
        return null;
    }

    public Vector getIconParams() {
        Vector v = new Vector();

        for (int i = 0; i < images.size(); i++) {
            InitParam init = new InitParam();
            ImageResource ir = (ImageResource) images.elementAt(i);
            // Only images with a maximum size produce a param, named by the image's path name and
            // valued by that size.
            if (ir.getMaximumSize() != null) {
                init.setParamValue(ir.getMaximumSize());
                init.setParamName(ir.getPathName());
                v.addElement(init);
            }
        }

        return v;
    }


    /**
     * Unlike the no-arg constructor, which names the project "unknown" and leaves applicationName
     * null, this one also sets applicationName.
     */
    public Project(String newName) {
        projectName = newName;
        setApplicationName(newName);
    }


    public String getProjectName() {
        return projectName;
    }


    public Vector getScreens() {
        return screens;
    }

    public void addScreen(Screen sc) {
        screens.addElement(sc);
    }

    public String getAuthor() {

        return author;
    }

    public void setAuthor(String data) {

        this.author = data;
    }

    public void setScreens(Vector screens) {
        this.screens = screens;
    }

    public String toString() {
        return projectName;
    }


    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
    }


    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
    }

    public Server getServer() {

        return server;
    }

    public void setServer(Server data) {

        this.server = data;
    }

    public Emulator getEmulator() {

        return emulator;
    }

    public void setEmulator(Emulator data) {

        this.emulator = data;
    }


    public Vector getImages() {
        return images;
    }


    public void setImages(Vector images) {
        this.images = images;
    }

    public String getPath() {
        // Derived from projectName alone. Example: "demo" gives "projects/demo" where the
        // separator is "/".
        return "projects" + File.separatorChar + projectName;
    }


    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    /**
     * Returns the first screen flagged as start page, or null if none is flagged.
     */
    public Screen getStartPage() {
        for (int i = 0; i < screens.size(); i++) {
            if (((Screen) screens.elementAt(i)).isStartPage()) {
                return (Screen) screens.elementAt(i);
            }
        }
        return null;
    }

    public void setDataSources(Vector dataSources) {
        this.dataSources = dataSources;
    }

    public Vector getDataSources() {
        return dataSources;
    }


    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return this.version;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getApplicationName() {
        return this.applicationName;
    }


    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    public Application makeApplication() {
        Application app = new Application(applicationName);

        // The Application is built with applicationName first, and the project name replaces it
        // when that is null or empty.
        if (applicationName == null || applicationName.equals("")) {
            app.setApplicationName(projectName);
        }


        app.setProjectName(projectName);

        app.setIcon(icon);
        // A start page must exist here, since getStartPage returns null when no screen is flagged.
        app.setStartPage(getStartPage().toURL());
        app.setVersion(version);
        app.setProject(this);
        Vector beans = new Vector();

        // Every screen becomes a page bean and images do not. Each bean records the file name and
        // parent directory from makeFile, the project name and the remote flag.
        for (int i = 0; i < screens.size(); i++) {
            Screen s = (Screen) screens.elementAt(i);
            DeployBean b = new DeployBean();
            b.setPage(true);
            File f = s.makeFile();
            b.setFileName(f.getName());
            b.setRootSource(f.getParent());
            b.setProjectName(projectName);
            b.setRemote(s.isRemote());
            beans.addElement(b);
        }
        for (int i = 0; i < images.size(); i++) {
            ImageResource s = (ImageResource) images.elementAt(i);
            DeployBean b = new DeployBean();
            File f = s.makeFile();
            b.setFileName(f.getName());
            b.setRootSource(f.getParent());
            b.setProjectName(projectName);
            b.setRemote(s.isRemote());
            beans.addElement(b);
        }


        // Beans are ordered with all screens first, then all images.
        app.setResourceFile(beans);
        return app;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }
}
