/*
 * Carries the settings of one file to deploy, saved with default serialization, and builds its
 * deployment path from an application name and version.
 */
package com.garvavex.midlogic.studio.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DeployBean implements Serializable {

    private String        projectName;
    private String        rootSource;
    private String        fileName;
    private boolean       page;
    private Object        screen;
    private boolean       remote;
    private Boolean       deployed;

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectName() {
        return this.projectName;
    }

    public void setRootSource(String rootSource) {
        this.rootSource = rootSource;
    }

    public String getRootSource() {
        return this.rootSource;
    }

    /**
     * Prepends the joined name and version with spaces kept, so "My App", "1" and "main.jsp" give
     * "/My App1/My_App1_main.jsp".
     */
    public String getFullPath(String applicationName, String version) {
        String uri = applicationName + version;
        return "/" + uri + getPath(applicationName, version);

    }
    /**
     * Joins the application name and version, turns spaces into underscores and prefixes the file
     * name with the result; fileName must be set. "My App", "1" and "main.jsp" give
     * "/My_App1_main.jsp", and for "/dir/x.jsp" the first slash is replaced, giving
     * "/My_App1_dir/x.jsp".
     */
    public String getPath(String applicationName, String version) {

        String uri = applicationName + version;
        if (fileName.startsWith("/")) {
            return fileName.replaceFirst("/", "/" + uri.replace(' ', '_') + "_");
        }
        return "/" + uri.replace(' ', '_') + "_" + fileName;

    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    
    public void setPage(boolean page) {
        this.page = page;
    }

    public boolean isPage() {
        return this.page;
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
    }

    public boolean isRemote() {
        return this.remote;
    }

    public boolean getRemote() {
        return this.remote;
    }

    /**
     * A Boolean, so besides true and false it can be null.
     */
    public void setDeployed(Boolean deployed) {
        this.deployed = deployed;
    }

    public Boolean isDeployed() {
        return this.deployed;
    }

}
