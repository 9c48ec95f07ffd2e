package com.garvavex.midlogic.deploy.web;

import java.io.Serializable;
import java.util.Vector;

/**
 * <web-resource-collection>
 *	 <web-resource-name>Protected Area</web-resource-name>
 *	 <!-- Define the context-relative URL(s) to be protected -->
 *	 <url-pattern>/jsp/security/protected/*</url-pattern>
 *	 <!-- If you list http methods, only those methods are protected -->
 *	 <http-method>DELETE</http-method>
 *	 <http-method>GET</http-method>
 *	 <http-method>POST</http-method>
 *	 <http-method>PUT</http-method>
 * </web-resource-collection>
 */
public class WebResourceCollection implements Serializable {

	String  webResourceName   ="Protected Area"; 
	Vector  httpMethod      =  new Vector();
	String  urlPattern    ="/*";
	
	/**
	 * Preloads four methods. addElement on the Vector returned by getHttpMethod only appends to
	 * these, so a different set needs setHttpMethod or clearing that Vector first.
	 */
	public WebResourceCollection() {
		this.httpMethod.addElement("DELETE");
		this.httpMethod.addElement("GET");
		this.httpMethod.addElement("POST");
		this.httpMethod.addElement("PUT");
	}

	public Vector getHttpMethod() {
		return httpMethod;
	}
	public void setHttpMethod(Vector httpMethod) {
		this.httpMethod = httpMethod;
	}
	public String getUrlPattern() {
		return urlPattern;
	}
	public void setUrlPattern(String urlPattern) {
		this.urlPattern = urlPattern;
	}
	public String getWebResourceName() {
		return webResourceName;
	}
	public void setWebResourceName(String webResourceName) {
		this.webResourceName = webResourceName;
	}
	
}
