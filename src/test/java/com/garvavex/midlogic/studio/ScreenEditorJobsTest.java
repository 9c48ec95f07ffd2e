/*
 * Integration tests that open the studio on a fresh project folder, drop screens, widgets,
 * buttons, commands and data items onto its editors through each component's own DropTarget, edit
 * them in the inspector, and check the files written to disk. Every Swing step runs through edt,
 * which blocks until the event thread has run it and rethrows its failure on the test thread.
 * answering runs a step that may open a modal dialog and keeps pressing the named button until the
 * step ends. start writes an empty project and opens it, and close disposes the frame and deletes
 * that project's folder.
 */
package com.garvavex.midlogic.studio;

import static org.junit.Assert.*;
import static com.garvavex.midlogic.studio.graphics.desktop.general.Studio.*;

import com.garvavex.midlogic.studio.graphics.desktop.DesktopTransferable;
import com.garvavex.midlogic.studio.graphics.desktop.EditorFrame;
import com.garvavex.midlogic.studio.graphics.desktop.editor.ActionsPanel;
import com.garvavex.midlogic.studio.graphics.desktop.editor.FormEditorFrame;
import com.garvavex.midlogic.studio.graphics.desktop.editor.MIDPDragList;
import com.garvavex.midlogic.studio.graphics.desktop.general.IconicNode;
import com.garvavex.midlogic.studio.graphics.desktop.general.Studio;
import com.garvavex.midlogic.studio.model.*;
import com.garvavex.midlogic.studio.utils.FileCopier;
import com.garvavex.midlogic.studio.utils.XMLPersistence;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoListPosition;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Screen editors and the inspector, driven from the studio's window through its own drop listeners. */
public class ScreenEditorJobsTest {
    /**
     * JUnit creates a new instance for each test, so the nano-time suffix gives each test its own
     * project name and folder.
     */
    final String name = "edittest" + System.nanoTime();
    /**
     * Relative path, so the project lives under "projects" in the working directory, and read
     * resolves file names against this same folder.
     */
    final File dir = new File("projects", name);
    MainFrame frame;

    @Before
    public void start() throws Throwable {
        new File(dir, "Client").mkdirs();
        new File(dir, "Server").mkdirs();
        // An empty Project is written first so that Studio.start has a project file to open.
        XMLPersistence.write(new Project(name), null, new File(dir, name + ".mlx").getPath());
        // Only the file name is passed, and every test relies on the studio finding the project
        // written just above.
        frame = Studio.start(name + ".mlx");
    }

    @After
    public void close() throws Throwable {
        // The frame is disposed on the event thread, and only then is the folder deleted.
        edt(() -> frame.dispose());
        FileCopier.deleteDir(dir);
    }

    @Test
    public void eachKindOfScreenDroppedOnTheDesktopOpensAndIsSavedToTheProject() throws Throwable {
        edt(() -> {
            String root = frame.currentProject.getPath();
            // The flag picks the side: the first three screens are local, the last three remote.
            Screen[] kinds = {new FormScreen(false, root), new XHTMLScreen(false, root), new DataScreen(false, root),
                new FormScreen(true, root), new XHTMLScreen(true, root), new DataScreen(true, root)};
            for (Screen s : kinds) {
                drop(frame.desktop, s, new Point(500, 100));
                // Each drop opens an editor and makes it the desktop's current screen, holding the
                // same Screen object that was dropped.
                assertSame(s, frame.desktop.currentScreen.screen);
            }
        });
        // Names count up across all screens in drop order, whatever their side, so the fourth
        // screen, the first remote one, is Untitled_3 and is saved as .jsp under Server.
        String[] files = {"Client/Untitled_0.xml", "Client/Untitled_1.xml", "Client/Untitled_2.xml",
            "Server/Untitled_3.jsp", "Server/Untitled_4.jsp", "Server/Untitled_5.jsp"};
        for (String f : files) assertTrue(f, new File(dir, f).exists());
        // Untitled_2 is the local DataScreen and Untitled_5 the remote one, so the two kinds of
        // data screen write different contents.
        assertTrue(read("Client/Untitled_2.xml").startsWith("<data>"));
        assertTrue(read("Server/Untitled_5.jsp").contains("<midlogic:root>"));
        // Reading the .mlx back from disk shows the screens were saved into the project file, not
        // just kept in memory.
        Project p = (Project) XMLPersistence.read(Project.class, new File(dir, name + ".mlx").getPath());
        assertEquals(6, p.getScreens().size());
        // The file tree splits the six screens three and three, and the navigation document holds
        // one IconicNode per screen.
        assertEquals(3, frame.desktop.general.pfiles.nodelocal.getChildCount());
        assertEquals(3, frame.desktop.general.pfiles.noderemote.getChildCount());
        assertEquals(6, nodes(frame.desktop.general.pnavigation.editor.getDocument()).size());
    }

