/*
 * Builds a deployable web application folder under a destination directory from a WebApp model, a
 * list of applications and a list of runtime clients. deploy drives the whole run in a fixed
 * order. It writes the WEB-INF descriptors, then copies jars and the tag library from the working
 * directory's conf and lib folders. Next it writes the applications form and install.data.xml, a
 * folder with install and remove scripts for each application, an index.html, the runtime clients,
 * and the login manager files. makeInstallFiles and writeEndInstallFile produce the
 * per-application scripts, which share the "/uri/uri_" path prefix that deploy also writes into
 * install.data.xml.
 */
package com.garvavex.midlogic.deploy;

import com.garvavex.midlogic.deploy.web.ResourceRef;
import com.garvavex.midlogic.deploy.web.WebApp;
import com.garvavex.midlogic.studio.model.DeployBean;
import com.garvavex.midlogic.studio.model.Screen;
import com.garvavex.midlogic.studio.utils.FileCopier;
import com.garvavex.midlogic.studio.utils.MidclientWriter;
import com.garvavex.midlogic.studio.utils.XMLPersistence;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Vector;

/**
 * Callers construct a job and call deploy; failures are reported through deploy's boolean result
 * rather than thrown.
 */
public class DeployJob {

    WebApp          webapp;
    /**
     * Raw vector whose elements deploy casts to Application; any other element type raises
     * ClassCastException, which deploy's catch turns into false.
     */
    Vector          applications;
    /**
     * Raw vector whose elements copyMidclients casts to MidclientInfo.
     */
    Vector          midclients;
    /**
     * Destination folder; every generated file and application folder is created relative to it.
     */
    File            root;
    /**
     * Server base URL, handed unchanged to each MidclientWriter as its base.
     */
    String          url;
    File            splash;
    File            icon;
    String          vendor;
    /**
     * Extra jars copied into WEB-INF/lib on each deploy; starts empty.
     */
    Vector<File>    libs = new Vector<File>();

    /**
     * Stores the given references as they are; nothing is validated or copied here.
     */
    public DeployJob(WebApp webapplication,
        Vector  apps,
        Vector  midclientlist,
        File    destination,
        String  urlserver,
        File    newSplash,
        String  company) {

            webapp          =       webapplication;
            applications    =       apps;
            midclients      =       midclientlist;
            root            =       destination;
            url             =       urlserver;
            splash          =       newSplash;
            vendor          =       company;

    }


