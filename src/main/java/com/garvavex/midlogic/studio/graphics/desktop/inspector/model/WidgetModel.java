/*
 * Wraps one MIDPWidget for the inspector. Each setter writes the value to the widget and then
 * fires an edit event carrying that widget, while each getter reads straight through. The int
 * constants are the codes passed to setElementType. Commands are stored on the widget as text and
 * mapped back to list entries by getCommand.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector.model;

import com.garvavex.midlogic.studio.model.MIDPItem;
import com.garvavex.midlogic.studio.model.MIDPWidget;

import java.util.Vector;

import javax.swing.ListModel;

public class WidgetModel extends EditEventSource
{
	/**
	 * When true, getCommand prints the stored command and any match to standard output.
	 */
	static boolean DEBUG = false;

	public final static int CHOICE = 0;
	public final static int CHOICE_MULTIPLE = 1;
	/**
	 * HIDDEN_VARIABLE is 3 and HIDDEN_LIST is 2; together the codes cover 0 to 18 with none
	 * skipped.
	 */
	public final static int HIDDEN_VARIABLE = 3;
	public final static int HIDDEN_LIST = 2;
	public final static int DATE_FIELD = 4;
	public final static int DATE_FIELD_DATE = 5;
	public final static int DATE_FIELD_TIME = 6;
	public final static int TEXT_FIELD = 7;
	public final static int TEXT_FIELD_EMAIL = 8;
	public final static int TEXT_FIELD_NUMERIC = 9;
	public final static int TEXT_FIELD_PASSWORD = 10;
	public final static int TEXT_FIELD_PHONE = 11;
	public final static int TEXT_FIELD_URL = 12;
	public final static int TEXT_FIELD_PIN = 13;
	public final static int STRING = 14;
	public final static int IMAGE = 15;
	public final static int GAUGE = 16;
	public final static int GAUGE_NON = 17;
	public final static int TICKER = 18;

	private MIDPWidget widget;

	public WidgetModel(MIDPWidget widget)
	{
		this.widget = widget;
	}

	public void setElementType(int elementType)
	{
		widget.setElementType(elementType);
		// The event fires after the write so listeners read the new value; every setter below
		// keeps this order.
		fireEditEvent(widget);
	}

	public int getElementType()
	{
		return widget.getElementType();
	}

	public void setName(String name)
	{
		widget.setName(name);
		fireEditEvent(widget);
	}

	public String getName()
	{
		return widget.getName();
	}

	public void setLabel(String label)
	{
		widget.setLabel(label);
		fireEditEvent(widget);
	}

	public String getLabel()
	{
		return widget.getLabel();
	}

	public void setCommand(Object command)
	{
		// Only the text form of command is kept, so getCommand can later find the matching entry
		// by string comparison; a null argument throws here.
		widget.setCommand(command.toString());
		fireEditEvent(widget);
	}

	/**
	 * Returns the first element of commands whose toString() equals the stored command, or null if
	 * none matches or the list is empty; for example, a stored "Back" selects the element that
	 * prints as "Back".
	 */
	public Object getCommand(ListModel commands)
	{
		String command = widget.getCommand();

		if (DEBUG)
		{
			System.out.println("command " + command);
		}

		for (int i = 0, n = commands.getSize(); i < n; i++)
		{
			if (commands.getElementAt(i).toString().equals(command))
			{
				if (DEBUG)
				{
					System.out.println("Found!");
				}
				return (commands.getElementAt(i));
			}
		}

		return null;
	}

	public void setSaved(boolean saved)
	{
		widget.setSaved(saved);
		fireEditEvent(widget);
	}

	public boolean isSaved()
	{
		return widget.isSaved();
	}

	public void setItems(Vector items)
	{
		widget.setItems(items);
		fireEditEvent(widget);
	}

	public Vector getItems()
	{
		return (widget.getItems());
	}

	public void setMaximum(int maximum)
	{
		widget.setMaximum(maximum);
		fireEditEvent(widget);
	}

	public int getMaximum()
	{
		return widget.getMaximum();
	}

	public void setSource(String source)
	{
		widget.setSource(source);
		fireEditEvent(widget);
	}

	public String getSource()
	{
		return widget.getSource();
	}

	public void setLayout(String layout)
	{
		widget.setLayout(layout);
		fireEditEvent(widget);
	}

	public String getLayout()
	{
		return widget.getLayout();
	}

	public void setText(String text)
	{
		widget.setText(text);
		fireEditEvent(widget);
	}

	public String getText()
	{
		return widget.getText();
	}

	public void addItem(MIDPItem item)
	{
		widget.addItem(item);
		fireEditEvent(widget);
	}
}
