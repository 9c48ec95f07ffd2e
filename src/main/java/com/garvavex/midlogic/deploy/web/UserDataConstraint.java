package com.garvavex.midlogic.deploy.web;

import java.io.Serializable;

/**
 *<user-data-constraint>
 *<description>
 *	Use INTEGRAL  to interpret issuers when using secure port. 0 for plain
 *<transport-guarantee>NONE</transport-guarantee>
 *</user-data-constraint>
 */

public class UserDataConstraint implements Serializable {
	/**
	 * Stores the transport-guarantee text, such as NONE, as given. It is null until set and is not
	 * checked against any set of values.
	 */
	private String transportGuarantee;
	
	public UserDataConstraint() {
	}

	public String getTransportGuarantee() {
		return transportGuarantee;
	}

	public void setTransportGuarantee(String transportGuarantee) {
		this.transportGuarantee = transportGuarantee;
	}

}
