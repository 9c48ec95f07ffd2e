/*
 * Serves as both cell renderer and cell editor for table columns whose values are ComboBoxModel
 * objects, showing each one in a single reused JComboBox. The editor call records its table. When
 * the user picks an item or the popup closes, eraseSelection ends editing and clears that table's
 * row and column selection. The edited value returned to the table is the model object itself, so
 * the choice made in the combo lives in that model.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector.sql;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/** 
 * JComboBox -wrapper for {@link javax.swing.JTable}. The Editor is passed as a
 * {@link ComboBoxModel}-object into this class.
 * 
 */
public class ComboBoxEditor extends AbstractCellEditor
	implements TableCellEditor, 
			   TableCellRenderer
{
	/**
	 * One combo is reused for every cell; each renderer or editor call swaps in that cell's model.
	 */
	private JComboBox component = new JComboBox(); 
	private ComboBoxModel model;
	
	/**
	 * Set only by the editor path, so rendering alone never makes eraseSelection touch a table.
	 */
	private JTable lastTable;
	
	public ComboBoxEditor()
	{
		component.addActionListener(new ActionListener(){
			
			public void actionPerformed(ActionEvent event)
			{
				eraseSelection();
			}
		});
		
		component.addPopupMenuListener(new PopupMenuListener(){
			
			public void popupMenuCanceled(PopupMenuEvent e)
			{
				eraseSelection();
			}
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
			{
				// Deferred so the combo finishes handling the closing popup before editing stops
				// and the selection is cleared.
				SwingUtilities.invokeLater(new Runnable(){
					public void run()
					{
						eraseSelection();	
					}
				});
			}
			public void popupMenuWillBecomeVisible(PopupMenuEvent e)
			{
				// Nothing
			}
		});
	}
	
	final void eraseSelection()
	{
		stopCellEditing();
		
		if (lastTable != null)
		{
			ListSelectionModel rows = lastTable.getSelectionModel();
			if (rows != null)
			{
				rows.clearSelection();
			}
			
			TableColumnModel cols = lastTable.getColumnModel();
			if (cols != null)
			{
				cols.getSelectionModel().clearSelection();
			}
		}
	}
	
	/**
	 * Preferred combo height, which the SQL panels use as the table row height.
	 */
	public int getHeight()
	{
		return component.getPreferredSize().height;
	}
	
	/**
	 * The model is handed back unchanged; the combo has already written the user's choice into it.
	 */
	public Object getCellEditorValue()
	{
		return model;
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row,
			int col)
	{
		model = (ComboBoxModel)value;
		component.setModel(model);
		component.setEnabled(table.isEnabled());
		
		return component;
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row,
			int col)
	{
		lastTable = table;
		model = (ComboBoxModel)value;
		component.setModel(model);		
		return component;
	}
}
