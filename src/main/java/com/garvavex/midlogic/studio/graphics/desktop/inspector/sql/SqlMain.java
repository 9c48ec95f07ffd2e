/*
 * Hosts the SQL inspector, with the common section on top and, below it, one panel chosen by SQL
 * type. SqlCommon calls typeChanged and dataSourceChanged as its combos change. The constructor
 * calls both once, so the lower panel matches the model from the start.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector.sql;

import com.garvavex.midlogic.studio.graphics.desktop.inspector.Inspector;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.RowPanel;
import com.garvavex.midlogic.studio.model.LocalDataSource;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class SqlMain
	extends JPanel
{
	private RowPanel list = 
		new RowPanel(Inspector.getLabelStyle(), Inspector.getLabelStyle(), true);
		
	private SqlModel model;
	
	/**
	 * Constructor for SqlMain.
	 */
	public SqlMain(SqlModel model)
	{
		this.model = model;
		
		SqlModel.Common commonModel =
			model.getCommon();
		
		list.push(new SqlCommon(commonModel, this));		
		// Placeholder row for the first pop in typeChanged to remove.
		list.push(new JPanel());
		
		setLayout(new BorderLayout());
		
		add(list.asComponent(), BorderLayout.CENTER);		
		
		typeChanged(commonModel.getType().getSelectedItem());
		dataSourceChanged(commonModel.getDatasource().getSelectedItem());
	}

	/**
	 * "query", "update" and "custom" pick their panels; any other value, including null, falls
	 * back to the query panel.
	 */
	void typeChanged(Object value)
	{
		if ("query".equals(value))
		{
			list.pop();
			list.push(current = new SqlQuery(model.getQuery()));
		} else
		if ("update".equals(value))
		{
			list.pop();
			list.push(current = new SqlUpdate(model.getUpdate()));
		} else
		if ("custom".equals(value))
		{
			list.pop();
			list.push(current = new SqlCustom(model.getCustom()));
		} else
		{
			list.pop();
			list.push(current = new SqlQuery(model.getQuery()));
		}					
	}

	void dataSourceChanged(Object ds)
	{				
		// Only a LocalDataSource changes the panel; one that is not connected disables it.
		if (ds instanceof LocalDataSource)
		{					
			current.setEnabled(((LocalDataSource)ds).isConnected());							
		}
	}

	/**
	 * Field initializers run before the constructor body, so this null is set before typeChanged
	 * first assigns the field and does not overwrite it.
	 */
	private JPanel current = null;
}
