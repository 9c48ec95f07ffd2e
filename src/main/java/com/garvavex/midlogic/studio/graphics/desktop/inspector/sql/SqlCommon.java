/*
 * Builds the shared top section of the SQL inspector: a name field plus the SQL type and data
 * source combos, laid out in a RowPanel. Both combos report selections to the SqlMain passed in,
 * which swaps the panel below and sets whether it is enabled.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector.sql;

import com.garvavex.midlogic.studio.graphics.desktop.inspector.Inspector;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.RowPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SqlCommon
	extends JPanel
{
	/**
	 * Constructor for SqlCommon.
	 */
	public SqlCommon(SqlModel.Common model, final SqlMain typeListener)
	{
		RowPanel list = new RowPanel(Inspector.getLabelStyle(),
			Inspector.getInputStyle(),
			false);
		
		// The three-argument JTextField constructor takes a Document, so the field edits the
		// model's name document directly.
		list.push(new JLabel("Name"),
			new JTextField(model.getName(),
			null,
			0));
		
		final JComboBox typeInput = new JComboBox(model.getType());
		final JComboBox dataSourceInput = new JComboBox(model.getDatasource());
		
		typeInput.addActionListener(new ActionListener(){
			
			public void actionPerformed(ActionEvent e)
			{
				typeListener.typeChanged(typeInput.getSelectedItem());
				// A type change makes SqlMain build a fresh panel, so the current data source is
				// sent again to set that new panel's enabled state.
				typeListener.dataSourceChanged(dataSourceInput.getSelectedItem());
			}
		});
		
		list.push(new JLabel("SQL type"), typeInput);
		
		dataSourceInput.addActionListener(new ActionListener(){
			
			public void actionPerformed(ActionEvent e)
			{
				typeListener.dataSourceChanged(dataSourceInput.getSelectedItem());				
			}
		});
		
		list.push(new JLabel("Datasource"), dataSourceInput);
		
		setLayout(new BorderLayout());
		
		add(list.asComponent(), BorderLayout.CENTER);
	}
}
