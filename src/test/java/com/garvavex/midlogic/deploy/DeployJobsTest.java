/*
 * Drives the deploy wizard end to end. Each test starts from freshly made try projects and an
 * empty target-deploy folder. The tests move WizardFrame through the TryProjects helpers or by
 * clicking its buttons, and Swing work goes through TryProjects.edt. They then check the files
 * written under the folder, the war's entries, the text of web.xml and sun-web.xml, or which
 * wizard buttons are enabled. The static helpers at the end find TableBeanPanel tables by walking
 * component trees and add rows through their Add button, as a user would.
 */
package com.garvavex.midlogic.deploy;

import static org.junit.Assert.*;

import com.garvavex.midlogic.deploy.web.ContextParam;
import com.garvavex.midlogic.deploy.web.SecurityConstraint;
import com.garvavex.midlogic.deploy.web.UserDataConstraint;
import com.garvavex.midlogic.deploy.web.WebApp;
import com.garvavex.midlogic.deploy.web.WebResourceCollection;
import com.garvavex.midlogic.studio.model.Project;
import com.garvavex.midlogic.studio.utils.FileCopier;
import com.garvavex.midlogic.studio.utils.XMLPersistence;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.ObjectOutputStream;
import java.util.Vector;
import java.util.zip.ZipFile;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The deploy tool's jobs, through WizardFrame, on the try projects. */
public class DeployJobsTest {
    /**
     * The path is relative to the working directory, and it is cleaned both before and after each
     * test.
     */
    final File dest = new File("target-deploy");

    @Before
    public void setUp() throws Exception {
        // Cleaning comes first and the folder is created last, so every test begins with an
        // existing, empty destination.
        TryProjects.clean(dest);
        TryProjects.make();
        dest.mkdir();
    }

    @After
    public void tearDown() {
        TryProjects.clean(dest);
    }

    /** Deploying two projects into a folder from the wizard. */
    @Test
    public void deployWritesTheSuiteIntoTheFolder() throws Exception {
        // The extra jar's only content is the text "jar". The test only checks that a file listed
        // on the Libraries page is copied into WEB-INF/lib.
        File extra = new File("lib/ext/deploytest-extra.jar");   // listed on the Libraries page
        extra.getParentFile().mkdirs();
        FileCopier.saveFile(extra, "jar");
        WizardFrame w = TryProjects.toSuitePage(dest, false);
        TryProjects.fillSuite(w);
        TryProjects.deploy(w);
        // It is removed right after deploying, before any assertion can stop the test.
        extra.delete();
        assertTrue(new File(dest, "WEB-INF/lib/deploytest-extra.jar").isFile());

        String web = FileCopier.readFile(new File(dest, "WEB-INF/web.xml"));
        assertTrue(web, web.contains("<!DOCTYPE web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Web Application 2.2//EN\""));
        assertTrue(web, web.contains("<servlet-name>imageResizer</servlet-name>"));
        assertTrue(web, web.contains("<taglib-location>/WEB-INF/conf/midlogic.tld</taglib-location>"));
        // Every listed path must be a regular file under dest. It covers the descriptors and
        // libraries, the suite-level files, and each project's folder and jar.
        for (String f : new String[] {"WEB-INF/sun-web.xml", "WEB-INF/lib/mtaglib.jar", "WEB-INF/lib/imenc.jar",
                "WEB-INF/lib/xerces.jar", "WEB-INF/conf/midlogic.tld", "WEB-INF/conf/config.xml", "applications.xml",
                "install.data.xml", "index.html", "midclient.xml", "dtshop1.0/dtshop1.0.install.xml",
                "dtshop1.0/dtshop1.0.remove.xml", "dtshop1.0/dtshop1.0_Start.xml", "dtshop1.0/dtshop1.0_Items.jsp",
                "dtshop1.0/dtshop1.0_logo.png", "dtshop.jar", "dtshop.jad", "dtnews1.0/dtnews1.0_Start.xml", "dtnews.jar"})
            assertTrue(f, new File(dest, f).isFile());
        // dtshop gets a .jad next to its jar, but dtnews must not.
        assertFalse(new File(dest, "dtnews.jad").exists());
        // Links in the start page are rewritten to paths under the deployed project's folder.
        assertTrue(FileCopier.readFile(new File(dest, "dtshop1.0/dtshop1.0_Start.xml")).contains("url1=\"/dtshop1.0/dtshop1.0_Items.jsp\""));
        assertTrue(FileCopier.readFile(new File(dest, "dtshop.jad")).contains("MIDlet-Jar-URL: http://localhost:8080/suite/dtshop.jar"));
    }

