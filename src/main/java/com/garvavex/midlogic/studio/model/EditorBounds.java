/*
 * Serializable bean of four ints with getter/setter pairs. EditorFrame.recordBounds builds a new
 * one from the frame's x, y, width and height on each move, resize or open.
 */
package com.garvavex.midlogic.studio.model;

import java.io.Serializable;

/**
 * Position and size of a screen's editor frame on the desktop, saved with the project.
 */
public class EditorBounds implements Serializable {

	private int x;
	private int y;
	private int width;
	private int height;

	/**
	 * The no-arg constructor leaves all four values at 0.
	 */
	public EditorBounds() {
	}

	public EditorBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
