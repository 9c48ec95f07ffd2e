// Stand-in for the JGo diagram library, written for this project from its callers (not the real library).
package com.nwoods.jgo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

/**
 * A line from one port to another, drawn between the ports' borders. Its ports still answer after
 * the link was removed.
 */
public class JGoLink extends JGoObject {
	private final JGoPort from, to;
	private JGoPen pen = JGoPen.makeStockPen(Color.black);
	private boolean arrowAtFrom, arrowAtTo, relinkable = true;

	public JGoLink(JGoPort from, JGoPort to) {
		this.from = from;
		this.to = to;
		setDraggable(false);
		setResizable(false);
		from.links.add(this);
		to.links.add(this);
		portChanged();
	}

	public JGoPort getFromPort() {
		return from;
	}

	public JGoPort getToPort() {
		return to;
	}

	public void setPen(JGoPen pen) {
		this.pen = pen;
		repaint();
	}

	public void setArrowHeads(boolean atFrom, boolean atTo) {
		arrowAtFrom = atFrom;
		arrowAtTo = atTo;
		repaint();
	}

	public void setRelinkable(boolean b) {
		relinkable = b;
	}

	/** Takes the link off its document and its ports. */
	public void unlink() {
		if (document != null) {
			document.removeObject(this);
		} else {
			detached();
		}
	}

	void detached() {
		from.links.remove(this);
		to.links.remove(this);
	}

	/** The two end points: on each port's border on the line between their centres, or at their spots. */
	Point[] ends() {
		Point a = JGoObject.spotPoint(from.bounds, 0);
		Point b = JGoObject.spotPoint(to.bounds, 0);
		return new Point[] { end(from.bounds, from.fromSpot, a, b), end(to.bounds, to.toSpot, b, a) };
	}

	private static Point end(Rectangle r, int spot, Point c, Point other) {
		if (spot >= 0) {
			return JGoObject.spotPoint(r, spot);
		}
		double dx = other.x - c.x, dy = other.y - c.y;
		double t = Math.min(dx == 0 ? 1 : r.width / 2.0 / Math.abs(dx), dy == 0 ? 1 : r.height / 2.0 / Math.abs(dy));
		t = Math.min(t, 1);
		return new Point((int) Math.round(c.x + t * dx), (int) Math.round(c.y + t * dy));
	}

	void portChanged() {
		Point[] e = ends();
		Rectangle r = new Rectangle(e[0]);
		r.add(e[1]);
		r.grow(6, 6);
		if (!r.equals(bounds)) {
			Rectangle old = new Rectangle(bounds);
			bounds.setBounds(r);
			changed(old);
		}
	}

	boolean contains(Point p) {
		Point[] e = ends();
		return Line2D.ptSegDist(e[0].x, e[0].y, e[1].x, e[1].y, p.x, p.y) <= 4;
	}

	public void paint(Graphics2D g, JGoView view) {
		Point[] e = ends();
		g.setColor(pen.getColor());
		g.setStroke(pen.getStroke());
		g.drawLine(e[0].x, e[0].y, e[1].x, e[1].y);
		if (arrowAtTo) {
			arrow(g, e[0], e[1]);
		}
		if (arrowAtFrom) {
			arrow(g, e[1], e[0]);
		}
	}

	private static void arrow(Graphics2D g, Point tail, Point tip) {
		double a = Math.atan2(tip.y - tail.y, tip.x - tail.x);
		Polygon p = new Polygon();
		p.addPoint(tip.x, tip.y);
		p.addPoint((int) Math.round(tip.x - 9 * Math.cos(a - 0.4)), (int) Math.round(tip.y - 9 * Math.sin(a - 0.4)));
		p.addPoint((int) Math.round(tip.x - 9 * Math.cos(a + 0.4)), (int) Math.round(tip.y - 9 * Math.sin(a + 0.4)));
		g.fillPolygon(p);
	}
}
