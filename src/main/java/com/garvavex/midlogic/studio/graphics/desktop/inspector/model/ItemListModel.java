/*
 * Shows a widget's MIDPItem list as an editable table of three string columns, Text, Value and
 * Image, whose rows can be added, removed, moved and dragged. init binds the table to the
 * WidgetModel's item list, and each add, insert, remove, move or cell edit then stores the list
 * back with setItems and fires a table event. Dragging packages a row's item in
 * TransferableSourceRow under its own flavor.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector.model;

import com.garvavex.midlogic.studio.model.MIDPItem;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class ItemListModel extends AbstractTableModel
    implements DraggableTableModel {
  private List rows = new Vector();
  private WidgetModel model;

  /**
   * Rows passed here are replaced by init, which must run before any edit because update writes
   * through the widget model.
   */
  public ItemListModel(List rows) {
    this.rows = rows;
  }

  public void addRow(int row) {
    rows.add(row, new MIDPItem());
    update();
    fireTableRowsInserted(row, row);
  }

  public void insertRow(int row, Object data) {
    // data must be a MIDPItem, or the cast throws.
    rows.add(row, (MIDPItem) data);
    update();
    fireTableDataChanged();
  }

  public void removeRow(int row) {
    rows.remove(row);
    update();
    fireTableRowsDeleted(row, row);
  }

  public void moveRow(int sourceRow, int targetRow) {
    if (sourceRow == targetRow) {
      return;
    }
    // The target index counts after removal: for [A, B, C], moving 0 to 2 gives [B, C, A], and
    // moving 2 to 0 gives [C, A, B].
    rows.add(targetRow, rows.remove(sourceRow));
    update();
    fireTableDataChanged();
  }

  public void init(WidgetModel model) {
    this.model = model;
    rows = model.getItems();
    fireTableDataChanged();
  }

  public void release() {
    rows = null;
    model = null;
  }

  private void update() {
    // The list must be a Vector, or the cast throws.
    model.setItems( (Vector) rows);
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

  public boolean isCellEditable(int row, int col) {
    return true;
  }

  public Transferable getTransferable(int row) {
    return new TransferableSourceRow( (MIDPItem) rows.get(row));
  }

  public DataFlavor[] getFlavors() {
    return new DataFlavor[] {
        TransferableSourceRow.FLAVOR};
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    switch (columnIndex) {
      case 0:
        return ( (MIDPItem) rows.get(rowIndex)).getText();
      case 1:
        return ( (MIDPItem) rows.get(rowIndex)).getValue();
      case 2:
        return ( (MIDPItem) rows.get(rowIndex)).getImage();
      default:
        return null;
    }
  }

  public int getRowCount() {
    // After release the rows are null and the table reports zero rows.
    if (rows != null) {
      return rows.size();
    }
    return 0;
  }

  public void setValueAt(Object value, int row, int col) {
    // A cleared cell is stored as an empty string rather than null.
    if (value == null) {
      value = "";
    }
    switch (col) {
      case 0:
        ( (MIDPItem) rows.get(row)).setText( (String) value);
        break;
      case 1:
        ( (MIDPItem) rows.get(row)).setValue( (String) value);
        break;
      case 2:
        ( (MIDPItem) rows.get(row)).setImage(value.toString());
        break;
      // An unknown column changes nothing but still stores the list and fires a cell update.
      default:
    }
    update();
    fireTableCellUpdated(row, col);
  }

  public static class TransferableSourceRow
      implements Transferable, java.io.Serializable {
    /**
     * Flavor whose representation class is TransferableSourceRow; both getFlavors and the
     * transferable advertise only this one.
     */
    public static final DataFlavor FLAVOR = new DataFlavor(TransferableSourceRow.class, "Element");

    private MIDPItem pair;

    public TransferableSourceRow(MIDPItem pair) {
      this.pair = pair;
    }

    public Object getTransferData(DataFlavor flavor) throws
        UnsupportedFlavorException {
      if (!flavor.equals(FLAVOR)) {
        throw new UnsupportedFlavorException(flavor);
      }
      // Returns the row's own MIDPItem instance rather than this wrapper.
      return pair;
    }

    public DataFlavor[] getTransferDataFlavors() {
      return new DataFlavor[] {
          FLAVOR};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
      return flavor.equals(FLAVOR);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
      out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws
        ClassNotFoundException, IOException {
      in.defaultReadObject();
    }
  }

}
