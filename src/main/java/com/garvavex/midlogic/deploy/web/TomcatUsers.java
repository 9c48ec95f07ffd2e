package com.garvavex.midlogic.deploy.web;

import java.util.Vector;

/**
 * <?xml version="1.0" encoding='utf-8'?>
 * 
 * <tomcat-users>
 *    <user name="tomcat" password="PASSWORD" roles="tomcat" />
 *    <user name="role1"  password="PASSWORD" roles="role1"  />
 *    <user name="both"   password="PASSWORD" roles="tomcat,role1" />
 *    <user name="deployer" password="PASSWORD" roles="manager"/>
 *  
 *    <user name="system"  password="PASSWORD" roles="manager"  />
 *	  <user name="system"  password="PASSWORD" roles="admin"  />
 *    <user name="system"  password="PASSWORD" roles="admin,manager"  />
 * </tomcat-users>
 */

public class TomcatUsers {

	/**
	 * One element per user entry. The Vector does not reject duplicates, so the same name can
	 * appear several times with different roles, as "system" does above.
	 */
	Vector user = new Vector();

	public TomcatUsers() {
	}

	public Vector getUser() {
		return user;
	}
	public void setUser(Vector user) {
		this.user = user;
	}
}
