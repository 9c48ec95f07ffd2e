// Stand-in for the JGo diagram library, written for this project from its callers (not the real library).
package com.nwoods.jgo;

import java.io.Serializable;
import java.util.ArrayList;

/** The top-level objects of a diagram, in painting order, and the views that show them. */
public class JGoDocument implements Serializable {
	final ArrayList<JGoObject> objects = new ArrayList<JGoObject>();
	private transient ArrayList<JGoView> views;

	/** Adds a top-level object and tells the views (hint 2); null is ignored. */
	public void addObjectAtTail(JGoObject obj) {
		if (obj == null || obj.document != null || obj.parent != null) {
			return;
		}
		objects.add(obj);
		obj.document = this;
		fire(2, obj);
	}

	/** Removes a top-level object; a removed area takes the links of its ports along. Null is ignored. */
	public void removeObject(JGoObject obj) {
		if (obj == null || obj.document != this) {
			return;
		}
		objects.remove(obj);
		obj.document = null;
		obj.detached();
		for (JGoView v : views()) {
			v.objectRemoved(obj);
		}
	}

	public void deleteContents() {
		for (JGoObject obj : new ArrayList<JGoObject>(objects)) {
			removeObject(obj);
		}
	}

	public JGoListPosition getFirstObjectPos() {
		return JGoListPosition.first(objects);
	}

	public JGoListPosition getNextObjectPos(JGoListPosition pos) {
		return pos.next();
	}

	public JGoObject getObjectAtPos(JGoListPosition pos) {
		return (JGoObject) pos.get();
	}

	/** Transactions only name edits for undo, which this stand-in does not keep. */
	public void startTransaction() {
	}

	public void endTransaction(String name) {
	}

	private ArrayList<JGoView> views() {
		if (views == null) {
			views = new ArrayList<JGoView>();
		}
		return views;
	}

	void addView(JGoView v) {
		views().add(v);
	}

	void removeView(JGoView v) {
		views().remove(v);
	}

	void fire(int hint, JGoObject obj) {
		for (JGoView v : new ArrayList<JGoView>(views())) {
			v.changed(new JGoDocumentEvent(this, hint, obj));
		}
	}

	void repaintViews() {
		for (JGoView v : views()) {
			v.getCanvas().repaint();
		}
	}
}
