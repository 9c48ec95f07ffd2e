/*
 * Tests the studio's emulator tab and its Run Emulator and Package application commands against a
 * project built on disk for each test. openProject writes a served start form, a client form, a
 * logo and the .mlx file. It then opens the project in a MainFrame on the event thread and picks
 * the tab's path field, the device and runtime combos and the trace area by their order among the
 * tab's components. Tests send command strings through actionPerformed and point the tab at the
 * toolkit under stubs/wtk. They check the trace, polling it because output can arrive after the
 * command returns, or the files written into the project's Package folder. close deletes the
 * folder and disposes the frame.
 */
package com.garvavex.midlogic.studio;

import static com.garvavex.midlogic.studio.graphics.desktop.general.Studio.*;
import static org.junit.Assert.*;

import com.garvavex.midlogic.studio.graphics.desktop.general.EmulatorPanel;
import com.garvavex.midlogic.studio.graphics.desktop.general.Studio;
import com.garvavex.midlogic.studio.model.*;
import com.garvavex.midlogic.studio.utils.FileCopier;
import com.garvavex.midlogic.studio.utils.XMLPersistence;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.jar.JarFile;

import javax.swing.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Emulator tab, Run Emulator (command 14) and Package application (command 17) from the main window. */
public class EmulatorJobsTest {
    /**
     * The nanoTime suffix gives each test its own project folder, so a folder left behind by a
     * failed run doesn't clash.
     */
    final String name = "emutest" + System.nanoTime();
    final File dir = new File("projects", name);
    /**
     * Absolute, because the assertions compare it with the field text and the path stored in the
     * project's Emulator.
     */
    final String wtk = new File("stubs/wtk").getAbsolutePath();
    MainFrame frame;
    EmulatorPanel tab;
    JTextField path;
    JComboBox devices, runtimes;
    JTextArea trace;

    @Before
    public void openProject() throws Exception {
        new File(dir, "Server").mkdirs();
        new File(dir, "Client").mkdirs();
        Project p = new Project(name);
        Screen start = new FormScreen(true, p.getPath());   // served: Server/Start.jsp
        start.setName("Start");
        start.setStartPage(true);
        start.saveFile();
        p.addScreen(start);
        Screen menu = new FormScreen(false, p.getPath());   // packed: Client/Menu.xml
        menu.setName("Menu");
        menu.saveFile();
        p.addScreen(menu);
        // Copies the studio's own midclient logo as the project image, so the packed jar gets a
        // real file under logo.png.
        Files.copy(new File("conf/midclient/midc.logo.png").toPath(), new File(dir, "Client/logo.png").toPath());
        ImageResource logo = new ImageResource();
        logo.setPathName("logo.png");
        p.addImage(logo);
        XMLPersistence.write(p, null, new File(dir, name + ".mlx").getPath());
        // The frame is built and searched on the event thread; the tests later read the picked
        // controls from their own thread.
        SwingUtilities.invokeAndWait(() -> {
            frame = new MainFrame();
            frame.openProject(name);
            tab = frame.desktop.general.pemulator;
            // Controls are picked by position: first text field, first and second combo, first
            // text area. Reordering the tab's layout changes which control each field holds.
            path = all(tab, JTextField.class).get(0);
            devices = all(tab, JComboBox.class).get(0);
            runtimes = all(tab, JComboBox.class).get(1);
            trace = all(tab, JTextArea.class).get(0);
        });
    }

