/*
 * Drives the Navigation tab's diagram with synthetic mouse and key events on its canvas, then
 * checks that each gesture changes the screens' files, the project and the other tabs. open writes
 * four screens chained A to B to C to D. A links through a command's url1, B through a value of a
 * choice group, C through its data form, and D has no navigation. Nodes and links are found by
 * walking the diagram's document and are named by their labels, so a link reads as A>B. Each mouse
 * event is dispatched with invokeAndWait, so a test sees its effect on the next line.
 */
package com.garvavex.midlogic.studio.graphics.desktop.general;

import static org.junit.Assert.*;

import com.garvavex.midlogic.studio.graphics.desktop.EditorFrame;
import com.garvavex.midlogic.studio.graphics.desktop.editor.FormEditorFrame;
import com.garvavex.midlogic.studio.model.*;
import com.nwoods.jgo.DomDoc;
import com.nwoods.jgo.JGoLink;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;

import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The project frame's Navigation tab, driven through the diagram's mouse and keys. */
public class NavigationJobsTest {
	Studio st = new Studio();
	FormScreen a, b;
	DataScreen c;
	XHTMLScreen d;
	NavigationView view;

	@Before
	public void open() throws Exception {
		String path = st.project.getPath();
		st.screen(new FormScreen(false, path), "A", "<form l=\"A\">\n<c t=\"mai\" n=\"navigation\" p1=\"open\" url1=\"/B.xml\"/>\n</form>");
		st.screen(new FormScreen(false, path), "B", "<form l=\"B\">\n<c t=\"mai\" n=\"go\" p1=\"open\" var1=\"pick\"/>\n"
				+ "<cg n=\"pick\" l=\"Pick\"><v te=\"C\" va=\"/C.xml\"/></cg>\n</form>");
		st.screen(new DataScreen(false, path), "C", "<data form=\"/D.xml\">\n</data>");
		st.screen(new XHTMLScreen(false, path), "D", "<html><body>D</body></html>");
		st.open();
		a = (FormScreen) st.general.project.getScreen("A");
		b = (FormScreen) st.general.project.getScreen("B");
		c = (DataScreen) st.general.project.getScreen("C");
		d = (XHTMLScreen) st.general.project.getScreen("D");
		view = st.general.pnavigation.editor;
	}

	@After
	public void close() throws Exception {
		st.close();
	}

	@Test
	public void diagramShowsEachScreenTheStartPageInRedAndEveryNavigation() throws Exception {
		// links() returns a TreeSet, so the names print sorted.
		assertEquals("[A>B, B>C, C>D]", links().toString());
		for (String n : new String[] {"A", "B", "C", "D"})
			assertNotNull(n, node(n).getIcon());
		assertTrue(red(node("A")));
		assertFalse(red(node("B")));
		// laid out left to right along the arrows
		assertTrue(node("A").getLeft() < node("B").getLeft());
		assertTrue(node("B").getLeft() < node("C").getLeft());
		assertTrue(node("C").getLeft() < node("D").getLeft());
		Point laid = node("D").getLocation();
		// Turning this toggle off, moving D and turning it back on must put D back at its laid-out
		// location.
		JToggleButton auto = Studio.find(st.general.pnavigation, JToggleButton.class);
		SwingUtilities.invokeAndWait(() -> {
			auto.doClick();
			node("D").setTopLeft(400, 300);
			auto.doClick();
		});
		assertEquals(laid, node("D").getLocation());
	}

	@Test
	public void draggingBetweenIconsMakesANavigation() throws Exception {
		// With no editor open for A, the new link is written into A.xml at once.
		drag("A", "C");
		assertTrue(links().contains("A>C"));
		assertTrue(read("Client/A.xml").contains("url1=\"/C.xml\""));
		// Once B's editor is open, the new link goes into the editor's actions, and B.xml is left
		// alone until the editor saves.
		mouse(on(node("B").getIcon()), 2);
		drag("B", "D");
		assertTrue(links().contains("B>D"));
		assertTrue(((FormEditorFrame) st.desktop().getEditorForScreen(b)).getActions().toString().contains("navigation"));
		assertFalse(read("Client/B.xml").contains("/D.xml"));
		// A data screen has a single form, so dragging C to B replaces C>D and sets C's title to
		// /B.xml.
		drag("C", "B");
		assertEquals("/B.xml", c.getTitle());
		assertTrue(links().contains("C>B"));
		assertFalse(links().contains("C>D"));
		// D is an XHTML page, and dragging from it must add no link.
		drag("D", "A");
		assertFalse(links().toString().contains("D>"));
	}

