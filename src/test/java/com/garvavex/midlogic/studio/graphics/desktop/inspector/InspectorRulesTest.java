/*
 * Tests of the inspector's rules: each test builds the inspector on the event dispatch thread
 * through invokeAndWait, shows one model object, then drives the combo boxes, drag tables and
 * models it finds with Studio's find and all. start() gives the inspector one screen, named next,
 * and one variable, city. combos() picks out combo boxes by their index in layout order. The
 * assertions check what those edits do to the shown object (a command, widget, data list or SQL
 * query) and which table and edit events they fire.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector;

import static com.garvavex.midlogic.studio.graphics.desktop.general.Studio.*;
import static org.junit.Assert.*;

import com.garvavex.midlogic.studio.model.AttributeColumn;
import com.garvavex.midlogic.studio.model.EntityTable;
import com.garvavex.midlogic.studio.model.FormScreen;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.AbstractListModelWrapper;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.CommandParamModel;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.DataValueModel;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.DraggableTableModel;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.MIDPCommandModel;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.sql.SqlMain;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.sql.TextFieldEditor;
import com.garvavex.midlogic.studio.model.ImageResource;
import com.garvavex.midlogic.studio.model.MIDPCommand;
import com.garvavex.midlogic.studio.model.MIDPDataListValue;
import com.garvavex.midlogic.studio.model.MIDPDataValue;
import com.garvavex.midlogic.studio.model.MIDPDynamicItem;
import com.garvavex.midlogic.studio.model.MIDPWidget;
import com.garvavex.midlogic.studio.model.SQLQuery;
import com.garvavex.midlogic.studio.model.Screen;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.text.PlainDocument;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

import org.junit.Test;

/** The parameters a command takes from its category in commandConfig.xml, and the widget types the inspector offers. */
public class InspectorRulesTest {
    /**
     * These are the third and fifth lists passed to createInspector; a test selects from them or
     * changes urls after the inspector is built.
     */
    final DefaultListModel urls = new DefaultListModel(), variables = new DefaultListModel();
    /**
     * Set by start(), or built directly by a test that needs other lists.
     */
    Inspector inspector;

    /**
     * Builds Swing components, so every caller runs it inside invokeAndWait.
     */
    void start() {
        Screen next = new FormScreen(false, "p");
        next.setName("next");
        urls.addElement(next);
        variables.addElement("city");
        DefaultListModel none = new DefaultListModel();
        // One empty model fills the five other list positions, so those choices offer nothing.
        inspector = Inspector.createInspector(none, none, urls, none, variables, none, none);
    }

    /**
     * Searches the current view on each call, depth first in layout order, so after show() the
     * indices refer to the panel now shown.
     */
    List<JComboBox> combos(Class<? extends Container> panel) {
        return all(find(inspector.getView(), panel), JComboBox.class);
    }

    @Test
    public void eachConfiguredCommandTakesAScreenOrAVariableAsItsParameter() throws Exception {
        // Walks each type in combo 0 against each parameter in combo 1, checking each pair both
        // ways: a screen from combo 3, then a variable after combo 2 switches to its second entry.
        SwingUtilities.invokeAndWait(() -> {
            start();
            MIDPCommand c = new MIDPCommand();
            inspector.show(c);
            List<String> seen = new ArrayList<>();
            for (int i = 0; i < combos(CommandPanel.class).get(0).getItemCount(); i++) {
                combos(CommandPanel.class).get(0).setSelectedIndex(i);
                for (int k = 0; k < combos(CommandPanel.class).get(1).getItemCount(); k++) {
                    combos(CommandPanel.class).get(1).setSelectedIndex(k);
                    // Records type and parameter so the final assertion fixes both the pairs
                    // offered and their order.
                    seen.add(c.getType() + " " + c.getParameter1());
                    assertTrue(c.isNavigationLink() || c.isSavingCommand());
                    combos(CommandPanel.class).get(3).setSelectedItem(urls.get(0));
                    // The screen named next is stored as the url /next.xml.
                    assertEquals("/next.xml", c.getUrl1().getValue());
                    combos(CommandPanel.class).get(2).setSelectedIndex(1);   // from a variable
                    combos(CommandPanel.class).get(3).setSelectedItem("city");
                    assertEquals("city", c.getVar1());
                    // Choosing a variable clears the url the screen had set.
                    assertEquals("", c.getUrl1().getValue());
                    // Back to taking a screen, so the next pair starts as the first one did.
                    combos(CommandPanel.class).get(2).setSelectedIndex(0);
                }
            }
            // Five pairs in all, listed in the order the two loops visit them.
            assertEquals("[mai open, mai repl, com send, com rsend, cac store]", seen.toString());
        });
    }

