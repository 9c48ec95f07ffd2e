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
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/** A project of its own, opened in the studio's window (started behind its licence), and the dialogs and components the studio shows. */
public class Studio {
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
		frame = start(null);
		SwingUtilities.invokeAndWait(() -> {
			frame.openProject(name);
			general = find(frame, ProjectGeneralFrame.class);
		});
	}

	/** Starts the studio as main does behind its licence, with this project argument, and returns its new window. */
	public static MainFrame start(String project) throws Exception {
		List<Frame> before = Arrays.asList(Frame.getFrames());
		MainFrame[] frame = {null};
		SwingUtilities.invokeAndWait(() -> new MidStudioApp(project));
		for (Frame f : Frame.getFrames())
			if (f instanceof MainFrame && !before.contains(f)) frame[0] = (MainFrame) f;
		return frame[0];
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

	/** Waits until the event queue has run what is on it now. */
	public static void sync() throws Exception {
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** The modal dialog showing now, waiting up to twenty seconds for it. */
	public static JDialog dialog() throws InterruptedException {
		for (int i = 0; i < 400; i++, Thread.sleep(50))
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) return (JDialog) w;
		throw new AssertionError("no dialog shows");
	}

	/** Presses the button with this text on the showing dialog, and waits a while for the dialog to close. */
	public static void press(String text) throws Exception {
		JDialog d = dialog();
		AbstractButton b = find(d, AbstractButton.class, x -> text.equals(x.getText()));
		SwingUtilities.invokeAndWait(b::doClick);
		for (int i = 0; i < 100 && d.isShowing(); i++) Thread.sleep(20);
	}

	/** Chooses the file in the showing file chooser. */
	public static void choose(File f) throws Exception {
		JFileChooser fc = find(dialog(), JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			fc.setSelectedFile(f.getAbsoluteFile());
			fc.approveSelection();
		});
	}

	/** Selects the item of the combo box that reads as this text. */
	public static void choose(JComboBox box, String item) {
		for (int i = 0; i < box.getItemCount(); i++) {
			if (item.equals(String.valueOf(box.getItemAt(i)))) {
				box.setSelectedIndex(i);
				return;
			}
		}
		throw new AssertionError("no " + item + " among " + box.getItemCount());
	}

	/** The item with this text in the menu or popup, its submenus included. */
	public static JMenuItem item(Container menu, String text) {
		return find(menu, JMenuItem.class, x -> text.equals(x.getText()));
	}

	public static <T> T find(Container c, Class<T> type) {
		return find(c, type, x -> true);
	}

	/** The first component of this type under c, menus' items included, that p accepts. */
	public static <T> T find(Container c, Class<T> type, Predicate<T> p) {
		List<T> all = all(c, type, p);
		if (all.isEmpty()) throw new AssertionError("no " + type.getSimpleName());
		return all.get(0);
	}

	public static <T> List<T> all(Container c, Class<T> type) {
		return all(c, type, x -> true);
	}

	/** Every component of this type under c, menus' items included, that p accepts, in the order they are laid. */
	public static <T> List<T> all(Container c, Class<T> type, Predicate<T> p) {
		List<T> all = new ArrayList<T>();
		for (Component k : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
			if (type.isInstance(k) && p.test(type.cast(k))) all.add(type.cast(k));
			if (k instanceof Container) all.addAll(all((Container) k, type, p));
		}
		return all;
	}
}