    /** Deploying into a folder that is gone by the time Deploy is pressed: the wizard says it failed. */
    @Test
    public void deployThatCannotWriteSaysItFailed() throws Exception {
        WizardFrame w = TryProjects.toSuitePage(dest, false);
        TryProjects.fillSuite(w);
        // The folder is removed only after the suite page was filled, so the wizard accepted it
        // but cannot write. TryProjects.said holds the message the wizard showed.
        FileCopier.deleteDir(dest);
        TryProjects.deploy(w);
        assertEquals("Deployment failed", TryProjects.said);
    }

    /** The deployed runtimes: each link in index.html names a file that is written, also for a runtime without a file name. */
    @Test
    public void runtimeLinksNameTheWrittenFiles() throws Exception {
        // Clones are used so the shared runtimes are left unchanged. The three runtimes are a
        // standalone midp copy, a midp copy with file name "renamed", and pjava.
        MidclientInfo unnamed = (MidclientInfo) TryProjects.runtime("midp").clone();
        unnamed.setStandalone(true);
        MidclientInfo renamed = (MidclientInfo) TryProjects.runtime("midp").clone();
        renamed.setFileName("renamed");
        Vector runtimes = new Vector();
        runtimes.addElement(unnamed);
        runtimes.addElement(renamed);
        runtimes.addElement(TryProjects.runtime("pjava"));
        FileWriter index = new FileWriter(new File(dest, "index.html"));
        new DeployJob(new WebApp(), new Vector(), runtimes, dest, "http://localhost:8080/suite", null, "Acme")
            .copyMidclients(dest, "http://localhost:8080/suite", index);
        index.close();
        // Splitting on href=" gives the text before the first link plus one piece per link. Four
        // pieces therefore means three links, one for each runtime.
        String[] links = FileCopier.readFile(new File(dest, "index.html")).split("href=\"");
        assertEquals(4, links.length);
        for (int i = 1; i < links.length; i++) {
            // The linked file name is the text up to the closing quote.
            String file = links[i].substring(0, links[i].indexOf('"'));
            assertTrue(file, new File(dest, file).isFile());
        }
    }

    /** The projects page: a project without a start page is never made an application, unless it is installed. */
    @Test
    public void checkAllSkipsAProjectWithoutAStartPage() throws Exception {
        // A bare Project is written over dtnews's project file, which by the test's title leaves
        // it with no start page.
        XMLPersistence.write(new Project("dtnews"), null, "projects/dtnews/dtnews.mlx");
        TryProjects.edt(() -> {
            ChoosePanel choose = new ChoosePanel();
            choose.setAllChecked(true);
            Vector apps = choose.getApplications();
            assertEquals(1, apps.size());
            assertEquals("dtshop", ((Application) apps.elementAt(0)).getProjectName());
            // a folder where it is installed keeps it; then a folder where nothing is
            Application installed = new Application("dtnews");
            installed.setProjectName("dtnews");
            Vector there = new Vector();
            there.addElement(installed);
            // With dtnews listed as installed in the folder, it stays among the applications.
            choose.setInstalledApplications(there);
            assertTrue(choose.getApplications().contains(installed));
            // null clears the installed list, so checking all again keeps only dtshop.
            choose.setInstalledApplications(null);
            choose.setAllChecked(true);
            assertEquals(1, choose.getApplications().size());
        });
    }

    /** The destination chooser: Cancel keeps the destination, whatever folder was highlighted. */
    @Test
    public void cancelledChooserKeepsTheDestination() throws Exception {
        TryProjects.edt(() -> {
            DeployRootPanel p = new DeployRootPanel(null);
            p.destination.setText("kept");
            // The file chooser's dialog is modal and runs its own event loop, so this repeating
            // Timer still fires while bopendir_actionPerformed is blocked. It takes the chooser as
            // the first component of the visible dialog's content pane.
            Timer cancel = new Timer(200, e -> {
                for (Window win : Window.getWindows())
                    if (win instanceof JDialog && win.isVisible()) {
                        JFileChooser fc = (JFileChooser) ((JDialog) win).getContentPane().getComponent(0);
                        // Highlighting a real folder before cancelling checks that the highlighted
                        // folder is not taken as the destination.
                        fc.setSelectedFile(dest.getAbsoluteFile());
                        fc.cancelSelection();
                    }
            });
            cancel.start();
            p.bopendir_actionPerformed(null);
            // The timer is stopped once the dialog returns, so it cannot act on later dialogs.
            cancel.stop();
            assertEquals("kept", p.destination.getText());
        });
    }

    /** A descriptor holding a security constraint serializes. */
    @Test
    public void descriptorWithASecurityConstraintSerializes() throws Exception {
        SecurityConstraint sc = new SecurityConstraint();
        sc.getWebResourceCollection().addElement(new WebResourceCollection());
        sc.setUserDataConstraint(new UserDataConstraint());
        Vector constraints = new Vector();
        constraints.addElement(sc);
        WebApp webapp = new WebApp();
        webapp.setSecurityConstraint(constraints);
        // writeObject throws if any part of the graph is not serializable, so the test passes
        // simply by not throwing.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(webapp);
    }

