/*
 * Carries the object chosen in a selection, plus the Screen it belongs to when one was given. The
 * two-argument constructor leaves the screen null, so getScreen callers must handle null.
 */
package com.garvavex.midlogic.studio.graphics.desktop;

import com.garvavex.midlogic.studio.model.Screen;

import java.util.EventObject;

public class SelectionEvent extends EventObject
{
	Object selectedObject=null;
	Screen screen=null;

	public SelectionEvent(Object source,Object selected)
	{
		super(source);
		selectedObject=selected;
	}

	public SelectionEvent(Object source,Object selected, Screen screen )
	{
		super(source);
		this.screen=screen;
		selectedObject=selected;
	}

	public Object getSelectedObject()
	{
		return selectedObject;
	}

	public Screen getScreen()
	{
		return screen;
	}
}
