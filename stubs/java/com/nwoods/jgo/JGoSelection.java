// Stand-in for the JGo diagram library, written for this project from its callers (not the real library).
package com.nwoods.jgo;

import java.util.ArrayList;

/** The selected objects of a view; the first one is the primary selection. */
public class JGoSelection {
	final ArrayList<JGoObject> objects = new ArrayList<JGoObject>();
	private final JGoView view;

	JGoSelection(JGoView view) {
		this.view = view;
	}

	public void clearSelection() {
		objects.clear();
		view.getCanvas().repaint();
	}

	JGoObject getPrimarySelection() {
		return objects.isEmpty() ? null : objects.get(0);
	}

	void selectObject(JGoObject obj) {
		objects.clear();
		objects.add(obj);
		view.getCanvas().repaint();
	}
}
