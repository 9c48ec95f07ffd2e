/*
 * Renders every table cell as an etched label showing the text of the MIDPButton held in its
 * column's header. The column chosen with setSelectionColumn is painted white on black.
 */
package com.garvavex.midlogic.studio.graphics.desktop.editor;

import com.garvavex.midlogic.studio.model.MIDPButton;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.table.TableCellRenderer;

public class ButtonsTableCellRenderer extends JPanel
  implements TableCellRenderer {

	/**
	 * -1 matches no column, so nothing is highlighted until a column is set.
	 */
	int selectedColumn = -1;
	
	public void setSelectionColumn(int column) 
	{
		selectedColumn = column;
	}
	
	public int getSelection()
	{
		return selectedColumn;
	}

	public Component getTableCellRendererComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 boolean hasFocus,
                                                 int row,
                                                 int column) {
		// The cell value is replaced by the column header, so every row of a column shows the same
		// button; the header value must be a MIDPButton or the cast fails.
		value = table.getColumnModel().getColumn(column).getHeaderValue();
		MIDPButton mb = (MIDPButton)value;
		JLabel label = new JLabel(mb.getText());
		if (column == selectedColumn) {
			// Opaque, or the background is not painted; white text stays readable on it.
			label.setOpaque(true);
			label.setBackground(Color.black);
			label.setForeground(Color.white);
		}
		label.setBorder(new EtchedBorder());
		return label;
	}

}
