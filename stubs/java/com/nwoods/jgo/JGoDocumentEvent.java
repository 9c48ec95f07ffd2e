// Stand-in for the JGo diagram library, written for this project from its callers (not the real library).
package com.nwoods.jgo;

import java.util.EventObject;

/** A change of a document: hint 2 = object inserted, hint 3 = object changed. */
public class JGoDocumentEvent extends EventObject {
	private final int hint;
	private final JGoObject object;

	public JGoDocumentEvent(JGoDocument source, int hint, JGoObject object) {
		super(source);
		this.hint = hint;
		this.object = object;
	}

	public int getHint() {
		return hint;
	}

	public JGoObject getJGoObject() {
		return object;
	}
}
