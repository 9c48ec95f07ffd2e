/*
 * Adapts a MIDPDataListValue to inspector controls: string sub-models and a toggle write name,
 * count, pre, begin, end and the replace flag straight into the wrapped value, and each change is
 * reported to edit listeners with the wrapped value as source. init binds a value and uses its
 * dynamic flag to choose an item table, edited either as static strings or as MIDPDynamicItem
 * cells. For a dynamic list it matches the items name against the query-type entries and fills a
 * shared combo model of column names. It also subscribes, through weakly held bridges, to column
 * changes of the tables involved, so those choices are rebuilt when the tables change. release
 * undoes the bindings and drops the wrapped value, so init must come first.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector.model;

import com.garvavex.midlogic.studio.graphics.ErrorFrame;
import com.garvavex.midlogic.studio.model.AttributeColumn;
import com.garvavex.midlogic.studio.model.EntityTable;
import com.garvavex.midlogic.studio.model.MIDPDataListValue;
import com.garvavex.midlogic.studio.model.MIDPDynamicItem;
import com.garvavex.midlogic.studio.model.SQLQuery;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JToggleButton;
import javax.swing.ListModel;

public class DataListValueModel extends EditEventSource implements EditListener, ItemListener {

  /**
   * Prints table and column counts to standard output while column choices are rebuilt; being
   * static, it is shared by all instances.
   */
  static boolean DEBUG = false;
  /**
   * The bound value is null before init and after release, and isDynamic and every setter
   * dereference it, so calls outside that span throw NullPointerException.
   */
  private MIDPDataListValue model;

  public final AbstractStringModel name;
  public final AbstractStringModel count;
  public final AbstractStringModel pre;
  public final ButtonModel replaced;
  public final DynamicValueModel itemsDynamicValue;
  public final AbstractStringModel begin;
  public final AbstractStringModel end;

  /**
   * Column-name choices handed to the text and value cell editors; updateCols clears and refills
   * this same model in place.
   */
  private DefaultComboBoxModel values;
  /**
   * Entries of type "query" from the queries list, rebuilt by init for dynamic lists.
   */
  private DefaultComboBoxModel searches;
  private ListModel queries;
  private ListModel images;
  private AbstractStringListModel items;
  /**
   * The search whose result name matched the items name during init; updateColumns passes it on to
   * updateCols.
   */
  private SQLQuery selectedQuery;
  /**
   * WeakBridge listeners registered on tables; release detaches every one and clears the list.
   */
  private List bridges = new ArrayList();

  public DataListValueModel() {
    values = new DefaultComboBoxModel();
    searches = new DefaultComboBoxModel();
    name = new NameModel(this);
    count = new CountModel(this);
    pre = new PreModel(this);
    replaced = new JToggleButton.ToggleButtonModel();
    {
      // Item changes on the toggle reach itemStateChanged, which copies the selection into the
      // replace flag.
      replaced.addItemListener(this);
    }
    itemsDynamicValue = new DynamicValueModel();
    begin = new BeginModel(this);
    end = new EndModel(this);
    // updateCols filters queries by the static value of this dynamic value, so an edit here can
    // change which columns apply; the choices are rebuilt before the edit is passed on.
    itemsDynamicValue.addEditListener(
      new EditListener() {
        public void edited(Object source) {
          updateColumns();
          DataListValueModel.this.edited(source);
        }
      });
  }

  /**
   * Stores the value first because isDynamic reads it; the scalar sub-models are loaded before the
   * item table is built.
   */
  public void init(MIDPDataListValue model, ListModel queries, ListModel images) {
    this.model = model;
    this.queries = queries;
    this.images = new DefaultComboBoxModel(toVector(images));
    this.images = images;

    name.init(model.getName());
    count.init(model.getCount());
    pre.init(model.getPre());
    replaced.setSelected(model.isRepl());
    begin.init(model.getBegin());
    end.init(model.getEnd());

    // Dynamic lists get a table whose cells are MIDPDynamicItem objects edited through
    // getEditModel; static lists get one showing each item's static strings.
    if (isDynamic()) {
      items = new ItemsTableModel(this);
    } else {
      items = new StaticItemsTableModel(this);
    }
    if (isDynamic()) {
      itemsDynamicValue.init(model.getItemsAsDynamicValue(), queries);

      // Only entries of type "query" become candidates; update entries are left out.
      searches.removeAllElements();
      for (int i = 0, n = queries.getSize(); i < n; ++i) {
        SQLQuery query = (SQLQuery) queries.getElementAt(i);
        {
          if ((query.getType()).equals("query")) {
            searches.addElement(query);
          }
        }
      }

      // The items name is matched against each search's result name and the first match wins; with
      // no match, selectedQuery and the column choices keep their earlier state, which on a fresh
      // instance means null and empty.
      String query = model.getItems(); //due so che e' dinamico
      for (int i = 0, n = searches.getSize(); i < n; ++i) {
        if (((SQLQuery) searches.getElementAt(i)).getResultName().equals(query)) {
          selectedQuery = ((SQLQuery) searches.getElementAt(i));
          // Bridges are registered before the first fill so later column changes on those tables
          // call updateColumns.
          registerWith(selectedQuery, queries);
          updateCols(selectedQuery, values, queries);
          query = null;
          break;
        }
      }

      items.init(model.getItemsList());
    } else {
      items.init(model.getItemsList());
    }
  }

  /**
   * Copies the elements in index order into a new Vector sized to the list; an empty model gives
   * an empty Vector.
   */
  private static Vector toVector(ListModel list) {
    Vector v = new Vector(list.getSize());
    for (int i = 0, n = list.getSize(); i < n; ++i) v.add(list.getElementAt(i));
    return v;
  }

  /**
   * Releases the sub-models that init bound for the current mode; isDynamic still works here
   * because the value is dropped only at the end.
   */
  public void release() {
    if (!isDynamic()) {
      items.release();
    } else {
      items.release();
      itemsDynamicValue.release();
    }
    pre.release();
    count.release();
    name.release();
    begin.release();
    end.release();
    // The tables stop notifying this model, which has no queries to rebuild from any more.
    for (int i = 0; i < bridges.size(); i++) ((WeakBridge) bridges.get(i)).source.removeColumnListener((WeakBridge) bridges.get(i));
    bridges.clear();
    model = null;
    queries = null;
  }

  /**
   * A change of the replace toggle sets the repl flag to true on SELECTED and to false otherwise;
   * an edit event is fired for every item event, whatever its source.
   */
  public final void itemStateChanged(ItemEvent event) {
    if (event.getSource() == replaced) {
      model.setRepl(event.getStateChange() == ItemEvent.SELECTED);
    }
    fireEditEvent(model);
  }

  public AbstractStringListModel getItems() {
    return this.items;
  }

  public boolean isDynamic() {
    return model.isDynamic();
  }

  /**
   * Builds a fresh editor model for one cell of the item at row. Columns 0 and 1 edit the item's
   * text and value against the column-name choices, and column 2 edits its src against the images
   * list with automatic dynamic mode off. This object listens to it, so each cell edit fires an
   * edit event, and the choice selection is cleared before returning. Example: col 3 throws
   * IllegalArgumentException "Invalid col 3".
   */
  public DynamicValueModel getEditModel(int row, int col) {
    // The element at row must be a MIDPDynamicItem, or the casts below throw ClassCastException.
    Object o = model.getItemsList().get(row);
    DynamicValueModel model = new DynamicValueModel();
    model.addEditListener(this);
    switch (col) {
      case 0:
        model.init(((MIDPDynamicItem) o).text, values);
        break;
      case 1:
        model.init(((MIDPDynamicItem) o).value, values);
        break;
      case 2:
        model.init(((MIDPDynamicItem) o).src, images);
        model.setAutomicDynamic(false); /*no images variables*/
        break;
      default:
        throw new IllegalArgumentException("Invalid col " + col);
    }
    model.valueChoice.setSelectedItem(null);
    return model;
  }

  /**
   * Builds the same kind of per-cell model as getEditModel, column for column, with this object
   * listening for its edits.
   */
  public DynamicValueModel getViewModel(int row, int col) {
    Object o = model.getItemsList().get(row);
    DynamicValueModel model = new DynamicValueModel();
    model.addEditListener(this);
    switch (col) {
      case 0:
        model.init(((MIDPDynamicItem) o).text, values);
        break;
      case 1:
        model.init(((MIDPDynamicItem) o).value, values);
        break;
      case 2:
        model.init(((MIDPDynamicItem) o).src, images);
        model.setAutomicDynamic(false); /*no images variables*/
        break;
      default:
        throw new IllegalArgumentException("Invalid col " + col);
    }
    model.valueChoice.setSelectedItem(null);
    return model;
  }

  /**
   * Adds one bridge per table in the from-list of every query-type entry in queries; calling it
   * again for the same tables adds further bridges, each of which triggers its own rebuild.
   */
  void registerWith(SQLQuery current, ListModel queries) {
    for (int i = 0, n = queries.getSize(); i < n; ++i) {
      SQLQuery query = (SQLQuery) queries.getElementAt(i);
      {
        if ((query.getType()).equals("query")) {
          List list = query.getFromList();
          for (int j = 0; j < list.size(); j++) {
            EntityTable table = (EntityTable) list.get(j);
            bridges.add(new WeakBridge(this, table));
          }
        }
      }
    }
  }

  /**
   * Entry point for bridges, name edits and edits of the items dynamic value.
   */
  void updateColumns() {
    updateCols(selectedQuery, values, queries);
  }

  /**
   * Refills values from queries whose result name equals the static value of the items dynamic
   * value. An update entry adds its result name; a query entry adds name.column for every column
   * of every table it reads, then name.rowCount unless its result name is empty, where name is
   * this list's name. Example: list name "rows" and one matching query over a table with columns
   * id and title gives rows.id, rows.title, rows.rowCount.
   */
  private void updateCols(SQLQuery current, DefaultComboBoxModel values, ListModel queries) {
    // Cleared first so repeated rebuilds do not pile up entries.
    values.removeAllElements();
    for (int i = 0, n = queries.getSize(); i < n; ++i) {
      SQLQuery query = (SQLQuery) queries.getElementAt(i);
      {
        if (query.getResultName().equals((this.model.getItemsAsDynamicValue()).getStaticValue())) {
          if ((query.getType()).equals("update")) values.addElement(query.getResultName());
          if ((query.getType()).equals("query")) {
            List list = query.getFromList();
            if (DEBUG) {
              System.out.println("list: " + list.size());
            }
            for (int j = 0; j < list.size(); j++) {
              EntityTable table = (EntityTable) list.get(j);
              if (DEBUG) {
                System.out.println("cols: " + table.getColumns().size() + " Conn: " + table.isConnected());
              }
              for (int k = 0; k < table.getColumns().size(); k++) {
                AttributeColumn attr = (AttributeColumn) table.getColumns().get(k);
                values.addElement(this.model.getName() + "." + attr.getName());
              }
            }
            if (!query.getResultName().equals("")) {
              values.addElement(this.model.getName() + ".rowCount");
            }
          }
        }
      }
    }
  }

  /**
   * Holds its target weakly, so a table's listener list does not keep this inspector model
   * reachable.
   */
  private static class WeakBridge implements EntityTable.ColumnListener {
    private WeakReference ref;
    private EntityTable source;

    WeakBridge(DataListValueModel target, EntityTable source) {
      this.ref = new WeakReference(target);
      this.source = source;
      source.addColumnListener(this);
    }

    /**
     * Release unregisters the bridge; otherwise it stays on the table until the first
     * notification that arrives after its target was collected.
     */
    private DataListValueModel get() {
      DataListValueModel o = (DataListValueModel) ref.get();
      if (o == null) {
        source.removeColumnListener(this);
      }
      return o;
    }

    /**
     * Rebuilds the live target's column choices, or does nothing once the target has been
     * collected.
     */
    public final void columnsChanged() {
      DataListValueModel o = get();
      if (o == null) {
        return;
      }
      o.updateColumns();
    }
  }

  /**
   * Choosing a query stores its result name as the items name, rebuilds the column choices and
   * fires an edit event; the chosen value must be an SQLQuery.
   */
  private static class ItemsChoiceModel extends AbstractListModelWrapper {
    private final DataListValueModel owner;

    private ItemsChoiceModel(DataListValueModel owner) {
      this.owner = owner;
    }

    public void setObject(Object value) {
      owner.model.setItems(((SQLQuery) value).getResultName());
      owner.updateCols(((SQLQuery) value), owner.values, owner.queries);
      owner.fireEditEvent(owner.model);
    }
  }

  /**
   * Writes typed text as the items name and fires an edit event without rebuilding the column
   * choices.
   */
  private static class ItemsTextModel extends AbstractStringModel {
    private final DataListValueModel owner;

    private ItemsTextModel(DataListValueModel owner) {
      this.owner = owner;
    }

    public void setString(String value) {
      owner.model.setItems(value);
      owner.fireEditEvent(owner.model);
    }
  }

  private static class NameModel extends AbstractStringModel {
    private NameModel(DataListValueModel owner) {
      this.owner = owner;
    }

    private final DataListValueModel owner;

    /**
     * The name prefixes every column choice, so the choices are rebuilt before the edit is
     * reported.
     */
    public void setString(String value) {
      owner.model.setName(value);
      owner.updateColumns();
      owner.fireEditEvent(owner.model);
    }
  }

  private static class PreModel extends AbstractStringModel {
    private PreModel(DataListValueModel owner) {
      this.owner = owner;
    }

    private final DataListValueModel owner;

    /**
     * Like the count, begin and end models below, each string edit is written into the wrapped
     * value and reported with that value as source.
     */
    public void setString(String value) {
      owner.model.setPre(value);
      owner.fireEditEvent(owner.model);
    }
  }

  private static class CountModel extends AbstractStringModel {
    private CountModel(DataListValueModel owner) {
      this.owner = owner;
    }

    private final DataListValueModel owner;

    public void setString(String value) {
      owner.model.setCount(value);
      owner.fireEditEvent(owner.model);
    }
  }

  private static class BeginModel extends AbstractStringModel {
    private BeginModel(DataListValueModel owner) {
      this.owner = owner;
    }

    private final DataListValueModel owner;

    public void setString(String value) {
      owner.model.setBegin(value);
      owner.fireEditEvent(owner.model);
    }
  }

  private static class EndModel extends AbstractStringModel {
    private EndModel(DataListValueModel owner) {
      this.owner = owner;
    }

    private final DataListValueModel owner;

    public void setString(String value) {
      owner.model.setEnd(value);
      owner.fireEditEvent(owner.model);
    }
  }

  /**
   * Forwards edits from per-cell editors and reports the wrapped value instead of the incoming
   * source.
   */
  public void edited(Object source) {
    fireEditEvent(model);
  }

  /**
   * Three-column table of static strings for a non-dynamic list; every change writes the whole row
   * list back into the wrapped value.
   */
  private static class StaticItemsTableModel extends AbstractStringListModel {
    private final DataListValueModel owner;

    private StaticItemsTableModel(DataListValueModel owner) {
      this.owner = owner;
    }

    public int getColumnCount() {
      return 3;
    }

    public String getColumnName(int col) {
      switch (col) {
        case 0:
          return "Text";
        case 1:
          return "Value";
        case 2:
          return "Image";
        default:
          return null;
      }
    }

    public Class getColumnClass(int col) {
      return String.class;
    }

    public void setList(List list) {
      owner.model.setItemsList(list);
      owner.fireEditEvent(owner.model);
    }

    public Object createNewRow() {
      return new MIDPDynamicItem();
    }

    /**
     * Shows each part's static value; columns outside 0 to 2 read as null.
     */
    public Object getValueAt(int row, int col) {
      MIDPDynamicItem o = (MIDPDynamicItem) rows.get(row);
      switch (col) {
        case 0:
          return o.text.getStaticValue();
        case 1:
          return o.value.getStaticValue();
        case 2:
          return o.src.getStaticValue();
        default:
          return null;
      }
    }

    /**
     * Stores value as the static string of the chosen part, writes the rows back, which fires an
     * edit event, and then refreshes the cell. A non-String value throws ClassCastException, which
     * is passed to ErrorFrame.handle along with any other runtime failure, and the cell is then
     * not refreshed. Example: col 5 changes no part but still writes the rows back and fires the
     * update.
     */
    public void setValueAt(Object value, int row, int col) {
      MIDPDynamicItem o = (MIDPDynamicItem) rows.get(row);
      String val = (String) value;
      try {
        switch (col) {
          case 0:
            o.text.setStaticValue(val);
            break;
          case 1:
            o.value.setStaticValue(val);
            break;
          case 2:
            o.src.setStaticValue(val);
            break;
        }
        setList(rows);
        fireTableCellUpdated(row, col);
      } catch (RuntimeException exception) {
        ErrorFrame.handle(exception);
      }
    }

    /**
     * Wraps the item at row of the wrapped value's own list, not of rows, for drag and drop.
     */
    public Transferable getTransferable(int row) {
      return new Row((MIDPDynamicItem) owner.model.getItemsList().get(row));
    }

    public DataFlavor[] getFlavors() {
      return new DataFlavor[] {Row.FLAVOR};
    }
  }

  /**
   * Table for a dynamic list whose cells are MIDPDynamicItem objects and whose edits go through
   * the models built by getEditModel.
   */
  private static class ItemsTableModel extends AbstractStringListModel {
    private final DataListValueModel owner;

    private ItemsTableModel(DataListValueModel owner) {
      this.owner = owner;
    }

    public int getColumnCount() {
      return 3;
    }

    public String getColumnName(int col) {
      switch (col) {
        case 0:
          return "Text";
        case 1:
          return "Value";
        case 2:
          return "Image";
        default:
          return null;
      }
    }

    public Class getColumnClass(int col) {
      return MIDPDynamicItem.class;
    }

    public void setList(List list) {
      owner.model.setItemsList(list);
      owner.fireEditEvent(owner.model);
    }

    public Object createNewRow() {
      return new MIDPDynamicItem();
    }

    /**
     * value itself is not stored; the current rows are written back to the wrapped value and the
     * cell is refreshed, with runtime failures passed to ErrorFrame.handle.
     */
    public void setValueAt(Object value, int row, int col) {
      try {
        setList(rows);
        fireTableCellUpdated(row, col);
      } catch (RuntimeException exception) {
        ErrorFrame.handle(exception);
      }
    }

    public Transferable getTransferable(int row) {
      return new Row((MIDPDynamicItem) owner.model.getItemsList().get(row));
    }

    public DataFlavor[] getFlavors() {
      return new DataFlavor[] {Row.FLAVOR};
    }
  }

  /**
   * Transferable that carries one list item for row drags and offers the single flavor FLAVOR.
   */
  private static class Row implements Transferable, Serializable {
    public Row(MIDPDynamicItem pair) {
      this.pair = pair;
    }

    private MIDPDynamicItem pair;
    public static final DataFlavor FLAVOR =
      new DataFlavor(
        Row.class,
        "Element");

    /**
     * Returns the wrapped item itself for FLAVOR and throws UnsupportedFlavorException for any
     * other flavor.
     */
    public Object getTransferData(DataFlavor flavor)
      throws UnsupportedFlavorException {
      if (!flavor.equals(FLAVOR)) {
        throw new UnsupportedFlavorException(flavor);
      }
      return pair;
    }

    public DataFlavor[] getTransferDataFlavors() {
      return new DataFlavor[] {FLAVOR};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
      return flavor.equals(FLAVOR);
    }

    /**
     * Default serialization writes pair, so it succeeds only when the item is serializable.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
      out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in)
      throws ClassNotFoundException, IOException {
      in.defaultReadObject();
    }
  }
}