    @After
    public void close() throws Exception {
        FileCopier.deleteDir(dir);
        // frame stays null if openProject failed before the frame was built.
        if (frame != null) SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    @Test
    public void emulatorTabListsTheToolkitsDevicesAndSetsTheRuntime() throws Exception {
        // Taken before the path is typed, so the later assertions show that the tab writes through
        // to this same Emulator object.
        Emulator em = frame.currentProject.getEmulator();
        SwingUtilities.invokeAndWait(() -> path.setText(wtk));
        // a folder highlighted in the toolkit chooser and then cancelled is not taken
        SwingUtilities.invokeLater(find(tab, JButton.class, b -> b.getIcon() != null)::doClick);
        JFileChooser fc = find(dialog(), JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            fc.setSelectedFile(dir.getAbsoluteFile());
            fc.cancelSelection();
        });
        // Lets queued events finish before checking that the cancelled choice left the path
        // unchanged.
        sync();
        assertEquals(wtk, path.getText());
        SwingUtilities.invokeAndWait(() -> {
            // The popup event comes before setSelectedItem because the device list is loaded when
            // the combo opens.
            devices.firePopupMenuWillBecomeVisible();
            devices.setSelectedItem("DefaultGrayPhone");
            for (int i = 0; i < 2; i++) {   // the list is read again on each opening
                devices.firePopupMenuWillBecomeVisible();
                assertEquals(2, devices.getItemCount());
                assertEquals("DefaultGrayPhone", devices.getSelectedItem());
            }
            choose("midclient-pjava");
        });
        assertEquals(wtk, em.getPath());
        assertEquals("DefaultGrayPhone", em.getDeviceName());
        // The tooltip is built from the selected device's properties, which for this stub device
        // include width=96.
        assertTrue(devices.getToolTipText().contains("width=96"));
        // Counting the entries of /proc/self/fd counts this process's open descriptors, so this
        // check needs Linux. 100 selection changes each build a tooltip, and a growth under 20
        // shows the properties files are closed after reading.
        int files = new File("/proc/self/fd").list().length;   // each tooltip reads the device's properties
        SwingUtilities.invokeAndWait(() -> { for (int i = 0; i < 100; i++) devices.setSelectedIndex(i % 2); });
        assertTrue(new File("/proc/self/fd").list().length < files + 20);
        // Choosing pjava switches the device group and disables the device combo; choosing midp
        // afterwards switches the group back.
        assertEquals(Emulator.PERSONAL_JAVA, em.getDeviceGroup());
        assertFalse(devices.isEnabled());
        SwingUtilities.invokeAndWait(() -> choose("midclient-midp"));
        assertEquals(Emulator.SMALL_MIDP_PHONE, em.getDeviceGroup());
    }

