package com.garvavex.midlogic.studio.graphics.desktop;

/**
 * Every SelectionListener method is a no-op, so subclasses override only the events they handle.
 */
public class SelectionAdapter implements SelectionListener
{
	@Override
	public void objectSelected(SelectionEvent event)
	{
	}

	@Override
	public void objectDeleted(SelectionEvent event)
	{
	}

	@Override
	public void objectAdded(SelectionEvent event)
	{
	}

//Invoked when an object is renamed
	@Override
	public void objectRenamed(SelectionEvent event)
	{
	}

	//Invoked when item is selected as entry screen
	@Override
	public void objectSetAsStart(SelectionEvent event)
	{
	}
}
