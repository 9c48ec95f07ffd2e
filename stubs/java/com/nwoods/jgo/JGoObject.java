// Stand-in for the JGo diagram library, written for this project from its callers (not the real library).
package com.nwoods.jgo;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * A figure of a diagram: a bounding rectangle in document coordinates, an optional parent area and
 * the selectable/draggable/resizable flags. Every setBoundingRect form goes through the int form.
 */
public class JGoObject implements Serializable {
	/** Spots 0..8: centre, then clockwise from the top left (2 = top centre, 6 = bottom centre). */
	private static final int[] SPOT_X = { 1, 0, 1, 2, 2, 2, 1, 0, 0 };
	private static final int[] SPOT_Y = { 1, 0, 0, 0, 1, 2, 2, 2, 1 };

	final Rectangle bounds = new Rectangle();
	JGoArea parent;
	JGoDocument document;
	private boolean selectable = true, draggable = true, resizable = true, fourResizeHandles;

	public JGoObject() {
	}

	public JGoObject(Rectangle r) {
		bounds.setBounds(r);
	}

	public JGoArea getParent() {
		return parent;
	}

	public JGoDocument getDocument() {
		return parent != null ? parent.getDocument() : document;
	}

	public Rectangle getBoundingRect() {
		return new Rectangle(bounds);
	}

	public void setBoundingRect(Rectangle r) {
		setBoundingRect(r.x, r.y, r.width, r.height);
	}

	public void setBoundingRect(Point p, Dimension d) {
		setBoundingRect(p.x, p.y, d.width, d.height);
	}

	public void setBoundingRect(int left, int top, int width, int height) {
		if (bounds.x == left && bounds.y == top && bounds.width == width && bounds.height == height) {
			return;
		}
		Rectangle prev = new Rectangle(bounds);
		bounds.setBounds(left, top, width, height);
		geometryChange(prev);
	}

	/** Called after the bounds changed: tells the parent area, or the document for a top-level object. */
	protected void geometryChange(Rectangle prevRect) {
		changed(prevRect);
	}

	final void changed(Rectangle prevRect) {
		if (parent != null) {
			parent.geometryChangeChild(this, prevRect);
		} else if (document != null) {
			document.fire(3, this);
		}
	}

	final void repaint() {
		JGoDocument doc = getDocument();
		if (doc != null) {
			doc.repaintViews();
		}
	}

	public int getLeft() {
		return bounds.x;
	}

	public int getTop() {
		return bounds.y;
	}

	public int getWidth() {
		return bounds.width;
	}

	public int getHeight() {
		return bounds.height;
	}

	public Point getLocation() {
		return bounds.getLocation();
	}

	public void setTop(int top) {
		setBoundingRect(bounds.x, top, bounds.width, bounds.height);
	}

	public void setTopLeft(Point p) {
		setTopLeft(p.x, p.y);
	}

	public void setTopLeft(int left, int top) {
		setBoundingRect(left, top, bounds.width, bounds.height);
	}

	public void setSize(int width, int height) {
		setBoundingRect(bounds.x, bounds.y, width, height);
	}

	static Point spotPoint(Rectangle r, int spot) {
		int s = spot < 0 || spot > 8 ? 0 : spot;
		return new Point(r.x + r.width * SPOT_X[s] / 2, r.y + r.height * SPOT_Y[s] / 2);
	}

	/** Moves this object so that its spot lies on the other object's spot. */
	public void setSpotLocation(int spot, JGoObject other, int otherSpot) {
		Point target = spotPoint(other.bounds, otherSpot);
		Point mine = spotPoint(bounds, spot);
		setTopLeft(bounds.x + target.x - mine.x, bounds.y + target.y - mine.y);
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean b) {
		selectable = b;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public void setDraggable(boolean b) {
		draggable = b;
	}

	public boolean isResizable() {
		return resizable;
	}

	public void setResizable(boolean b) {
		resizable = b;
	}

	public void set4ResizeHandles(boolean b) {
		fourResizeHandles = b;
	}

	boolean contains(Point p) {
		return bounds.contains(p);
	}

	/** Called when the object leaves its document. */
	void detached() {
	}

	public void paint(Graphics2D g, JGoView view) {
	}

	public void SVGUpdateReference(String attr, Object referencedObject) {
	}

	public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
	}

	public DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement) {
		return svgElement == null ? null : svgElement.getNextSibling();
	}
}
