/*
 * Holds one resource reference as a serializable bean: a name, a type, an auth setting and a
 * description, each read and written through plain accessors.
 */
package com.garvavex.midlogic.deploy.web;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ResourceRef implements Serializable {

	/**
	 * Starts as "Container"; the other three fields stay null until their setters run.
	 */
	private String resAuth = "Container";
	private String resRefName   = null;
	private String resType   = null;
	private String description = null;

	/**
	 * These hooks only call the default mechanism, so all four fields serialize as they would
	 * without them.
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException{
		ois.defaultReadObject();
    }    
    
    private void writeObject(ObjectOutputStream oos) throws IOException{
		oos.defaultWriteObject();
    }	
	
	public ResourceRef() {
	}

	public void setResRefName(String resRefName) {
		this.resRefName = resRefName;
	}

	public String getResRefName() {
		return resRefName;
	}

	public void setResType(String resType) {
		this.resType = resType;
	}

	public String getResType() {
		return resType;
	}

	public void setResAuth(String resAuth) {
		this.resAuth = resAuth;
	}

	public String getResAuth() {
		return resAuth;
	}

	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}}
