/*
 * Renders and edits table cells that hold DynamicValueModel objects through one shared
 * DynamicValuePanel2, setting each cell's model into the panel before returning it. The cell value
 * given back to the table is that same model object, so edits made in the panel stay in it.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector.sql;

import com.garvavex.midlogic.studio.graphics.desktop.inspector.DynamicValuePanel2;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.DynamicValueModel;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/** 
 * Wrapper for table cell editor editing {@link DynamicValueModel}-instance.
 * 
 * 
 */
public class DynamicValueEditor extends AbstractCellEditor
	implements TableCellEditor,
			   TableCellRenderer
{
	private DynamicValuePanel2 component = new DynamicValuePanel2();
	private DynamicValueModel model;
	
	/**
	 * Returns this so it can be chained onto the constructor, as the SQL panels do when they build
	 * column editors.
	 */
	public DynamicValueEditor disableTypeChange()
	{
		component.setEnabledDynamic(false);
		return this;
	}
	
	public int getHeight()
	{
		return component.getPreferredSize().height;
	}
	
	public Object getCellEditorValue()
	{
		return model;
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int col)
	{
		model = (DynamicValueModel)value;
		component.setModel(model);
		return component;
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int col)
	{
		model = (DynamicValueModel)value;
		component.setModel(model);
		// Rendered cells follow the table's enabled state; the editor path leaves the panel's
		// state as it is.
		component.setEnabled(table.isEnabled());
		return component;
	}
}
