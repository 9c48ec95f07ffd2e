/*
 * Runs the studio against a local PostgreSQL database and its embedded web server, through the
 * Data sources and Server tabs of a project made with the New project dialog. open creates two
 * tables with names unique to the run, fills one, starts the studio and makes the project. close
 * stops the server, disposes the window and removes the project folder, the context file, the
 * tables and the extra schema. Tests connect a source by expanding it and filling its dialog, wait
 * for loading by polling, and read pages over HTTP on a port chosen per run. Work that opens a
 * modal dialog is queued with invokeLater, and the dialog is answered from the test thread.
 */
package com.garvavex.midlogic.studio.graphics.desktop.general;

import static com.garvavex.midlogic.studio.graphics.desktop.general.Studio.*;
import static org.junit.Assert.*;

import com.garvavex.midlogic.studio.MainFrame;
import com.garvavex.midlogic.studio.graphics.MidMenuBar;
import com.garvavex.midlogic.studio.graphics.desktop.EditorFrame;
import com.garvavex.midlogic.studio.graphics.desktop.ProjectGeneralFrame;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.DraggableTableModel;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.SQLQueryRenderer;
import com.garvavex.midlogic.studio.model.*;
import com.garvavex.midlogic.studio.utils.FileCopier;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.*;
import javax.swing.event.TreeModelListener;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The project frame's Data sources and Server tabs on a PostgreSQL database, in the studio started behind its licence. */
public class ServerJobsTest {
	/**
	 * open connects to this database before every test and fails when it cannot be reached.
	 */
	static final String DB = "jdbc:postgresql://localhost/midlogic";
	final String name = "srvtest" + System.nanoTime();
	/**
	 * other names a schema that gets a table named like item, to check that browsing keeps to the
	 * default schema.
	 */
	final String item = name + "item", tag = name + "tag", other = "zz" + name;
	/**
	 * 18100 plus the remainder of nanoTime by 800 gives a port from 18100 to 18899 while nanoTime
	 * is positive, so runs rarely reuse a port.
	 */
	final int port = 18100 + (int) (System.nanoTime() % 800);
	Connection db;
	MainFrame frame;
	ProjectGeneralFrame general;

	@Before
	public void open() throws Exception {
		db = DriverManager.getConnection(DB, "midlogic", "midlogic");
		db.createStatement().execute("CREATE TABLE IF NOT EXISTS " + item + " (id integer PRIMARY KEY, label varchar(20))");
		db.createStatement().execute("CREATE TABLE IF NOT EXISTS " + tag + " (code varchar(5) PRIMARY KEY, item integer)");
		// Two rows; the second label holds an ampersand that the served XML must escape.
		db.createStatement().execute("INSERT INTO " + item + " VALUES (1, 'one'), (2, 'two & more')");
		frame = start(null);
		// New project (command 1) through its dialog: the Server folder gets its web.xml, tld and tag library.
		SwingUtilities.invokeLater(((MidMenuBar) frame.getJMenuBar()).newProjectItem::doClick);
		SettingsPanel settings = find(dialog(), SettingsPanel.class);
		SwingUtilities.invokeAndWait(() -> settings.projectname.setText(name));
		press("Ok");
		// The project appears only after Ok is handled, so this polls up to 100 times at 50 ms,
		// five seconds, for the frame to report it.
		for (int i = 0; i < 100 && !name.equals(frame.getCurrentProjectName()); i++) Thread.sleep(50);
		sync();
		general = find(frame, ProjectGeneralFrame.class);
	}

	@After
	public void close() throws Exception {
		// Only when start succeeded: clicks the start-server item with its command set to 10, then
		// disposes the window, all on the event thread.
		if (frame != null) SwingUtilities.invokeAndWait(() -> {
			((MidMenuBar) frame.getJMenuBar()).startServerItem.setActionCommand("10");
			((MidMenuBar) frame.getJMenuBar()).startServerItem.doClick();
			frame.dispose();
		});
		FileCopier.deleteDir(new File("projects", name));
		new File("catalina/conf/null/localhost", name + ".xml").delete();   // the context file Tomcat writes
		// The drops run even after a failed test, so later runs meet no stale tables. CASCADE
		// takes the schema's table along with it.
		db.createStatement().execute("DROP TABLE IF EXISTS " + item + ", " + tag);
		db.createStatement().execute("DROP SCHEMA IF EXISTS " + other + " CASCADE");
		db.close();
	}

