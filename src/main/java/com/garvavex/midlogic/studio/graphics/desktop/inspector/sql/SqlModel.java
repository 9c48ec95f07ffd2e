/*
 * Adapts one SQLQuery into the Swing models of an inspector: table models for the FROM list, the
 * WHERE list, the update values, the update conditions and the parameters, combo models for type,
 * data source and update table, and documents for the result name and script. SqlModel loads the
 * tables and columns of the selected LocalDataSource into currentTables and columnMapping, and the
 * table models read these whenever they build a combo for a cell. Edits made in any nested model
 * are passed up to this model's fireEditEvent. The Common, Query, Custom and Update views group
 * these models for the separate parts of the form.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector.sql;

import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.AbstractChoiceModel;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.AbstractComboBoxModel;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.AbstractListModelWrapper;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.AbstractStringModel;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.DraggableTableModel;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.DynamicValueModel;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.EditEventSource;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.EditListener;
import com.garvavex.midlogic.studio.model.AttributeColumn;
import com.garvavex.midlogic.studio.model.EntityTable;
import com.garvavex.midlogic.studio.model.LocalDataSource;
import com.garvavex.midlogic.studio.model.SQLQuery;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.ListModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.text.Document;

/**
 * Extends EditEventSource so that nested models can report their changes through one
 * fireEditEvent. Listeners on a SqlModel therefore hear of edits made in any table, combo or
 * document it hands out.
 */
public class SqlModel extends EditEventSource {
    /**
     * The query being edited. The nested models are built on the lists this query returns and
     * change its items through them.
     */
    SQLQuery model;
    private ListModel dataSources;
    private ListModel queries;
    /**
     * Saved entries offered as choices in the value cells of the where tables and of the
     * parameters table. Each time such a cell is read, its current contents are copied.
     */
    private ListModel saved;

    /**
     * Shared zero-length array. It is the initial table set and also the type argument passed to
     * toArray.
     */
    private static final EntityTable[] EMPTY_TABLE = new EntityTable[0];

    /**
     * Tables of the current data source, rebuilt by updateTables. The array is empty when no
     * LocalDataSource is selected.
     */
    private EntityTable[] currentTables = EMPTY_TABLE;
    /**
     * Besides one entry per loaded table, updateTables stores a null key with an empty array. A
     * lookup for a table that is unknown or unset can then fall back to null and still get a
     * column list.
     */
    private Map columnMapping = new HashMap();   //Maps table to its column array

    /**
     * updateWhereModel and queryWhereModel both wrap model.getWhereList(), so a condition row
     * changed in one view is the same row seen in the other.
     */
    SqlBaseModel updateWhereModel;
    SqlBaseModel updateValuesModel;
    private FromModel queryFromModel;
    SqlBaseModel queryWhereModel;
    private AbstractComboBoxModel updateTableModel;
    /**
     * Its text is set by setUpdateLabel from the row counts of the two update tables.
     */
    private JLabel updateLabel = new JLabel();


    /**
     * The order of construction matters. init ends in notifyTableModels, which calls setList on
     * updateTableModel and fires on all four table models, so every one of them must exist before
     * init runs. setUpdateLabel reads row counts, so it comes last.
     */
    public SqlModel(SQLQuery model, ListModel dataSources, ListModel queries, ListModel saved) {
        this.model = model;
        this.queries = queries;
        this.dataSources = dataSources;
        this.saved = saved;

        updateWhereModel = new UpdateWhereModel(this, model.getWhereList());
        updateValuesModel = new UpdateValuesModel(this, model.getValueList());
        queryFromModel = new FromModel(this, model.getFromList());
        queryWhereModel = new SqlBaseModel(this, model.getWhereList());
        // Created while currentTables is still EMPTY_TABLE. init then replaces its list with the
        // loaded tables.
        updateTableModel = createUpdateTableModel();
        init();
        setUpdateLabel();
    }