    /**
     * Returns true only when every step finished; the steps run in order because later files refer
     * to earlier ones, e.g. install.data.xml points back at /applications.xml.
     */
    boolean deploy() {

        try {

            // Folder to create
            // web application structure
            File webinf = new File(root,"WEB-INF");
            // mkdir creates a single level, so root must already exist; otherwise the web.xml
            // FileWriter below fails and deploy returns false.
            if (!webinf.exists()) webinf.mkdir();


            // WEB.XML .................................
            String tag = "<!DOCTYPE web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Web Application 2.2//EN\" \"http://java.sun.com/j2ee/dtds/web-app_2_2.dtd\">";
            StringWriter sr = new StringWriter();
            // Serializes the webapp model into a string buffer, passing the path conf/mapwa.xml,
            // which resolves against the working directory, not root.
            XMLPersistence.write(webapp, "conf"+File.separatorChar+"mapwa.xml", sr);

            FileWriter webxml = new FileWriter(new File(webinf,"web.xml"));
            // The DOCTYPE is inserted right after the first '>' of the serialized text, so when
            // the output starts with an XML declaration the DOCTYPE follows it.
            webxml.write(sr.toString().replaceFirst(">", ">"+tag));
            webxml.close();

            // SUN-WEB.XML ....................................
            Vector<ResourceRef> resources = webapp.getResourceRef();
            // A null list skips sun-web.xml entirely; an empty list still writes the file with
            // only the session config.
            if (resources!=null) {

                    FileWriter sunwebxml = new FileWriter(new File(webinf,"sun-web.xml"));
                    sunwebxml.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                    sunwebxml.write("<!DOCTYPE sun-web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Sun ONE Application Server 7.0 Servlet 2.3//EN\" \"http://www.sun.com/software/sunone/appserver/dtds/sun-web-app_2_3-0.dtd\">");
                    sunwebxml.write("<sun-web-app>");
                    sunwebxml.write("  <session-config>");
                    sunwebxml.write("    <session-manager persistence-type=\"memory\"/>");
                    sunwebxml.write("  </session-config>");

                    for (int i=0;i<resources.size();i++) {

                        sunwebxml.write("  <resource-ref>");

                        ResourceRef rr = resources.elementAt(i);

                        sunwebxml.write("    <res-ref-name>"+rr.getResRefName()+"</res-ref-name>");
                        // The JNDI name repeats the reference name, so a reference "jdbc/Db" maps
                        // to "jdbc/Db".
                        sunwebxml.write("    <jndi-name>"+rr.getResRefName()+"</jndi-name>");

                        sunwebxml.write("  </resource-ref>");
                    }

                    sunwebxml.write("</sun-web-app>");
                    sunwebxml.close();

            }


            // LIBS ...................................
            File applib = new File(webinf,"lib");
            applib.mkdir();
            // Source paths below are relative to the working directory, built with the platform
            // separator.
            char fs = File.separatorChar;

            // Store libs
            // MTAG...............
            FileCopier.copy(new File("conf"+fs+"server"+fs+"mtaglib.jar"),
                new File(applib,"mtaglib.jar"));

            FileCopier.copy(new File("lib"+fs+"imenc.jar"),
                new File(applib,"imenc.jar"));

            FileCopier.copy(new File("lib"+fs+"xerces.jar"),
                new File(applib,"xerces.jar"));

            // Extra jars .........................
            for (int i=0;i<libs.size();i++) {
                FileCopier.copyFiletoDir(libs.elementAt(i),applib);
            }


            // TLD .............................................
            File appconf = new File(webinf,"conf");
            appconf.mkdir();

            FileCopier.copy(new File("conf"+fs+"server"+fs+"midlogic.tld"),
                new File(appconf,"midlogic.tld"));


            // APPLICATIONS .................................................
            FileWriter appwr = new FileWriter(new File(root,"applications.xml"));
            // The form is static, so it does not depend on the applications; it loads the
            // install.data.xml written next.
            writeApplicationFile(appwr);
            appwr.close();

            // INSTALL.DATA.XML ....................................
            File installdata = new File(root,"install.data.xml");
            FileWriter fw = new FileWriter(installdata);
            fw.write("<data form=\"/applications.xml\">\n");
            // Opens the "apps" list; one v entry per application is appended in the loop and the
            // list is closed only after the loop.
            fw.write("<l n=\"apps\" count=\"0\" pre=\"apps_\">\n");

            // INDEX.HTML
            FileWriter indexhtml = new FileWriter(new File(root,"index.html"));
            indexhtml.write("<h3>Applications installed:</h3>");

            // For each application create the folder and
            // install and remove files
            for (int i=0;i<applications.size();i++) {

                Application a = (Application) applications.elementAt(i);

                // Create folder...............
                String uri = a.getApplicationName() + a.getVersion();
                // Only spaces are replaced, e.g. name "My App" and version "1.0" give uri
                // "My_App1.0" and folder root/My_App1.0.
                uri = uri.replace(' ','_');
                File app = new File(root,uri);
                app.mkdir();

                //  Create install/remove files ...............................
                makeInstallFiles(app, a, uri);

                //  add reference to install file ......................
                String ic = ((a.getIcon()!=null && !a.getIcon().trim().equals("")) ? ("src=\"/"+uri+"/"+uri+"_"+a.getIcon()+"\"") : "");
                // For uri "My_App1.0" and icon "i.png" this writes te="My_App1.0"
                // src="/My_App1.0/My_App1.0_i.png" va="/My_App1.0/My_App1.0.install.xml"; src is
                // omitted when the icon is null or blank.
                fw.write("<v te=\""+uri+"\" "+ic+" va=\"/"+uri+"/"+uri+".install.xml\"/>\n");

                //  add reference in index.html  ........................
                indexhtml.write("<li>"+a.getApplicationName()+"</li>\n");
            }

            // Closing here, after every application, keeps the list element well formed.
            fw.write("</l>\n</data>");
            fw.close();

            indexhtml.write("</body></html>");

            // Copy midclients and jads
            copyMidclients(root,url,indexhtml);

            // Closed only after copyMidclients, which appends the runtime list to the same writer.
            indexhtml.close();


            // Copy login manager files ..................
            File loginmanager = new File("conf"+File.separatorChar+"loginmanager");
            // listFiles returns null when conf/loginmanager is not a directory, so the loop then
            // throws and deploy returns false.
            File[] lmf = loginmanager.listFiles();
            for (int i=0;i<lmf.length;i++) {
                // Subdirectories are skipped; only plain files are copied into root.
                if (lmf[i].isFile()) {
                    FileCopier.copyFiletoDir(lmf[i], root);
                }
            }


        } catch(Exception ex) {

            // Any failure stops the deploy at that step. Files already written remain; the
            // exception is printed and the caller is told by false.
            ex.printStackTrace();
            return false;
        }
        return true;

    }


