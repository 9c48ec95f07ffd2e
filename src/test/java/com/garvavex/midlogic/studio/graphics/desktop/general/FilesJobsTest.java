/*
 * Drives the Files tab of the project frame through its popup menus, the toolbar's Edit button,
 * the tree's double-click and the Delete key. Each test then checks that the change reaches the
 * files on disk, the saved project, the tree and the navigation diagram. open writes screens A, B
 * and D, with A holding a navigation to B, and makes a temporary folder for the files to import;
 * close closes the studio and empties and deletes that folder. Actions that raise a dialog are
 * queued with invokeLater, and the dialog is answered from the test thread, since invokeAndWait
 * would block on it.
 */
package com.garvavex.midlogic.studio.graphics.desktop.general;

import static org.junit.Assert.*;

import com.garvavex.midlogic.studio.graphics.ToolBarPanel;
import com.garvavex.midlogic.studio.model.*;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The project frame's Files tab: its popups, the toolbar's Edit and the tree's double-click. */
public class FilesJobsTest {
	Studio st = new Studio();
	FormScreen a, b;
	XHTMLScreen d;
	FilesPanel files;
	/**
	 * Temporary folder holding the files to import; close deletes its files first, then the folder
	 * itself.
	 */
	File outside;

	@Before
	public void open() throws Exception {
		String path = st.project.getPath();
		st.screen(new FormScreen(false, path), "A", "<form l=\"A\">\n<c t=\"mai\" n=\"navigation\" p1=\"open\" url1=\"/B.xml\"/>\n</form>");
		st.screen(new FormScreen(false, path), "B", "<form l=\"B\">\n</form>");
		st.screen(new XHTMLScreen(false, path), "D", "<html><body>D</body></html>");
		st.open();
		a = (FormScreen) st.general.project.getScreen("A");
		b = (FormScreen) st.general.project.getScreen("B");
		d = (XHTMLScreen) st.general.project.getScreen("D");
		files = st.general.pfiles;
		outside = Files.createTempDirectory("navtest").toFile();
	}

	@After
	public void close() throws Exception {
		st.close();
		for (File f : outside.listFiles()) f.delete();
		outside.delete();
	}

	@Test
	public void renameReachesDiskProjectAndDiagramButNotOntoAnotherScreensName() throws Exception {
		// invokeAndWait is enough here, since renaming to a free name raises no dialog.
		SwingUtilities.invokeAndWait(renameInTree(b, "B2"));
		assertEquals("B2", b.getName());
		assertTrue(new File(st.dir, "Client/B2.xml").exists());
		assertNotNull(st.saved().getScreen("B2"));
		assertEquals("B2", node(b).getText());
		// Renaming onto A, another screen's name, raises a dialog, so the rename is queued and the
		// test presses OK. B keeps the name B2, and both files stay on disk.
		SwingUtilities.invokeLater(renameInTree(b, "A"));
		Studio.press("OK");
		Studio.sync();
		assertEquals("B2", b.getName());
		assertTrue(new File(st.dir, "Client/B2.xml").exists());
		assertTrue(new File(st.dir, "Client/A.xml").exists());
	}

	@Test
	public void setAsStartPageAndDeleteReachTreeProjectAndDiagram() throws Exception {
		select(b);
		SwingUtilities.invokeAndWait(() -> Studio.item(files.popupScreenFile, "Set as start page").doClick());
		assertTrue(b.isStartPage());
		assertFalse(a.isStartPage());
		assertEquals("B", st.saved().getStartPage().getName());
		assertSame(node(b), st.general.pnavigation.editor.startNode);
		select(b);
		// Delete asks for confirmation, so the click is queued and OK is pressed from this thread.
		// With B gone, A's navigation to B must leave no outgoing link in the diagram.
		SwingUtilities.invokeLater(() -> Studio.item(files.popupScreenFile, "Delete").doClick());
		Studio.press("OK");
		Studio.sync();
		assertFalse(new File(st.dir, "Client/B.xml").exists());
		assertNull(files.getChildNode(files.nodelocal, b));
		assertNull(st.saved().getScreen("B"));
		assertNull(node(b));
		assertEquals(0, linksFrom(a));
	}