	@Test
	public void doubleClicksOpenTheEditorAndRenameInPlace() throws Exception {
		mouse(on(node("A").getIcon()), 2);
		Studio.sync();
		assertNotNull(st.desktop().getEditorForScreen(a));
		// Renaming changes the file name too. Renaming C onto A, a name another screen holds, must
		// leave C's name, label and file as they were.
		rename("B", "B2");
		assertEquals("B2", b.getName());
		assertTrue(new File(st.dir, "Client/B2.xml").exists());
		assertFalse(new File(st.dir, "Client/B.xml").exists());
		assertNotNull(st.saved().getScreen("B2"));
		rename("C", "A");
		assertEquals("C", c.getName());
		assertEquals("C", node("C").getText());
		assertTrue(new File(st.dir, "Client/C.xml").exists());
	}

	@Test
	public void deleteRemovesALinksCommandAndAScreenWithItsFileAndLinks() throws Exception {
		JGoLink ab = link("A>B");
		// Clicking halfway between the link's two port centres selects the link rather than a
		// node.
		mouse(mid(center(ab.getFromPort()), center(ab.getToPort())), 1);
		// VK_DELETE with the link selected must also remove the navigation command from A.xml.
		SwingUtilities.invokeAndWait(this::key);
		assertFalse(links().contains("A>B"));
		assertFalse(read("Client/A.xml").contains("/B.xml"));
		mouse(on(node("C").getIcon()), 1);
		// Deleting a screen asks for confirmation, so the key is queued and OK pressed here. C
		// must then be gone from the project, the saved project, the disk, the diagram and the
		// Files tree, together with its links.
		SwingUtilities.invokeLater(this::key);
		Studio.press("OK");
		Studio.sync();
		assertNull(st.general.project.getScreen("C"));
		assertNull(st.saved().getScreen("C"));
		assertFalse(new File(st.dir, "Client/C.xml").exists());
		assertEquals("[]", links().toString());
		assertNull(st.general.pfiles.getChildNode(st.general.pfiles.nodelocal, c));
	}

	@Test
	public void diagramChangesMarkAnOpenEditorUnsavedAndReachTheOtherScreensFiles() throws Exception {
		mouse(on(node("A").getIcon()), 2);
		Studio.sync();
		EditorFrame editor = (EditorFrame) st.desktop().getEditorForScreen(a);
		JGoLink ab = link("A>B");
		mouse(mid(center(ab.getFromPort()), center(ab.getToPort())), 1);
		SwingUtilities.invokeAndWait(this::key);
		// With A's editor open, removing the link only marks the editor unsaved; A.xml changes
		// when the editor saves.
		assertFalse(editor.isSaved());
		SwingUtilities.invokeAndWait(editor::save);
		assertFalse(read("Client/A.xml").contains("/B.xml"));
		drag("A", "C");
		assertFalse(editor.isSaved());
		// a data screen's new target, with no editor open, is saved
		drag("C", "B");
		assertTrue(read("Client/C.xml").contains("form=\"/B.xml\""));
		// a deleted screen leaves the files of the screens that led to it, and the unsaved editor
		mouse(on(node("C").getIcon()), 1);
		SwingUtilities.invokeLater(this::key);
		Studio.press("OK");
		Studio.sync();
		// B.xml must lose its choice of C. A's editor, saved afterwards, must no longer hold the
		// link to C drawn earlier.
		assertFalse(read("Client/B.xml").contains("/C.xml"));
		SwingUtilities.invokeAndWait(editor::save);
		assertFalse(read("Client/A.xml").contains("/C.xml"));
	}

