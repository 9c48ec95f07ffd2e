/*
 * Serializable bean for one context-param entry: name, value and description, all Strings and null
 * until set. It has a public no-argument constructor and plain get/set pairs, the shape that
 * reflection-based editors such as TableBeanPanel need.
 */
package com.garvavex.midlogic.deploy.web;

import java.io.Serializable;

/**
 * A context-param of the web application: name, value and description.
 */
public class ContextParam implements Serializable {

	private String paramName;
	private String paramValue;
	private String description;

	public ContextParam() {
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