    // This methods create the install.xml/remove.xml files
    void makeInstallFiles(File dir, Application appli, String uri) throws Exception {

        // install and remove files
        FileWriter fwinstall = new FileWriter(new File(dir, uri + ".install.xml"));
        FileWriter fwremove  = new FileWriter(new File(dir, uri + ".remove.xml"));

        // Both scripts are written side by side so each resource gets matching install and remove
        // commands.
        fwinstall.write("<form l=\"Installing\" r=\"t\">\n");
        fwremove.write("<form l=\"Removing...\" r=\"t\">\n");

        // For each resource, copy to
        // application folder
        Vector<DeployBean> beans = appli.getResourceFile();
        int size = beans.size();
        DeployBean b;
        // The denominator comes from the static resources, a different list from beans; it is only
        // shown in progress labels.
        int count = appli.getStaticResource().size();
        int increment = 0;

        // Status line
        fwinstall.write("<st n=\"s\" l=\""+increment+" / "+count+"\" t=\"Completed\"/>\n");
        // Both status lines show "0 / count"; the post-increment then leaves increment at 1 for
        // the first cached resource.
        fwremove.write("<st n=\"s\" l=\""+(increment++)+" / "+count+"\" t=\"Removed\"/>\n");

        for (int i=0;i<size;i++) {
            b = beans.elementAt(i);
            // Only .png, .gif and .xml resources get cache and label commands; other files are
            // copied but not listed.
            if (b.getFileName().endsWith(".png") ||
                b.getFileName().endsWith(".gif") ||
                b.getFileName().endsWith(".xml")) {

                fwinstall.write("<c t=\"cac\" p1=\"cache\" url1=\""+b.getFullPath(appli.getApplicationName(), appli.getVersion())+"\"/>\n");
                // Install reads increment before remove's post-increment, so both files show the
                // same step: with count 3 the first match writes "1 / 3" in each, and increment
                // becomes 2.
                fwinstall.write("<c t=\"pie\" p1=\"label\" url1=\"s\" url2=\""+increment+" / "+count+"\"/>\n");

                fwremove.write("<c t=\"cac\" p1=\"del\" url1=\""+b.getFullPath(appli.getApplicationName(), appli.getVersion())+"\"/>\n");
                fwremove.write("<c t=\"pie\" p1=\"label\" url1=\"s\" url2=\""+(increment++)+" / "+count+"\"/>\n");

            }

            // Copy files
            if (appli.isDeployable()) {
                // Files are copied only when the application is deployable; the scripts are
                // written either way.
                File dirsrc = new File(b.getRootSource());
                File src = new File(dirsrc, b.getFileName());

                // Page files are rewritten before saving, while other files are copied byte for
                // byte.
                if (b.isPage()) {
                    String content = FileCopier.readFile(src);

                    Screen.convertContent(content, uri);

                    // Each absolute reference gets the application prefix, e.g. with uri
                    // "My_App1.0", url="/next.xml" becomes url="/My_App1.0/My_App1.0_next.xml";
                    // references without a leading slash stay unchanged.
                    content = content.replaceAll("url=\"/", "url=\"/"+uri+"/"+uri+"_");
                    content = content.replaceAll("url1=\"/", "url1=\"/"+uri+"/"+uri+"_");
                    content = content.replaceAll("url2=\"/", "url2=\"/"+uri+"/"+uri+"_");
                    content = content.replaceAll("url3=\"/", "url3=\"/"+uri+"/"+uri+"_");
                    content = content.replaceAll("url4=\"/", "url4=\"/"+uri+"/"+uri+"_");
                    content = content.replaceAll("src=\"/", "src=\"/"+uri+"/"+uri+"_");
                    content = content.replaceAll("form=\"/", "form=\"/"+uri+"/"+uri+"_");
                    content = content.replaceAll("source=\"/", "source=\"/"+uri+"/"+uri+"_");

                    content = content.replaceAll("va=\"/", "va=\"/"+uri+"/"+uri+"_");

                    FileCopier.saveFile(new File(dir, b.getPath(appli.getApplicationName(), appli.getVersion())), content);
                }
                else {
                    FileCopier.copy(src, new File(dir, b.getPath(appli.getApplicationName(), appli.getVersion())));
                }
            }



        }

        // install.xml and remove.xml
        String fullpath = "/"+uri+"/"+uri;
        // The install script ends with a cac command on its own path and the remove script's path,
        // and the remove script removes the install script's entry.
        fwinstall.write("<c t=\"cac\" p1=\"mcache\" url1=\""+fullpath+".remove.xml\" url2=\""+fullpath+".install.xml\"/>\n");

        // The final label always reads "count / count", whatever number of resources matched.
        fwinstall.write("<c t=\"pie\" p1=\"label\" url1=\"s\" url2=\""+count+" / "+count+"\"/>\n");

        fwremove.write("<c t=\"cac\" p1=\"del\" url1=\""+fullpath+".install.xml\"/>\n");
        fwremove.write("<c t=\"pie\" p1=\"label\" url1=\"s\" url2=\""+count+" / "+count+"\"/>\n");



        // Write final part of install & remove files
        String mp  = appli.getStartPage().replaceFirst("/", "");

        // True is install
        writeEndInstallFile(fwinstall, true, uri, appli.getApplicationName(), mp, appli.getIcon());

        // False is remove
        writeEndInstallFile(fwremove, false,  uri, appli.getApplicationName(), mp, appli.getIcon());



        // Closed only after writeEndInstallFile has added the closing form tag to each.
        fwinstall.close();
        fwremove.close();
    }


