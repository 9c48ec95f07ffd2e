package com.garvavex.midlogic.studio.model;

import java.io.Serializable;

/**
 * Settings of the project's web server: host, port and context path. The URL built from them is
 * the client's base URL.
 */
public class Server implements Serializable {

	private String host = "localhost";
	private int port = 8080;
	/** Tomcat context path: "" or a path starting with "/". */
	private String rootUri = "";
	private String deployUrl;
	/** Runtime state only: it has no getter, so it is not written with the project. */
	private transient boolean started;

	public Server() {
	}

	public String getUrl() {
		return "http://" + host + ":" + port + rootUri;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getRootUri() {
		return rootUri;
	}

	public void setRootUri(String rootUri) {
		this.rootUri = rootUri;
	}

	public String getDeployUrl() {
		return deployUrl;
	}

	public void setDeployUrl(String deployUrl) {
		this.deployUrl = deployUrl;
	}

	public void setStarted(boolean started) {
		this.started = started;
	}
}
