/*
 * Tests the main window's commands by starting the studio through Studio.start and clicking its
 * menus and toolbar as a user would. Many commands open modal dialogs, so a test starts answer on
 * another thread before the click. answer waits for each dialog in turn and types a project name
 * or presses a button, and the test joins its future after the click returns. startWith writes a
 * project of form screens with saved editor bounds and opens it from the first menu's Open project
 * item. close disposes every window, deletes the test's project folders and puts back the
 * defaultProject preference as it was read when the test object was made.
 */
package com.garvavex.midlogic.studio;

import static org.junit.Assert.*;
import static com.garvavex.midlogic.studio.graphics.desktop.general.Studio.*;

import com.garvavex.midlogic.studio.graphics.MidMenuBar;
import com.garvavex.midlogic.studio.graphics.desktop.EditorFrame;
import com.garvavex.midlogic.studio.graphics.desktop.general.Studio;
import com.garvavex.midlogic.studio.model.EditorBounds;
import com.garvavex.midlogic.studio.model.FormScreen;
import com.garvavex.midlogic.studio.model.Project;
import com.garvavex.midlogic.studio.utils.FileCopier;
import com.garvavex.midlogic.studio.utils.XMLPersistence;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

/** The main window's own commands, from its toolbar and menu, with the studio started behind its licence. */
public class MainFrameCommandsTest {
    /**
     * The nanoTime suffix keeps the folder unique per test; one test also creates the same name
     * with "b" appended, which close deletes as well.
     */
    final String name = "cmdtest" + System.nanoTime();
    final Preferences prefs = Preferences.userNodeForPackage(MidStudioApp.class);
    /**
     * Read when the test object is made, before any test changes defaultProject, so close can
     * restore it.
     */
    final String remembered = prefs.get("defaultProject", null);
    MainFrame frame;

    @After
    public void close() throws Exception {
        // Disposes every window in the JVM, including dialogs and help windows a failed test left
        // open.
        SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
        for (String p : new String[] {name, name + "b"}) FileCopier.deleteDir(new File("projects", p));
        // A preference that was absent before the test is removed rather than stored.
        if (remembered == null) prefs.remove("defaultProject"); else prefs.put("defaultProject", remembered);
    }

    MainFrame start() throws Exception {
        return frame = Studio.start(null);
    }

    /** A project on disk with form screens whose editors were open, opened from the open menu. */
    MainFrame startWith(String... screens) throws Exception {
        Project p = new Project(name);
        new File(p.getPath(), "Client").mkdirs();
        for (int i = 0; i < screens.length; i++) {
            FormScreen s = new FormScreen(false, p.getPath());
            s.setName(screens[i]);
            // Each editor sits 20 px right of the one before: Home at x 400 and Menu at x 420,
            // each 210 by 260.
            s.setEditorBounds(new EditorBounds(400 + 20 * i, 30, 210, 260));
            // The form content is written straight to the screen's file, so the editor opens with
            // this title.
            FileCopier.saveFile(s.makeFile(), "<form title=\"" + screens[i] + "\"/>");
            p.addScreen(s);
        }
        XMLPersistence.write(p, null, p.getPath() + File.separator + name + ".mlx");
        // Clears the remembered project so that start opens none and the project arrives only
        // through the menu.
        prefs.remove("defaultProject");
        start();
        // Opens the first menu's Open project item and then clicks the entry named after the
        // project.
        click(item(frame.getJMenuBar().getMenu(0), "Open project"), name);
        return frame;
    }

