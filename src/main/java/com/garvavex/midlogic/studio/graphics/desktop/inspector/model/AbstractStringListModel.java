/*
 * A one-column, all-editable table model over a list of rows. Each edit changes the list in place,
 * passes it to the subclass's setList and then fires the matching table event. Runtime exceptions
 * from edits go to ErrorFrame instead of reaching the caller. Rows can be dragged as
 * StringTransferable objects. Row methods need init again after release, which sets the list to
 * null.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector.model;

import com.garvavex.midlogic.studio.graphics.ErrorFrame;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class AbstractStringListModel extends AbstractTableModel implements DraggableTableModel {
    protected List rows = new ArrayList();

    public void init(List init) {
	// The list passed in is kept as is, so edits here change the caller's list.
	rows = init;
	fireTableDataChanged();
    }

    public void release() {
	rows = null;
    }

    public void addRow(int row) {
	try {
	    // A row equal to the current size appends; an index past that throws and is reported
	    // through ErrorFrame.
	    rows.add(row, createNewRow());
	    setList(rows);
	    fireTableRowsInserted(row, row);
	}
	catch (RuntimeException exception) {
	    ErrorFrame.handle(exception);        
	}
    }
    
    public void insertRow(int row, Object data) {
	try {
	    rows.add(row, data);
	    setList(rows);
            fireTableDataChanged();
	}
	catch (RuntimeException exception) {
	    ErrorFrame.handle(exception);        
	}
    }

    public void removeRow(int row) {
	try {
	    rows.remove(row);
	    setList(rows);
	    fireTableRowsDeleted(row, row);
	}
	catch (RuntimeException exception) {
	    ErrorFrame.handle(exception);        
	}
    }

    public void moveRow(int sourceRow, int targetRow) {
	try {
	    if (sourceRow == targetRow) {
		return;
	    }
	    // The target index applies after removal: moving 0 to 2 in [a, b, c] gives [b, c] and then
	    // [b, c, a].
	    rows.add(targetRow, rows.remove(sourceRow));
	    setList(rows);
	    fireTableDataChanged();
	}
	catch (RuntimeException exception) {
	    ErrorFrame.handle(exception);        
	}
    }

    /**
     * Subclasses override this to give new rows a different starting value.
     */
    protected Object createNewRow() {
	return "";
    }

    public int getColumnCount() {
	return 1;
    }
    
    public String getColumnName(int col) {
	return "Parameter";
    }
    
    public Class getColumnClass(int col) {
	return String.class;
    }

    public boolean isCellEditable(int row, int col) {
	return true;
    }

    public Transferable getTransferable(int row) {
	// The cast requires rows to hold Strings; any other row type throws ClassCastException.
	return new StringTransferable((String) rows.get(row));
    }
    
    public DataFlavor[] getFlavors() {
	return new DataFlavor[] { StringTransferable.FLAVOR };
    }

    public Object getValueAt(int row, int col) {
	return rows.get(row);
    }
    
    public int getRowCount() {
	return rows.size();
    }
    
    /**
     * col is ignored because the model has a single column.
     */
    public void setValueAt(Object value, int row, int col) {
	try {
	    rows.set(row, value);
	    setList(rows);
	    fireTableCellUpdated(row, col);
	}
	catch (RuntimeException exception) {
	    ErrorFrame.handle(exception);        
	}
    }

    public abstract void setList(List list);

    public static class StringTransferable implements Transferable, Serializable {
	/**
	 * Because getTransferData and isDataFlavorSupported compare with equals against this flavor,
	 * it is the only flavor they accept.
	 */
	public static final DataFlavor FLAVOR = new DataFlavor(StringTransferable.class, "Element");
	
	private String item;

	public StringTransferable(String item) {
	    this.item = item;
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
	    if (!flavor.equals(FLAVOR)) {
		throw new UnsupportedFlavorException(flavor);
	    }
	    return item;
	}
	
	public DataFlavor[] getTransferDataFlavors() {
	    return new DataFlavor[] { FLAVOR };
	}
	
	public boolean isDataFlavorSupported(DataFlavor flavor) {
	    return flavor.equals(FLAVOR);
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
	    out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
	    in.defaultReadObject();
	}
    }
}
