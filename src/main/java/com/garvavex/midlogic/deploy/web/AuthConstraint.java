package com.garvavex.midlogic.deploy.web;

import java.io.Serializable;
import java.util.Vector;

/**
 *		<auth-constraint>
 *<description>Definiton of roles which require security credentials to 
 *access the resources provided </description>
 *<role-name>admins</role-name>....
 *</auth-constraint>
 */

public class AuthConstraint implements Serializable {
	
	/**
	 * Holds role names as strings. The getter returns this same Vector, so roles added through it
	 * change this constraint.
	 */
	Vector roleName   = new Vector();
	
	public AuthConstraint() {
	}

	public Vector getRoleName() {
		return roleName;
	}
	public void setRoleName(Vector roleName) {
		this.roleName = roleName;
	}
}