    // Write the final part of the install/remove files
    void writeEndInstallFile(FileWriter w, boolean install, String uri, String appname, String mainpage, String icon) throws IOException {

        // url4 stays empty unless an icon is given, so the lst commands then carry no icon
        // attribute.
        String url4 = "";
        String fullpath = "/"+uri+"/"+uri;

        if (icon!=null && !icon.trim().equals("")) {
            // For uri "My_App1.0" and icon "i.png" this yields url4="/My_App1.0/My_App1.0_i.png".
            url4 ="url4=\""+fullpath+"_" + icon + "\"";
        }

        w.write("<list n=\"apps\"/>\n");
        w.write("<list n=\"uninstall\"/>\n");

        // The apps list is loaded from /app.data.xml, changed, wrapped and stored back, so each
        // install or remove updates the persisted list.
        w.write("<c t=\"pie\" p1=\"load\" url1=\"/app.data.xml\"/>\n");
        // Add main to apps
        if (install) w.write("<c t=\"lst\" p1=\"add\" url1=\"apps\" url2=\""+appname+"\" url3=\""+fullpath+"_"+mainpage+"\" "+url4+"/>\n");
        else w.write("<c t=\"lst\" p1=\"del\" url1=\"apps\" url2=\""+fullpath+"_"+mainpage+"\"/>\n");

        w.write("<c t=\"lst\" p1=\"wrap\" url1=\"apps\"/>\n");
        w.write("<c t=\"cac\" p1=\"store\" url1=\"/app.data.xml\"/>\n");


        // Add install file for this module to  uninstall.xml/uninstall.data.xml
        w.write("<c t=\"pie\" p1=\"load\" url1=\"/uninstall.data.xml\"/>\n");
        // Install adds and remove deletes the same uninstall entry, keyed by application name and
        // install script path.
        if (install) w.write("<c t=\"lst\" p1=\"add\" url1=\"uninstall\" url2=\""+appname+"\" url3=\""+fullpath+".install.xml\" "+url4+"/>\n");
        else w.write("<c t=\"lst\" p1=\"del\" url1=\"uninstall\" url2=\""+appname+"\" url3=\""+fullpath+".install.xml\" "+url4+"/>\n");
        w.write("<c t=\"lst\" p1=\"wrap\" url1=\"uninstall\"/>\n");
        w.write("<c t=\"cac\" p1=\"store\" url1=\"/uninstall.data.xml\"/>\n");

        w.write("<c n=\"main\" t=\"mai\" p1=\"start\"/>\n");

        // After the lists are stored, the client is started and replaced with /midclient.xml.
        w.write("<c n=\"main\" t=\"mai\" p1=\"repl\" url1=\"/midclient.xml\"/>\n");

        w.write("<st n=\"\" l=\"Status\" t=\"Completed.\" s=\"f\"/>\n");

        w.write("<bu l=\"Main\" oe=\"main\"/>\n");

        w.write("</form>");
    }



