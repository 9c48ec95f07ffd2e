/*
 * Serializable bean that holds one vector of welcome files behind a getter and setter.
 */
package com.garvavex.midlogic.deploy.web;

import java.io.Serializable;
import java.util.Vector;

public class WelcomeFileList implements Serializable {

	/**
	 * Null until setWelcomeFile runs.
	 */
	Vector welcomeFile ;

	public WelcomeFileList() {
	}

	public Vector getWelcomeFile() {
		return welcomeFile;
	}

	public void setWelcomeFile(Vector welcomeFile) {
		this.welcomeFile = welcomeFile;
	}
}