	@Test
	public void editOpensTheEditorFromPopupToolbarAndDoubleClick() throws Exception {
		select(a);
		// Popup, toolbar and double-click are each tried on a different screen, so each
		// assertNotNull sees an editor opened by that gesture alone.
		SwingUtilities.invokeAndWait(() -> Studio.item(files.popupScreenFile, "Edit").doClick());
		assertNotNull(st.desktop().getEditorForScreen(a));
		select(b);
		SwingUtilities.invokeAndWait(() -> Studio.find(st.frame, ToolBarPanel.class).bedit.doClick());
		assertNotNull(st.desktop().getEditorForScreen(b));
		TreePath p = select(d);
		SwingUtilities.invokeAndWait(() -> {
			Rectangle r = files.tree.getPathBounds(p);
			// A press with a click count of 2 is what the tree takes as a double-click; the point
			// lies 5 pixels inside D's row bounds.
			files.tree.dispatchEvent(new MouseEvent(files.tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON1_DOWN_MASK, r.x + 5, r.y + 5, 2, false, MouseEvent.BUTTON1));
		});
		assertNotNull(st.desktop().getEditorForScreen(d));
	}

	@Test
	public void importedScreensAreSniffedRenamedOnClashAndReachEverything() throws Exception {
		File form = new File(outside, "B.xml");
		// The imported B.xml clashes with the project's B, so it is added as Untitled_0. Its
		// navigation to A becomes exactly one outgoing link in the diagram.
		Files.write(form.toPath(), "<form l=\"New\">\n<c t=\"mai\" n=\"navigation\" p1=\"open\" url1=\"/A.xml\"/>\n</form>\n".getBytes());
		importFrom(files.popupFolderLocal, "Import XML...", form);
		Screen s = st.general.project.getScreen("Untitled_0");
		assertTrue(s instanceof FormScreen);
		assertTrue(new File(st.dir, "Client/Untitled_0.xml").exists());
		assertNotNull(files.getChildNode(files.nodelocal, s));
		assertTrue(st.saved().getScreen("Untitled_0") instanceof FormScreen);
		assertNotNull(node(s));
		assertEquals(1, linksFrom(s));
		File jsp = new File(outside, "E.jsp");
		// A JSP whose root holds a data tag is imported under the remote folder as a remote
		// DataScreen named E. Its title is the data's form, and it has one link to A.
		Files.write(jsp.toPath(), ("<%@ taglib prefix=\"midlogic\" uri=\"http://midlogic.garvavex.com/midlogic\" %>\n\n<midlogic:root>\n\n"
				+ "<midlogic:data form=\"/A.xml\">\n</midlogic:data>\n</midlogic:root>\n").getBytes());
		importFrom(files.popupFolderRemote, "Import JSP...", jsp);
		Screen e = st.general.project.getScreen("E");
		assertTrue(e instanceof DataScreen);
		assertTrue(e.isRemote());
		assertEquals("/A.xml", e.getTitle());
		assertTrue(new File(st.dir, "Server/E.jsp").exists());
		assertNotNull(files.getChildNode(files.noderemote, e));
		assertTrue(st.saved().getScreen("E") instanceof DataScreen);
		assertEquals(1, linksFrom(e));
	}

	@Test
	public void anImportedPageHoldingAFormStaysAPage() throws Exception {
		File page = new File(outside, "P.xml");
		// Although a form element sits inside the html body, the screen must be taken as an
		// XHTMLScreen, not a FormScreen.
		Files.write(page.toPath(), "<html><body><form action=\"/A.xml\"><p>Go</p></form></body></html>\n".getBytes());
		importFrom(files.popupFolderLocal, "Import XML...", page);
		assertTrue(st.general.project.getScreen("P") instanceof XHTMLScreen);
	}

