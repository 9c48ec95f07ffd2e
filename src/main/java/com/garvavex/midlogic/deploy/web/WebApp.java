package com.garvavex.midlogic.deploy.web;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

/*
<web-app>
	<display-name>Welcome to Tomcat</display-name>
	<description>Project:p1  Site:null </description>
	<servlet>
		<servlet-name>jsp</servlet-name>
		<servlet-class>org.apache.jasper.servlet.JspServlet</servlet-class>
		<init-param>
			<param-name>fork</param-name>
			<param-value>false</param-value>
		</init-param>
		<init-param>
			<param-name>xpoweredBy</param-name>
			<param-value>true</param-value>
		</init-param>
		<init-param>
			<param-name>compiler</param-name>
			<param-value>Compiler should be performed inside of tomcat JVM for time saving </param-value>
		</init-param>
		<load-on-startup>3</load-on-startup>
		<security-role-ref>
			<role-name>admin</role-name>
			<role-link>compiler</role-link>
		</security-role-ref>
	</servlet>
	<servlet-mapping>
		<servlet-name>default</servlet-name>
		<url-pattern>/*</url-pattern>
	</servlet-mapping>
	<servlet-mapping>
		<servlet-name>jsp</servlet-name>
		<url-pattern>/jsp/*</url-pattern>
	</servlet-mapping>
	<servlet-mapping>
		<servlet-name>jsp</servlet-name>
		<url-pattern>*.jsp</url-pattern>
	</servlet-mapping>
	
*/

/**
 * Web application deployment descriptor (web-app).
 */
public class WebApp implements Serializable{
	
	/**
	 * Both of these stay null unless they are set, so their getters can return null.
	 */
	SessionConfig sessionConfig ;
	WelcomeFileList  welcomeFileList;
    private String displayName;
    private Vector servlet   = new Vector();   //Servlet
    private Vector servletMapping   = new Vector(); //ServletMapping
    private Vector taglib   = new Vector();     //Taglib object
    private Vector resourceRef   = new Vector();//ResourceRef
    /**
     * Unlike the Vectors above, these three start null, so getSecurityRole, getMimeMapping and
     * getSecurityConstraint return null until a setter is called.
     */
    private Vector securityRole   ;//SecurityRole types-[role-name]
    private Vector mimeMapping   ;  //MimeMapping
    private Vector securityConstraint  ;//SecurityConstraint additional
    
	/**
	 * Created at construction, so getLoginConfig is non-null by default.
	 */
	LoginConfig    loginConfig     = new LoginConfig();//Login configuration

	/** description */
	private String description ;
	
    /**
     * Starts empty, never null, unless setContextParam(null) is called.
     */
    private Vector contextParam   = new Vector();  //context-param entries

	public WebApp() {
	}
	
	/**
	 * Only appends. A second call adds a second imageResizer servlet, a second *.png mapping and a
	 * second taglib entry.
	 */
	public void initDefault(){
		Servlet ser=new Servlet();
		ser.setServletClass("com.garvavex.midlogic.servlet.ImageResizer");
		ser.setServletName("imageResizer");
		this.servlet.addElement(ser);
		ServletMapping sm=new ServletMapping();
		// The mapping refers to the servlet by name, so it copies the name from the servlet rather
		// than repeating the literal.
		sm.setServletName(ser.getServletName());
		sm.setUrlPattern("*.png");
		this.servletMapping.addElement(sm);
		
		Taglib tag = new Taglib();
		tag.setTaglibLocation("/WEB-INF/conf/midlogic.tld");
		tag.setTaglibUri("http://midlogic.garvavex.com/midlogic");
		this.taglib.addElement(tag);
	}

	/**
	 * Returns the live Vector. Elements added through it become part of this descriptor.
	 */
	public Vector getServlet() {
		return servlet;
	}
	/**
	 * @param vec
	 */
	public void setServlet(Vector vec) {
		// Stores the caller's Vector itself, so later changes the caller makes to it show up here.
		servlet = vec;
	}

	public Vector getServletMapping() {
		return servletMapping;
	}
	public void setServletMapping(Vector servletMapping) {
		this.servletMapping = servletMapping;
	}

	public LoginConfig getLoginConfig() {
		return loginConfig;
	}
	/**
	 * @param loginConfig The loginConfig to set.
	 */
	public void setLoginConfig(LoginConfig loginConfig) {
		this.loginConfig = loginConfig;
	}
	public Vector getSecurityConstraint() {
		return securityConstraint;
	}
	public void setSecurityConstraint(Vector securityConstraint) {
		this.securityConstraint = securityConstraint;
	}

	/**
	 * @param oos
	 * @exception IOException
	 */
	private void writeObject(ObjectOutputStream oos)
		throws IOException {
		// Default serialization writes every non-transient field, including the contents of each
		// Vector. Any object held there that is not Serializable makes this throw
		// NotSerializableException.
		oos.defaultWriteObject();
	}

	/**
	 * @param ois
	 * @exception IOException
	 * @exception ClassNotFoundException
	 */
	private void readObject(ObjectInputStream ois)
		throws IOException, ClassNotFoundException {
		// Restores the fields as written. The Vectors left null at construction stay null if they
		// were null when written.
		ois.defaultReadObject();
	}

	/**
	 * @return Returns the taglib.
	 */
	public Vector getTaglib() {
		return taglib;
	}
	/**
	 * @param taglib The taglib to set.
	 */
	public void setTaglib(Vector taglib) {
		this.taglib = taglib;
	}
	/**
	 * @return Returns the resourceRef.
	 */
	public Vector getResourceRef() {
		return resourceRef;
	}
	/**
	 * @param resourceRef The resourceRef to set.
	 */
	public void setResourceRef(Vector resourceRef) {
		this.resourceRef = resourceRef;
	}
	/**
	 * @return Returns the displayName.
	 */
	public String getDisplayName() {
		return displayName;
	}
	/**
	 * @param displayName The displayName to set.
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	/**
	 * @return Returns the sessionConfig.
	 */
	public SessionConfig getSessionConfig() {
		return sessionConfig;
	}
	/**
	 * @param sessionConfig The sessionConfig to set.
	 */
	public void setSessionConfig(SessionConfig sessionConfig) {
		this.sessionConfig = sessionConfig;
	}
	/**
	 * @return Returns the welcomeFileList.
	 */
	public WelcomeFileList getWelcomeFileList() {
		return welcomeFileList;
	}
	/**
	 * @param welcomeFileList The welcomeFileList to set.
	 */
	public void setWelcomeFileList(WelcomeFileList welcomeFileList) {
		this.welcomeFileList = welcomeFileList;
	}

	/**
	 * @return Returns the securityRole.
	 */
	public Vector getSecurityRole() {
		return securityRole;
	}
	/**
	 * @param securityRole The securityRole to set.
	 */
	public void setSecurityRole(Vector securityRole) {
		this.securityRole = securityRole;
	}
	
	public Vector getMimeMapping() {
		return mimeMapping;
	}

	/**
	 * @param mimeMapping The mimeMapping to set.
	 */
	public void setMimeMapping(Vector mimeMapping) {
		this.mimeMapping = mimeMapping;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * @param vec
	 */
	public void setContextParam(Vector vec) {
		contextParam=vec;
	}
	public Vector getContextParam() {
		return contextParam ;
	}
}