    @Test
    public void formLayoutIsEditedSavedRevertedOnNoAndReopenedWhereItWas() throws Throwable {
        // A one-element array lets the lambda hand the screen out, since locals captured by a
        // lambda must be effectively final.
        FormScreen[] form = new FormScreen[1];
        edt(() -> {
            FormEditorFrame fe = dropForm();
            form[0] = (FormScreen) fe.screen;
            // Each widget is dropped at (5, 5000), below the last row, so the widgets append in
            // the array's order.
            for (int type : new int[] {0, 4, 7, 14, 15, 16}) drop(fe.list, new MIDPWidget(type), new Point(5, 5000));
            move(fe.list, 0, 1);                       // the choice group goes below the date
            fe.list.setSelectedIndex(3);               // the string
            // key calls keyReleased on the list's listeners directly, so the list needs no
            // keyboard focus.
            key(fe.list, KeyEvent.VK_DELETE);
            JTable buttons = find(fe.viewPanel, JTable.class);
            // (-1, -1) is where these tests drop buttons onto the view panel, and each button
            // becomes a new table column.
            for (String b : new String[] {"A", "B", "C"}) drop(fe.viewPanel, new MIDPButton(b), new Point(-1, -1));
            // Moving the view column swaps A and B, and the saved form below lists B before A, so
            // the saved order follows the view.
            buttons.getColumnModel().moveColumn(1, 0);
            // Clicking the third header selects C, and the Delete that follows removes it.
            click(buttons.getTableHeader(), buttons.getTableHeader().getHeaderRect(2).getLocation());
            key(buttons, KeyEvent.VK_DELETE);          // C
            assertFalse(fe.isSaved());
            assertTrue(frame.ptoolbar.bSave.isEnabled());
            // The bounds are set before Save All so the reopened project can be checked for them.
            fe.setBounds(40, 50, 260, 300);
        });
        edt(() -> frame.ptoolbar.bsaveall.doClick());
        String saved = read("Client/Untitled_0.xml");
        // (?s) lets .* cross line breaks, and [^<]* after the A button means no further tag may
        // appear before </form>, so A must be the last tag and C absent.
        assertTrue(saved, saved.matches("(?s)<form.*<df .*<cg .*<tf .*<im .*<ga .*<bu l=\"B\".*<bu l=\"A\"[^<]*</form>\\s*"));
        edt(() -> {
            FormEditorFrame fe = (FormEditorFrame) frame.desktop.currentScreen;
            // Deleting the first widget and running makeContent brings the screen model down to
            // four widgets while the file still holds five.
            fe.list.setSelectedIndex(0);
            key(fe.list, KeyEvent.VK_DELETE);
            fe.makeContent();
            assertEquals(4, form[0].widgets().size());
        });
        // Answering No to the close prompt drops the unsaved change, and the model goes back to
        // the five saved widgets.
        answering("No", () -> frame.desktop.currentScreen.doDefaultCloseAction());
        assertEquals(5, form[0].widgets().size());
        // Reopening may ask about unsaved work, and No is pressed. The editor comes back at the
        // saved bounds with five widgets.
        answering("No", () -> frame.openProject(name));
        edt(() -> {
            FormEditorFrame fe = (FormEditorFrame) frame.desktop.getAllScreens()[0];
            assertEquals(new Rectangle(40, 50, 260, 300), fe.getBounds());
            assertEquals(5, fe.list.getModel().getSize());
        });
    }

