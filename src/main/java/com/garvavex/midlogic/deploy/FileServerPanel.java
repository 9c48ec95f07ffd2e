/*
 * A panel shows the resource files of deployed applications as DeployBean rows in a table with
 * three read-only columns: FileName, ProjectName and RootSource. The table is given the same
 * vector this panel fills, so changes to data appear once the table model is told to refresh.
 */
package com.garvavex.midlogic.deploy;

import com.garvavex.midlogic.studio.model.DeployBean;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JPanel;

public class FileServerPanel  extends JPanel 
{
	public TableBeanPanel table;
	private Vector data = new Vector();

	public FileServerPanel() 
	{
		this.setLayout(new BorderLayout());
		table = new TableBeanPanel(
				data,
				DeployBean.class.getName(),
				new String[] {"FileName","ProjectName","RootSource"},
				null);
		table.setPreferredSize(new Dimension(table.getPreferredSize().width, 300));
		table.editTable[0] = false;
		table.editTable[1] = false;
		table.editTable[2] = false;
		add(table, BorderLayout.CENTER);
	}	
	
	/**
	 * Every element of v must be an Application, or the cast fails. All their resource files are
	 * merged in order, and the table is refreshed once at the end.
	 */
	public void setApplications(Vector v)
	{
		this.data.removeAllElements();
		for (int i = 0; i < v.size(); i++)
		{
			Application app = (Application)v.elementAt(i);
			data.addAll(app.getResourceFile());
		}
		table.model.fireTableDataChanged();
	}
	
	/**
	 * Neither add nor remove notifies the table; the view catches up on the next requestFocus or
	 * setApplications.
	 */
	public void addResourceFile(Object o)
	{
		data.addElement(o);
	}

	public void removeResourceFile(Object o)
	{
		data.removeElement(o);
	}

	public void requestFocus()
	{
		table.model.fireTableDataChanged();
	}
}
