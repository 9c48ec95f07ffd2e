package com.garvavex.midlogic.studio.graphics.desktop.general;

import com.garvavex.midlogic.studio.MainFrame;
import com.garvavex.midlogic.studio.MidStudioApp;
import com.garvavex.midlogic.studio.graphics.CompositionDesktop;
import com.garvavex.midlogic.studio.graphics.desktop.ProjectGeneralFrame;
import com.garvavex.midlogic.studio.model.Project;
import com.garvavex.midlogic.studio.model.Screen;
import com.garvavex.midlogic.studio.utils.FileCopier;
import com.garvavex.midlogic.studio.utils.XMLPersistence;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/** A project of its own, opened in the studio's window (started behind its licence), and the dialogs the studio shows. */
class Studio {
	final String name = "navtest" + System.nanoTime();
	final File dir = new File("projects", name);
	final Project project = new Project(name);
	MainFrame frame;
	ProjectGeneralFrame general;

	/** Adds a screen to the project with this file content; the first one is the start page. */
	void screen(Screen s, String name, String content) {
		new File(dir, "Client").mkdirs();
		new File(dir, "Server").mkdirs();
		s.setName(name);
		s.setStartPage(project.getScreens().isEmpty());
		FileCopier.saveFile(s.makeFile(), content);
		project.addScreen(s);
	}

	/** Writes the project file and opens the project in a new studio window. */
	void open() throws Exception {
		XMLPersistence.write(project, null, new File(dir, name + ".mlx").getPath());
		SwingUtilities.invokeAndWait(() -> {
			new MidStudioApp(null);
			for (Frame f : Frame.getFrames())
				if (f instanceof MainFrame && f.isDisplayable()) frame = (MainFrame) f;
			frame.openProject(name);
			general = find(frame, ProjectGeneralFrame.class, c -> true);
		});
	}

	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.dispose());
		FileCopier.deleteDir(dir);
	}

	CompositionDesktop desktop() {
		return (CompositionDesktop) general.getDesktopPane();
	}

	/** The project as its file now holds it. */
	Project saved() {
		return (Project) XMLPersistence.read(Project.class, new File(dir, name + ".mlx").getPath());
	}

	static void sync() throws Exception {
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** The modal dialog showing now, waiting up to ten seconds for it. */
	static JDialog dialog() throws InterruptedException {
		for (int i = 0; i < 200; i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) return (JDialog) w;
		throw new AssertionError("no dialog shows");
	}

	/** Presses the button with this text on the showing dialog. */
	static void press(String text) throws Exception {
		AbstractButton b = find(dialog(), AbstractButton.class, x -> text.equals(x.getText()));
		SwingUtilities.invokeAndWait(b::doClick);
	}

	/** Chooses the file in the showing file chooser. */
	static void choose(File f) throws Exception {
		JFileChooser fc = find(dialog(), JFileChooser.class, c -> true);
		SwingUtilities.invokeAndWait(() -> {
			fc.setSelectedFile(f.getAbsoluteFile());
			fc.approveSelection();
		});
	}

	static <T> T find(Container c, Class<T> type, Predicate<T> p) {
		List<T> all = new ArrayList<T>();
		collect(c, type, p, all);
		if (all.isEmpty()) throw new AssertionError("no " + type.getSimpleName());
		return all.get(0);
	}

	private static <T> void collect(Container c, Class<T> type, Predicate<T> p, List<T> all) {
		for (Component k : c instanceof javax.swing.JMenu ? ((javax.swing.JMenu) c).getMenuComponents() : c.getComponents()) {
			if (type.isInstance(k) && p.test(type.cast(k))) all.add(type.cast(k));
			if (k instanceof Container) collect((Container) k, type, p, all);
		}
	}
}