    @Test
    public void actionsTabGroupsCommandsUnderTheirActionRenamedInTheInspector() throws Throwable {
        edt(() -> {
            FormEditorFrame fe = dropForm();
            JTree tree = find(fe, ActionsPanel.class).tree;
            // The new action becomes the root's second child. The first child is the <INIT> entry
            // named in the last test.
            drop(tree, new ActionCommand(), BELOW);
            DefaultMutableTreeNode action = (DefaultMutableTreeNode) ((TreeNode) tree.getModel().getRoot()).getChildAt(1);
            // An action with no name yet renders as <NO NAME>.
            assertEquals("<NO NAME>", ((JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, action, false, true, false, 1, false)).getText());
            drop(tree, new MIDPCommand(), BELOW);                      // joins the last action
            // Dropping on the first command's row also puts the second command under the same
            // action, so the action ends with two commands.
            drop(tree, new MIDPCommand(), tree.getPathBounds(new TreePath(((DefaultMutableTreeNode) action.getChildAt(0)).getPath())).getLocation());
            // The hidden list and hidden variable are dropped too, but they are not counted among
            // the action's children.
            drop(tree, new MIDPWidget(MIDPWidget.HIDDEN_LIST), BELOW);
            drop(tree, new MIDPWidget(MIDPWidget.HIDDEN_VARIABLE), BELOW);
            assertEquals(2, action.getChildCount());
            tree.setSelectionPath(new TreePath(action.getPath()));
            // With the action selected, the first visible text field of the inspector is its name.
            shown(frame.desktop.inspector, JTextField.class).get(0).setText("login");
            assertFalse(fe.isSaved());
            frame.ptoolbar.bSave.doClick();
            fe.doDefaultCloseAction();
            // Closing and then opening the same screen again shows the tree rebuilt from the saved
            // file rather than from the old panel.
            frame.desktop.createNewScreen(fe.screen);
        });
        String saved = read("Client/Untitled_0.xml");
        // split with limit -1 keeps trailing empty strings, so length minus one counts every
        // occurrence: both commands carry the action's name.
        assertEquals(saved, 2, saved.split("<c t=\"mai\" n=\"login\" p1=\"open\"/>", -1).length - 1);
        // Hidden widgets are saved even with empty names.
        assertTrue(saved, saved.contains("<list n=\"\"/>") && saved.contains("<va n=\"\"/>"));
        edt(() -> {
            ActionsPanel reopened = find(frame.desktop.currentScreen, ActionsPanel.class);
            assertEquals("[login]", reopened.getActions().toString());
            assertEquals(2, reopened.getCommands().size());
        });
    }

    @Test
    public void dataScreenIsSavedAsJspAndReloadedWithItsFormTarget() throws Throwable {
        Screen[] data = new Screen[1];
        edt(() -> {
            Screen form = dropForm().screen;
            // The form already took Untitled_0, so this remote data screen is saved as
            // Server/Untitled_1.jsp.
            drop(frame.desktop, new DataScreen(true, root()), new Point(500, 100));
            EditorFrame de = frame.desktop.currentScreen;
            data[0] = de.screen;
            JTree tree = find(de, JTree.class);
            MIDPDataValue v = new MIDPDataValue();
            MIDPDataListValue l = new MIDPDataListValue();
            SQLQuery q = new SQLQuery();
            Import i = new Import();
            // Five items are dropped at the bottom in order, so the extra value lands on row 4,
            // the row deleted further down.
            for (Object o : new Object[] {v, l, q, i, new MIDPDataValue()}) drop(tree, o, BELOW);
            // These edits go to the model objects directly, not through the inspector, and reach
            // the file through the first save.
            v.setName("title");
            v.value.parseValue("${label}");
            l.setName("rows");
            l.setItems("q");
            MIDPDynamicItem item = new MIDPDynamicItem();
            item.text.parseValue("${label}");
            l.getItemsList().add(item);
            q.setResultName("q");
            q.setDataSource(source());
            // The query reads from the source's first table, item, and filters on its id column
            // with the ${id} parameter.
            q.getFromList().add(source()._getTables().get(0));
            SQLQuery.WhereItem w = new SQLQuery.WhereItem();
            w.columnName = new AttributeColumn("id");
            w.value.parseValue("${id}");
            q.getWhereList().add(w);
            i.setVarName("menu");
            i.setUrl("/menu.jsp");
            // Navigating to the form gives the data screen its form target, saved as
            // form="/Untitled_0.xml".
            de.screen.addNavigation(form);
            // Saving first means the failed isSaved check that follows can only come from the
            // Delete key.
            frame.ptoolbar.bSave.doClick();
            tree.setSelectionRow(4);
            key(tree, KeyEvent.VK_DELETE);
            assertFalse(de.isSaved());
            frame.ptoolbar.bSave.doClick();
        });
        String saved = read("Server/Untitled_1.jsp");
        // Only one <midlogic:v remains, so the deleted row took its value out of the saved file.
        assertEquals(saved, 1, saved.split("<midlogic:v ", -1).length - 1);
        // Only the start of the sql attribute is checked. The tags below cover the include, the
        // query's where parameter, the form target, the value and the list with its dynamic item.
        for (String tag : new String[] {"<%@ taglib prefix=\"midlogic\"", "<midlogic:include var=\"menu\" url=\"/menu.jsp\"/>",
            "<midlogic:sql type=\"query\" name=\"q\" dataSource=\"shop\" sql=\"", "<midlogic:param value=\"${id}\" type=\"text\"/>",
            "<midlogic:data form=\"/Untitled_0.xml\">", "<midlogic:v name=\"title\" value=\"${label}\"/>",
            "<midlogic:l name=\"rows\" items=\"${q}\">\n<midlogic:lv text=\"${label}\"/>"}) {
            assertTrue(tag + " in " + saved, saved.contains(tag));
        }
        // After reloading, the screen's title holds its form target, and makeContent must
        // reproduce the saved file exactly.
        answering("No", () -> frame.openProject(name));
        edt(() -> {
            DataScreen reloaded = (DataScreen) frame.currentProject.getScreen(data[0].getName());
            assertEquals("/Untitled_0.xml", reloaded.getTitle());
            assertEquals(saved, reloaded.makeContent());
        });
    }