    /** Clicks the button or menu item on the event thread; with texts, the items of the menu it opens. */
    static void click(AbstractButton b, String... then) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            if (b instanceof JMenu) {
                ((JMenu) b).setSelected(true);
                for (String t : then) item((JMenu) b, t).doClick();
            } else b.doClick();
        });
    }

    /**
     * Answers the dialogs the next steps show, in turn, from another thread: "name:x" types x as the
     * project name, any other step presses the button with that text.
     */
    static CompletableFuture<Void> answer(String... steps) {
        return CompletableFuture.runAsync(() -> {
            // Holds the dialog whose button was just pressed. Button steps skip it while it may
            // still be showing as it closes. Name steps accept it, because a name dialog can be
            // shown again.
            JDialog last = null;
            for (String step : steps) {
                JDialog d = null;
                // Polls up to 200 times at 50 ms, about 10 s; if several dialogs show, the last
                // one in Window.getWindows order is taken.
                for (int i = 0; i < 200 && d == null; i++) {
                    sleep(50);
                    for (Window w : Window.getWindows())
                        if (w instanceof JDialog && w.isShowing() && (w != last || step.startsWith("name:"))) d = (JDialog) w;
                }
                if (d == null) throw new AssertionError("no dialog for " + step);
                if (step.startsWith("name:")) {
                    // The name field is the text field in the same container as the "Project
                    // Name:" label.
                    JTextField f = find(find(d, JLabel.class, l -> "Project Name:".equals(l.getText())).getParent(), JTextField.class);
                    edt(() -> f.setText(step.substring(5)));
                } else {
                    List<AbstractButton> b = all(d, AbstractButton.class, x -> step.equals(x.getText()));
                    // Disposing the dialog before the assertion fails keeps the clicked command
                    // from staying blocked, so the test thread can finish.
                    if (b.isEmpty()) edt(d::dispose);   // lets the command return
                    assertFalse("no button " + step, b.isEmpty());
                    edt(b.get(0)::doClick);
                    last = d;
                }
            }
        });
    }

    static void edt(Runnable r) {
        // Wraps checked exceptions so the helper fits in Runnable lambdas and runAsync bodies.
        try { SwingUtilities.invokeAndWait(r); } catch (Exception e) { throw new RuntimeException(e); }
    }

    static void sleep(long ms) {
        // An interrupt only ends the sleep early.
        try { Thread.sleep(ms); } catch (InterruptedException e) { }
    }

    @Test
    public void newProjectCreatesItsFoldersAndOpensIt() throws Exception {
        start();
        CompletableFuture<Void> t = answer("name:" + name, "Ok");
        // The first item of the first menu starts a new project; t.get rethrows any failure from
        // the answering thread.
        click(frame.getJMenuBar().getMenu(0).getItem(0));
        t.get();
        File dir = new File("projects", name);
        for (String f : new String[] {"Client", "Server/WEB-INF/conf/midlogic.tld", "Server/WEB-INF/lib/mtaglib.jar", "Server/WEB-INF/web.xml", name + ".mlx"})
            assertTrue(f, new File(dir, f).exists());
        // Equal lengths show that the tag library jar was copied from conf/server.
        assertEquals(new File("conf/server/mtaglib.jar").length(), new File(dir, "Server/WEB-INF/lib/mtaglib.jar").length());
        assertEquals("Midlogic Studio - " + name, frame.getTitle());
        assertTrue(frame.desktop.general.isVisible());
    }

    @Test
    public void anExistingNameAsksToOverwrite() throws Exception {
        start();
        CompletableFuture<Void> t = answer("name:" + name, "Ok");
        click(frame.getJMenuBar().getMenu(0).getItem(0));
        t.get();
        File marker = new File("projects/" + name + "/Client/marker");
        marker.createNewFile();
        // The name is typed, the overwrite question is answered No, and the name dialog is
        // answered again with the "b" name, so the existing project and its marker are kept.
        t = answer("name:" + name, "Ok", "No", "name:" + name + "b", "Ok");   // No: another name
        click(frame.getJMenuBar().getMenu(0).getItem(0));
        t.get();
        assertEquals("Midlogic Studio - " + name + "b", frame.getTitle());
        assertTrue(marker.exists());
        // Cancel at the overwrite question leaves no project open.
        t = answer("name:" + name, "Ok", "Cancel");
        click(frame.getJMenuBar().getMenu(0).getItem(0));
        t.get();
        assertEquals("Midlogic Studio", frame.getTitle());
        assertTrue(marker.exists());
        // Yes replaces the folder, so the marker is gone and a fresh .mlx is written.
        t = answer("name:" + name, "Ok", "Yes");
        click(frame.getJMenuBar().getMenu(0).getItem(0));
        t.get();
        assertEquals("Midlogic Studio - " + name, frame.getTitle());
        assertFalse(marker.exists());
        assertTrue(new File("projects/" + name + "/" + name + ".mlx").exists());
    }

    @Test
    public void openMenuOpensAProjectWithItsEditorsAndTheRememberedOneReopensAtStart() throws Exception {
        startWith("Home");
        assertEquals("Midlogic Studio - " + name, frame.getTitle());
        assertEquals("Home", frame.desktop.getAllScreens()[0].getTitle());
        // With the preference set, the next start reopens this project by itself, with its one
        // editor.
        prefs.put("defaultProject", name);
        start();
        assertEquals(name, frame.getCurrentProjectName());
        assertEquals(1, frame.desktop.getAllScreens().length);
    }

    @Test
    public void closeProjectAsksAboutUnsavedEditorsAndDeleteRemovesTheFolder() throws Exception {
        startWith("Home");
        EditorFrame home = frame.desktop.getAllScreens()[0];
        // An unsaved editor makes Close project ask. Cancel keeps the project open, and No closes
        // it without saving.
        edt(() -> home.setSaved(false));
        JMenuItem close = item(frame.getJMenuBar().getMenu(0), "Close project");
        CompletableFuture<Void> t = answer("Cancel");
        click(close);
        t.get();
        assertEquals(name, frame.getCurrentProjectName());
        t = answer("No");
        click(close);
        t.get();
        assertNull(frame.getCurrentProjectName());
        assertEquals("Midlogic Studio", frame.getTitle());
        assertEquals(0, frame.desktop.getAllScreens().length);
        assertFalse(frame.desktop.general.isVisible());
        t = answer("Yes");
        // The Delete project item is clicked, then the entry named after the project, and Yes
        // confirms.
        click(item(frame.getJMenuBar().getMenu(0), "Delete project"), name);
        t.get();
        assertFalse(new File("projects", name).exists());
    }

    @Test
    public void saveAndSaveAllFollowTheEditorsUnsavedState() throws Exception {
        startWith("Home", "Menu");
        EditorFrame[] editors = frame.desktop.getAllScreens();
        // Both toolbar buttons start disabled while every editor is saved.
        assertFalse(frame.ptoolbar.bSave.isEnabled() || frame.ptoolbar.bsaveall.isEnabled());
        edt(() -> editors[0].setSaved(false));
        assertTrue(frame.ptoolbar.bSave.isEnabled() && frame.ptoolbar.bsaveall.isEnabled());
        click(frame.ptoolbar.bSave);
        assertTrue(editors[0].isSaved());
        assertFalse(frame.ptoolbar.bSave.isEnabled() || frame.ptoolbar.bsaveall.isEnabled());
        edt(() -> { editors[0].setSaved(false); editors[1].setSaved(false); });
        File mlx = new File("projects/" + name + "/" + name + ".mlx");
        // The project file is deleted so that its return proves save-all also writes the project,
        // not only the editors.
        mlx.delete();
        click(frame.ptoolbar.bsaveall);
        assertTrue(editors[0].isSaved() && editors[1].isSaved() && mlx.exists());
        assertFalse(frame.ptoolbar.bSave.isEnabled() || frame.ptoolbar.bsaveall.isEnabled());
        edt(() -> editors[1].setSaved(false));
        CompletableFuture<Void> t = answer("No");
        // invokeLater, because closing an unsaved editor opens a modal question; No closes it
        // without saving, and sync lets the pending events finish before save-all is checked.
        SwingUtilities.invokeLater(() -> editors[1].doDefaultCloseAction());
        t.get();
        Studio.sync();
        assertFalse(frame.ptoolbar.bsaveall.isEnabled());
    }

    @Test
    public void exitAndTheWindowsCloseButtonKeepRunningOnCancel() throws Exception {
        startWith("Home");
        edt(() -> frame.desktop.getAllScreens()[0].setSaved(false));
        CompletableFuture<Void> t = answer("Cancel");
        // The exit item and then a window-closing event each raise the unsaved-editor question;
        // Cancel must leave the frame showing with the project still open.
        click(((MidMenuBar) frame.getJMenuBar()).exitItem);
        t.get();
        t = answer("Cancel");
        edt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        t.get();
        assertTrue(frame.isShowing());
        assertEquals(name, frame.getCurrentProjectName());
    }

    @Test
    public void windowMenuArrangesAndSizesTheEditors() throws Exception {
        startWith("Home", "Menu");
        JMenu window = frame.getJMenuBar().getMenu(3);
        EditorFrame[] editors = frame.desktop.getAllScreens();
        // The Wide size makes every editor 400 by 200.
        click(item(item(window, "Screen size"), "Wide"));
        assertEquals(new Dimension(400, 200), editors[0].getSize());
        assertEquals(new Dimension(400, 200), editors[1].getSize());
        click(item(window, "Cascade"));
        // After Cascade, Menu sits at (290, 10) and Home 20 px further right and down at (310,
        // 30).
        assertEquals(new Point(290, 10), editors[1].getLocation());
        assertEquals(new Point(310, 30), editors[0].getLocation());
        click(item(window, "Tile"));
        // After Tile, the second editor fills the lower half of the desktop at full width; the
        // height uses integer division.
        assertEquals(new Rectangle(0, frame.desktop.getHeight() / 2, frame.desktop.getWidth(), frame.desktop.getHeight() / 2), editors[1].getBounds());
        // Hides the components frame so the assertions can show that the menu item shows it again.
        edt(() -> frame.desktop.components.setVisible(false));
        click(item(window, "Components"));
        click(item(window, "Image pool"));
        assertTrue(frame.desktop.components.isVisible() && frame.desktop.imagesFrame.isVisible());
    }

    @Test
    public void helpOpensOnTheMainPageAndTheToolbarButtonOnTheComponentClicked() throws Exception {
        startWith("Home");
        // Robot needs a real display and moves the real mouse; each click lands 20 px inside the
        // component's top-left corner.
        Robot robot = new Robot();
        for (Component c : new Component[] {frame.ptoolbar.bhelp, frame.desktop.components}) {   // then the component to explain
            Point p = c.getLocationOnScreen();
            robot.mouseMove(p.x + 20, p.y + 20);
            robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
            robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            sleep(500);
        }
        // Clicking the help button and then the components frame opens help on "components"; the
        // menu's help item opens "main".
        assertEquals("components", frame.mainHB.getCurrentID().id);
        click(((MidMenuBar) frame.getJMenuBar()).helpItem);
        assertTrue(frame.mainHB.isDisplayed());
        assertEquals("main", frame.mainHB.getCurrentID().id);
    }

    @Test
    public void aboutShowsTheAboutWindowAndAClickClosesIt() throws Exception {
        start();
        click(((MidMenuBar) frame.getJMenuBar()).aboutItem);
        JWindow about = null;
        for (Window w : frame.getOwnedWindows()) if (w instanceof JWindow && w.isShowing()) about = (JWindow) w;
        assertNotNull(about);
        JWindow a = about;
        // A synthetic single press at (5, 5) must close the about window, which then is no longer
        // displayable.
        edt(() -> a.dispatchEvent(new MouseEvent(a, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false)));
        assertFalse(a.isDisplayable());
    }

    @Test
    public void printPrintsTheEditorInFront() throws Exception {
        PrintService printer = PrintServiceLookup.lookupDefaultPrintService();   // a cups-pdf printer writes ~/PDF/<job>*.pdf
        // Skips the test unless a default printer exists and its name contains PDF.
        Assume.assumeTrue(printer != null && printer.getName().contains("PDF"));
        startWith("Home");
        File out = new File(System.getProperty("user.home"), "PDF");
        // Names present before printing are kept, so only a new file counts; list returns null
        // when the folder doesn't exist yet.
        List<String> before = Arrays.asList(out.list() == null ? new String[0] : out.list());
        CompletableFuture<Void> t = answer("Print");
        click(frame.ptoolbar.bprint);
        t.get();
        File printed = null;
        // Polls up to 100 times, sleeping 100 ms after each pass over the folder.
        for (int i = 0; i < 100 && printed == null; i++, sleep(100))
            for (File f : out.list() == null ? new File[0] : out.listFiles()) if (!before.contains(f.getName())) printed = f;
        // The job is named after the front editor, Home.
        assertTrue(printed.getName().startsWith("Home"));
        printed.delete();
    }

    @Test
    public void runEmulatorWithNoStartPageShowsItsMessageAndLaunchesNothing() throws Exception {
        startWith("Home");
        // startWith sets no start page, so the emulator button only shows a message, answered with
        // OK, and no Package folder is made.
        CompletableFuture<Void> t = answer("OK");
        click(frame.ptoolbar.bemul);
        t.get();
        assertFalse(new File("projects/" + name + "/Package").exists());
    }
}
