package com.garvavex.midlogic.deploy.web;

import java.io.Serializable;

/**
 * A tag library: its URI and the location of its descriptor.
 */
public class Taglib implements Serializable {

	private String taglibUri;
	private String taglibLocation;

	public Taglib() {
	}

	public String getTaglibUri() {
		return taglibUri;
	}

	public void setTaglibUri(String taglibUri) {
		this.taglibUri = taglibUri;
	}

	public String getTaglibLocation() {
		return taglibLocation;
	}

	public void setTaglibLocation(String taglibLocation) {
		this.taglibLocation = taglibLocation;
	}
}
