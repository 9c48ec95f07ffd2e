/*
 * Builds the panel for an SQL query: a From table whose first column uses combo cells, then a
 * Where table added by addToList. Each table appears as a DragTableController row, a header row
 * and the table itself in a RowPanel. setEnabled passes the state to every row, so SqlMain can
 * disable the whole query when its data source is not connected.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector.sql;

import com.garvavex.midlogic.studio.graphics.desktop.inspector.DragTable;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.DragTableController;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.Inspector;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.RowPanel;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.DraggableTableModel;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class SqlQuery
	extends JPanel
{
	/**
	 * Kept as a field so setEnabled can reach every row after construction.
	 */
	RowPanel list = new RowPanel(Inspector.getLabelStyle(), Inspector.getLabelStyle(), false);

	/**
	 * Constructor for SqlQuery.
	 */
	public SqlQuery(SqlModel.Query model)
	{
		list.push(new JLabel("Query"));
		
		DraggableTableModel fromModel = model.getQueryFromModel();
		DragTable fromTable = new DragTable(fromModel);
		
		fromTable.getColumnModel().getColumn(0).setCellEditor(new ComboBoxEditor());
		fromTable.getColumnModel().getColumn(0).setCellRenderer(new ComboBoxEditor());
		fromTable.setRowHeight(new ComboBoxEditor().getHeight());
			
		list.push(new DragTableController("From", fromModel, fromTable));
		list.push(fromTable.getTableHeader());
		list.push(fromTable);
		
		addToList(list, "Where", model.getQueryWhereModel());
		
		setLayout(new BorderLayout());
		add(list.asComponent(), BorderLayout.CENTER);	
	}
	
	/**
	 * JPanel.setEnabled does not reach child components, so the rows are also updated through the
	 * RowPanel.
	 */
	public void setEnabled(boolean value)
	{
		super.setEnabled(value);
		list.setAllEnabled( value );		
	}

	/**
	 * Appends a controller, a header and a table for a condition model with at least four columns.
	 * Columns 0 to 2 use combos, with column 2 capped at 100 pixels, and column 3 holds a dynamic
	 * value whose type can change.
	 */
	static void addToList(RowPanel list, String label, DraggableTableModel whereModel)
	{
		DragTable whereTable = new DragTable(whereModel);
		
		whereTable.getColumnModel().getColumn(0).setCellEditor(new ComboBoxEditor());
		whereTable.getColumnModel().getColumn(0).setCellRenderer(new ComboBoxEditor());
		whereTable.getColumnModel().getColumn(1).setCellEditor(new ComboBoxEditor());
		whereTable.getColumnModel().getColumn(1).setCellRenderer(new ComboBoxEditor());
		whereTable.getColumnModel().getColumn(2).setCellEditor(new ComboBoxEditor());
		whereTable.getColumnModel().getColumn(2).setCellRenderer(new ComboBoxEditor());
		whereTable.getColumnModel().getColumn(3).setCellEditor(new DynamicValueEditor());
		whereTable.getColumnModel().getColumn(3).setCellRenderer(new DynamicValueEditor());
		whereTable.getColumnModel().getColumn(2).setMaxWidth(100);
		
		whereTable.setRowHeight(new ComboBoxEditor().getHeight());
				
		list.push(
			new DragTableController(label, whereModel, whereTable));
			
		// The header is its own row because a JTable shows its header automatically only inside a
		// scroll pane.
		list.push(whereTable.getTableHeader());
		list.push(whereTable);		
	}
}
