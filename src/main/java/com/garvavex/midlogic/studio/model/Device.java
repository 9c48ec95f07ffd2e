/*
 * Plain serializable bean with a no-arg constructor and one getter/setter pair per field. It does
 * no checking or conversion of its own.
 */
package com.garvavex.midlogic.studio.model;

import java.io.Serializable;

/**
 * One device of a ListDevices: its group, maker, model and screen.
 */
public class Device implements Serializable {

	/**
	 * The int fields start at 0 and manufacturer and model start at null until their setters run.
	 * No setter checks ranges, so negative or zero sizes are stored as given.
	 */
	private int group;
	private String manufacturer;
	private String model;
	private int width;
	private int height;
	private int colordepth;

	public Device() {
	}

	public int getGroup() {
		return group;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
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

	public int getColordepth() {
		return colordepth;
	}

	public void setColordepth(int colordepth) {
		this.colordepth = colordepth;
	}
}
