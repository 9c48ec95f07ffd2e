/*
 * Describes an image by a directory prefix and a relative name, plus a remote flag and a maximum
 * size kept as text, all saved by default serialization.
 */
package com.garvavex.midlogic.studio.model;

import java.io.File;
import java.io.Serializable;

public class ImageResource implements Serializable{

	private String pathName = "";
	private boolean remote;
	private String maximumSize;
	private String path;
	private void readObject(java.io.ObjectInputStream ois) throws java.io.IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
	}
	private void writeObject(java.io.ObjectOutputStream oos) throws java.io.IOException
	{
		oos.defaultWriteObject();
	}


	public void setPathName(String pathName) {
		this.pathName = pathName;
	}


	public String getPathName() {
		return pathName;
	}

	
	/**
	 * Gives "/" plus the name, e.g. "a.png" gives "/a.png"; a null or empty name gives "".
	 */
	public String toString() {
		return pathName != null && pathName.length() != 0 ? "/" + pathName : "";
	}

	public void setRemote(boolean remote) {
		this.remote = remote;
	}

	public boolean isRemote() {
		return remote;
	}


	public boolean getRemote() {
		return remote;
	}


	public void setMaximumSize(String maximumSize) {
		this.maximumSize = maximumSize;
	}


	public String getMaximumSize() {
		return maximumSize;
	}

	
	 public void setPath(String path) { 
		 this.path = path; 
	 }
	  
	 public String getPath() {
		return path;
	}



	/**
	 * Plain concatenation with no separator added, so "img/" and "a.png" give "img/a.png".
	 */
	public File makeFile() {		
		return new File(path + pathName);
	}
}