	@Test
	public void dataSourceConnectsBrowsesFeedsTheSqlBuilderAndIsRemoved() throws Exception {
		// The browser must list only the default schema's id and label for item, not this table's
		// x and y.
		db.createStatement().execute("CREATE SCHEMA " + other + "; CREATE TABLE " + other + "." + item + " (x integer PRIMARY KEY, y integer)");
		List<Boolean> onEventThread = new Vector<Boolean>();   // the tree's model changes
		// For every model event, the proxy listener records whether it arrived on the event
		// thread. The assert below requires at least one event and none off that thread.
		general.pdata.model.addTreeModelListener((TreeModelListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {TreeModelListener.class}, (o, m, a) -> onEventThread.add(SwingUtilities.isEventDispatchThread())));
		DefaultMutableTreeNode ds = connect("midlogic");
		LocalDataSource source = (LocalDataSource) ds.getUserObject();
		assertEquals("org.postgresql.Driver", source.getDriver());
		assertTrue(source.isConnected());
		DefaultMutableTreeNode table = child(ds, item);
		child(ds, tag);
		expand(table);
		assertTrue(((AttributeColumn) child(table, "id").getUserObject()).isPrimaryKey());
		assertFalse(((AttributeColumn) child(table, "label").getUserObject()).isPrimaryKey());
		assertEquals(2, table.getChildCount());   // not the other schema's table of this name
		assertFalse(onEventThread.isEmpty() || onEventThread.contains(false));

		// The SQL builder of a query on this source offers its browsed tables, and a table's columns.
		DataScreen screen = dataScreen(new SQLQuery("r"));
		EditorFrame editor = openEditor(screen);
		select(editor, screen.dataObjects().get(0));
		// The inspector's tables are told apart by the simple class name of their models.
		TableModel from = table("FromModel"), where = table("SqlBaseModel");
		SwingUtilities.invokeAndWait(() -> ((DraggableTableModel) from).addRow(0));
		// Each row's first cell holds a ComboBoxModel of the source's browsed tables.
		ComboBoxModel tables = (ComboBoxModel) from.getValueAt(0, 0);
		assertTrue(names(tables).contains(item));
		SwingUtilities.invokeAndWait(() -> {
			tables.setSelectedItem(tables.getElementAt(names(tables).indexOf(item)));
			((DraggableTableModel) where).addRow(0);
		});
		ComboBoxModel whereTables = (ComboBoxModel) where.getValueAt(0, 0);
		// Picking the first table of the condition row fills its second cell with that table's
		// columns, id and label.
		SwingUtilities.invokeAndWait(() -> whereTables.setSelectedItem(whereTables.getElementAt(0)));
		assertEquals(List.of("id", "label"), names((ComboBoxModel) where.getValueAt(0, 1)));

		// Remove through the tree's popup.
		SwingUtilities.invokeAndWait(() -> {
			general.pdata.tree.setSelectionPath(new TreePath(ds.getPath()));
			item(general.pdata.popupDelete, "Remove").doClick();
		});
		// Removal must empty both the tree's root and the desktop's list of sources.
		assertEquals(0, general.pdata.root.getChildCount());
		assertEquals(0, desktopSources().getSize());
	}

	@Test
	public void wrongPasswordLeavesTheSourceDisconnectedAndSaysWhy() throws Exception {
		DefaultMutableTreeNode ds = add();
		// Expanding the unconnected source opens the login dialog, so the expansion is queued.
		SwingUtilities.invokeLater(() -> general.pdata.tree.expandPath(new TreePath(ds.getPath())));
		fill("midlogic", "wrong");
		JDialog alert = dialog();
		// text joins every label of the alert, which must mention the password.
		assertTrue(text(alert).contains("password"));
		press("OK");
		assertFalse(((LocalDataSource) ds.getUserObject()).isConnected());
		assertEquals(0, ds.getChildCount());
	}