    /** Deploying as a WAR: the suite is packed into the chosen file and temp/ goes. */
    @Test
    public void deployPacksTheSuiteIntoTheWar() throws Exception {
        // With the war option on and destination dest/suite, the archive is expected at
        // dest/suite.war.
        WizardFrame w = TryProjects.toSuitePage(new File(dest, "suite"), true);
        TryProjects.fillSuite(w);
        TryProjects.deploy(w);

        ZipFile war = new ZipFile(new File(dest, "suite.war"));
        for (String e : new String[] {"WEB-INF/web.xml", "WEB-INF/lib/mtaglib.jar", "WEB-INF/conf/midlogic.tld",
                "applications.xml", "dtshop1.0/dtshop1.0.install.xml", "dtnews1.0/dtnews1.0_Items.jsp", "dtshop.jad"})
            assertNotNull(e, war.getEntry(e));
        war.close();
        // temp is checked relative to the working directory.
        assertFalse(new File("temp").exists());
    }

    /** A second deployment into the same folder reads back web.xml (offline) and config.xml. */
    @Test
    public void secondDeploymentRestoresTheFirst() throws Exception {
        TryProjects.edt(() -> {
            WizardFrame first = TryProjects.suitePage(dest, false);
            TryProjects.fill(first);
            // The splash path, context parameter and security constraint set here are what
            // secondPass expects to read back.
            first.general.splash.setText("conf/midclient/midc.logo.png");
            ContextParam cp = new ContextParam();
            cp.setParamName("shop");
            cp.setParamValue("on");
            first.pwebxml.getDescriptor().getContextParam().addElement(cp);
            first.pwebxml.model.psecurity.create();
            first.pwebxml.model.psecurity.wrc.badd.doClick();
            TryProjects.press(first);
        });
        // This runs as a separate EDT task after the first deployment has finished, with a new
        // wizard reading the same folder.
        TryProjects.edt(() -> secondPass());
    }

    void secondPass() {
        WizardFrame w = TryProjects.suitePage(dest, false);
        // Element 1 of vtab is the projects page.
        ChoosePanel choose = (ChoosePanel) w.vtab.getElementAt(1);
        assertEquals(2, choose.dlm.size());
        assertTrue(((Application) choose.dlm.elementAt(0)).isDeployed());
        assertEquals("http://localhost:8080/suite", w.general.getURLServer());
        assertEquals("Acme", w.general.vendor.getText());
        assertEquals(new File("conf/midclient/midc.logo.png"), w.general.getSplash());
        // the runtimes come back too, so the suite is valid as it stands
        assertTrue(w.bfinish.isEnabled());
        assertTrue(w.bnext.isEnabled());
        WebApp webapp = w.pwebxml.getDescriptor();
        // Exactly one servlet entry comes back from the first deployment's web.xml.
        assertEquals(1, webapp.getServlet().size());
        assertEquals("on", ((ContextParam) webapp.getContextParam().elementAt(0)).getParamValue());
        // read back, a web resource keeps its four http methods, not four more
        SecurityConstraint sc = (SecurityConstraint) webapp.getSecurityConstraint().elementAt(0);
        // The collection added with badd is expected to come back with exactly four methods.
        assertEquals(4, ((WebResourceCollection) sc.getWebResourceCollection().elementAt(0)).getHttpMethod().size());
        w.dispose();
    }

    /** Rows added, edited and removed on the descriptor pages reach web.xml. */
    @Test
    public void rowsOfEveryPageReachWebXml() throws Exception {
        TryProjects.edt(() -> editPages());
        String web = FileCopier.readFile(new File(dest, "WEB-INF/web.xml"));
        for (String s : new String[] {"<display-name>Shop suite</display-name>",
                "<context-param><param-name>mode</param-name><param-value>test</param-value><description>the mode</description></context-param>",
                "<servlet-name>hello</servlet-name><servlet-class>shop.Hello</servlet-class><init-param><param-name>greeting</param-name><param-value>hi</param-value></init-param>",
                "<servlet-mapping><servlet-name>hello</servlet-name><url-pattern>/hello</url-pattern></servlet-mapping>",
                "<taglib-uri>http://shop/tags</taglib-uri><taglib-location>/WEB-INF/shop.tld</taglib-location>",
                "<res-ref-name>jdbc/shop</res-ref-name><res-type>javax.sql.DataSource</res-type><res-auth>Container</res-auth>",
                "<web-resource-name>Admin</web-resource-name><url-pattern>/admin/*</url-pattern>",
                "<role-name>midlogicuser</role-name>"})
            assertTrue(s + " in " + web, web.contains(s));
        // The "gone" row was removed in editPages, so its value must not appear anywhere.
        assertFalse(web.contains("gone"));
        assertTrue(FileCopier.readFile(new File(dest, "WEB-INF/sun-web.xml")).contains("<jndi-name>jdbc/shop</jndi-name>"));
    }

