// Stand-in for the JGo diagram library, written for this project from its callers (not the real library).
package com.nwoods.jgo;

import java.util.List;

/**
 * A position in a list of diagram objects. It walks a copy of the list taken at the first
 * position, so removing objects while walking skips nothing.
 */
public final class JGoListPosition {
	private final Object[] items;
	private final int index;

	private JGoListPosition(Object[] items, int index) {
		this.items = items;
		this.index = index;
	}

	static JGoListPosition first(List<?> list) {
		return list.isEmpty() ? null : new JGoListPosition(list.toArray(), 0);
	}

	JGoListPosition next() {
		return index + 1 < items.length ? new JGoListPosition(items, index + 1) : null;
	}

	Object get() {
		return items[index];
	}
}
