package com.garvavex.midlogic.deploy;

import java.util.Vector;

/**
 * The stored licence keys (licences.xml): a list of CheckLicense.
 */
public class LicenseFile {

	private Vector list = new Vector();

	public LicenseFile() {
	}

	public Vector getList() {
		return list;
	}

	public void setList(Vector list) {
		this.list = list;
	}
}