    /**
     * Picks the first LocalDataSource in dataSources whose name equals the query's stored
     * data-source name and loads its tables, with notification. If no entry matches, including
     * when the list is empty, updateTables(null, true) leaves an empty table set.
     */
    private void init() {
        boolean inited = false;
        String dataSourceName = model.getDataSourceName();
        int n = dataSources.getSize();
        for (int i = 0; i < n; i++) {
            Object current = dataSources.getElementAt(i);
            if (current instanceof LocalDataSource
                    && ((LocalDataSource)current).getName().equals(dataSourceName)) {
                updateTables((LocalDataSource)current, true);
                inited = true;
                break;
            }
        }
        if (!inited) {
            updateTables(null, true);
        }
    }
    //Data source whose tables are currently loaded
    private Object currentDataSource;

    /**
     * Pushes a new table set to every view. The update-table combo gets a fresh list, and each of
     * the four table models fires a full data change so its cell combos are rebuilt from
     * currentTables and columnMapping.
     */
    private void notifyTableModels() {
        updateTableModel.setList(Arrays.asList(currentTables));
        queryFromModel.fireTableDataChanged();
        queryWhereModel.fireTableDataChanged();
        updateWhereModel.fireTableDataChanged();
        updateValuesModel.fireTableDataChanged();
    }
    /**
     * Clears columnMapping and currentTables, then rebuilds both from a data source. Anything
     * other than a LocalDataSource, null included, yields no tables and only the null-key entry.
     * Cell reads pass notify as false, so a rebuild does not fire change events on the models
     * being read.
     */
    final void updateTables(Object dataSource, boolean notify) {
        currentDataSource = dataSource;
        columnMapping.clear();
        List tablesList;
        if (dataSource instanceof LocalDataSource) {
            LocalDataSource ds = (LocalDataSource)dataSource;
            List tables = ds._getTablesWithEmpty();
            tablesList = new ArrayList(tables.size() + 1);
            int n = tables.size();
            for (int i = 0; i < n; i++) {
                EntityTable table = (EntityTable)tables.get(i);
                tablesList.add(table);
                // Each table's columns are copied into an array when the table is loaded.
                columnMapping.put(table, getColumns(table));
            }
        } else {
            tablesList = new ArrayList(1);
        }
        // Added after the loop, so the null key maps to an empty array even when no tables were
        // loaded.
        columnMapping.put(null, new AttributeColumn[0]);
        currentTables = (EntityTable[])tablesList.toArray(EMPTY_TABLE);
        if (notify) {
            notifyTableModels();
        }
    }

    /**
     * Copies the table's column list into a typed array. An empty list gives a zero-length array.
     */
    private AttributeColumn[] getColumns(EntityTable table) {
        List columns = table.getColumns();
        AttributeColumn[] columnsArray = new AttributeColumn[columns.size()];
        int n = columnsArray.length;
        for (int i = 0; i < n; i++) {
            columnsArray[i] = (AttributeColumn)columns.get(i);
        }
        return columnsArray;
    }

    /**
     * Holds its SqlModel through a WeakReference, so a column-change callback does not keep the
     * model reachable. The data source itself is held strongly.
     */
    private static class WeakBridge {
        private WeakReference ref;
        private LocalDataSource source;

        WeakBridge(SqlModel target, LocalDataSource source) {
            ref = new WeakReference(target);
            this.source = source;
        }

        private SqlModel get() {
            return (SqlModel)ref.get();
        }

        /**
         * Reloads the remembered source's tables with notification. Once the SqlModel has been
         * collected, the call does nothing.
         */
        public final void columnsChanged() {
            SqlModel o = get();
            if (o == null) {
                return;
            }
            o.updateTables(source, true);
        }
    }

    /**
     * The combo starts with currentTables and the query's current table. Choosing a table stores
     * it on the query and refreshes both update tables, whose column combos are looked up by
     * model.getTable().
     */
    private AbstractComboBoxModel createUpdateTableModel() {
        EntityTable table = model.getTable();
        return new AbstractComboBoxModel(Arrays.asList(currentTables),
            table) {
            public void setObject(Object value) {
                model.setTable((EntityTable)value);
                updateValuesModel.fireTableDataChanged();  //refresh set of available columns
                updateWhereModel.fireTableDataChanged();   //refresh set of available columns
                SqlModel.this.fireEditEvent(this);
            }
        };
    }

    /**
     * Carries a single object for drag and drop under exactly one flavor. getTransferData throws
     * UnsupportedFlavorException for any other flavor.
     */
    static class ObjectTransferable implements Transferable, Serializable {
        private Object object;
        private DataFlavor flavor;