	@Test
	public void serverRunsTheProjectAtTheTabsUrlLogsStopsFreesThePortAndStartsAgain() throws Exception {
		// The fields are taken by position: the first holds the port and the third the context
		// path.
		List<JTextField> fields = all(general.pserver, JTextField.class);
		SwingUtilities.invokeAndWait(() -> {
			fields.get(0).setText("" + port);
			fields.get(2).setText("/" + name);
			// Command 4 and reopening the project run in one event-thread task;
			// ProjectGeneralFrame is looked up again after the reopen.
			command("4");
			frame.openProject(name);
		});
		general = find(frame, ProjectGeneralFrame.class);
		String url = "http://localhost:" + port + "/" + name;
		assertEquals(url, find(general.pserver, JLabel.class, l -> l.getText().startsWith("http")).getText());
		// Two pages in the project's Server folder: one writes parameter x to the application log,
		// the other echoes it after the word got.
		FileCopier.saveFile(new File(general.project.getPath(), "Server/log.jsp"), "<% application.log(request.getParameter(\"x\")); %>ok");
		FileCopier.saveFile(new File(general.project.getPath(), "Server/concat.jsp"), "<% String s = \"got \" + request.getParameter(\"x\"); %><%= s %>");

		JButton run = find(frame, JButton.class, b -> "Run Server".equals(b.getToolTipText()));
		SwingUtilities.invokeAndWait(run::doClick);
		started(true);
		// fetch yields the status code, the content type and the body. log.jsp prints ok, and its
		// logged value must reach the Server tab's trace area.
		assertEquals("200 text/html;charset=ISO-8859-1\nok", fetch(url + "/log.jsp?x=logged-by-app"));
		assertTrue(general.pserver.tracearea.getText().contains("logged-by-app"));
		// A logged exception must end the trace with its class name and a newline.
		SwingUtilities.invokeAndWait(() -> general.pserver.log.log(new NullPointerException(), "in a page"));
		assertTrue(general.pserver.tracearea.getText().endsWith("java.lang.NullPointerException\n"));
		assertEquals("200 text/html;charset=ISO-8859-1\ngot abc", fetch(url + "/concat.jsp?x=abc"));

		SwingUtilities.invokeAndWait(((MidMenuBar) frame.getJMenuBar()).startServerItem::doClick);
		started(false);
		// Binding the port succeeds only if the stopped server released it; otherwise this throws
		// and the test fails.
		new ServerSocket(port).close();
		SwingUtilities.invokeAndWait(run::doClick);
		started(true);
		assertTrue(fetch(url + "/log.jsp?x=2").startsWith("200"));
	}

	@Test
	public void serverDataScreenReturnsTheDataOfItsQueryRows() throws Exception {
		DefaultMutableTreeNode ds = connect("midlogic");
		DefaultMutableTreeNode table = child(ds, item);
		expand(table);
		SQLQuery q = new SQLQuery("r");
		q.getFromList().add(table.getUserObject());
		MIDPDataValue v = new MIDPDataValue();
		v.setName("first");
		v.setDynamic(true);
		MIDPDataListValue l = new MIDPDataListValue();
		l.setName("rows");
		l.setDynamic(true);
		l.setItems("r");
		MIDPDynamicItem row = new MIDPDynamicItem();
		row.text.parseValue("${rows.label}");
		row.value.parseValue("${rows.id}");
		l.getItemsList().add(row);
		EditorFrame editor = openEditor(dataScreen(q, v, l));

		// The value takes the query's first label, chosen in the inspector.
		select(editor, v);
		SwingUtilities.invokeAndWait(() -> {
			// The query combo is the one drawn by SQLQueryRenderer, and the value combo is the one
			// listing r.label.
			find(inspector(), JComboBox.class, c -> c.getRenderer() instanceof SQLQueryRenderer).setSelectedItem(q);
			JComboBox value = find(inspector(), JComboBox.class, c -> names(c.getModel()).contains("r.label"));
			value.setSelectedIndex(names(value.getModel()).indexOf("r.label"));
			command("4");
		});
		serve();
		// All whitespace and any text/ content type are stripped before comparing, so 200 runs
		// straight into the XML. The second row's ampersand appears escaped as &amp;, with its
		// surrounding spaces stripped along with the rest.
		assertEquals("200<data><vn=\"first\">one</v><ln=\"rows\"><vte=\"one\"va=\"1\"/><vte=\"two&amp;more\"va=\"2\"/></l></data>",
				fetch(general.project.getServer().getUrl() + "/data.jsp").replaceAll("\\s|text/\\S*", ""));
	}

