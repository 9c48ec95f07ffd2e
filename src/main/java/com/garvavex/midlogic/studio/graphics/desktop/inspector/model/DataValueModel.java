/*
 * Adapts a MIDPDataValue to inspector controls and reports each change to edit listeners with the
 * wrapped value as source. A static value is edited as one string. A dynamic value gets a choice
 * among query-type entries, a free-text items name and a dynamic value editor whose choices list
 * saved entries, followed by result and column names from every query. Choosing a query stores its
 * result name and rebuilds those choices, and weakly held bridges on the queried tables rebuild
 * them when columns change. init must precede other calls; release unhooks the sub-models and
 * bridges and drops the wrapped value.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector.model;

import com.garvavex.midlogic.studio.model.AttributeColumn;
import com.garvavex.midlogic.studio.model.EntityTable;
import com.garvavex.midlogic.studio.model.MIDPDataValue;
import com.garvavex.midlogic.studio.model.SQLQuery;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ListModel;

public class DataValueModel extends EditEventSource implements EditListener {

  /**
   * Prints table and column counts while the choices are rebuilt; being static, it is shared by
   * all instances.
   */
  static boolean DEBUG = false;
  private MIDPDataValue model;

  public final AbstractStringModel name;
  public final DynamicValueModel value;
  public final AbstractListModelWrapper itemsChoice;
  public final AbstractStringModel itemsText;
  public final AbstractStringModel staticValue;

  /**
   * Choices for the dynamic value editor, refilled in place by updateCols.
   */
  private DefaultComboBoxModel values;
  private DefaultComboBoxModel searches;
  private ListModel queries;
  /**
   * Entries placed ahead of the query-derived choices on every rebuild.
   */
  private ListModel saved;
  private SQLQuery selectedQuery;
  private List bridges = new ArrayList();

  public DataValueModel() {
    values = new DefaultComboBoxModel();
    searches = new DefaultComboBoxModel();
    name = new NameModel(this);
    value = new DynamicValueModel();
    {
      // Edits in the value editor reach edited and are re-fired with the wrapped value as source.
      value.addEditListener(this);
    }
    itemsChoice = new ItemsChoiceModel(this);
    itemsText = new ItemsTextModel(this);
    staticValue = new StaticValueModel(this);
  }

  /**
   * Stores the value first because isDynamic reads it, then binds either the dynamic controls or
   * the static string according to the value's own flag.
   */
  public void init(MIDPDataValue model, ListModel queries, ListModel saved) {
    this.model = model;
    this.queries = queries;
    this.saved = saved;
    name.init(model.getName());
    if (isDynamic()) {
      searches.removeAllElements();
      for (int i = 0, n = queries.getSize(); i < n; ++i) {
        SQLQuery query = (SQLQuery) queries.getElementAt(i);
        {
          if ((query.getType()).equals("query")) {
            searches.addElement(query);
          }
        }
      }

      String query = model.getItems(); //due so che e' dinamico
      // The items name is shown as typed text even when it matches no search.
      itemsText.init(query);

      // The first search whose result name equals the items name becomes the selection, gets
      // bridges and fills the choices.
      for (int i = 0, n = searches.getSize(); i < n; ++i) {
        if (((SQLQuery) searches.getElementAt(i)).getResultName().equals(query)) {
          itemsChoice.init(searches, searches.getElementAt(i));
          selectedQuery = ((SQLQuery) searches.getElementAt(i));
          registerWith(selectedQuery, queries);
          updateCols(selectedQuery, values, queries, saved);
          query = null;
          break;
        }
      }
      // query is still non-null only when no search matched, so the choice model starts with no
      // selection.
      if (query != null) itemsChoice.init(searches, null);

      value.init(model.value, values);
    } else {
      staticValue.init(model.value.getStaticValue());
    }
  }

  /**
   * Releases the sub-models that init bound for the value's current mode before the value is
   * dropped.
   */
  public void release() {
    if (!isDynamic()) {
      staticValue.release();
    } else {
      value.release();
      itemsChoice.release();
      itemsText.release();
    }
    name.release();
    // The tables stop notifying this model, which has no queries to rebuild from any more.
    for (int i = 0; i < bridges.size(); i++) ((WeakBridge) bridges.get(i)).source.removeColumnListener((WeakBridge) bridges.get(i));
    bridges.clear();
    queries = null;
    model = null;
  }

  private static class ItemsChoiceModel extends AbstractListModelWrapper {
    private final DataValueModel owner;

    private ItemsChoiceModel(DataValueModel owner) {
      this.owner = owner;
    }

    /**
     * Records the chosen query and stores its result name as the items name, then rebuilds the
     * choices and fires an edit event; value must be an SQLQuery.
     */
    public void setObject(Object value) {
      owner.selectedQuery = (SQLQuery) value;
      owner.model.setItems(owner.selectedQuery.getResultName());
      updateCols(owner.selectedQuery, owner.values, owner.queries, owner.saved);
      owner.fireEditEvent(owner.model);
    }
  }

  void updateColumns() {
    updateCols(selectedQuery, values, queries, saved);
  }

  private static class ItemsTextModel extends AbstractStringModel {
    private final DataValueModel owner;

    private ItemsTextModel(DataValueModel owner) {
      this.owner = owner;
    }

    public void setString(String value) {
      owner.model.setItems(value);
      owner.fireEditEvent(owner.model);
    }
  }

  private static class NameModel extends AbstractStringModel {
    private NameModel(DataValueModel owner) {
      this.owner = owner;
    }

    private final DataValueModel owner;

    public void setString(String value) {
      owner.model.setName(value);
      owner.fireEditEvent(owner.model);
    }
  }

  private static class StaticValueModel extends AbstractStringModel {
    private StaticValueModel(DataValueModel owner) {
      this.owner = owner;
    }

    private final DataValueModel owner;

    public void setString(String value) {
      owner.model.value.setStaticValue(value);
      owner.fireEditEvent(owner.model);
    }
  }

  /**
   * Refills values with every saved entry first. Then, for each query, an update adds its result
   * name, and a query adds result.column for every column of every table it reads, then
   * result.rowCount unless the result name is empty. Example: saved [total] and query q over
   * columns a and b gives total, q.a, q.b, q.rowCount.
   */
  static void updateCols(SQLQuery current, DefaultComboBoxModel values, ListModel queries, ListModel saved) {
    // Cleared first so repeated rebuilds do not pile up entries.
    values.removeAllElements();

    for (int i = 0, n = saved.getSize(); i < n; ++i) {
      values.addElement(saved.getElementAt(i));
    }

    for (int i = 0, n = queries.getSize(); i < n; ++i) {
      SQLQuery query = (SQLQuery) queries.getElementAt(i);
      {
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
              values.addElement(query.getResultName() + "." + attr.getName());
            }
          }
          if (!query.getResultName().equals("")) {
            values.addElement(query.getResultName() + ".rowCount");
          }
        }
      }
    }
  }

  public boolean isDynamic() {
    return model.isDynamic();
  }

  public void edited(Object source) {
    fireEditEvent(model);
  }

  /**
   * Adds a bridge for every table read by each query-type entry; repeated calls add more bridges,
   * each of which triggers its own rebuild.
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
   * Holds its target weakly and leaves the table on release, or on the first notification after
   * collection.
   */
  private static class WeakBridge implements EntityTable.ColumnListener {
    private WeakReference ref;
    private EntityTable source;

    WeakBridge(DataValueModel target, EntityTable source) {
      this.ref = new WeakReference(target);
      this.source = source;
      source.addColumnListener(this);
    }

    private DataValueModel get() {
      DataValueModel o = (DataValueModel) ref.get();
      if (o == null) {
        source.removeColumnListener(this);
      }
      return o;
    }

    /**
     * Rebuilds the live target's choices from its stored selection, queries and saved entries.
     */
    public final void columnsChanged() {
      DataValueModel o = get();
      if (o == null) {
        return;
      }
      o.updateColumns();
    }
  }
}
