/*
 * A panel lists the regular files in lib/ext, relative to the working directory, in a table with a
 * single read-only AbsolutePath column that is refilled on demand.
 */
package com.garvavex.midlogic.deploy;

import java.io.File;
import java.util.Vector;

import javax.swing.JPanel;

public class LibrariesPanel extends JPanel
{
	Vector data = new Vector();
	
	public LibrariesPanel()
	{
		updateData();
		// the add button refreshes the list instead of creating an entry
		TableBeanPanel table = new TableBeanPanel(
			data,
			File.class.getName() , 
			new String[] { "AbsolutePath"}, 
			"Resource files for Web-inf directory")
		{
			// Rescans the directory and returns null instead of a new object.
			public Object createObject()
			{
				updateData();
				return null;
			}
		};
		add(table);
		table.badd.setToolTipText("Refresh");
		table.editTable[0] = false;
	}
	
	public String toString()
	{
		return "Libraries";
	}
	
	void updateData()
	{
		// listFiles returns null when the directory is missing or unreadable; data is cleared
		// first, so the list then ends up empty.
		File[] extdir = new File("lib" +  File.separatorChar + "ext").listFiles();
		data.removeAllElements();
		if (extdir == null)
			return;
		for (int i = 0; i < extdir.length; i++)
		{
			// Subdirectories are skipped, so only plain files are listed.
			if (extdir[i].isFile())
			data.addElement(extdir[i]);
		}
	}
	
}