    void editPages() {
        WizardFrame w = TryProjects.suitePage(dest, false);
        TryProjects.fill(w);
        w.bnext.doClick();
        DeployTreeModel m = w.pwebxml.model;
        // Pages 0 to 4 of the tree model are searched in turn. tables collects panels depth-first
        // in component order, so get(0) is a page's first table and get(1) the next one.
        Vector<TableBeanPanel> t = tables((Container) m.children.elementAt(0), new Vector<TableBeanPanel>());
        ((WebAppPanel) m.pwebapp).name.setText("Shop suite");
        add(t.get(0), "mode", "test", "the mode");
        add(t.get(0), "gone", "x");
        // If the page starts empty, "mode" is row 0 and "gone" is row 1. Clicking row 1 selects
        // it, and Remove then deletes it.
        click(t.get(0), 1);
        t.get(0).bremove.doClick();
        t = tables((Container) m.children.elementAt(1), new Vector<TableBeanPanel>());
        add(t.get(0), "hello", "shop.Hello");
        // Selecting the new servlet row makes the second table's init parameter belong to "hello".
        click(t.get(0), 1);
        add(t.get(1), "greeting", "hi");
        add(tables((Container) m.children.elementAt(2), new Vector<TableBeanPanel>()).get(0), "/hello", "hello");
        add(tables((Container) m.children.elementAt(3), new Vector<TableBeanPanel>()).get(0), "http://shop/tags", "/WEB-INF/shop.tld");
        // The res-auth value and the sun-web.xml jndi-name checked later are not typed here; they
        // come from the deployment.
        add(tables((Container) m.children.elementAt(4), new Vector<TableBeanPanel>()).get(0), "jdbc/shop", "javax.sql.DataSource");
        m.psecurity.create();
        add(m.psecurity.wrc, "Admin", "/admin/*");
        TryProjects.press(w);
    }

    /**
     * Containers that are TableBeanPanels are not searched further, so tables nested inside one
     * are not collected.
     */
    static Vector<TableBeanPanel> tables(Container c, Vector<TableBeanPanel> found) {
        for (Component child : c.getComponents()) {
            if (child instanceof TableBeanPanel) found.add((TableBeanPanel) child);
            else if (child instanceof Container) tables((Container) child, found);
        }
        return found;
    }

    /** Adds a row with Add and types the values into it. */
    static void add(TableBeanPanel t, String... values) {
        t.badd.doClick();
        // Add appends, so the new row is the last one. Values fill columns 0, 1 and so on, and
        // columns beyond them keep what Add put there.
        int row = t.model.getRowCount() - 1;
        for (int i = 0; i < values.length; i++) t.model.setValueAt(values[i], row, i);
    }

    static void click(TableBeanPanel t, int row) {
        Rectangle r = t.table.getCellRect(row, 0, true);
        // A press and release 2 pixels inside the top-left of the row's first cell goes through
        // the table's own mouse handling, which selects that row.
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
            t.table.dispatchEvent(new MouseEvent(t.table, id, 0, InputEvent.BUTTON1_DOWN_MASK, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
    }

    /** Next waits for an existing folder; Deploy waits for a valid suite page. */
    @Test
    public void nextAndDeployWaitForAValidForm() throws Exception {
        TryProjects.edt(() -> check());
    }

    void check() {
        WizardFrame w = new WizardFrame();
        w.setVisible(true);
        assertFalse(w.bnext.isEnabled());
        // A folder that does not exist keeps Next disabled; the existing dest enables it.
        w.plocation.destination.setText(new File(dest, "missing").getPath());
        assertFalse(w.bnext.isEnabled());
        w.plocation.destination.setText(dest.getPath());
        assertTrue(w.bnext.isEnabled());
        w.bnext.doClick();
        // no application chosen yet
        assertFalse(w.bfinish.isEnabled());
        w.dispose();

        w = TryProjects.suitePage(dest, false);
        assertFalse(w.bfinish.isEnabled());
        TryProjects.fill(w);
        assertTrue(w.bfinish.isEnabled());
        // An empty URL disables Deploy.
        w.general.url.setText("");
        assertFalse(w.bfinish.isEnabled());
        w.general.url.setText("http://localhost:8080/suite");
        // After the URL is restored, clearing the cell at row 1, column 2 of the applications
        // table disables Deploy again.
        w.general.tapps.model.setValueAt(null, 1, 2);
        assertFalse(w.bfinish.isEnabled());
        w.dispose();
    }
}
