/*
 * Abstract screen document whose text is kept in _content and stored as one file under the project
 * root. getDirPath and makeFile derive the path from projectRoot, remote and name, so readFile,
 * saveFile, rename and toURL all depend on those fields. rename moves the file, while calling
 * setName directly only changes which path is used. readFile and saveFile record the file's
 * modification time. Equality and hashing use the name alone.
 */
package com.garvavex.midlogic.studio.model;

import com.garvavex.midlogic.studio.utils.FileCopier;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * <p>Title: Screen class</p>
 * This class describes general model for Content objects. It is used as superclass
 * for JSP and XML content documents.
 */
public abstract class Screen implements Serializable {

    /**
     * Screen kinds stored in type; XHTMLScreen always reports XHTML.
     */
    public final static int FORM = 0;
    public final static int XHTML = 1;
    public final static int DATA = 2;
    Vector requests = new Vector();
    /**
     * Document text; setContent replaces null with "".
     */
    String _content = "";

    String id; // id to bind values with screen

    String name = "";
    boolean remote;
    int type;
    /**
     * File modification time from the last readFile or saveFile; it is 0 before either.
     */
    long lastModified = 0;
    String title = "";
    String projectRoot;
    private boolean startPage;
    private EditorBounds editorBounds;

    public Screen(boolean isremote, int typescreen, String newProjectRoot) {
        remote = isremote;
        type = typescreen;
        name = "Untitled";
        projectRoot = newProjectRoot;
    }

//	Default constructor
    public Screen() {
    }

    /**
     * Writes _content to makeFile() through FileCopier, then records the file's new modification
     * time.
     */
    public void saveFile() {
        File file = makeFile();
        FileCopier.saveFile(file, _content);
        lastModified = file.lastModified();
    }

    /**
     * The old path is taken before the name changes and the new one after; renaming a remote Home
     * to Start moves Server/Home.jsp to Server/Start.jsp without rewriting the content.
     */
    public void rename(String newName) {
        File f = makeFile();
        setName(newName);
        File nf = makeFile();
        f.renameTo(nf);
    }

    public void convertContent(String pre) {
        _content = convertContent(_content, pre);
    }

    /**
     * Adds pre as both a folder and a file prefix to absolute paths: with pre app, src="/logo.png"
     * becomes src="/app/app_logo.png". Only the eight listed attributes are changed, and only
     * values starting with a slash.
     */
    public static String convertContent(String content, String pre) {
        content = content.replaceAll("url1=\"/", "url1=\"/" + pre + "/" + pre + "_");
        content = content.replaceAll("url2=\"/", "url2=\"/" + pre + "/" + pre + "_");
        content = content.replaceAll("url3=\"/", "url3=\"/" + pre + "/" + pre + "_");
        content = content.replaceAll("url4=\"/", "url4=\"/" + pre + "/" + pre + "_");
        content = content.replaceAll("src=\"/", "src=\"/" + pre + "/" + pre + "_");
        content = content.replaceAll("form=\"/", "form=\"/" + pre + "/" + pre + "_");
        content = content.replaceAll("source=\"/", "source=\"/" + pre + "/" + pre + "_");
        content = content.replaceAll("va=\"/", "va=\"/" + pre + "/" + pre + "_");
        return content;
    }

    public void readFile() throws Exception {

        File file = makeFile();

        StringBuffer buf = new StringBuffer();
        // FileReader decodes with the platform default charset.
        BufferedReader reader = new BufferedReader(new FileReader(file));
        String line;

        while ((line = reader.readLine()) != null) {
            // Each line is re-ended with \n, so CRLF files come back with LF and non-empty text
            // always ends in a newline.
            buf.append(line + "\n");
        }
        reader.close();
        setContent(buf.toString());

        // define last modified
        lastModified = file.lastModified();
    }

    public File makeFile() {
        // With root /p and name Home, a remote screen maps to /p/Server/Home.jsp and a local one
        // to /p/Client/Home.xml.
        File file = new File(getDirPath() + name + (remote ? ".jsp" : ".xml"));
        return file;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }

    public Link createLink() {
        Link lk = new Link(this);
        lk.update();
        return lk;
    }

    /**
     * A base screen has no navigation and returns null.
     */
    public Object addNavigation(Screen to) {
        return null;
    }

    public void removeNavigation(Screen to) {
    }

    public String getDirPath() {
        String dir = remote ? "Server" : "Client";
        dir = projectRoot + File.separatorChar + dir + File.separatorChar;
        return dir;
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getRemote() {
        return remote;
    }

    public boolean isRemote() {
        return remote;
    }

    public void setRemote(boolean remote) {
        this.remote = remote;
    }

    public void setContent(String content) {
        if (content == null) {
            content = "";
        }
        this._content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getProjectRoot() {
        return projectRoot;
    }

    public String toURL() {
        // An unnamed screen has no URL; otherwise only the file name is used, e.g. /Home.jsp.
        if (name.equals("")) {
            return "";
        }
        File file = makeFile();
        return "/" + file.getName();
    }

    public void setProjectRoot(String pr) {
        // Both slash kinds become the platform separator, so a root written on either platform
        // still builds valid paths.
        projectRoot = pr.replace('\\', File.separatorChar);
        projectRoot = projectRoot.replace('/', File.separatorChar);

    }

    public void setStartPage(boolean startPage) {
        this.startPage = startPage;
    }

    public boolean getStartPage() {
        return startPage;
    }

    public boolean isStartPage() {
        return startPage;
    }

    public void setEditorBounds(EditorBounds editorBounds) {
        this.editorBounds = editorBounds;
    }

    public EditorBounds getEditorBounds() {
        return editorBounds;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Screen)) {
            return false;
        }
        Screen that = (Screen) o;
        // We use the name of the screens as the temporary persistent id
        return (this.name == null) ? (that.name == null) : this.name.equals(that.name);
    }

    /**
     * Agrees with equals: equal names give equal hashes, and a null name hashes to 0.
     */
    public int hashCode() {
        return (this.name == null) ? 0 : this.name.hashCode();
    }

    public long getLastModified() {
        return lastModified;
    }
}
