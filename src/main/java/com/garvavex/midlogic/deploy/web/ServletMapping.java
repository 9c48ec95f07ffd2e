package com.garvavex.midlogic.deploy.web;

import java.io.Serializable;

/**
 * Maps a URL pattern to a servlet by the servlet's name.
 */
public class ServletMapping implements Serializable {

	private String servletName;
	private String urlPattern;

	public ServletMapping() {
	}

	public String getServletName() {
		return servletName;
	}

	public void setServletName(String servletName) {
		this.servletName = servletName;
	}

	public String getUrlPattern() {
		return urlPattern;
	}

	public void setUrlPattern(String urlPattern) {
		this.urlPattern = urlPattern;
	}
}