	@Test
	public void savingTheDiagramSaysWhenItFailsAndItsSvgNamesTheNodesClasses() throws Exception {
		// The folder none does not exist in the project, so saving must throw rather than fail
		// silently.
		assertThrows(IOException.class, () -> view.saveObject(new File(st.dir, "none/nav.ser").getPath()));
		List<String> names = new ArrayList<String>();
		// A dynamic proxy implementing DomDoc records the class name passed to each
		// createJGoClassElement call and returns null from every method.
		DomDoc svg = (DomDoc) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {DomDoc.class}, (o, m, x) -> {
			if (m.getName().equals("createJGoClassElement")) names.add((String) x[0]);
			return null;
		});
		node("A").SVGWriteObject(svg, null);
		node("A").getPort().SVGWriteObject(svg, null);
		// The recorded names must load as the node's and the port's own classes.
		assertEquals(IconicNode.class, Class.forName(names.get(0)));
		assertEquals(IconicNodePort.class, Class.forName(names.get(1)));
	}

	/**
	 * Returns the first IconicNode whose label equals name, or null.
	 */
	IconicNode node(String name) {
		for (JGoListPosition p = view.getDocument().getFirstObjectPos(); p != null; p = view.getDocument().getNextObjectPos(p))
			if (view.getDocument().getObjectAtPos(p) instanceof IconicNode && ((IconicNode) view.getDocument().getObjectAtPos(p)).getText().equals(name))
				return (IconicNode) view.getDocument().getObjectAtPos(p);
		return null;
	}

	/**
	 * Names each link from its source node's label to its target's.
	 */
	Set<String> links() {
		Set<String> s = new TreeSet<String>();
		for (JGoListPosition p = view.getDocument().getFirstObjectPos(); p != null; p = view.getDocument().getNextObjectPos(p))
			if (view.getDocument().getObjectAtPos(p) instanceof JGoLink)
				s.add(name((JGoLink) view.getDocument().getObjectAtPos(p)));
		return s;
	}

	JGoLink link(String name) {
		for (JGoListPosition p = view.getDocument().getFirstObjectPos(); p != null; p = view.getDocument().getNextObjectPos(p))
			if (view.getDocument().getObjectAtPos(p) instanceof JGoLink && name((JGoLink) view.getDocument().getObjectAtPos(p)).equals(name))
				return (JGoLink) view.getDocument().getObjectAtPos(p);
		return null;
	}

	static String name(JGoLink l) {
		// Both ports' parents are assumed to be IconicNodes; anything else throws
		// ClassCastException.
		return ((IconicNode) l.getFromPort().getParent()).getText() + ">" + ((IconicNode) l.getToPort().getParent()).getText();
	}

	/** Whether the node's label is painted in red. */
	boolean red(IconicNode n) throws Exception {
		// Paints the canvas into an image on the event thread, then scans the label's bounding
		// rectangle for any pixel whose red is above 150 and whose green and blue are below 100.
		// Pure red 0xFF0000 passes; grey 0x808080 fails, since its red of 128 is too low.
		JComponent canvas = view.getCanvas();
		// A canvas of zero width or height makes this constructor throw.
		BufferedImage img = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> canvas.paint(img.getGraphics()));
		Rectangle r = n.getLabel().getBoundingRect();
		for (int x = r.x; x < r.x + r.width; x++)
			for (int y = r.y; y < r.y + r.height; y++) {
				int rgb = img.getRGB(x, y);
				if ((rgb >> 16 & 255) > 150 && (rgb >> 8 & 255) < 100 && (rgb & 255) < 100) return true;
			}
		return false;
	}

	void drag(String from, String to) throws Exception {
		// Presses on the source icon, drags to the target and releases there, each event with a
		// click count of one.
		Point p = on(node(from).getIcon()), q = on(node(to).getIcon());
		event(MouseEvent.MOUSE_PRESSED, p, 1);
		event(MouseEvent.MOUSE_DRAGGED, q, 1);
		event(MouseEvent.MOUSE_RELEASED, q, 1);
	}

	void mouse(Point p, int clicks) throws Exception {
		event(MouseEvent.MOUSE_PRESSED, p, clicks);
		event(MouseEvent.MOUSE_RELEASED, p, clicks);
	}

	/**
	 * Button 1 is held down on press and drag but not on release, as with a real mouse.
	 */
	void event(int id, Point p, int clicks) throws Exception {
		JComponent canvas = view.getCanvas();
		SwingUtilities.invokeAndWait(() -> canvas.dispatchEvent(new MouseEvent(canvas, id, System.currentTimeMillis(),
				id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, clicks, false, MouseEvent.BUTTON1)));
	}

	void key() {
		JComponent canvas = view.getCanvas();
		// redispatchEvent hands the key press straight to the canvas, whatever component has the
		// focus.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(canvas,
				new KeyEvent(canvas, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
	}

	/** Double-clicks the label and types the new name into the field that opens. */
	void rename(String old, String name) throws Exception {
		// The double-click makes the canvas open a text field on the label; postActionEvent then
		// commits it as Enter would.
		mouse(center(node(old).getLabel()), 2);
		SwingUtilities.invokeAndWait(() -> {
			JTextField field = Studio.find(view.getCanvas(), JTextField.class);
			field.setText(name);
			field.postActionEvent();
		});
	}

	static Point center(JGoObject o) {
		// Uses integer halves, so a rectangle at 10,20 of 31 by 15 gives 25,27.
		Rectangle r = o.getBoundingRect();
		return new Point(r.x + r.width / 2, r.y + r.height / 2);
	}

	/** A point on the icon off its middle, where arrows between icons in a row pass. */
	static Point on(JGoObject icon) {
		// An icon whose top left is at 100,50 gives the point 104,54.
		return new Point(icon.getLeft() + 4, icon.getTop() + 4);
	}

	static Point mid(Point p, Point q) {
		// The midpoint is rounded toward zero, so 0,0 and 5,9 give 2,4.
		return new Point((p.x + q.x) / 2, (p.y + q.y) / 2);
	}

	String read(String file) throws Exception {
		// Reads a file of the project folder, decoded with the platform's default charset.
		return new String(Files.readAllBytes(new File(st.dir, file).toPath()));
	}
}