    @Test
    public void everyGaugeTypeOfferedCanBeWritten() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            start();
            MIDPWidget gauge = new MIDPWidget(MIDPWidget.GAUGE);
            inspector.show(gauge);
            // The first combo box of the widget attribute panel lists the gauge types.
            JComboBox type = combos(WidgetAttributePanel.class).get(0);
            for (int i = 0; i < type.getItemCount(); i++) {
                type.setSelectedIndex(i);
                // Whatever type is chosen, the widget's written form still opens with the gauge
                // tag.
                assertTrue(gauge.toString().startsWith("<ga "));
            }
        });
    }

    @Test
    public void dataListRowsMoveWhenDraggedOverTheirTable() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            start();
            MIDPDataListValue list = new MIDPDataListValue();
            for (String t : new String[] {"a", "b"}) {
                MIDPDynamicItem item = new MIDPDynamicItem();
                item.text.setStaticValue(t);
                list.getItemsList().add(item);
            }
            inspector.show(list);
            // The item table of the data list panel; its row 0 holds a.
            DragTable table = find(find(inspector.getView(), DataListValuePanel.class), DragTable.class);
            Transferable row = ((DraggableTableModel) table.getModel()).getTransferable(0);
            for (int r = 0; r < 2; r++) {
                // The event overrides the flavor check to answer for row 0's transferable and
                // turns accept and reject into no-ops, so dragOver can be fed directly without a
                // drag the platform runs.
                table.getDropTarget().dragOver(new DropTargetDragEvent(table.getDropTarget().getDropTargetContext(),
                        table.getCellRect(r, 0, true).getLocation(), DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE) {
                    public boolean isDataFlavorSupported(DataFlavor f) { return row.isDataFlavorSupported(f); }
                    public void acceptDrag(int a) {}
                    public void rejectDrag() {}
                });
            }
            // Hovering row 0 and then row 1 moves a below b, so b comes first.
            assertEquals("b", ((MIDPDynamicItem) list.getItemsList().get(0)).text.getStaticValue());
        });
    }

    /** Hovers the row as the drag of the transferable does over the table. */
    static void hover(DragTable table, Transferable row, int r) {
        // Same event as the drag test above, for row r.
        table.getDropTarget().dragOver(new DropTargetDragEvent(table.getDropTarget().getDropTargetContext(),
                table.getCellRect(r, 0, true).getLocation(), DnDConstants.ACTION_MOVE, DnDConstants.ACTION_MOVE) {
            public boolean isDataFlavorSupported(DataFlavor f) { return row.isDataFlavorSupported(f); }
            public void acceptDrag(int a) {}
            public void rejectDrag() {}
        });
    }

    /**
     * Items keep the order of texts; with no texts the list is empty, as the data models test uses
     * it.
     */
    MIDPDataListValue dataList(boolean dynamic, String... texts) {
        MIDPDataListValue list = new MIDPDataListValue();
        list.setDynamic(dynamic);
        for (String t : texts) {
            MIDPDynamicItem item = new MIDPDynamicItem();
            item.text.setStaticValue(t);
            list.getItemsList().add(item);
        }
        return list;
    }

    @Test
    public void aCancelledRowDragLeavesTheNextDragToStartWhereItIs() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            start();
            MIDPDataListValue list = dataList(false, "a", "b", "c");
            inspector.show(list);
            DragTable table = find(find(inspector.getView(), DataListValuePanel.class), DragTable.class);
            Transferable row = ((DraggableTableModel) table.getModel()).getTransferable(0);
            // Starting at row 0 and then hovering row 1 turns a b c into b a c.
            hover(table, row, 0);
            hover(table, row, 1);                // a goes below b
            // A null event stands for a drag that ends with no drop.
            table.dragDropEnd(null);             // the drag ends without a drop
            // The next hover, over c, counts as the start of a new drag there, so nothing moves
            // and the order stays bac.
            hover(table, row, 2);                // the next drag starts on c
            String order = "";
            for (Object item : list.getItemsList()) order += ((MIDPDynamicItem) item).text.getStaticValue();
            assertEquals("bac", order);
        });
    }

    @Test
    public void aRowAddedBetweenOthersIsReportedWhereItGoes() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            start();
            List<Integer> inserted = new ArrayList<>();
            SQLQuery query = new SQLQuery();
            query.getWhereList().add(new SQLQuery.WhereItem());
            query.getWhereList().add(new SQLQuery.WhereItem());
            inspector.show(query);
            SqlMain sql = find(inspector.getView(), SqlMain.class);
            // The second drag table under the SQL panel holds the where items.
            DragTable where = all(sql, DragTable.class).get(1);
            where.getModel().addTableModelListener(e -> { if (e.getType() == TableModelEvent.INSERT) inserted.add(e.getFirstRow()); });
            where.setRowSelectionInterval(0, 0);
            // With row 0 selected, the second controller's + button adds a row below it, which
            // must be reported as row 1.
            find(all(sql, DragTableController.class).get(1), JButton.class, b -> "+".equals(b.getText())).doClick();   // below the first
            inspector.show(dataList(false, "a", "b"));
            DragTable items = find(find(inspector.getView(), DataListValuePanel.class), DragTable.class);
            items.getModel().addTableModelListener(e -> { if (e.getType() == TableModelEvent.INSERT) inserted.add(e.getFirstRow()); });
            ((DraggableTableModel) items.getModel()).addRow(1);
            assertEquals("[1, 1]", inserted.toString());
        });
    }

    @Test
    public void anIconParameterShowsItsStoredIconAndOnlyEditsMarkTheCommand() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                // A parameter of type icovar takes its choices from the icon list passed last to
                // init.
                CommandParamModel param = new CommandParamModel(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new StringReader("<param num='1' text='Icon' type='icovar'/>"))).getDocumentElement());
                DefaultListModel icons = new DefaultListModel(), none = new DefaultListModel();
                for (String name : new String[] {"a.png", "b.png"}) {
                    ImageResource icon = new ImageResource();
                    icon.setPathName(name);
                    icons.addElement(icon);
                }
                MIDPCommand c = new MIDPCommand();
                // The command already points at b.png, so initValues must select the second icon.
                c.getUrl1().setValue("/b.png");
                MIDPCommandModel command = new MIDPCommandModel();
                command.init(c);
                param.init(command, none, none, none, icons);
                param.initValues();
                assertSame(icons.get(1), param.paramChoiceModel.getSelectedItem());
                List<Object> edits = new ArrayList<>();
                // The listener is added after initialisation, and reading the url back must fire
                // no edit.
                command.addEditListener(edits::add);
                assertEquals("/b.png", command.getUrl(1).getValue());
                assertTrue(edits.isEmpty());
                // Choosing a.png rewrites the url to /a.png and fires exactly one edit.
                param.paramChoiceModel.setSelectedItem(icons.get(0));
                assertEquals("/a.png", c.getUrl1().getValue());
                assertEquals(1, edits.size());
            } catch (Exception e) {
                // Wraps the checked parsing exceptions, since the Runnable cannot throw them.
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void aParameterTakenFromAVariableStaysWhenTheScreensChange() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            start();
            inspector.show(new MIDPCommand());
            // The second entry of combo 2 takes the parameter from a variable.
            combos(CommandPanel.class).get(2).setSelectedIndex(1);   // from a variable
            combos(CommandPanel.class).get(3).setSelectedItem("city");
            Screen other = new FormScreen(false, "p");
            other.setName("other");
            // Inserting a screen at the front of the screens list must leave combo 3 on city.
            urls.add(0, other);
            assertEquals("city", combos(CommandPanel.class).get(3).getSelectedItem());
        });
    }

    @Test
    public void releasedDataModelsLeaveTheirTablesAndStartAfreshWhenShownAgain() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            EntityTable table = new EntityTable("item");
            SQLQuery query = new SQLQuery();
            query.setResultName("q");
            query.getFromList().add(table);
            DefaultListModel queries = new DefaultListModel(), none = new DefaultListModel();
            queries.addElement(query);
            // The query list goes in the sixth position, so q is the only data source offered.
            inspector = Inspector.createInspector(none, none, none, none, none, queries, none);
            MIDPDataValue value = new MIDPDataValue();
            value.setDynamic(true);
            value.setItems("q");
            MIDPDataListValue list = dataList(true);
            list.setItems("q");
            inspector.show(value);
            inspector.release();
            // Columns are added only after each release, so a model still attached to the table
            // would see the change.
            table.addColumn(new AttributeColumn("id"));
            inspector.show(list);
            inspector.release();
            table.addColumn(new AttributeColumn("label"));
            DataValueModel model = new DataValueModel();
            // init, release and init again must not add to what the first init put in the choice;
            // its size stays 1.
            model.init(value, queries, none);
            model.release();
            model.init(value, queries, none);
            assertEquals(1, model.itemsChoice.getSize());
        });
    }

    @Test
    public void cellsPaintedWhileOneIsEditedLeaveItsFieldAndPanelsAlone() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            PlainDocument first = new PlainDocument();
            // Two rows, each holding its own document, with the same TextFieldEditor as both
            // editor and renderer.
            JTable table = new JTable(new Object[][] {{first}, {new PlainDocument()}}, new Object[] {"Value"});
            TextFieldEditor editor = new TextFieldEditor();
            table.getColumnModel().getColumn(0).setCellEditor(editor);
            table.getColumnModel().getColumn(0).setCellRenderer(editor);
            table.editCellAt(0, 0);
            // Painting row 1 while row 0 is edited must leave the editing field on row 0's
            // document and keep the first document as the editor's value.
            table.prepareRenderer(editor, 1, 0);
            assertSame(first, ((JTextField) table.getEditorComponent()).getDocument());
            assertSame(first, editor.getCellEditorValue());
            start();
            inspector.show(dataList(true, "a"));
            DragTable items = find(find(inspector.getView(), DataListValuePanel.class), DragTable.class);
            // Painting cell (0,0) and then (0,1) of a dynamic list; the combo box in the first
            // painted component must not be left with a wrapper model.
            Component painted = items.prepareRenderer(items.getCellRenderer(0, 0), 0, 0);
            items.prepareRenderer(items.getCellRenderer(0, 1), 0, 1);
            assertFalse(find((Container) painted, JComboBox.class).getModel() instanceof AbstractListModelWrapper);
        });
    }
}
