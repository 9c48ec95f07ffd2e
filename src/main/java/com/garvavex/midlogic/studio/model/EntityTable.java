/*
 * Describes a table by schema, name, type and a list of column objects, and notifies registered
 * listeners when the column list is replaced or grown through this class. Equality and hash code
 * use only the name, so two tables with the same name in different schemas count as equal. The
 * listener list is transient: it is not serialized, and it is rebuilt empty on reading, so
 * listeners must be added again after deserialization.
 */
package com.garvavex.midlogic.studio.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.EventListener;
import java.util.Vector;

import javax.swing.event.EventListenerList;

public class EntityTable implements Serializable {

	/**
	 * Filled with AttributeColumn objects by addColumn; setColumns may replace it with any Vector.
	 */
	private Vector columns = new Vector();
	private String name;
	private String schema;
	private String type;
	
	private boolean connected = false;

	public EntityTable() {
	}

	public EntityTable(String tablename) {

		this.name = tablename;
	}


	public EntityTable(String sc, String tablename, String type) {
		this.name = tablename;
		this.schema = sc;
		this.type = type;
	}
	
	/**
	 * Shows schema.name only when the schema has non-blank text; e.g. schema APP and name USERS
	 * give APP.USERS, while a blank schema gives just USERS.
	 */
	public String toString() {
		if (schema == null) return name;
		if (schema.trim().length() == 0) return name;
		return new StringBuffer(schema).append(".").append(name).toString();
	}

	private void readObject(ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		// Default reading leaves the transient listener list null, so a new empty one is created
		// here; without it, addColumn and setColumns would throw inside fireColumnsChanged.
		ois.defaultReadObject();
		listenerList = new EventListenerList();
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {

		oos.defaultWriteObject();
	}

	/**
	 * @return the connected
	 */
	public boolean isConnected() {
		return connected;
	}

	/**
	 * @param connected
	 *            the connected to set
	 */
	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	/**
	 * @return the columns
	 */
	public Vector getColumns() {
		// Returns the live Vector; changing it directly does not notify listeners, unlike
		// addColumn.
		return columns;
	}

	/**
	 * @param columns
	 *            the columns to set
	 */
	public void setColumns(Vector columns) {
		this.columns = columns;
		fireColumnsChanged();
	}

	public void addColumn(AttributeColumn col) {

		columns.addElement(col);
		fireColumnsChanged();
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param schema
	 *            the schema to set
	 */
	public void setSchema(String schema) {
		this.schema = schema;
	}

	/**
	 * @return the schema
	 */
	public String getSchema() {
		return schema;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	/*
	 ***************************************************************************
	 * EQUALITY METHODS
	 **************************************************************************
	 */

	public int hashCode() {

		return (name == null ? 0 : name.hashCode());
	}

	public boolean equals(Object o) {

		if (!(o instanceof EntityTable)) {
			return false;
		}

		EntityTable that = (EntityTable) o;

		// Two null names count as equal, matching hashCode's 0 for null.
		return name == null ? that.name == null : name.equals(that.name);
	}

	public interface ColumnListener extends EventListener {

		public void columnsChanged();
	}

	transient EventListenerList listenerList = new EventListenerList();

	public void addColumnListener(ColumnListener l) {

		listenerList.add(ColumnListener.class, l);
	}

	public void removeColumnListener(ColumnListener l) {

		listenerList.remove(ColumnListener.class, l);
	}

	protected void fireColumnsChanged() {

		Object[] listeners = listenerList.getListenerList();

		// EventListenerList keeps class/listener pairs in one flat array, so the loop steps by two
		// from the last pair, calling listeners in reverse order of adding.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ColumnListener.class) {
				((ColumnListener) listeners[i + 1]).columnsChanged();
			}
		}
	}
}
