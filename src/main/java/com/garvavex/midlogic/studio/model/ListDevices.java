/*
 * Keeps a vector of Device entries and, for one group number, returns their manufacturer, model,
 * width, height and color depth as row vectors.
 */
package com.garvavex.midlogic.studio.model;

import java.io.Serializable;
import java.util.Vector;

public class ListDevices implements Serializable
{
	public ListDevices() {
	}

	private void writeObject(java.io.ObjectOutputStream oos) throws java.io.IOException
	{
		oos.defaultWriteObject();
	}
	private void readObject(java.io.ObjectInputStream ois) throws java.io.IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
	}

	public Vector getDevice() {
		return this.device;
	}
	
	public void setDevice( Vector device ) {
		this.device = device;
	}

	/**
	 * Scans every element in order; each must be a Device or the cast fails, and a group with no
	 * matches gives an empty vector. Width, height and depth are boxed as Integer.
	 */
	public Vector getDataByGroup( int group ){
		int ls = device.size();
		Vector v = new Vector();
		for( int i = 0; i < ls; i++ ){
			Device d = (Device)device.elementAt(i);
			int dg = d.getGroup();
			if( dg == group ){
				Vector obj = new Vector();
				obj.addElement(d.getManufacturer());
				obj.addElement(d.getModel());
				obj.addElement(new Integer (d.getWidth()));
				obj.addElement(new Integer (d.getHeight()));
				obj.addElement(new Integer (d.getColordepth()));
				v.addElement(obj);
			}
		}
		return v;
	}

	public Vector device = new Vector();
}
