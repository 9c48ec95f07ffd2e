// Stand-in for the JGo diagram library, written for this project from its callers (not the real library).
package com.nwoods.jgo;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

/** An image drawn scaled to the object's bounds. */
public class JGoImage extends JGoObject {
	private transient Image image;

	public JGoImage(Rectangle r) {
		super(r);
	}

	public void loadImage(Image img, boolean owned) {
		image = img;
		repaint();
	}

	public void paint(Graphics2D g, JGoView view) {
		if (image != null) {
			g.drawImage(image, bounds.x, bounds.y, bounds.width, bounds.height, view.getCanvas());
		}
	}
}