        public ObjectTransferable(Object object, DataFlavor flavor) {
            this.object = object;
            this.flavor = flavor;
        }

        public DataFlavor getFlavor() {
            return flavor;
        }

        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
            if (!flavor.equals(getFlavor())) {
                throw new UnsupportedFlavorException(flavor);
            }
            return object;
        }

        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] { getFlavor() };
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return flavor.equals(getFlavor());
        }


        /**
         * Default serialization writes both fields as they are, so the carried object must itself
         * be serializable for this transferable to be written.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
        }

        private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
            in.defaultReadObject();
        }
    }

    /**
     * Table over a list of SQLQuery.WhereItem rows with four columns: table, column, comparator
     * and value. Each getValueAt builds a new editor model for the cell instead of returning a
     * plain value. Edits on those models reach this class through edited and then go on to the
     * parent's fireEditEvent.
     */
    static class SqlBaseModel extends AbstractTableModel implements DraggableTableModel, EditListener {
        /**
         * Built from SqlBaseModel.class in every instance, subclasses included, so all the where
         * and update tables carry the same representation class.
         */
        private DataFlavor flavor = new DataFlavor(SqlBaseModel.class, "Element");
        protected List values;
        protected SqlModel parent;

        SqlBaseModel(SqlModel parent, List values) {
            this.parent = parent;
            this.values = values;
        }
        public Transferable getTransferable(int row) {
            return new ObjectTransferable(values.get(row), flavor);
        }
        public DataFlavor[] getFlavors() {
            return new DataFlavor[] { flavor };
        }
        public String getColumnName(int col) {
            switch (col) {
                case 0:
                    return "Table";
                case 1:
                    return "Column";
                case 2:
                    return "Comparator";
                case 3:
                    return "Value";
                default:
                    throw new IllegalArgumentException("col " + String.valueOf(col));
            }
        }
        /**
         * The row is removed before it is inserted, so target indexes the shortened list. With [A,
         * B, C], moveRow(0, 2) removes A to give [B, C] and then inserts at 2, giving [B, C, A].
         * Equal indexes return early and fire no events.
         */
        public void moveRow(int source, int target) {
            if (source == target) {
                return;
            }
            values.add(target, values.remove(source));
            fireTableDataChanged();
            parent.fireEditEvent(this);
        }
        /**
         * Inserts a blank WhereItem at row. The update values table uses this method too, so its
         * rows are WhereItems as well.
         */
        public void addRow(int row) {
            values.add(row, new SQLQuery.WhereItem());
            fireTableRowsInserted(row, row);
            parent.fireEditEvent(this);
        }
        public void removeRow(int row) {
            values.remove(row);
            fireTableRowsDeleted(row, row);
            parent.fireEditEvent(this);
        }
        public boolean isCellEditable(int row, int col) {
            return true;
        }
        /**
         * Each call makes a fresh combo or value model bound to currentRow, so a setter writes
         * straight into that WhereItem.
         */
        public Object getValueAt(int row, int col) {
            final SQLQuery.WhereItem currentRow = (SQLQuery.WhereItem)values.get(row);
            switch (col) {
            case 0:
                {
                    // Reloads tables and columns without firing, so the choices reflect the
                    // current state of the data source.
                    parent.updateTables(parent.currentDataSource, false);
                    // Table choices come from the query's FROM list, not from all the tables of
                    // the data source.
                    List objects = parent.model.getFromList();
                    Object initial = currentRow.tableName;
                    AbstractComboBoxModel model = new AbstractComboBoxModel(
                            objects
                            ,
                        initial) {
                        public void setObject(Object item) {
                            // Compares by identity, so selecting the same table again keeps the
                            // chosen column.
                            if (currentRow.tableName != item) {
                                currentRow.tableName = (EntityTable)item;
                                currentRow.columnName = new AttributeColumn("");   //column of the old table no longer applies
                                // The column combo in column 1 depends on the table, so that cell
                                // is redrawn.
                                fireTableCellUpdated(row, 1);
                                fireEditEvent(this);
                            }
                        }
                    };
                    // Here this is the table model, whose edited method forwards the combo's edit
                    // events to the parent.
                    model.addEditListener(this);
                    return model;
                }
            case 1:
                {
                    parent.updateTables(parent.currentDataSource, false);
                    Object key = currentRow.tableName;
                    // For example, a row whose table is null, or has been dropped from the data
                    // source, looks up null and gets the empty array stored by updateTables.
                    if (!parent.columnMapping.containsKey(key)) {
                        key = null;     //falls back to the empty column list
                    }
                    AttributeColumn[] columns = (AttributeColumn[])parent.columnMapping.get(key);
                    List objects = Collections.unmodifiableList(Arrays.asList(columns));
                    Object initial = ((SQLQuery.WhereItem)values.get(row)).columnName;
                    AbstractComboBoxModel model = new AbstractComboBoxModel(
                            objects
                            ,
                        initial) {
                        public void setObject(Object item) {
                            currentRow.columnName = (AttributeColumn)item;
                            fireEditEvent(this);
                        }
                    };
                    model.addEditListener(this);
                    return model;
                }
            case 2:
                {
                    // Comparator choices come from the shared WhereItem.comparators list.
                    List objects = SQLQuery.WhereItem.comparators;
                    Object initial = currentRow.comparator;
                    AbstractComboBoxModel model = new AbstractComboBoxModel(objects, initial) {
                        public void setObject(Object object) {
                            currentRow.comparator = (String)object;
                            fireEditEvent(this);
                        }
                    };
                    model.addEditListener(this);
                    return model;
                }
            case 3:
                {
                    //Copy the saved entries into a list
                    List savedEntries = new ArrayList(parent.saved.getSize());
                    // A copy made at read time. Entries saved later appear only after the cell is
                    // read again.
                    int n = parent.saved.getSize();
                    for (int i = 0; i < n; i++) {
                        savedEntries.add(parent.saved.getElementAt(i));
                    }
                    DynamicValueModel model = 
                        new DynamicValueModel(currentRow.value,
                                new DefaultComboBoxModel(savedEntries.toArray()));
                    // The value model gets an anonymous listener instead of this, with the same
                    // effect: its edits go to parent.fireEditEvent.
                    model.addEditListener(new EditListener() {
                        public void edited(Object source) {
                            parent.fireEditEvent(source);
                        }
                    });
                    return model;
                }
            default:
                throw new IllegalArgumentException("col " + String.valueOf(col));
            }
        }
        public int getColumnCount() {
            return 4;
        }
        public int getRowCount() {
            return values.size();
        }
        /**
         * Target of the cell models' edit listeners. It passes the original source on unchanged.
         */
        public final void edited(Object source) {
            parent.fireEditEvent(source);
        }
    }

    /**
     * Three-column variant that drops the table column. Column 0 offers the columns of the query's
     * update table, and columns 1 and 2 delegate to the base comparator and value columns. Adding
     * or removing a row also refreshes the update label.
     */
    static class UpdateWhereModel extends SqlBaseModel implements EditListener {

        UpdateWhereModel(SqlModel parent, List values) {
            super(parent, values);
        }

        public Class getColumnClass(int col) {
            //Every column is reported as text
            return String.class;
        }

        public void addRow(int row) {
            super.addRow(row);
            // The label depends on this table's row count, so it is recomputed after each change.
            parent.setUpdateLabel();
        }

        public void removeRow(int row) {
            super.removeRow(row);
            parent.setUpdateLabel();
        }
        
        /**
         * 4 - 1 gives three visible columns.
         */
        public int getColumnCount() {
            return super.getColumnCount() - 1;
        }

        public Object getValueAt(final int row, int col) {
            //Table column is skipped: the first column offers the columns of the update table,
            //the rest map to the base model's columns shifted by one.
            final SQLQuery.WhereItem currentRow = (SQLQuery.WhereItem)values.get(row);
            if (col == 0) {
                // Column choices come from the table chosen in updateTableModel, not from the
                // row's own table, which this view never shows.
                EntityTable key = parent.model.getTable();
                if (!parent.columnMapping.containsKey(key)) {
                    key = null;     //falls back to the empty column list
                }
                AttributeColumn[] columns = (AttributeColumn[])parent.columnMapping.get(key);
                List objects = Collections.unmodifiableList(Arrays.asList(columns));
                Object initial = currentRow.columnName;
                AbstractComboBoxModel model = new AbstractComboBoxModel(
                        objects
                        ,
                    initial) {
                    public void setObject(Object o) {
                        currentRow.columnName = (AttributeColumn)o;
                        fireEditEvent(this);
                    }
                };
                model.addEditListener(this);
                return model;
            } else {
                // For example, col 1 maps to base col 2, the comparator combo, and col 2 maps to
                // base col 3, the value model.
                return super.getValueAt(row, col + 1);
            }
        }

        public String getColumnName(int col) {
            // Keeps the headers aligned with the shift: col 0 shows "Column", col 1 "Comparator"
            // and col 2 "Value".
            return super.getColumnName(col + 1);
        }

    }

    /**
     * Same three columns as UpdateWhereModel, but the comparator column is fixed to the first
     * comparator and cannot be edited. Because it extends UpdateWhereModel, adding or removing a
     * row here also refreshes the update label.
     */
    private static class UpdateValuesModel extends UpdateWhereModel {

        UpdateValuesModel(SqlModel parent, List values) {
            super(parent, values);
        }

        public Object getValueAt(final int row, int col) {
            //Comparator column is fixed to the first comparator.
            if (col != 1) 
                return super.getValueAt(row, col);
            else
                return SQLQuery.WhereItem.comparators.get(0);
        }
        /**
         * Matches getValueAt, where col 1 returns a plain value rather than an editor model.
         */
        public boolean isCellEditable(int row, int col) {
            return col != 1;
        }
    }

    /**
     * One-column table over the query's FROM list, whose elements are the tables themselves. Each
     * cell is a combo over currentTables that replaces the list element when an item is selected.
     */
    static class FromModel extends AbstractTableModel implements DraggableTableModel, EditListener {

        private DataFlavor flavor = new DataFlavor(FromModel.class, "Element");
        private List values;
        private SqlModel parent;

        FromModel(SqlModel parent, List values) {
            this.parent = parent;
            this.values = values;
        }
        public Transferable getTransferable(int row) {
             return new ObjectTransferable(values.get(row), flavor);
        }
        public DataFlavor[] getFlavors() {
             return new DataFlavor[] { flavor };
        }
        public String getColumnName(int col) {
            switch (col) {
                case 0:
                    return "Table";
                default:
                    throw new IllegalArgumentException("col " + String.valueOf(col));
            }
        }
        public void moveRow(int source, int target) {
            if (source == target) {
                return;
            }
            values.add(target, values.remove(source));
            fireTableDataChanged();
            parent.fireEditEvent(this);
        }
        public void addRow(int row) {
            // A new FROM row starts with the first loaded table, or with null when the data source
            // has no tables.
            Object initial = parent.currentTables.length == 0 ? null
                : parent.currentTables[0];
            values.add(row, initial);
            fireTableRowsInserted(row, row);
            parent.fireEditEvent(this);
        }
        public void removeRow(int row) {
            values.remove(row);
            fireTableRowsDeleted(row, row);
            parent.fireEditEvent(this);
        }
        public Object getValueAt(final int row, int col) {
            // Refreshed without firing, so the choice list reflects the tables currently loaded.
            parent.updateTables(parent.currentDataSource, false);
            // v captures the list for the anonymous setter. A selection writes the item into the
            // element at the row index the combo was built for.
            final List v = values;
            List objects = Collections.unmodifiableList(
                    Arrays.asList(parent.currentTables));
            Object initial = values.get(row);
            AbstractComboBoxModel model = new AbstractComboBoxModel(objects, initial) {
                public void setObject(Object item) {
                    v.set(row, item);
                    fireEditEvent(this);
                }
            };
            model.addEditListener(this);
            return model;
        }
        public boolean isCellEditable(int row, int col) {
            return true;
        }
        public int getColumnCount() {
            return 1;
        }
        public int getRowCount() {
            return values.size();
        }
        public final void edited(Object source) {
            parent.fireEditEvent(source);
        }
    }

    /**
     * Each accessor returns a new lightweight view. Update and Query hand out the models held by
     * this SqlModel, while Custom builds new models on each of its calls.
     */
    public Common getCommon() {
        return new Common(this);
    }

    public Query getQuery() {
        return new Query(this);
    }

    public Custom getCustom() {
        return new Custom(this);
    }

    public Update getUpdate() {
        return new Update(this);
    }

    /**
     * Groups the models of the update form. It returns the same four instances on every call.
     */
    public static class Update {
        private SqlModel parent;
        Update(SqlModel parent) {
            this.parent = parent;
        }
        public DraggableTableModel getUpdateValuesModel() {
            return parent.updateValuesModel;
        }
        public DraggableTableModel getUpdateWhereModel() {
            return parent.updateWhereModel;
        }
        public ComboBoxModel getUpdateTableModel() {
            return parent.updateTableModel;
        }
        public JLabel getUpdateLabel() {
            return parent.updateLabel;
        }
    }

    /**
     * Derives the statement kind from which update tables have rows. Values and conditions give
     * "Update", values alone give "Insert", conditions alone give "Delete", and neither gives a
     * single space.
     */
    private void setUpdateLabel() {
        if (updateValuesModel.getRowCount() > 0 
                && updateWhereModel.getRowCount() > 0) {
            updateLabel.setText("Update");
        } else if ((updateValuesModel.getRowCount() > 0) 
                && (updateWhereModel.getRowCount() == 0)) {
            updateLabel.setText("Insert");
        } else if ((updateValuesModel.getRowCount() == 0) 
                && (updateWhereModel.getRowCount() > 0)) {
            updateLabel.setText("Delete");
        } else {
             updateLabel.setText(" ");
        }
    }
    
    /**
     * Exposes the FROM and WHERE tables. The WHERE model shares its list with the update where
     * table.
     */
    public static class Query {
        private SqlModel parent;
        Query(SqlModel parent) {
            this.parent = parent;
        }

        public DraggableTableModel getQueryFromModel() {
            return parent.queryFromModel;
        }
        public DraggableTableModel getQueryWhereModel() {
            return parent.queryWhereModel;
        }
    }

    public static class Custom {
        SqlModel parent;

        Custom(SqlModel parent) {
            this.parent = parent;
        }


        /**
         * Shows the query's script as stored, and each call returns a new document.
         */
        public Document getScriptModel() {
            return new AbstractStringModel(parent.model.getSqlScript()) {
                public void setString(String value) {
                    try {
                        // setSqlScript decodes what getTag encoded, so typed text is encoded first
                        parent.model.setSqlScript(URLEncoder.encode(value, "UTF-16"));
                    } catch (UnsupportedEncodingException ex) {
                        // UTF-16 is a charset every Java platform must support, so this branch is
                        // not expected to run.
                        throw new IllegalStateException(ex.toString());
                    }
                    // Fired after the script is stored, so listeners see the new text.
                    parent.fireEditEvent(this);
                }
            };
        }
        /**
         * Each call returns a new ParametersModel on the query's parameter list.
         */
        public DraggableTableModel getParametersModel() {
            return new ParametersModel(parent, parent.model.getParametersList());
        }

        /**
         * Two-column table of SQLQuery.ParamItem rows. Column 0 is a value model over the item's
         * name, and column 1 is a type choice that indexes ParamItem.choices.
         */
        static class ParametersModel extends AbstractTableModel implements DraggableTableModel, EditListener {

            private DataFlavor flavor = new DataFlavor(ParametersModel.class, "Element");
            private List values;
            SqlModel parent;

            ParametersModel(SqlModel parent, List values) {
                this.parent = parent;
                this.values = values;
            }

            public Transferable getTransferable(int row) {
                 return new ObjectTransferable(values.get(row), flavor);
            }
            public DataFlavor[] getFlavors() {
                 return new DataFlavor[] { flavor };
            }
            public String getColumnName(int col) {
                switch (col) {
                    case 0:
                        return "Value";
                    case 1:
                        return "Type";
                    default:
                        throw new IllegalArgumentException("col " + String.valueOf(col));
                }
            }
            public void moveRow(int source, int target) {
                if (source == target) {
                    return;
                }
                values.add(target, values.remove(source));
                fireTableDataChanged();
                parent.fireEditEvent(this);
            }

            public void addRow(int row) {
                SQLQuery.ParamItem value = new SQLQuery.ParamItem();
                // A new parameter starts with its name in dynamic mode.
                value.getName().setDynamic(true);
                values.add(row, value);
                fireTableRowsInserted(row, row);
                parent.fireEditEvent(this);
            }

            public void removeRow(int row) {
                values.remove(row);
                fireTableRowsDeleted(row, row);
                parent.fireEditEvent(this);
            }

            public Object getValueAt(final int row, int col) {
                final SQLQuery.ParamItem currentRow = (SQLQuery.ParamItem)values.get(row);

                if (col == 0) {
                    //Copy the saved entries into a list
                    List savedEntries = new ArrayList(parent.saved.getSize());
                    int n = parent.saved.getSize();
                    for (int i = 0; i < n; i++) {
                        savedEntries.add(parent.saved.getElementAt(i));
                    }
                    DynamicValueModel model = new DynamicValueModel(
                            currentRow.getName(),
                                new DefaultComboBoxModel(savedEntries.toArray()));
                    // Value edits travel through edited to the parent. The type column instead
                    // fires on the parent directly from setIndex.
                    model.addEditListener(this);
                    return model;
                } else if (col == 1) {
                    return new AbstractChoiceModel(
                            SQLQuery.ParamItem.choices,
                            currentRow.typeIndex) {
                        public void setIndex(int index) {
                            currentRow.typeIndex = index;
                            parent.fireEditEvent(this);
                        }
                    };
                } else {
                    throw new IllegalArgumentException("col " + String.valueOf(col));
                }
            }

            public boolean isCellEditable(int row, int col) {
                return true;
            }

            public int getColumnCount() {
                return 2;
            }

            public int getRowCount() {
                return values.size();
            }

            public final void edited(Object source) {
                parent.fireEditEvent(source);
            }
        }

    }

    /**
     * Holds the fields that every query type has: result name, type and data source.
     */
    public static class Common {
        SqlModel parent;

        Common(SqlModel parent) {
            this.parent = parent;
        }
        /**
         * Document over the result name. Each change is stored on the query and announced.
         */
        public Document getName() {
            return new AbstractStringModel(parent.model.getResultName()) {
                public void setString(String value) {
                    parent.model.setResultName(value);
                    parent.fireEditEvent(this);
                }
            };
        }
        /**
         * Type combo over SQLQuery.TYPES. The fire field records whether the current selection is
         * "custom".
         */
        public ComboBoxModel getType() {
            return new AbstractChoiceModel(SQLQuery.TYPES, parent.model.getType()) {
                // Set from the starting selection, so the first change can tell whether it leaves
                // custom.
                private boolean fire = "custom".equals(getSelectedItem());
                public void setIndex(int index) {
                    parent.model.setType((String)SQLQuery.TYPES.get(index));
                    boolean oldFire = fire;
                    fire = "custom".equals(getSelectedItem());
                    // For example, switching from "custom" to another type calls updateSql once.
                    // Switching between two other types, or into "custom", does not.
                    if (oldFire && !fire) {
                        //Leaving the custom type regenerates the SQL
                        parent.model.updateSql();
                    }
                    // Refreshed after every type change, whether or not the SQL was regenerated.
                    parent.queryWhereModel.fireTableDataChanged();
                    parent.fireEditEvent(this);
                }
            };
        }
        /**
         * Matches by toString against the stored name, whereas init matches a LocalDataSource by
         * getName. If nothing matches, initial stays null.
         */
        public ComboBoxModel getDatasource() {
            String name = parent.model.getDataSourceName();
            Object initial = null;
            int n = parent.dataSources.getSize();
            for (int i = 0; i < n; i++) {
                if (name.equals(parent.dataSources.getElementAt(i).toString())) {
                    initial = parent.dataSources.getElementAt(i);
                    break;
                }
            }
            return new AbstractListModelWrapper(parent.dataSources, initial) {
                public void setObject(Object value) {
                    parent.model.setDataSource((LocalDataSource)value);
                    // Loads the chosen source's tables with notification, so every table and the
                    // update-table combo are rebuilt. A null selection leaves an empty table set.
                    parent.updateTables(value, true);
                    parent.fireEditEvent(this);
                }
            };
        }
    }
}