    @Test
    public void runEmulatorWithMidpPacksTheClientAndShowsTheEmulatorsReport() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            path.setText(wtk);
            devices.firePopupMenuWillBecomeVisible();
            devices.setSelectedItem("DefaultGrayPhone");
            choose("midclient-midp");
            // Command 14 is Run Emulator, sent on the event thread after the device and the midp
            // runtime are chosen.
            command("14");
        });
        File pack = new File(dir, "Package");
        // Waits until the trace mentions the packed properties file, which comes after the device
        // and descriptor lines checked below.
        String out = traceWith("midc.properties.txt");
        assertTrue(out, out.contains("Device: DefaultGrayPhone"));
        assertTrue(out, out.contains("Descriptor: " + new File(pack, "test.jad").getAbsolutePath()));
        assertTrue(out, out.contains("MIDlet-Jar-URL: test.jar"));
        // Menu is the form built with false, and it shows up among the client files in the trace.
        assertTrue(out, out.contains("Menu.xml"));
        try (JarFile jar = new JarFile(new File(pack, "test.jar"))) {
            assertNotNull(jar.getEntry("logo.png"));
            String props = new String(jar.getInputStream(jar.getEntry("midc.properties.txt")).readAllBytes());
            // Exact equality: only the served Start page is listed as url0, and base holds just
            // the scheme, host and port.
            assertEquals("url0: /Start.jsp\nbase: http://localhost:8080", props);
        }
    }

    @Test
    public void runEmulatorWithPjavaShowsTheStartPageTheClientFetchedFromTheServer() throws Exception {
        // Binding port 0 gets a free port from the system; it is closed at once so the project's
        // server can take it.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        frame.currentProject.getServer().setPort(port);
        SwingUtilities.invokeAndWait(() -> {
            choose("midclient-pjava");
            // After command 9 the test polls this port, and command 10 is sent in finally so it
            // still runs when an assertion fails.
            command("9");
        });
        try {
            // Up to 100 tries 100 ms apart, about 10 s; if nothing answers, the loop just ends and
            // the assertions below fail.
            for (int i = 0; i < 100 && !answers(port); i++) Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> command("14"));
            String out = traceWith("</form>");
            // The trace must show the start page URL on the port chosen above, followed on the
            // next line by the fetched form.
            assertTrue(out, out.contains("Start page: http://localhost:" + port + "/Start.jsp\n<form"));
        } finally {
            SwingUtilities.invokeAndWait(() -> command("10"));
        }
    }

    @Test
    public void anEmulatorsErrorOutputIsReadIntoTheTrace() throws Exception {
        File failing = new File(dir, "failing");
        // A shell script that writes one line to standard error and one to standard output, so
        // this test needs /bin/sh.
        Files.write(failing.toPath(), "#!/bin/sh\necho 'no such device' >&2\necho done\n".getBytes());
        failing.setExecutable(true);
        tab.launchEmulator(failing.getAbsolutePath());
        // Exact equality shows that both streams reach the trace, with the error line first.
        assertEquals("no such device\ndone\n", traceWith("done"));
    }

    static boolean answers(int port) {
        // Any IOException, such as a refused connection, counts as no answer; the socket is closed
        // by try-with-resources.
        try (Socket s = new Socket("localhost", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void packageApplicationWritesTheJarAndJadWithTheFormsValues() throws Exception {
        File dest = new File(dir, "out");
        dest.mkdir();
        // Command 17 opens the packaging form held in jarDestination; it is sent from the test
        // thread.
        command("17");
        JFrame form = frame.jarDestination;
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) field(form, "File Name:")).setText("shop.jar");
            ((JTextField) field(form, "Midlet name:")).setText("Shop");
            ((JTextField) field(form, "Vendor:")).setText("Acme");
            ((JTextField) field(form, "Version:")).setText("2.1");
            ((JComboBox) field(form, "Suite Icon:")).setSelectedItem("/logo.png");
            ((JTextField) field(form, "Splash Screen:")).setText(new File(dir, "Client/logo.png").getPath());
            ((JTextField) field(form, "Base URL:")).setText("http://localhost:9000/shop");
            ((JTextField) field(form, "Deploy Folder:")).setText(dest.getPath());
            // The midp runtime is picked through the shared Studio helper because this combo
            // belongs to the form, not to the tab.
            Studio.choose((JComboBox) field(form, "Choose Runtime:"), "midclient-midp");
        });
        // Clicks Create on the event thread and returns the text of the message box it shows.
        assertEquals("Application successfully deployed", dismissAfter(() -> find(form, AbstractButton.class, b -> "Create".equals(b.getText())).doClick()));
        String jad = new String(Files.readAllBytes(new File(dest, "shop.jad").toPath()));
        // The MIDlet-1 line combines the midlet name, the chosen suite icon and the mc.Main0
        // class.
        assertTrue(jad, jad.contains("MIDlet-1: Shop, /logo.png, mc.Main0\n"));
        assertTrue(jad, jad.contains("MIDlet-Vendor: Acme\nMIDlet-Version: 2.1\n"));
        assertTrue(jad, jad.contains("base: http://localhost:9000/shop\nurl0: /Start.jsp"));
        try (JarFile jar = new JarFile(new File(dest, "shop.jar"))) {
            assertEquals("Shop", jar.getManifest().getMainAttributes().getValue("MIDlet-Name"));
            assertNotNull(jar.getEntry("Menu.xml"));
            // The splash image is expected in the jar as midc.logo.png, not under its own file
            // name.
            assertNotNull(jar.getEntry("midc.logo.png"));
            String props = new String(jar.getInputStream(jar.getEntry("midc.properties.txt")).readAllBytes());
            assertTrue(props, props.endsWith("base: http://localhost:9000/shop"));
        }
    }

    @Test
    public void aWrongEmulatorPathShowsItsMessageAndLaunchesNothing() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            path.setText(new File(dir, "nowtk").getAbsolutePath());
            choose("midclient-midp");
        });
        // An empty trace and no Package folder show that the wrong path stopped the command before
        // it packed or launched anything.
        assertTrue(dismissAfter(() -> command("14")).startsWith("The path specified for the emulator is wrong"));
        assertFalse(new File(dir, "Package").exists());
        assertEquals("", trace.getText());
    }

    void choose(String runtime) {
        // Selects the runtime entry with this text in the tab's runtime combo.
        Studio.choose(runtimes, runtime);
    }

    void command(String c) {
        // Sends the command string as the menu and toolbar would, on whichever thread the caller
        // is on.
        frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, c));
    }

    String traceWith(String text) throws InterruptedException {
        // Polls up to 200 times at 100 ms, about 20 s, then waits 300 ms more for output that
        // follows the marker; it returns whatever is there even if the marker never came.
        for (int i = 0; i < 200 && !trace.getText().contains(text); i++) Thread.sleep(100);
        Thread.sleep(300);
        return trace.getText();
    }

    /** Runs r on the event thread, closes the message box it opens and returns the message. */
    static String dismissAfter(Runnable r) throws Exception {
        // invokeLater, because r opens a modal box and invokeAndWait would not return until that
        // box closed.
        SwingUtilities.invokeLater(r);
        JOptionPane pane = find(dialog(), JOptionPane.class);
        // Setting the pane's value closes the dialog that shows it, as pressing OK would.
        SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
        return pane.getMessage().toString();
    }

    /** The control beside the label with this text. */
    static Component field(Container c, String label) {
        // Takes the first label with exactly this text and returns the second child of the label's
        // parent, so each label must sit first in its own row with its control right after it.
        for (JLabel l : all(c, JLabel.class))
            if (label.equals(l.getText()))
                return l.getParent().getComponent(1);
        throw new AssertionError("no " + label);
    }
}
