/*
 * Serializable bean with one int session timeout. It is 0 until set, and the setter has no range
 * check.
 */
package com.garvavex.midlogic.deploy.web;

import java.io.Serializable;

/**
 * The session timeout, in minutes.
 */
public class SessionConfig implements Serializable {

	private int sessionTimeout;

	public SessionConfig() {
	}

	public int getSessionTimeout() {
		return sessionTimeout;
	}

	public void setSessionTimeout(int sessionTimeout) {
		this.sessionTimeout = sessionTimeout;
	}
}