    @Test
    public void xhtmlTextIsSavedAsTyped() throws Throwable {
        // The text holds an entity, a plus, a percent, a newline and indentation, so any escaping
        // or reformatting on save would change it.
        String text = "<html><body><p>a &amp; b +%\n  c</p></body></html>";
        edt(() -> {
            drop(frame.desktop, new XHTMLScreen(false, root()), new Point(500, 100));
            EditorFrame xe = frame.desktop.currentScreen;
            // Typing into the source viewer's document alone marks the screen unsaved.
            xe.psource.viewer.getDocument().insertString(0, text, null);
            assertFalse(xe.isSaved());
            frame.ptoolbar.bSave.doClick();
        });
        // The saved file must equal the typed text character for character.
        assertEquals(text, read("Client/Untitled_0.xml"));
    }

    @Test
    public void sourceTabShowsTheGeneratedXmlAndJsp() throws Throwable {
        EditorFrame[] ed = new EditorFrame[2];
        edt(() -> {
            FormEditorFrame fe = dropForm();
            drop(fe.list, new MIDPWidget(MIDPWidget.TEXT_FIELD), BELOW);
            drop(frame.desktop, new DataScreen(true, root()), new Point(500, 100));
            drop(find(frame.desktop.currentScreen, JTree.class), new MIDPDataValue(), BELOW);
            ed[0] = fe;
            ed[1] = frame.desktop.currentScreen;
            // The source tab is selected in this step and read in the next one, so the tab change
            // has run before the text is read.
            for (EditorFrame e : ed) find(e, JTabbedPane.class).setSelectedComponent(e.psource);
        });
        edt(() -> {
            for (EditorFrame e : ed) {
                String shown = e.psource.viewer.getDocument().getText(0, e.psource.viewer.getDocument().getLength());
                // The type test picks which makeContent applies: ed[0] is the form and ed[1] the
                // data screen.
                String made = e.screen.getType() == 0 ? ((FormScreen) e.screen).makeContent() : ((DataScreen) e.screen).makeContent();
                // Runs of whitespace are collapsed on both sides, so only the content is compared,
                // not the layout.
                assertEquals(made.replaceAll("\\s+", " ").trim(), shown.replaceAll("\\s+", " ").trim());
            }
        });
    }

    @Test
    public void inspectorEditsOfAFormMarkItUnsavedAndReachItsFile() throws Throwable {
        edt(() -> {
            FormEditorFrame fe = dropForm();
            drop(fe.list, new MIDPWidget(MIDPWidget.CHOICE), BELOW);
            fe.list.clearSelection();
            drop(fe.viewPanel, new MIDPButton("Label"), new Point(-1, -1));
            JTree tree = find(fe, ActionsPanel.class).tree;
            drop(tree, new MIDPCommand(), BELOW);
            tree.clearSelection();
            JTable buttons = find(fe.viewPanel, JTable.class);
            edit(fe, () -> fe.list.setSelectedIndex(0), () -> {   // selected when dropped
                // For the choice group, the first field is its name and the second its label. Add
                // creates a row whose two cells are the item's text and target.
                shown(JTextField.class).get(0).setText("city");
                shown(JTextField.class).get(1).setText("City");
                button("Add").doClick();
                shown(JTable.class).get(0).setValueAt("Paris", 0, 0);
                shown(JTable.class).get(0).setValueAt("/paris.xml", 0, 1);
            });
            // A click at the header's origin selects the first button, and its first field is the
            // button label.
            edit(fe, () -> click(buttons.getTableHeader(), new Point()), () -> shown(JTextField.class).get(0).setText("Go"));
            // Row 1 is the command, below <INIT>. The three combos set its side, its action and
            // its target screen, saved as t="com" p1="send" url1="/Untitled_0.xml".
            edit(fe, () -> tree.setSelectionRow(1), () -> {
                choose(shown(JComboBox.class).get(0), "Server");
                choose(shown(JComboBox.class).get(1), "Send form");
                choose(shown(JComboBox.class).get(3), "Untitled_0");
            });
            // Selecting the screen's own file node puts the form's properties in the inspector:
            // its title and its ticker.
            edit(fe, () -> selectFile(fe.screen), () -> {
                shown(JTextField.class).get(0).setText("Welcome");
                shown(JTextField.class).get(1).setText("News");
            });
            frame.ptoolbar.bSave.doClick();
        });
        String saved = read("Client/Untitled_0.xml");
        for (String s : new String[] {"<form l=\"Welcome\">", "<tick n=\"News\"/>", "<c t=\"com\" p1=\"send\" url1=\"/Untitled_0.xml\"/>",
            "<cg n=\"city\" l=\"City\">\n<v te=\"Paris\" va=\"/paris.xml\"/>\n</cg>", "<bu l=\"Go\""}) {
            assertTrue(s + " in " + saved, saved.contains(s));
        }
    }