    /**
     * Writes the static applications form; its "apps" choice group is filled from the "apps" list
     * in /install.data.xml, which points back at this form.
     */
    void writeApplicationFile(FileWriter w) throws IOException {

        w.write("<form l=\"Available applications:\">\n");
        w.write("<c t=\"lst\" n=\"del\" p1=\"del\" url1=\"apps\" var2=\"del\"/>\n");
        w.write("<c t=\"mai\" n=\"go\" p1=\"repl\" var1=\"apps\"/>\n");
        w.write("<c t=\"mai\" n=\"back\" p1=\"back\"/>\n");
        w.write("<cg n=\"apps\" l=\"Select application\" oe=\"go\"/>\n");
        w.write("<list n=\"uninstall\"/>\n");
        w.write("<va n=\"del\"/>\n");
        w.write("<bu l=\"Back\" t=\"b\" oe=\"back\" />\n");
        w.write("<bu l=\"Go\" t=\"i\" oe=\"go\" />\n");
        w.write("<c t=\"pie\" p1=\"load\" url1=\"/install.data.xml\"/>\n");
        w.write("<c t=\"pie\" p1=\"load\" url1=\"/uninstall.data.xml\"/>\n");
        // After loading both data files, the "del" variable is applied to the uninstall list.
        w.write("<c t=\"lst\" p1=\"moda\" p2=\"del\" p3=\"del\" url1=\"uninstall\"/>\n");

        w.write("</form>");
    }



    /**
     * Writes one runtime per entry of midclients into dirdestination and appends one link per
     * runtime to the open index.html writer.
     */
    void copyMidclients(File dirdestination, String base, FileWriter indexhtml) throws IOException {

        indexhtml.write("<br><h3>Runtimes available:</h3>");


        for (int i=0;i<midclients.size();i++) {
            MidclientInfo mif = (MidclientInfo)midclients.elementAt(i);
            String midclientname = mif.getFileName();
            // Falls back to the jar name, e.g. "client.jar" gives "client".
            if (midclientname == null) midclientname = mif.getFile().replaceAll(".jar","");
            File dirtoadd = null;

            // Standalone runtimes use the provided name and dirdestination as the second target;
            // others always use the jar-derived name and conf/appmanager.
            if (mif.isStandalone()) {
                if (mif.getFileName() != null) midclientname = mif.getFileName();
                dirtoadd = dirdestination;
            }
            else {
                midclientname = mif.getFile().replaceAll(".jar","");
                dirtoadd = new File("conf"+File.separatorChar+"appmanager");
            }
            // Pjava runtimes link to the .jar and others to the .jad; the tag is closed only after
            // the runtime is written.
            String tag = "<li><a href=\""+ midclientname +(mif.isPjava() ? ".jar" : ".jad")+"\">"+midclientname;

            // Prepare start page
            String appPath = mif.getApplicationPath();
            String startPage = "";
            if (appPath!=null && !appPath.equalsIgnoreCase("")) {
                // With appPath "Shop1" and start page "/main.xml" this gives
                // "/Shop1/Shop1_main.xml"; every slash of the start page is removed first.
                startPage = "/"+appPath+"/"+appPath+"_"+mif.getStartPage().replaceAll("/", "");
            }
            else {
                startPage = mif.getStartPage();
            }

            // Create runtimes
            MidclientWriter mw = new MidclientWriter(midclientname,
                                                     mif.getFileObject(),
                                                     mif.getVersion(),
                                                     base,
                                                     startPage);


            // Set icon. Values:
            //    - "", default icon
            //    - external icon file (local)
            //    - module icon
            if (icon!=null && mw.getIcon().length()>0)
                mw.setIcon("/"+icon.getName());

            mw.setIcon(mif.getIcon());
            String ic = mw.getIcon();

            // Prefixes the icon the same way as the start page, e.g. "/logo.png" under appPath
            // "Shop1" becomes "/Shop1/Shop1_logo.png".
            if (mw.getIcon() != null && mw.getIcon().length()>0 &&
                appPath!=null && !appPath.equalsIgnoreCase(""))
                mw.setIcon("/"+appPath+"/"+appPath+"_"+ic.replaceAll("/",""));


            // Vendor
            String vendor = mif.getVendor();
            // The vendor comes from each MidclientInfo, not from the job's vendor field.
            mw.setVendor(vendor);

            mw.setName(midclientname);
            mw.setSuiteName(midclientname);

            // A splash file is set only when the runtime names one.
            if (mif.getSplashScreen()!=null) {
                mw.setSplashFile(new File(mif.getSplashScreen()));
            }

            // The key is the name with spaces turned into underscores, e.g. "My Client" gives
            // "My_Client".
            mw.setKey(midclientname.replaceAll(" ","_"));
            mw.write(dirdestination,dirtoadd,true,mif.isPjava());

            tag = tag+"</a></li>";
            // The link is written after write returns, so a runtime that fails to write gets no
            // link.
            indexhtml.write(tag);

        }

    }


}
