/*
 * Builds the Swing form for an SQL update model by stacking rows in one RowPanel. The rows are the
 * model's label, a table picker bound to the model's combo model, and two editable drag tables for
 * values and conditions, each preceded by its controller row and its column header. Enabling or
 * disabling the panel is passed on to every row through the RowPanel.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector.sql;

import com.garvavex.midlogic.studio.graphics.desktop.inspector.DragTable;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.DragTableController;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.Inspector;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.RowPanel;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.DraggableTableModel;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SqlUpdate extends JPanel {
	
	/**
	 * Every row of the form is pushed here, and setEnabled relies on it to reach each child.
	 */
	RowPanel list = new RowPanel(Inspector.getLabelStyle(), Inspector.getInputStyle(), false);

    public SqlUpdate(final SqlModel.Update model) {
		
        list.push(model.getUpdateLabel());
    	 
		list.push(new JLabel("Table"), new JComboBox(model.getUpdateTableModel()));
		
		SqlUpdate.addValuesToList(list, "Values", model.getUpdateValuesModel());
		
		SqlUpdate.addWhereToList(list, "Where", model.getUpdateWhereModel());
		
		setLayout(new BorderLayout());
		
		add(list.asComponent(), BorderLayout.CENTER);
    	
    }
    
    /**
     * Requires a model with at least three columns: column 0 gets combo box cells, column 2 gets
     * dynamic value cells, and column 1 is capped at 100 pixels. Row height comes from a fresh
     * ComboBoxEditor so combo cells are not clipped. The header is pushed as its own row because
     * the table is added directly rather than inside a scroll pane, where Swing would otherwise
     * show it.
     */
    static void addValuesToList(RowPanel list, String label, DraggableTableModel valuesModel) {

		DragTable valuesTable = new DragTable(valuesModel);
		valuesTable.getColumnModel().getColumn(0).setCellEditor(new ComboBoxEditor());
		valuesTable.getColumnModel().getColumn(0).setCellRenderer(new ComboBoxEditor());
		valuesTable.getColumnModel().getColumn(2).setCellEditor(new DynamicValueEditor());
		valuesTable.getColumnModel().getColumn(2).setCellRenderer(new DynamicValueEditor());
		valuesTable.getColumnModel().getColumn(1).setMaxWidth(100);
		valuesTable.setRowHeight(new ComboBoxEditor().getHeight()); 
		
		list.push(new DragTableController(label, valuesModel, valuesTable));
		list.push(valuesTable.getTableHeader());
		list.push(valuesTable);
    }
    
    /**
     * Same setup as the values table, except that column 1 also uses combo box cells.
     */
    static void addWhereToList(RowPanel list, String label, DraggableTableModel whereModel) {

		DragTable whereTable = new DragTable(whereModel);
		whereTable.getColumnModel().getColumn(0).setCellEditor(new ComboBoxEditor());
		whereTable.getColumnModel().getColumn(0).setCellRenderer(new ComboBoxEditor());
		whereTable.getColumnModel().getColumn(1).setCellEditor(new ComboBoxEditor());
		whereTable.getColumnModel().getColumn(1).setCellRenderer(new ComboBoxEditor());
		whereTable.getColumnModel().getColumn(2).setCellEditor(new DynamicValueEditor());
		whereTable.getColumnModel().getColumn(2).setCellRenderer(new DynamicValueEditor());
		whereTable.getColumnModel().getColumn(1).setMaxWidth(100);
		whereTable.setRowHeight(new ComboBoxEditor().getHeight()); 
		
		list.push(new DragTableController(label, whereModel, whereTable));
		list.push(whereTable.getTableHeader());
		list.push(whereTable);
    }

	/**
	 * JPanel does not pass its enabled state to its children, so the RowPanel applies it to each
	 * row.
	 */
	public void setEnabled(boolean value) {
		super.setEnabled(value);
		list.setAllEnabled(value);
	}
}
