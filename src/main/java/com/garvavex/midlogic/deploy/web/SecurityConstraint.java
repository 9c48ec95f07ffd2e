package com.garvavex.midlogic.deploy.web;

import java.io.Serializable;
import java.util.Vector;

/**
 * <security-constraint>
 *	 <display-name>Example Security Constraint</display-name>
 *	 <web-resource-collection>
 * 	 <web-resource-name>Protected Area</web-resource-name>
 *	 <!-- Define the context-relative URL(s) to be protected -->
 *	 <url-pattern>/jsp/security/protected/*</url-pattern>
 *	 <!-- If you list http methods, only those methods are protected -->
 *	 <http-method>DELETE</http-method>
 *	 <http-method>GET</http-method>
 *	 <http-method>POST</http-method>
 *	 <http-method>PUT</http-method>
 *	 </web-resource-collection>
 *	 <auth-constraint>
 *	 <!-- Anyone with one of the listed roles may access this area -->
 *	 <role-name>tomcat</role-name>
 *	 <role-name>role1</role-name>
 *	 </auth-constraint>
 * </security-constraint>
 */
public class SecurityConstraint implements Serializable {

	/**
	 * The defaults follow the sample descriptor above, so a new constraint already has a display
	 * name and an empty role list.
	 */
	String displayName   = "Protected area";
	/**
	 * Holds WebResourceCollection objects. It starts empty.
	 */
	Vector webResourceCollection   = new Vector(); // WebResourceCollection object
	/**
	 * Created at construction, so getAuthConstraint returns null only after
	 * setAuthConstraint(null).
	 */
	AuthConstraint  authConstraint = new AuthConstraint();
	/**
	 * Null unless set, so callers must check before reading the transport guarantee.
	 */
	UserDataConstraint userDataConstraint;
	//display-name
	//web-resource-collection
	//WebResourceCollection
	//auth-constraint :AuthConstraint
	//user-data-constraint
	
	public SecurityConstraint() {
	}

	public AuthConstraint getAuthConstraint() {
		return authConstraint;
	}
	public void setAuthConstraint(AuthConstraint authConstraint) {
		this.authConstraint = authConstraint;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public Vector getWebResourceCollection() {
		return webResourceCollection;
	}
	public void setWebResourceCollection(Vector webResourceCollection) {
		this.webResourceCollection = webResourceCollection;
	}
	public UserDataConstraint getUserDataConstraint() {
		return userDataConstraint;
	}
	public void setUserDataConstraint(
		UserDataConstraint userDataConstraint) {
		this.userDataConstraint = userDataConstraint;
	}
}
