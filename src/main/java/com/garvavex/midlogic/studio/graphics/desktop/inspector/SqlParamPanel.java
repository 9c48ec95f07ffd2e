/*
 * Shows a bold caption with Add and Remove buttons above a single-selection table that edits an
 * AbstractStringListModel. init attaches the model; the buttons change it through addRow and
 * removeRow. release stops any cell edit in progress and installs an empty DefaultTableModel, so
 * the same panel can be initialised again with another model. Runtime errors in the button
 * handlers go to ErrorFrame instead of escaping into the Swing event thread.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector;

import com.garvavex.midlogic.studio.graphics.ErrorFrame;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.AbstractStringListModel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

/**
A labelled table of SQL parameters with buttons to add and remove rows.
*/
class SqlParamPanel extends JPanel {

  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel jPanel3 = new JPanel();
  private BorderLayout borderLayout3 = new BorderLayout();
  private JPanel jPanel1 = new JPanel();
  private JButton addButton = new JButton();
  private JButton removeButton = new JButton();
  private AbstractStringListModel itemsModel;
  /**
   * This is the table the buttons act on. It gets its real model only from init.
   */
  private JTable itemsView = new DragTable(null);
  private JPanel jPanel4 = new JPanel();
  private JTable jTable1 = new JTable();
  private BorderLayout borderLayout4 = new BorderLayout();
  private JLabel jLabel2 = new JLabel();

  /**
      Creates a new SqlParamPanel with the specified label text.
  @param label The label to set to the panel.
  */
  public SqlParamPanel(String label) {
    jbInit(label);
  }

  void jbInit(String label) {
    this.setLayout(borderLayout1);
    jPanel3.setLayout(borderLayout3);
    addButton.setText("Add");
    addButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          addButton_actionPerformed(e);
        }
      }
    );
    removeButton.setText("Remove");
    removeButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          removeButton_actionPerformed(e);
        }
      }
    );
    jPanel4.setLayout(borderLayout4);
    jLabel2.setText(label);
    jLabel2.setToolTipText("");
    jLabel2.setFont(new Font("Dialog", Font.BOLD, 12));
    this.add(jPanel3, BorderLayout.NORTH);
    jPanel3.add(jPanel1, BorderLayout.EAST);
    jPanel1.add(addButton, null);
    jPanel1.add(removeButton, null);
    jPanel3.add(jLabel2, java.awt.BorderLayout.WEST);
    this.add(jPanel4, BorderLayout.CENTER);
    // Single selection keeps Remove down to one row index. The table is not inside a scroll pane,
    // so its header has to be added by hand in the north slot to appear.
    itemsView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jPanel4.add(itemsView, java.awt.BorderLayout.CENTER);
    jPanel4.add(itemsView.getTableHeader(), java.awt.BorderLayout.NORTH);
  }

  void init(AbstractStringListModel model) {
    itemsModel = model;
    itemsView.setModel(model);
  }

  /**
   * Stopping the editor first commits any pending cell text into the current model before that
   * model is detached.
   */
  void release() {
    TableCellEditor editor = itemsView.getCellEditor();
    if (editor != null) {
      editor.stopCellEditing();
    }
    itemsView.setModel(new DefaultTableModel());
    itemsModel = null;
  }

  /**
   * Appends at index getRowCount, which is the end; for example, with 3 rows it calls addRow(3).
   * Called before init, the null model's NullPointerException is caught and reported.
   */
  void addButton_actionPerformed(ActionEvent e) {
    try {
      itemsModel.addRow(itemsModel.getRowCount());
    } catch (RuntimeException exception) {
      ErrorFrame.handle(exception);
    }
  }

  /**
   * A selected row of -1 means nothing is selected, so nothing is removed. After a removal, the
   * row that now sits at the same index is selected, unless the last row was removed. For example,
   * with 4 rows, removing row 1 selects the new row 1; removing row 3 leaves a count of 3, equal
   * to row, so nothing is selected.
   */
  void removeButton_actionPerformed(ActionEvent e) {
    try {
      int row = itemsView.getSelectedRow();
      if (row != -1) {
        itemsModel.removeRow(row);
        if (row != itemsModel.getRowCount()) {
          itemsView.getSelectionModel().setSelectionInterval(row, row);
        }
      }
    } catch (RuntimeException exception) {
      ErrorFrame.handle(exception);
    }
  }
}