    @Test
    public void inspectorEditsOfADataScreenMarkItUnsavedAndReachItsFile() throws Throwable {
        // The script has a quote, a plus and percent signs, and the expected attribute is the
        // script URL-encoded as UTF-16.
        String script = "SELECT label+'%' FROM item WHERE label LIKE '%a'";
        edt(() -> {
            dropForm();
            // Registers the shop data source, so the query's data source combo can offer it.
            source();
            drop(frame.desktop, new DataScreen(true, root()), new Point(500, 100));
            EditorFrame de = frame.desktop.currentScreen;
            JTree tree = find(de, JTree.class);
            for (Object o : new Object[] {new MIDPDataValue(), new MIDPDataListValue(), new SQLQuery(), new Import()}) drop(tree, o, BELOW);
            // Clicks land 2 pixels inside each row's bounds. Rows 0 to 3 follow the drop order:
            // value, list, query, import.
            edit(de, () -> click(tree, tree.getRowBounds(0).getLocation()), () -> shown(JTextField.class).get(0).setText("title"));
            edit(de, () -> click(tree, tree.getRowBounds(1).getLocation()), () -> {
                shown(JTextField.class).get(0).setText("rows");
                // The second field of the list is its count, saved as count="5".
                shown(JTextField.class).get(1).setText("5");
                button("Add").doClick();
                JTable items = shown(JTable.class).get(0);
                MIDPDynamicItem item = (MIDPDynamicItem) items.getValueAt(0, 0);   // as its cell editor does
                item.text.parseValue("${label}");
                items.setValueAt(item, 0, 0);
            });
            edit(de, () -> click(tree, tree.getRowBounds(3).getLocation()), () -> {
                shown(JTextField.class).get(0).setText("menu");
                shown(JTextField.class).get(1).setText("/menu.jsp");
            });
            // The data screen's file node offers its form target in the first combo.
            edit(de, () -> selectFile(de.screen), () -> choose(shown(JComboBox.class).get(0), "Untitled_0"));
            edit(de, () -> click(tree, tree.getRowBounds(2).getLocation()), () -> {
                shown(JTextField.class).get(0).setText("q");
                choose(shown(JComboBox.class).get(1), "shop");
                choose(shown(JComboBox.class).get(0), "update");
            });
            // An empty select step still saves first, so each later choice must mark the screen
            // unsaved on its own.
            edit(de, () -> {}, () -> choose(shown(JComboBox.class).get(2), "item"));   // the update table
            edit(de, () -> {}, () -> {
                // Switching to custom shows a text area for the script, which is saved URL-encoded
                // in the sql attribute.
                choose(shown(JComboBox.class).get(0), "custom");
                shown(JTextArea.class).get(0).setText(script);
            });
            frame.ptoolbar.bSave.doClick();
        });
        String saved = read("Server/Untitled_1.jsp");
        for (String s : new String[] {"<midlogic:v name=\"title\"", "<midlogic:l name=\"rows\" count=\"5\">\n<midlogic:lv text=\"${label}\"/>",
            "<midlogic:include var=\"menu\" url=\"/menu.jsp\"/>", "<midlogic:data form=\"/Untitled_0.xml\">",
            "<midlogic:sql type=\"custom\" name=\"q\" dataSource=\"shop\" sql=\"" + URLEncoder.encode(script, "UTF-16") + "\"/>"}) {
            assertTrue(s + " in " + saved, saved.contains(s));
        }
    }

    @Test
    public void dropsWhoseDataIsReadOnlyOnceAcceptedReachTheDesktopListAndButtons() throws Throwable {
        edt(() -> {
            // dropAccepted returns true only if the listener reported a completed drop, which it
            // can do only after accepting, because the data stays unreadable until then.
            assertTrue(dropAccepted(frame.desktop, new FormScreen(false, root()), new Point(500, 100)));
            FormEditorFrame fe = (FormEditorFrame) frame.desktop.currentScreen;
            assertTrue(dropAccepted(fe.list, new MIDPWidget(MIDPWidget.TEXT_FIELD), BELOW));
            assertTrue(dropAccepted(fe.viewPanel, new MIDPButton("A"), new Point(-1, -1)));
            // Each accepted drop added exactly one item: one widget in the list and one button
            // column.
            assertEquals(1, fe.list.getModel().getSize());
            assertEquals(1, find(fe.viewPanel, JTable.class).getColumnCount());
        });
    }

