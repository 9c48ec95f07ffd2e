// Stand-in for the JGo diagram library, written for this project from its callers (not the real library).
package com.nwoods.jgo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

/** A place links connect to. Style 0 is not drawn but can still be picked. */
public class JGoPort extends JGoObject {
	final ArrayList<JGoLink> links = new ArrayList<JGoLink>();
	private int style = 1;
	int fromSpot = -1, toSpot = -1;

	public JGoPort() {
		super(new Rectangle(0, 0, 8, 8));
	}

	public void setStyle(int style) {
		this.style = style;
		repaint();
	}

	/** The spot links leave from; -1 = where the line to the other end crosses the border. */
	public void setFromSpot(int spot) {
		fromSpot = spot;
	}

	public void setToSpot(int spot) {
		toSpot = spot;
	}

	public boolean validLink(JGoPort to) {
		return to != null && to != this;
	}

	public JGoListPosition getFirstLinkPos() {
		return JGoListPosition.first(links);
	}

	public JGoListPosition getNextLinkPos(JGoListPosition pos) {
		return pos.next();
	}

	public JGoLink getLinkAtPos(JGoListPosition pos) {
		return (JGoLink) pos.get();
	}

	protected void geometryChange(Rectangle prevRect) {
		for (JGoLink link : new ArrayList<JGoLink>(links)) {
			link.portChanged();
		}
		super.geometryChange(prevRect);
	}

	void detached() {
		for (JGoLink link : new ArrayList<JGoLink>(links)) {
			link.unlink();
		}
	}

	public void paint(Graphics2D g, JGoView view) {
		if (style != 0) {
			g.setColor(Color.gray);
			g.fillOval(bounds.x, bounds.y, bounds.width, bounds.height);
		}
	}
}
