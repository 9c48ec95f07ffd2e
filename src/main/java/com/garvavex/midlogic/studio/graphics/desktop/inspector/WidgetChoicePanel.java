/*
 * A labelled table of items with Add and Remove buttons, whose third column is edited through a
 * combo box over a supplied ListModel. The constructor builds the layout once through jbInit. init
 * binds a WidgetModel to the item table model and points the combo wrapper at the list. release
 * stops any open edit, swaps out the combo editor and unbinds both models. The buttons act on the
 * item model and send any runtime exception to ErrorFrame.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector;

import com.garvavex.midlogic.studio.graphics.ErrorFrame;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.AbstractListModelWrapper;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.ItemListModel;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.WidgetModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

class WidgetChoicePanel extends JPanel {
    private WidgetModel widget;

    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel jPanel3 = new JPanel();
    private BorderLayout borderLayout3 = new BorderLayout();
    private JPanel jPanel1 = new JPanel();
    private JButton addButton = new JButton();
    private JButton removeButton = new JButton();
    /**
     * Starts over an empty list so the table has a model to build from before init binds a widget.
     */
    private ItemListModel itemsModel = new ItemListModel(new ArrayList());
    private JTable itemsView = new DragTable(itemsModel);
    private JPanel jPanel4 = new JPanel();
    private JTable jTable1 = new JTable();
    private BorderLayout borderLayout4 = new BorderLayout();
    private JLabel jLabel2 = new JLabel();
    /**
     * setObject does nothing here, so picking an entry only moves the wrapper's selection; the
     * cell editor hands the chosen value to the table, which writes it into the item model.
     */
    private AbstractListModelWrapper wrapper = new AbstractListModelWrapper() {
        public void setObject(Object value) {
        }
    };

    public WidgetChoicePanel(String label) {
        jbInit(label);
    }
    void jbInit(String label) {
        setLayout(borderLayout1);
        jPanel3.setLayout(borderLayout3);
        addButton.setText("Add");
        addButton .addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addButton_actionPerformed(e);
            }
        });
        removeButton.setText("Remove");
        removeButton .addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeButton_actionPerformed(e);
            }
        });
        jPanel4.setLayout(borderLayout4);
        jLabel2.setText(label);
        jLabel2.setToolTipText("");
        jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        add(jPanel3, BorderLayout.NORTH);
        jPanel3.add(jPanel1, BorderLayout.EAST);
        jPanel1.add(addButton, null);
        jPanel1.add(removeButton, null);
        jPanel3.add(jLabel2, BorderLayout.WEST);
        add(jPanel4, BorderLayout.CENTER);
        itemsView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jPanel4.add(itemsView, BorderLayout.CENTER);
        jPanel4.add(itemsView.getTableHeader(), java.awt.BorderLayout.NORTH);
    }

    void init(WidgetModel widget, ListModel icons) {
        this.widget = widget;
        itemsModel.init(widget);
        // Column 2 must exist in the item model, or getColumn throws.
        final TableColumn col = itemsView.getColumnModel().getColumn(2);
        // Each call first releases the wrapper's previous list, so init can be called again to
        // rebind the panel.
        wrapper.init(icons, "");
        col.setCellEditor(new DefaultCellEditor(new JComboBox(wrapper)));
    }
    public void release() {
	// Stopping the edit first commits a pending combo value to the item model while the widget is
	// still bound.
	TableCellEditor editor = itemsView.getCellEditor();
	if (editor != null) {
	    editor.stopCellEditing();
	}
	final TableColumn col = itemsView.getColumnModel().getColumn(2);
        // A fresh editor over an empty combo box replaces the one that holds the wrapper, so the
        // column no longer refers to the released list.
        col.setCellEditor(new DefaultCellEditor(new JComboBox()));
	wrapper.release();
        itemsModel.release();
        widget = null;
    }

    void addButton_actionPerformed(ActionEvent e) {
        try {
            // Passing the current row count as the index appends the new row at the end.
            itemsModel.addRow(itemsModel.getRowCount());
        }
        catch (RuntimeException exception) {
            ErrorFrame.handle(exception);
        }
    }

    void removeButton_actionPerformed(ActionEvent e) {
        try {
            final int row = itemsView.getSelectedRow();
            if (row != -1) {
                itemsModel.removeRow(row);
                // Reselecting the same index moves the selection to the row that followed the
                // removed one. With rows 0 to 2, removing row 0 selects the former row 1. Removing
                // row 2 leaves a count of 2, equal to row, so nothing is selected.
                if (row != itemsModel.getRowCount()) {
                    itemsView.getSelectionModel().setSelectionInterval(row, row);
                }
            }
        }
        catch (RuntimeException exception) {
            ErrorFrame.handle(exception);
        }
    }
}
