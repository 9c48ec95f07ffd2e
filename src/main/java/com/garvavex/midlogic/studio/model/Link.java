/*
 * Points to a target either by a literal value string or by a Screen whose URL can be copied into
 * that value.
 */
package com.garvavex.midlogic.studio.model;

import java.io.Serializable;

public class Link implements Serializable
{
	private String value = "";
	private Screen screen;
	
	public Link() {};
	public Link (String val) { value = val; }
	public Link (Screen sc) { screen = sc;  }

	private void readObject(java.io.ObjectInputStream ois) throws java.io.IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
	}

	private void writeObject(java.io.ObjectOutputStream oos) throws java.io.IOException
	{
		oos.defaultWriteObject();
	}
			
	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {	
		return value;
	}

	public void setScreen(Screen screen) 
	{
		this.screen = screen;
	}

	public Screen getScreen() {
		return screen;
	}

	/**
	 * Adds the prefix after the first slash, so "/home" with "p" gives "/p_home"; a null or empty
	 * value becomes "".
	 */
	public void setPrefix( String pre )
	{
		if( value== null || value.length() == 0 ) {
			value = "";
		}
		else {
			value = value.replaceFirst("/","/"+pre+"_");
		}
	}

	public void update()
	{
		if( screen != null )
			value = screen.toURL();
		else
			value = "";

	}


	/**
	 * True only when value is null or empty and the screen is absent or has an empty name.
	 */
	public boolean isEmpty() {
		return value != null && value.length() > 0 || 
					screen != null && screen.getName().length() > 0 ? false : true;
	}


	/**
	 * The copy shares the same Screen object.
	 */
	Link copy() {
		Link l = new Link(screen);
		l.setValue (value);
		return l;
	}

	public String toString() {
		return value;
	}
}
