/*
 * Starts the studio's main window the way its launcher does, then checks what it shows: the menu
 * bar and three internal frames on the desktop, a project given on the command line reopened with
 * its screen editor at the saved bounds, and a project named without its extension. Each test
 * writes its project under projects/ with a name unique to the run. close disposes the window and
 * deletes that folder, whatever the test left behind.
 */
package com.garvavex.midlogic.studio;

import static org.junit.Assert.*;

import com.garvavex.midlogic.studio.graphics.MidMenuBar;
import com.garvavex.midlogic.studio.graphics.desktop.EditorFrame;
import com.garvavex.midlogic.studio.graphics.desktop.general.Studio;
import com.garvavex.midlogic.studio.model.EditorBounds;
import com.garvavex.midlogic.studio.model.FormScreen;
import com.garvavex.midlogic.studio.model.Project;
import com.garvavex.midlogic.studio.utils.FileCopier;
import com.garvavex.midlogic.studio.utils.XMLPersistence;

import java.awt.Frame;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/** The studio started behind its licence check, as main does after it. */
public class StudioStartTest {
    /**
     * nanoTime makes the project folder unique to each run, so files left by an earlier run cannot
     * clash with this one.
     */
    final String name = "starttest" + System.nanoTime();
    MainFrame frame;

    /**
     * The window is kept in frame so close can dispose it even when a later assertion fails.
     */
    MainFrame start(String project) throws Exception {
        frame = Studio.start(project);
        MidStudioApp.sp.dispose();
        return frame;
    }

    @After
    public void close() {
        // frame is still null when start threw, or when the new window was not found among the
        // open frames.
        if (frame != null) frame.dispose();
        FileCopier.deleteDir(new File("projects", name));
    }

    @Test
    public void mainWindowIsBuiltWithItsFrames() throws Exception {
        MainFrame f = start(null);
        assertTrue(f.isShowing());
        assertTrue(f.getJMenuBar() instanceof MidMenuBar);
        assertSame(f.desktop, f.desktop.components.getDesktopPane());
        assertSame(f.desktop, f.desktop.inspector.getDesktopPane());
        assertSame(f.desktop, f.desktop.imagesFrame.getDesktopPane());
    }

    @Test
    public void projectArgumentReopensItsEditors() throws Exception {
        Project p = new Project(name);
        new File(p.getPath(), "Client").mkdirs();
        FormScreen s = new FormScreen(false, p.getPath());
        s.setName("Home");
        s.setEditorBounds(new EditorBounds(400, 30, 210, 260));
        FileCopier.saveFile(s.makeFile(), "<form title=\"Home\"/>");
        p.addScreen(s);
        XMLPersistence.write(p, null, p.getPath() + File.separator + name + ".mlx");

        // Vector is synchronized because the handler runs on whichever thread failed. Any
        // exception thrown while the window is built lands in this list and fails the assertion
        // below.
        List<Throwable> errors = new Vector<Throwable>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> errors.add(e));
        // main builds the window off the event thread
        List<Frame> before = Arrays.asList(Frame.getFrames());
        // The frames open beforehand are remembered, so the loop below picks out only the
        // MainFrame this constructor made.
        new MidStudioApp(name + ".mlx");
        Studio.sync();
        for (Frame w : Frame.getFrames())
            if (w instanceof MainFrame && !before.contains(w)) frame = (MainFrame) w;
        MainFrame f = frame;
        // The handler is removed before the asserts, so a failing assert does not leave it
        // installed for later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals("[]", errors.toString());
        assertEquals(name, f.getCurrentProjectName());
        assertTrue(f.desktop.general.isVisible());
        EditorFrame[] editors = f.desktop.getAllScreens();
        assertEquals(1, editors.length);
        assertEquals("Home", editors[0].getTitle());
        // The editor must take the bounds stored with the screen, 400, 30, 210 by 260, not a
        // default placement.
        assertEquals(new java.awt.Rectangle(400, 30, 210, 260), editors[0].getBounds());
    }

    @Test
    public void aProjectArgumentWithoutItsExtensionOpensTheProject() throws Exception {
        Project p = new Project(name);
        new File(p.getPath()).mkdirs();
        XMLPersistence.write(p, null, p.getPath() + File.separator + name + ".mlx");
        assertEquals(name, start(name).getCurrentProjectName());
    }
}
