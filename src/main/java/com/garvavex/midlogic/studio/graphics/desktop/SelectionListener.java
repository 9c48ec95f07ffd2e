package com.garvavex.midlogic.studio.graphics.desktop;

/**
 * Extend SelectionAdapter to react to only some of these events.
 */
public interface SelectionListener
{
	void objectSelected(SelectionEvent event);
	void objectDeleted(SelectionEvent event);
	void objectAdded(SelectionEvent event);
	//Invoked when an object is renamed
	void objectRenamed(SelectionEvent event);
	//Invoked when item is selected as entry screen
	void objectSetAsStart(SelectionEvent event);
}