	@Test
	public void importedImagesAreCopiedOrEncodedToPng() throws Exception {
		File png = new File(outside, "logo.png"), gif = new File(outside, "pic.gif");
		BufferedImage img = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(img, "png", png);
		ImageIO.write(img, "gif", gif);
		// The PNG is copied byte for byte. The GIF goes through an extra dialog, answered OK, and
		// comes out re-encoded as pic.png.
		importFrom(files.popupFolderLocal, "Import image...", png);
		assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(new File(st.dir, "Client/logo.png").toPath()));
		SwingUtilities.invokeLater(() -> Studio.item(files.popupFolderLocal, "Import image...").doClick());
		Studio.choose(gif);
		Studio.press("OK");
		Studio.sync();
		BufferedImage back = ImageIO.read(new File(st.dir, "Client/pic.png"));
		assertEquals(4, back.getWidth());
		// Bytes 1 to 3 of a PNG file hold the letters PNG of its signature.
		assertEquals("PNG", new String(Files.readAllBytes(new File(st.dir, "Client/pic.png").toPath()), 1, 3));
		ImageResource ir = st.general.project.getImage("pic.png");
		assertNotNull(ir);
		assertTrue(st.desktop().listIcons.contains(ir));
		// Five children: the screens A, B and D plus logo.png and pic.png.
		assertTrue(files.nodelocal.getChildCount() == 5);
		assertNotNull(st.saved().getImage("pic.png"));
		// the settings' icon list is read again on each opening and keeps the chosen icon
		JComboBox icons = st.general.psettings.iconfield;
		// The popup-opening event is fired before and after the choice, checking that refilling
		// the list keeps the selected icon.
		SwingUtilities.invokeAndWait(() -> {
			icons.firePopupMenuWillBecomeVisible();
			Studio.choose(icons, "/pic.png");
			icons.firePopupMenuWillBecomeVisible();
		});
		assertEquals("/pic.png", st.general.project.getIcon());
		assertEquals("/pic.png", icons.getSelectedItem());
	}

	@Test
	public void deleteKeyOnAFolderOrTheRootRemovesNothing() throws Exception {
		// Both the local folder and the tree's root are tried, and neither may be removed.
		for (TreePath p : new TreePath[] {new TreePath(files.nodelocal.getPath()), new TreePath(files.nodelocal.getRoot())}) {
			SwingUtilities.invokeAndWait(() -> files.tree.setSelectionPath(p));
			// The key is queued rather than waited on in case it raises a dialog; any dialog
			// showing afterwards is answered OK.
			SwingUtilities.invokeLater(() -> files.tree.dispatchEvent(new KeyEvent(files.tree, KeyEvent.KEY_RELEASED,
					System.currentTimeMillis(), 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
			Studio.sync();
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) Studio.press("OK");
			Studio.sync();
		}
		// The local folder must still hang under the same root, with A's node and file untouched.
		assertSame(files.nodelocal.getRoot(), files.tree.getModel().getRoot());
		assertSame(files.tree.getModel().getRoot(), files.nodelocal.getParent());
		assertNotNull(files.getChildNode(files.nodelocal, a));
		assertTrue(new File(st.dir, "Client/A.xml").exists());
	}

	/**
	 * The item is queued because it opens a file chooser that would block invokeAndWait; the
	 * chooser is then answered with f from this thread.
	 */
	void importFrom(JPopupMenu popup, String item, File f) throws Exception {
		SwingUtilities.invokeLater(() -> Studio.item(popup, item).doClick());
		Studio.choose(f);
		Studio.sync();
	}

	/**
	 * Selects the screen's node under the local folder and returns its path. It uses
	 * invokeAndWait, so it must be called off the event thread.
	 */
	TreePath select(Screen s) throws Exception {
		TreePath p = new TreePath(files.getChildNode(files.nodelocal, s).getPath());
		SwingUtilities.invokeAndWait(() -> files.tree.setSelectionPath(p));
		return p;
	}

	/** Selects the screen; the rename from its popup, typing the name into the tree's editor, is left to run. */
	Runnable renameInTree(Screen s, String name) throws Exception {
		// Selection happens now on the calling thread. The returned runnable is meant for the
		// event thread, through invokeAndWait, or through invokeLater when a dialog will follow.
		select(s);
		return () -> {
			Studio.item(files.popupScreenFile, "Rename").doClick();
			// Rename opens the tree's cell editor, whose JTextField is found inside the tree;
			// stopEditing commits the typed name.
			Studio.find(files.tree, JTextField.class).setText(name);
			files.tree.stopEditing();
		};
	}

	/**
	 * Finds the diagram node for the screen by identity, walking every object of the navigation
	 * document; returns null once the screen has been deleted.
	 */
	IconicNode node(Screen s) {
		NavigationView v = st.general.pnavigation.editor;
		for (com.nwoods.jgo.JGoListPosition p = v.getDocument().getFirstObjectPos(); p != null; p = v.getDocument().getNextObjectPos(p))
			if (v.getDocument().getObjectAtPos(p) instanceof IconicNode && ((IconicNode) v.getDocument().getObjectAtPos(p)).getScreen() == s)
				return (IconicNode) v.getDocument().getObjectAtPos(p);
		return null;
	}

	/**
	 * Counts outgoing links only: a link on the node's port counts when that port is its source.
	 * The screen must have a node, since node(s) is dereferenced directly.
	 */
	int linksFrom(Screen s) {
		int n = 0;
		for (com.nwoods.jgo.JGoListPosition p = node(s).getPort().getFirstLinkPos(); p != null; p = node(s).getPort().getNextLinkPos(p))
			if (node(s).getPort().getLinkAtPos(p).getFromPort() == node(s).getPort()) n++;
		return n;
	}
}
