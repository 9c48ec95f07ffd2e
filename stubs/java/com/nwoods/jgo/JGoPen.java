// Stand-in for the JGo diagram library, written for this project from its callers (not the real library).
package com.nwoods.jgo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.io.Serializable;

/** The colour and width a link is drawn with. */
public class JGoPen implements Serializable {
	private final Color color;
	private final int width;

	JGoPen(Color color, int width) {
		this.color = color;
		this.width = width;
	}

	public static JGoPen makeStockPen(Color color) {
		return new JGoPen(color, 1);
	}

	Color getColor() {
		return color;
	}

	Stroke getStroke() {
		return new BasicStroke(width);
	}
}
