/*
 * Builds the panel for a custom SQL statement: a wrapping text area over the model's script
 * document, and a draggable parameters table. Column 0 holds dynamic values whose type cannot be
 * changed. Column 1 holds combo choices at a fixed 100-pixel width. Both the text area and the
 * table edit the model's own document and table model, so nothing is copied back.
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
import javax.swing.JTextArea;
import javax.swing.text.Document;

public class SqlCustom
	extends JPanel
{
	/**
	 * Constructor for SqlCustom.
	 */
	public SqlCustom(SqlModel.Custom model)
	{
		RowPanel list = new RowPanel(Inspector.getLabelStyle(),
										Inspector.getInputStyle(),
										false);
		
		list.push(new JLabel("Custom"));		
		list.push(new JLabel("SQL script"));
		
		list.push(createTextArea(model.getScriptModel()));
									
		DraggableTableModel parametersModel = model.getParametersModel();			
		DragTable parametersTable = new DragTable(
										parametersModel);
		
		// Editor and renderer are separate instances because both calls set the model of the same
		// inner component; sharing one would let rendering replace it during an edit.
		parametersTable.getColumnModel().getColumn(0).setCellEditor(new DynamicValueEditor().disableTypeChange());
		parametersTable.getColumnModel().getColumn(0).setCellRenderer(new DynamicValueEditor().disableTypeChange());
		parametersTable.getColumnModel().getColumn(1).setCellEditor(new ComboBoxEditor());
		parametersTable.getColumnModel().getColumn(1).setCellRenderer(new ComboBoxEditor());
		parametersTable.getColumnModel().getColumn(1).setMinWidth(100);
		parametersTable.getColumnModel().getColumn(1).setMaxWidth(100);
		
		// A throwaway editor supplies the combo's preferred height, so rows are tall enough for
		// the combo cells.
		parametersTable.setRowHeight(new ComboBoxEditor().getHeight());
							
		list.push(
			new DragTableController(
				"Parameters",
				parametersModel,
				parametersTable));
				
		// The header is pushed as its own row because a JTable shows its header automatically only
		// inside a scroll pane.
		list.push(parametersTable.getTableHeader());
		list.push(parametersTable);
		
		setLayout(new BorderLayout());
		
		add(list.asComponent(), BorderLayout.CENTER);
	}
	
	private static JTextArea createTextArea(Document model)
	{
		// The area uses the model's document, so typed text lands in the model directly; lines
		// wrap at word boundaries instead of widening the area.
		JTextArea input = new JTextArea(model);
		
		input.setLineWrap(true);
		input.setWrapStyleWord(true);
		
		return input;
	}
}
