/*
 * Builds two sample projects on disk and drives the deployment wizard through its Swing controls
 * for the deploy tests. make writes each project's folders, screens, image and .mlx file, and only
 * after that can suitePage find and tick the projects in the wizard's chooser. fill then sets the
 * suite page's fields, and press clicks finish while a timer closes each visible dialog and keeps
 * its message in the static said. The edt wrappers run these steps on the event thread and wait
 * for them. clean removes both projects and the destination folder afterwards.
 */
package com.garvavex.midlogic.deploy;

import com.garvavex.midlogic.studio.model.DataScreen;
import com.garvavex.midlogic.studio.model.FormScreen;
import com.garvavex.midlogic.studio.model.ImageResource;
import com.garvavex.midlogic.studio.model.Project;
import com.garvavex.midlogic.studio.utils.FileCopier;
import com.garvavex.midlogic.studio.utils.MidclientReader;
import com.garvavex.midlogic.studio.utils.XMLPersistence;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/** Makes the try projects as the studio saves them, and walks the wizard as a user does. */
class TryProjects {
    /**
     * Both projects are made from these names, and suitePage ticks only the chooser entries whose
     * text equals one of them.
     */
    static final String[] NAMES = {"dtshop", "dtnews"};

    /** projects/<name>/<name>.mlx with a start page, a server data screen and an image. */
    static void make() throws Exception {
        for (String name : NAMES) {
            File dir = new File("projects", name);
            // Deletes any earlier copy first, so screens from a previous run can't end up in the
            // new project.
            FileCopier.deleteDir(dir);
            new File(dir, "Client").mkdirs();
            new File(dir, "Server").mkdirs();
            Project p = new Project(name);
            p.setVersion("1.0");
            p.setIcon("logo.png");
            FormScreen start = new FormScreen(false, p.getPath());
            start.setName("Start");
            start.setStartPage(true);
            start.setContent("<form l=\"Start\"><c t=\"mai\" n=\"go\" p1=\"repl\" url1=\"/Items.jsp\"/><bu l=\"Items\" t=\"i\" oe=\"go\" /></form>");
            start.read();
            start.saveFile();
            p.addScreen(start);
            DataScreen items = new DataScreen(true, p.getPath());
            items.setName("Items");
            items.saveFile();
            p.addScreen(items);
            ImageResource logo = new ImageResource();
            logo.setPath(dir.getPath() + File.separator + "Client" + File.separator);
            logo.setPathName("logo.png");
            // Writes an 8 by 8 all-black PNG to the file the resource points at, so the image
            // listed in the project exists on disk.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", logo.makeFile());
            p.addImage(logo);
            // The project file goes to projects/<name>/<name>.mlx, beside the Client and Server
            // folders.
            XMLPersistence.write(p, null, dir.getPath() + File.separator + name + ".mlx");
        }
    }

    static void clean(File dest) {
        for (String name : NAMES) FileCopier.deleteDir(new File("projects", name));
        FileCopier.deleteDir(dest);
    }

    /**
     * Searches the midclients the reader reports and returns the first whose type matches exactly,
     * or null when none does; fill puts whatever comes back straight into the table.
     */
    static MidclientInfo runtime(String type) {
        Vector v = new MidclientReader().getMidclients();
        for (int i = 0; i < v.size(); i++)
            if (((MidclientInfo) v.elementAt(i)).getType().equals(type)) return (MidclientInfo) v.elementAt(i);
        return null;
    }

    /** Runs r on the event thread, as the tool's own actions run. */
    static void edt(Runnable r) throws Exception {
        try {
            SwingUtilities.invokeAndWait(r);
        } catch (InvocationTargetException e) {
            // Rethrows the cause rather than the wrapper, so an assertion error or exception from
            // the event thread reaches the test as it was thrown.
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw (Exception) e.getCause();
        }
    }

    static WizardFrame toSuitePage(File dest, boolean war) throws Exception {
        // The one-element array lets the lambda hand the frame back, since a lambda can only
        // capture effectively final locals.
        WizardFrame[] w = new WizardFrame[1];
        edt(() -> w[0] = suitePage(dest, war));
        return w[0];
    }

    /** Shows the wizard, chooses dest, ticks the try projects and goes to the suite page. */
    static WizardFrame suitePage(File dest, boolean war) {
        WizardFrame w = new WizardFrame();
        w.setVisible(true);
        // Clicking the war option, rather than setting its selected state, also runs its
        // listeners.
        if (war) w.plocation.rwar.doClick();
        w.plocation.destination.setText(dest.getPath());
        // The first Next leads to the project chooser, which the code reads as the second page
        // (index 1) of vtab.
        w.bnext.doClick();
        ChoosePanel choose = (ChoosePanel) w.vtab.getElementAt(1);
        // Ticks box i when data entry i prints as a try project name, so data and checks must be
        // index-aligned.
        for (int i = 0; i < choose.data.size(); i++)
            for (String name : NAMES)
                if (choose.data.elementAt(i).toString().equals(name))
                    ((JCheckBox) choose.checks.elementAt(i)).setSelected(true);
        // The second Next leads on to the suite page that fill expects.
        w.bnext.doClick();
        return w;
    }

    /** Fills the suite page: URL, vendor, and a midp runtime for the first application, pjava for the others. */
    static void fillSuite(WizardFrame w) throws Exception {
        edt(() -> fill(w));
    }

    static void fill(WizardFrame w) {
        w.general.url.setText("http://localhost:8080/suite");
        w.general.vendor.setText("Acme");
        // Column 2 of each row takes the runtime: with two applications, row 0 gets midp and row 1
        // gets pjava.
        for (int row = 0; row < w.general.applications.size(); row++)
            w.general.tapps.model.setValueAt(runtime(row == 0 ? "midp" : "pjava"), row, 2);
    }

    /** The message the last Deploy press showed. */
    static Object said;

    /** Presses Deploy, closing the message it shows. */
    static void deploy(WizardFrame w) throws Exception {
        edt(() -> press(w));
    }

    static void press(WizardFrame w) {
        // The timer fires on the event thread every 200 ms. It can still run while doClick is
        // inside a modal dialog, because that dialog keeps dispatching events, and that is how the
        // message gets closed with no user present.
        Timer closer = new Timer(200, e -> {
            for (Window win : Window.getWindows())
                if (win instanceof JDialog && win.isVisible()) {
                    // Expects the dialog's first content component to be the option pane that
                    // holds the message.
                    said = ((JOptionPane) ((JDialog) win).getContentPane().getComponent(0)).getMessage();
                    win.dispose();
                }
        });
        closer.start();
        w.bfinish.doClick();
        // Stopped once finish returns, so the timer can't close dialogs that other steps open
        // later.
        closer.stop();
        w.dispose();
    }
}
