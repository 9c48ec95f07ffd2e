/*
 * Serializable bean for one servlet init-param: a name and a value, both Strings and null until
 * set, with a no-argument constructor and plain get/set pairs.
 */
package com.garvavex.midlogic.deploy.web;

import java.io.Serializable;

/**
 * An init-param of a servlet: name and value.
 */
public class InitParam implements Serializable {

	private String paramName;
	private String paramValue;

	public InitParam() {
	}

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}
}
