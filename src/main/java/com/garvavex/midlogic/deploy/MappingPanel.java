/*
 * A panel edits the WebApp's servlet mappings directly in its mapping vector, through a table with
 * UrlPattern and ServletName columns. The ServletName column uses a combo box of the servlet names
 * the WebApp currently holds. That combo box is rebuilt when the panel is created and each time it
 * receives focus.
 */
package com.garvavex.midlogic.deploy;

import com.garvavex.midlogic.deploy.web.Servlet;
import com.garvavex.midlogic.deploy.web.ServletMapping;
import com.garvavex.midlogic.deploy.web.WebApp;

import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class MappingPanel extends JPanel 
{
	TableBeanPanel map;
	WebApp webapp;
	
	public MappingPanel(WebApp wea) 
	{
		webapp = wea;
		map = new TableBeanPanel(webapp.getServletMapping(), 
							     ServletMapping.class.getName(), 
							     new String[] {"UrlPattern", "ServletName"}, 
								 "URL Mapping");
		updateList();
		try 
		{
			jbInit();
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception 
	{
		add(map, null);
	}
	
	/**
	 * Collects servlet names in webapp order and installs a new combo editor on column 1,
	 * replacing the old one, so servlets added since the last call become selectable.
	 */
	public void updateList()
	{
		Vector sn = new Vector();
		for (int i = 0; i < webapp.getServlet().size(); i++)
		{
			sn.addElement(((Servlet)webapp.getServlet().elementAt(i)).getServletName());
		}
		map.table.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox(sn)));
	}
	
	public String toString()
	{
		return "URL Mappings";		
	}
	
	/**
	 * Refreshing here lets servlets defined elsewhere show up in the combo box when the user
	 * returns to this panel.
	 */
	public void requestFocus()
	{
		super.requestFocus();
		updateList();
	}
}