    @Test
    public void formTakesWidgetsAboveAnItemButtonsHighlightedAndHiddenWidgetsOnEitherTab() throws Throwable {
        edt(() -> {
            FormEditorFrame fe = dropForm();
            drop(fe.list, new MIDPWidget(MIDPWidget.TEXT_FIELD), BELOW);
            drop(fe.list, new MIDPWidget(MIDPWidget.CHOICE), fe.list.indexToLocation(0));   // the upper half of the text field
            assertEquals(MIDPWidget.CHOICE, ((MIDPWidget) fe.list.getModel().getElementAt(0)).getElementType());
            JTable buttons = find(fe.viewPanel, JTable.class);
            drop(fe.viewPanel, new MIDPButton("A"), new Point(-1, -1));                      // selected as dropped
            // The selected button's header is painted on a white 60 by 20 image, and the black
            // pixel at (50, 10) shows its highlight.
            BufferedImage img = new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, 60, 20);
            Component header = buttons.getTableHeader().getDefaultRenderer().getTableCellRendererComponent(buttons, null, false, false, -1, 0);
            header.setSize(60, 20);
            header.paint(g);
            assertEquals(Color.black.getRGB(), img.getRGB(50, 10));
            // makeContent followed by updateValues leaves one column, so writing and reading back
            // the form adds no duplicate buttons.
            fe.makeContent();
            fe.updateValues();
            assertEquals(1, buttons.getColumnCount());
            // A hidden variable hovering over the view panel is not turned down, and dropped on
            // the actions panel it is counted among the hidden data widgets.
            assertFalse(dragRejected(fe.viewPanel, new MIDPWidget(MIDPWidget.HIDDEN_VARIABLE)));
            ActionsPanel actions = find(fe, ActionsPanel.class);
            drop(actions, new MIDPWidget(MIDPWidget.HIDDEN_VARIABLE), new Point(1, 1));
            assertEquals(1, actions.getHiddenDataWidgets().size());
            // CRLF line endings set into the source tab come back as LF.
            fe.psource.setContent("<form>\r\n<tf/>\r\n</form>");
            assertEquals("<form>\n<tf/>\n</form>", fe.psource.getContent().trim());
        });
    }

    @Test
    public void actionsTreeDropsReportWhetherANodeWasAddedAndHiddenListsShowTheirItems() throws Throwable {
        edt(() -> {
            FormEditorFrame fe = dropForm();
            JTree tree = find(fe, ActionsPanel.class).tree;
            // drop returns the flag the listener passed to dropComplete: true when the action was
            // added.
            assertTrue(drop(tree, new ActionCommand(), BELOW));
            DefaultMutableTreeNode action = (DefaultMutableTreeNode) ((TreeNode) tree.getModel().getRoot()).getChildAt(1);
            // Unlike a drop on a command's row, a command dropped on an action's own row is
            // refused and adds nothing.
            assertFalse(drop(tree, new MIDPCommand(), tree.getRowBounds(1).getLocation()));   // on the action's own row
            assertEquals(0, action.getChildCount());
            MIDPWidget list = new MIDPWidget(MIDPWidget.HIDDEN_LIST);
            drop(tree, list, BELOW);
            // The item is added to the model after the drop, and after saving and reopening it
            // shows as its own row under the list.
            list.addItem(new MIDPItem("Paris", "/paris.xml"));
            frame.ptoolbar.bSave.doClick();
            fe.doDefaultCloseAction();
            frame.desktop.createNewScreen(fe.screen);
            JTree reopened = find(frame.desktop.currentScreen, ActionsPanel.class).tree;
            assertEquals(3, reopened.getRowCount());            // <INIT>, the list and its item
        });
    }

    // ---- helpers ----

    /** The selection alone leaves the screen saved; the change made in the inspector marks it unsaved. */
    static void edit(EditorFrame e, Step select, Step change) throws Exception {
        // Saving first means any unsaved mark seen later comes from the select or the change step.
        e.save();
        select.run();
        assertTrue(e.isSaved());
        change.run();
        assertFalse(e.isSaved());
    }

    /**
     * Finds the screen's node by identity in the remote or local folder. Clearing first makes the
     * selection an actual change even if the node was already selected.
     */
    void selectFile(Screen s) {
        JTree files = find(frame.desktop.general.pfiles, JTree.class);
        files.clearSelection();
        DefaultMutableTreeNode folder = s.isRemote() ? frame.desktop.general.pfiles.noderemote : frame.desktop.general.pfiles.nodelocal;
        for (int i = 0; i < folder.getChildCount(); i++) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) folder.getChildAt(i);
            if (n.getUserObject() == s) files.setSelectionPath(new TreePath(n.getPath()));
        }
    }

    <T> List<T> shown(Class<T> type) {
        // Searches only the inspector, so list indices count the inspector's visible controls.
        return shown(frame.desktop.inspector, type);
    }

    JButton button(String text) {
        // Returns the first visible button with exactly this text, and fails the test if there is
        // none.
        for (JButton b : shown(JButton.class)) if (text.equals(b.getText())) return b;
        throw new AssertionError("no button " + text);
    }

    static final Point BELOW = new Point(5, 5000);   // under the last row of a tree or list

    String root() {
        return frame.currentProject.getPath();
    }

    String read(String file) throws java.io.IOException {
        // The bytes are decoded with the platform's default charset.
        return new String(java.nio.file.Files.readAllBytes(new File(dir, file).toPath()));
    }

    /** A connected data source, as the Data sources tab leaves it: its tables and columns read. */
    LocalDataSource source() {
        // The first LocalDataSource in the desktop list is reused, so repeated calls in one test
        // return the same source and the table added to a query belongs to the query's own source.
        for (Object o : frame.desktop.listdataSources.toArray()) if (o instanceof LocalDataSource) return (LocalDataSource) o;
        LocalDataSource ds = new LocalDataSource("shop", "jdbc:postgresql://localhost/shop", "u", "p", "org.postgresql.Driver");
        EntityTable t = new EntityTable("item");
        // The table item with columns id and label is built here, and it and the source are marked
        // connected.
        for (String c : new String[] {"id", "label"}) t.addColumn(new AttributeColumn(c));
        t.setConnected(true);
        ds.addTable(t);
        ds._setConnected(true);
        frame.desktop.listdataSources.addElement(ds);
        return ds;
    }

    static <T> List<T> shown(Container c, Class<T> type) {
        // isShowing keeps only controls on screen, so pages of the inspector that are hidden do
        // not shift the indices.
        return all(c, type, k -> ((Component) k).isShowing());
    }

    FormEditorFrame dropForm() {
        drop(frame.desktop, new FormScreen(false, frame.currentProject.getPath()), new Point(500, 100));
        return (FormEditorFrame) frame.desktop.currentScreen;
    }

    /** Moves a widget of the list onto another one as its drag does: the drop, then the end of the move. */
    static void move(MIDPDragList list, int from, int onto) throws Exception {
        // The drag gesture would record the moving widget, so the field is set by reflection
        // before the drop.
        Object w = list.getModel().getElementAt(from);
        Field f = MIDPDragList.class.getDeclaredField("toremove");   // what the drag gesture records
        f.setAccessible(true);
        f.set(list, w);
        Rectangle cell = list.getCellBounds(onto, onto);
        drop(list, w, new Point(cell.x, cell.y + cell.height - 1));     // its lower half: the widget goes below it
        // A DragSourceContext needs a trigger gesture event, and that event needs a recognizer and
        // at least one mouse event. The no-op listener takes no part.
        DragGestureRecognizer r = new DragSource().createDefaultDragGestureRecognizer(list, DnDConstants.ACTION_MOVE, g -> {});
        DragGestureEvent g = new DragGestureEvent(r, DnDConstants.ACTION_MOVE, new Point(),
            Collections.singletonList(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, 1, false)));
        // A successful MOVE end tells the list the move finished, so it can act on the recorded
        // widget after the drop.
        list.dragDropEnd(new DragSourceDropEvent(new DragSourceContext(g, null, null, null, new DesktopTransferable(w), list),
            DnDConstants.ACTION_MOVE, true));
    }

    static void key(Component c, int code) {
        // Only KEY_RELEASED is sent, so listeners that react only to key presses see nothing.
        KeyEvent e = new KeyEvent(c, KeyEvent.KEY_RELEASED, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener k : c.getKeyListeners()) k.keyReleased(e);
    }

    static void click(Component c, Point p) {
        // The event point is 2 pixels right of and below the given point, so a cell's top-left
        // corner lands inside the cell. dispatchEvent passes the press and release to the
        // component's mouse listeners.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, p.x + 2, p.y + 2, 1, false, MouseEvent.BUTTON1));
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, p.x + 2, p.y + 2, 1, false, MouseEvent.BUTTON1));
    }

    /** Runs the step later on the event thread and presses the button of any dialog it shows meanwhile. */
    static void answering(String button, Step step) throws Throwable {
        // The flag is set in finally, so the polling loop ends even when the step throws.
        boolean[] done = {false};
        // invokeLater rather than edt, because the step may block in a modal dialog and the test
        // thread must stay free to answer it.
        SwingUtilities.invokeLater(() -> {
            try { step.run(); } catch (Exception e) { throw new RuntimeException(e); } finally { done[0] = true; }
        });
        // Every 100 ms a short step on the event thread presses the named button in each visible
        // JDialog. A modal dialog keeps the event thread dispatching, so these steps run while the
        // dialog is open.
        while (!done[0]) {
            Thread.sleep(100);
            edt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isVisible()) {
                        for (JButton k : all((Container) w, JButton.class)) if (button.equals(k.getText())) k.doClick();
                    }
                }
            });
        }
    }

    interface Step { void run() throws Exception; }

    /**
     * invokeAndWait blocks until the step has run on the event thread.
     */
    static void edt(Step s) throws Throwable {
        try {
            SwingUtilities.invokeAndWait(() -> {
                // Checked exceptions are wrapped to cross the Runnable, and an AssertionError is
                // no Exception, so it passes through unwrapped.
                try { s.run(); } catch (Exception e) { throw new RuntimeException(e); }
            });
        } catch (InvocationTargetException e) {
            // invokeAndWait wraps whatever the step threw, so the cause is rethrown and a failed
            // assertion reaches JUnit as itself.
            throw e.getCause();
        }
    }

    /** Hands the object to the component's own drop listener, as the palette's drag would. */
    static boolean drop(Component c, Object o, Point p) {
        // DropTarget.drop hands the event to the component's listener. done stays false unless
        // that listener calls dropComplete(true).
        Drop d = new Drop(c, new DesktopTransferable(o), p);
        c.getDropTarget().drop(d);
        return d.done;
    }

    /** A drop as from another process: its data can be read only once the drop is accepted. */
    static boolean dropAccepted(Component c, Object o, Point p) {
        // Shared with both anonymous classes: acceptDrop sets the flag, and getTransferData throws
        // until it is set.
        boolean[] accepted = {false};
        Transferable t = new DesktopTransferable(o) {
            public Object getTransferData(DataFlavor f) throws java.io.IOException, java.awt.datatransfer.UnsupportedFlavorException {
                if (!accepted[0]) throw new InvalidDnDOperationException("No drop current");
                return super.getTransferData(f);
            }
        };
        Drop d = new Drop(c, t, p) {
            public void acceptDrop(int a) { accepted[0] = true; }
        };
        c.getDropTarget().drop(d);
        return d.done;
    }

    /** Whether the component's drop target turns down a drag of the object hovering over it. */
    static boolean dragRejected(Component c, Object o) {
        // Set only if the target's listener calls rejectDrag during dragOver, so false means it
        // was not turned down.
        boolean[] rejected = {false};
        Transferable t = new DesktopTransferable(o);
        c.getDropTarget().dragOver(new DropTargetDragEvent(c.getDropTarget().getDropTargetContext(), new Point(1, 1),
                DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY_OR_MOVE) {
            // Flavor questions are answered from the wrapped transferable, so the listener can
            // check the object's flavor during dragOver.
            public boolean isDataFlavorSupported(DataFlavor f) { return t.isDataFlavorSupported(f); }
            public void rejectDrag() { rejected[0] = true; }
        });
        return rejected[0];
    }

    /**
     * Builds a drop outside any real drag. The methods below answer from the given transferable or
     * record the result, rather than passing through the drop target context, which has no drag
     * under way.
     */
    static class Drop extends DropTargetDropEvent {
        final Transferable t;
        boolean done;
        Drop(Component c, Transferable t, Point p) {
            // The user's action is COPY, and the source offers both copy and move.
            super(c.getDropTarget().getDropTargetContext(), p, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY_OR_MOVE);
            this.t = t;
        }
        public Transferable getTransferable() { return t; }
        public boolean isDataFlavorSupported(DataFlavor f) { return t.isDataFlavorSupported(f); }
        public DataFlavor[] getCurrentDataFlavors() { return t.getTransferDataFlavors(); }
        /**
         * Accepting and rejecting do nothing here. Only dropComplete records a result.
         */
        public void acceptDrop(int a) {}
        public void rejectDrop() {}
        /**
         * Keeps the flag passed by the last dropComplete call.
         */
        public void dropComplete(boolean b) { done = b; }
    }

    /**
     * Walks every object position in the JGo document and keeps the text of the IconicNodes only,
     * so any other object is skipped.
     */
    static List<String> nodes(JGoDocument doc) {
        List<String> l = new ArrayList<>();
        for (JGoListPosition p = doc.getFirstObjectPos(); p != null; p = doc.getNextObjectPos(p)) {
            if (doc.getObjectAtPos(p) instanceof IconicNode) l.add(((IconicNode) doc.getObjectAtPos(p)).getText());
        }
        return l;
    }
}
