/*
 * Models a button with label text, a one-letter type code and a command, written out as a bu
 * element.
 */
package com.garvavex.midlogic.studio.model;

import java.io.Serializable;

public class MIDPButton implements Serializable
{
	/**
	 * Parallel to typesString by index; "" stands for Screen.
	 */
	public static String[] types =
	{
		"", "b", "c", "e", "h", "i", "o", "s"
	};
	public static String[] typesString =
	{
		"Screen", "Back", "Cancel", "Exit", "Help", "Item", "Ok", "Stop"
	};

	private String text;
	private String type;
	private String command;

	public MIDPButton()
	{
		this.text = "";
		this.type = "";
		this.command = "";
	}
	public MIDPButton(String t)
	{
		this.text = t;
		this.type = "";
		this.command = "";
	}

	private void readObject(java.io.ObjectInputStream ois) throws java.io.IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
	}

	private void writeObject(java.io.ObjectOutputStream oos) throws java.io.IOException
	{
		oos.defaultWriteObject();
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return this.text;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	/**
	 * Finds type among the codes and returns the name at the same index, e.g. "b" gives "Back"; an
	 * unknown code gives "".
	 */
	public String getTypeString()
	{
		int n = typesString.length;
		for (int i = 0; i < n; i++)
		{
			if (type.equals(types[i]))
			{
				return typesString[i];
			}
		}
		return "";
	}

	public String getType()
	{
		return this.type;
	}

	public void setCommand(String command)
	{
		this.command = command;
	}

	public String getCommand()
	{
		return this.command;
	}

	/**
	 * The t attribute is left out when type is "": text "Go", type "o" and command "c1" give <bu
	 * l="Go" t="o" oe="c1" />.
	 */
	public String toString()
	{
		return new StringBuffer("<bu l=\"").append(text)
			   .append("".equals(type)?"":"\" t=\"" + type)
			   .append("\" oe=\"")
			   .append(command).append("\" />").toString();
	}
}
