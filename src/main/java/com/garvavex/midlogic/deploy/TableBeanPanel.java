/*
 * Generic Swing table that edits a Vector of beans by reflection. BeanTableModel maps each row to
 * a Vector element and each column to a property name, and looks up the methods through accessor
 * on every cell access. Add and Remove change the Vector directly and refresh the whole table, and
 * setData swaps in another Vector. Callers reach table, model, badd and editTable directly to
 * adjust columns and buttons.
 */
package com.garvavex.midlogic.deploy;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

/**
 * Table over a live Vector of beans: one column per property, read and written through the beans'
 * getX/isX and setX methods. Rows of java.lang.String are edited as themselves. Add appends
 * createObject(), Remove takes the selected rows out of the Vector.
 */
public class TableBeanPanel extends JPanel {
  /**
   * Not copied: edits, adds and removes change the caller's Vector. It may be null, in which case
   * there are no rows and Add does nothing.
   */
  Vector data;
  String beanClassName;
  String[] properties;
  public boolean[] editTable;
  public JTable table;
  public BeanTableModel model = new BeanTableModel();
  public JButton badd = new JButton("Add");
  JButton bremove = new JButton("Remove");

  public TableBeanPanel(Vector data, String beanClassName, String[] properties, String title) {
    this.data = data;
    this.beanClassName = beanClassName;
    this.properties = properties;
    // Every column starts editable; callers clear entries after construction to lock columns.
    editTable = new boolean[properties.length];
    for (int i = 0; i < editTable.length; i++)
      editTable[i] = true;
    table = new JTable(model);
    // an edit still open when the page is left is kept
    table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    setLayout(new BorderLayout());
    if (title != null)
      setBorder(new TitledBorder(title));
    JScrollPane sp = new JScrollPane(table);
    sp.setPreferredSize(new Dimension(360, 120));
    add(sp, BorderLayout.CENTER);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(badd);
    buttons.add(bremove);
    add(buttons, BorderLayout.SOUTH);
    badd.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (TableBeanPanel.this.data == null) return;
        Object o = createObject();
        if (o != null)
          TableBeanPanel.this.data.addElement(o);
        model.fireTableDataChanged();
      }
    });
    bremove.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Editing is stopped first so the editor's value is committed to its row before removal
        // shifts the indices.
        if (table.isEditing()) table.getCellEditor().stopCellEditing();
        int[] rows = table.getSelectedRows();
        // Rows are removed from the highest index down so each removal leaves the lower indices
        // still to go untouched. With selection {1,3}, row 3 goes first, then row 1. Removing row
        // 1 first would move old row 3 to index 2.
        for (int i = rows.length - 1; i >= 0; i--)
          TableBeanPanel.this.data.removeElementAt(rows[i]);
        model.fireTableDataChanged();
      }
    });
  }

  /** A new bean of the table's class; null adds nothing. */
  public Object createObject() {
    try {
      // Needs a public no-argument constructor. Any failure prints the trace and returns null, so
      // Add adds nothing.
      return Class.forName(beanClassName).newInstance();
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public void setData(Vector v) {
    // Cancelled rather than stopped, so a half-typed value is dropped instead of being written
    // into a row of the new Vector.
    if (table.isEditing()) table.getCellEditor().cancelCellEditing();
    data = v;
    model.fireTableDataChanged();
  }

  Method accessor(Object bean, String prefix, String property) {
    // Returns the first public method named prefix+property with 1 parameter for "set" or 0 for
    // "get"/"is", or null if none matches. Parameter types are not checked, so an overloaded setX
    // gives whichever one getMethods lists first.
    Method[] methods = bean.getClass().getMethods();
    for (int i = 0; i < methods.length; i++) {
      Method m = methods[i];
      int n = prefix.equals("set") ? 1 : 0;
      if (m.getName().equals(prefix + property) && m.getParameterTypes().length == n)
        return m;
    }
    return null;
  }

  public class BeanTableModel extends AbstractTableModel {
    public int getRowCount() {
      return data == null ? 0 : data.size();
    }
    public int getColumnCount() {
      return properties.length;
    }
    public String getColumnName(int column) {
      return properties[column];
    }
    public boolean isCellEditable(int row, int column) {
      Object bean = data.elementAt(row);
      // String rows are editable wherever the column allows it. Bean rows also need a setter.
      return editTable[column] && (bean instanceof String || accessor(bean, "set", properties[column]) != null);
    }
    public Object getValueAt(int row, int column) {
      Object bean = data.elementAt(row);
      // A String row shows the same string in every column.
      if (bean instanceof String) return bean;
      Method m = accessor(bean, "get", properties[column]);
      // getX is tried before isX. If both are missing, or the call throws, the cell is blank.
      if (m == null) m = accessor(bean, "is", properties[column]);
      try {
        return m == null ? null : m.invoke(bean, new Object[0]);
      }
      catch (Exception e) {
        return null;
      }
    }
    public void setValueAt(Object value, int row, int column) {
      Object bean = data.elementAt(row);
      if (bean instanceof String) {
        // Strings cannot change in place, so the Vector slot is replaced. Null becomes "".
        data.setElementAt(value == null ? "" : value.toString(), row);
      }
      else {
        Method m = accessor(bean, "set", properties[column]);
        // Relies on a setter existing, which isCellEditable already required for bean rows.
        Class type = m.getParameterTypes()[0];
        try {
          // Example: " 30 " for an int property becomes Integer 30. "abc" throws
          // NumberFormatException, which is caught, so the bean is unchanged and no update event
          // fires. For boolean, any text other than "true" in any case gives false. Other types
          // pass as given.
          if (type == int.class)
            value = Integer.valueOf(value.toString().trim());
          else if (type == boolean.class)
            value = Boolean.valueOf(value.toString());
          else if (type == String.class && value != null)
            value = value.toString();
          m.invoke(bean, new Object[] {value});
        }
        catch (Exception e) {
          // a value the property cannot take leaves the bean as it was
          return;
        }
      }
      fireTableCellUpdated(row, column);
    }
  }
}
