package com.garvavex.midlogic.studio.graphics.desktop.inspector.sql;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.Document;

/**
 * Edits cells whose value is a Swing Document in one JTextField and renders them in another. Any other
 * cell value throws ClassCastException. The editor value is the Document itself, since typing
 * changes it in place.
 */
public class TextFieldEditor extends AbstractCellEditor implements TableCellEditor, TableCellRenderer  {

	private JTextField component = new JTextField();
	// Painting other cells must not move the editing field to their documents.
	private JTextField renderer = new JTextField();
	
	private Document model;
	
	public int getHeight() {
		return component.getPreferredSize().height;
	}
	
	@Override
	public Object getCellEditorValue() {
		return model;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int col) {
		model = (Document) value;
		
		component.setDocument(model);
		
		return component;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int col) {
		renderer.setDocument((Document) value);
		// Follows the table so a disabled inspector shows greyed cells.
		renderer.setEnabled(table.isEnabled());
		return renderer;
	}

}