	@Test
	public void projectImageIsServedAsPng() throws Exception {
		File png = File.createTempFile("srvimage", ".png");
		ImageIO.write(new BufferedImage(12, 7, BufferedImage.TYPE_INT_RGB), "png", png);
		// The temporary file is deleted once imported; only its name matters afterwards, as the
		// served path.
		SwingUtilities.invokeAndWait(() -> general.pfiles.importImageFile(png, true));
		png.delete();
		serve();
		URL url = new URL(general.project.getServer().getUrl() + "/" + png.getName());
		assertEquals("image/png", url.openConnection().getContentType());
		assertEquals(12, ImageIO.read(url).getWidth());
	}

	// ---- the studio's dialogs and trees

	void command(String c) {
		// Sends the action command straight to the main frame as an ActionEvent from the frame
		// itself.
		frame.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, c));
	}

	/** Starts the server (command 9) on this test's port. */
	void serve() throws Exception {
		// The port is set on the project's server before command 9, so the server listens where
		// fetch will read.
		general.project.getServer().setPort(port);
		SwingUtilities.invokeAndWait(() -> command("9"));
		started(true);
	}

	void started(boolean started) throws Exception {
		String s = started ? "(started)" : "(stopped)";
		// Polls the status label up to 300 times at 50 ms, fifteen seconds, before asserting.
		for (int i = 0; i < 300 && !general.pserver.status.getText().contains(s); i++) Thread.sleep(50);
		assertTrue(general.pserver.status.getText().contains(s));
	}

	DefaultMutableTreeNode add() throws Exception {
		// The tab's first text field is taken as the URL field.
		JTextField url = find(general.pdata, JTextField.class);
		SwingUtilities.invokeAndWait(() -> {
			general.select(general.pdata);
			url.setText(DB);
			// The new source is appended as the root's last child, which add returns.
			find(general.pdata, JButton.class, b -> "Add data source".equals(b.getToolTipText())).doClick();
		});
		return (DefaultMutableTreeNode) general.pdata.root.getLastChild();
	}

	/** Adds the source by URL and connects through its dialog. */
	DefaultMutableTreeNode connect(String password) throws Exception {
		DefaultMutableTreeNode ds = add();
		// Expanding the new source raises the connect dialog, hence invokeLater; waitLoaded then
		// waits for the tables to load.
		SwingUtilities.invokeLater(() -> general.pdata.tree.expandPath(new TreePath(ds.getPath())));
		fill("midlogic", password);
		waitLoaded();
		return ds;
	}

	void fill(String user, String password) throws Exception {
		JDialog d = dialog();
		// Text fields inside combo boxes are skipped, so the third field left is the user field.
		List<JTextField> fields = all(d, JTextField.class, f -> !(f.getParent() instanceof JComboBox));
		SwingUtilities.invokeAndWait(() -> {
			fields.get(2).setText(user);
			find(d, JPasswordField.class, f -> true).setText(password);
		});
		press("Ok");
	}

	void expand(DefaultMutableTreeNode node) throws Exception {
		SwingUtilities.invokeAndWait(() -> general.pdata.tree.expandPath(new TreePath(node.getPath())));
		waitLoaded();
	}

	void waitLoaded() throws Exception {
		// A first 200 ms lets loading begin. The tree is then polled while it stays disabled, up
		// to 200 times at 50 ms, ten seconds.
		Thread.sleep(200);
		for (int i = 0; i < 200 && !general.pdata.tree.isEnabled(); i++) Thread.sleep(50);
		sync();
	}

	static DefaultMutableTreeNode child(DefaultMutableTreeNode parent, String name) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			DefaultMutableTreeNode c = (DefaultMutableTreeNode) parent.getChildAt(i);
			Object o = c.getUserObject();
			// Table nodes are expected to hold EntityTable and column nodes AttributeColumn; any
			// other user object throws ClassCastException.
			String n = o instanceof EntityTable ? ((EntityTable) o).getName() : ((AttributeColumn) o).getName();
			if (name.equals(n)) return c;
		}
		// A missing child fails the test, naming both the child and the parent.
		throw new AssertionError("no " + name + " under " + parent);
	}

	ListModel desktopSources() {
		return ((com.garvavex.midlogic.studio.graphics.CompositionDesktop) general.getDesktopPane()).listdataSources;
	}

	/** A server data screen of the project, with these objects, as the studio writes it. */
	DataScreen dataScreen(Object... objects) {
		DataScreen s = new DataScreen(true, general.project.getPath());
		// Named data, so the server serves it as data.jsp, which
		// serverDataScreenReturnsTheDataOfItsQueryRows fetches.
		s.setName("data");
		for (Object o : objects) s.dataObjects().add(o);
		// Each query gets the type query and the source name jdbc/midlogic before the content is
		// written, so the saved file carries them.
		for (Object o : objects) if (o instanceof SQLQuery) {
			((SQLQuery) o).setType("query");
			((SQLQuery) o).setDataSourceName("jdbc/midlogic");
		}
		FileCopier.saveFile(s.makeFile(), s.makeContent());
		general.project.addScreen(s);
		return s;
	}

	EditorFrame openEditor(Screen s) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			general.pfiles.addResourceFile(s, true);
			// The added screen is expected as the remote folder's last child; selecting it lets
			// editSelectedScreen open its editor.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) general.pfiles.noderemote.getLastChild();
			general.pfiles.tree.setSelectionPath(new TreePath(node.getPath()));
			general.pfiles.editSelectedScreen();
		});
		// The editor is found by the identity of its screen.
		return find(general.getDesktopPane(), EditorFrame.class, e -> e.screen == s);
	}

	/** Selects the object in the editor's tree as a click does: the inspector shows it. */
	void select(EditorFrame editor, Object o) throws Exception {
		JTree tree = find(editor, JTree.class);
		SwingUtilities.invokeAndWait(() -> {
			TreeModel m = tree.getModel();
			// Only the root's direct children are searched, matched by identity. The mouse press
			// dispatched afterwards makes the inspector follow the selection.
			for (int i = 0; i < m.getChildCount(m.getRoot()); i++) {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode) m.getChild(m.getRoot(), i);
				if (n.getUserObject() == o) tree.setSelectionPath(new TreePath(n.getPath()));
			}
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
		});
	}

	TableModel table(String modelClass) {
		return find(inspector(), JTable.class, t -> t.getModel().getClass().getSimpleName().equals(modelClass)).getModel();
	}

	Container inspector() {
		return ((com.garvavex.midlogic.studio.graphics.CompositionDesktop) general.getDesktopPane()).inspector;
	}

	/**
	 * Tables and columns are listed by name, other entries by toString, and null entries are
	 * skipped.
	 */
	static List<String> names(ComboBoxModel m) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < m.getSize(); i++) {
			Object o = m.getElementAt(i);
			if (o instanceof EntityTable) l.add(((EntityTable) o).getName());
			else if (o instanceof AttributeColumn) l.add(((AttributeColumn) o).getName());
			else if (o != null) l.add(o.toString());
		}
		return l;
	}

	static String text(Container c) {
		StringBuilder b = new StringBuilder();
		for (JLabel l : all(c, JLabel.class)) b.append(l.getText()).append(' ');
		return b.toString();
	}

	static String fetch(String url) throws Exception {
		HttpURLConnection h = (HttpURLConnection) new URL(url).openConnection();
		// Codes of 400 and above are read from the error stream, since getInputStream would throw
		// an IOException for them.
		InputStream in = h.getResponseCode() < 400 ? h.getInputStream() : h.getErrorStream();
		// The result reads as 200 text/html;charset=ISO-8859-1, a newline, then the body decoded
		// as UTF-8.
		return h.getResponseCode() + " " + h.getContentType() + "\n" + new String(in.readAllBytes(), "UTF-8");
	}
}
