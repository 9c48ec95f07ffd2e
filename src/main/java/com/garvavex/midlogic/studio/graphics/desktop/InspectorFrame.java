/*
 * Wraps an Inspector view in a scroll pane inside a closable, resizable internal frame. show
 * routes an object to the Inspector overload for the first type it matches and remembers it in
 * current. refresh releases the inspector and shows current again, which rebuilds the view.
 * Closing hides the frame and clears current, so a later refresh shows the empty view.
 */
package com.garvavex.midlogic.studio.graphics.desktop;

import com.garvavex.midlogic.studio.graphics.desktop.inspector.Inspector;
import com.garvavex.midlogic.studio.model.ActionCommand;
import com.garvavex.midlogic.studio.model.DataScreen;
import com.garvavex.midlogic.studio.model.FormScreen;
import com.garvavex.midlogic.studio.model.Import;
import com.garvavex.midlogic.studio.model.MIDPButton;
import com.garvavex.midlogic.studio.model.MIDPCommand;
import com.garvavex.midlogic.studio.model.MIDPDataListValue;
import com.garvavex.midlogic.studio.model.MIDPDataValue;
import com.garvavex.midlogic.studio.model.MIDPWidget;
import com.garvavex.midlogic.studio.model.SQLQuery;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class InspectorFrame extends JInternalFrame
{
	/**
	 * Built in the constructor from the seven list models before jbInit runs, because jbInit
	 * places its view in the scroll pane.
	 */
	public Inspector inspector;
	/**
	 * The object last passed to show, or null after closing or after an unsupported object.
	 */
	Object current;
	private JScrollPane currentPanel=new JScrollPane();

	public InspectorFrame(ListModel dataSources, ListModel icons, ListModel urls, ListModel actions, ListModel variables, ListModel queries, ListModel saved) {
		setTitle("Inspector");
		setClosable(true);
		inspector=Inspector.createInspector(dataSources,icons,urls,actions,variables,queries,saved);
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		addInternalFrameListener(
			new InternalFrameAdapter()
			{
				@Override
				public void internalFrameClosing(InternalFrameEvent e)
				{
					current=null;
				}
			});
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		setResizable(true);
		currentPanel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
		getContentPane().add(currentPanel,BorderLayout.CENTER);
		currentPanel.getViewport().add(inspector.getView(), null);

	}

	/**
	 * The instanceof checks run in a fixed order, so an object matching more than one listed type
	 * goes to the first overload it matches. Null or any other type clears current and shows the
	 * empty view.
	 */
	public void show(Object o)
	{
		current=o;
		if(o instanceof MIDPWidget)
		{
			inspector.show((MIDPWidget)o);
		}
		else
		if(o instanceof MIDPCommand)
		{
			inspector.show((MIDPCommand)o);
		}
		else
		if(o instanceof MIDPButton)
		{
			inspector.show((MIDPButton)o);
		}
		else
		if(o instanceof SQLQuery)
		{
			inspector.show((SQLQuery)o);
		}
		else
		if(o instanceof FormScreen)
		{
			inspector.show((FormScreen)o);
		}
		else
		if(o instanceof DataScreen)
		{
			inspector.show((DataScreen)o);
		}
		else
		if(o instanceof ActionCommand)
		{
			inspector.show((ActionCommand)o);
		}
		else
		if(o instanceof MIDPDataValue)
		{
			inspector.show((MIDPDataValue)o);
		}
		else
		if(o instanceof MIDPDataListValue)
		{
			inspector.show((MIDPDataListValue)o);
		}
		else
		if(o instanceof Import)
		{
			inspector.show((Import)o);
		}
		else
		{
			current=null;
			inspector.showEmpty();
		}
	}

	/**
	 * After a close, current is null, so this call reaches the final else branch and shows the
	 * empty view.
	 */
	public void refresh()
	{
		inspector.release();
		show(current);
	}
	public void release()
	{
		inspector.release();
	}
	public void showEmpty()
	{
		inspector.showEmpty();
	}
}
