// Stand-in for the JGo diagram library, written for this project from its callers (not the real library).
package com.nwoods.jgo;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * A group of child objects that moves as one. Its bounds are the union of its children; with
 * grab-child-selection a click on a child selects the area.
 */
public class JGoArea extends JGoObject {
	final ArrayList<JGoObject> children = new ArrayList<JGoObject>();
	private boolean grabChildSelection;
	private boolean movingChildren;

	public void addObjectAtHead(JGoObject obj) {
		add(0, obj);
	}

	public void addObjectAtTail(JGoObject obj) {
		add(children.size(), obj);
	}

	private void add(int index, JGoObject obj) {
		if (obj == null || obj.parent == this) {
			return;
		}
		obj.parent = this;
		children.add(index, obj);
		updateBounds();
	}

	public boolean isGrabChildSelection() {
		return grabChildSelection;
	}

	public void setGrabChildSelection(boolean b) {
		grabChildSelection = b;
	}

	/** A child's bounds changed; false while the area itself is moving its children. */
	protected boolean geometryChangeChild(JGoObject child, Rectangle prevRect) {
		if (movingChildren) {
			return false;
		}
		updateBounds();
		return true;
	}

	/** Sets the bounds to the union of the children, without calling geometryChange on the area. */
	private void updateBounds() {
		Rectangle old = new Rectangle(bounds);
		Rectangle union = null;
		for (JGoObject c : children) {
			union = union == null ? new Rectangle(c.bounds) : union.union(c.bounds);
		}
		if (union != null && !union.equals(bounds)) {
			bounds.setBounds(union);
		}
		changed(old);
	}

	/** Moves the children along with the area. */
	protected void geometryChange(Rectangle prevRect) {
		int dx = bounds.x - prevRect.x;
		int dy = bounds.y - prevRect.y;
		if (dx != 0 || dy != 0) {
			movingChildren = true;
			try {
				for (JGoObject c : children) {
					c.setTopLeft(c.bounds.x + dx, c.bounds.y + dy);
				}
			} finally {
				movingChildren = false;
			}
		}
		super.geometryChange(prevRect);
	}

	void detached() {
		for (JGoObject c : new ArrayList<JGoObject>(children)) {
			c.detached();
		}
	}

	public void paint(Graphics2D g, JGoView view) {
		for (JGoObject c : children) {
			c.paint(g, view);
		}
	}
}
