/*
 * Serializable bean for login settings: auth method, realm name, and form login and error pages.
 * All are Strings, null until set, with plain get/set pairs.
 */
package com.garvavex.midlogic.deploy.web;

import java.io.Serializable;

/**
 * How users log in: auth-method, realm-name and, for FORM, the login and error pages.
 */
public class LoginConfig implements Serializable {

	private String authMethod;
	private String realmName;
	/**
	 * The two form pages are independent fields. Nothing here ties them to authMethod or checks
	 * that they are set together.
	 */
	private String formLoginPage;
	private String formErrorPage;

	public LoginConfig() {
	}

	public String getAuthMethod() {
		return authMethod;
	}

	public void setAuthMethod(String authMethod) {
		this.authMethod = authMethod;
	}

	public String getRealmName() {
		return realmName;
	}

	public void setRealmName(String realmName) {
		this.realmName = realmName;
	}

	public String getFormLoginPage() {
		return formLoginPage;
	}

	public void setFormLoginPage(String formLoginPage) {
		this.formLoginPage = formLoginPage;
	}

	public String getFormErrorPage() {
		return formErrorPage;
	}

	public void setFormErrorPage(String formErrorPage) {
		this.formErrorPage = formErrorPage;
	}
}
