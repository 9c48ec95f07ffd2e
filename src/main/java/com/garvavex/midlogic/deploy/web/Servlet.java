package com.garvavex.midlogic.deploy.web;

import java.io.Serializable;
import java.util.Vector;

/**
 * A servlet declaration. Its init-param list (InitParam) starts empty and is shared live with the editor.
 */
public class Servlet implements Serializable {

	private String servletName;
	private String servletClass;
	private Vector initParam = new Vector();

	public Servlet() {
	}

	public String getServletName() {
		return servletName;
	}

	public void setServletName(String servletName) {
		this.servletName = servletName;
	}

	public String getServletClass() {
		return servletClass;
	}

	public void setServletClass(String servletClass) {
		this.servletClass = servletClass;
	}

	public Vector getInitParam() {
		return initParam;
	}

	public void setInitParam(Vector initParam) {
		this.initParam = initParam;
	}
}
