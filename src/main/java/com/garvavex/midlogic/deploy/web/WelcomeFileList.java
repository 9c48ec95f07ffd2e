package com.garvavex.midlogic.deploy.web;

import java.util.Vector;

public class WelcomeFileList {

	/**
	 * Null until setWelcomeFile is called, so getWelcomeFile can return null.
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
