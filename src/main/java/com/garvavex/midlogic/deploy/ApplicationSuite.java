/*
 * Serializable bean for a deployed suite: a Vector of applications plus the server URL, splash
 * path and vendor. GeneralPanel.persist fills one in and writes it out, and setDefaultValues reads
 * its fields back.
 */
package com.garvavex.midlogic.deploy;

import java.io.Serializable;
import java.util.Vector;

/**
 * The deployed suite as WEB-INF/conf/config.xml keeps it (conf/mapas.xml): the applications and
 * the suite page's values.
 */
public class ApplicationSuite implements Serializable {
    /**
     * The accessors hand out and take in this Vector as is, so callers share it. It starts empty,
     * not null.
     */
    private Vector application = new Vector();
    private String urlServer;
    private String splash;
    private String vendor;

    public ApplicationSuite() {
    }
    public Vector getApplication() {
	return application;
    }
    public void setApplication(Vector aApplication) {
	application = aApplication;
    }
    public String getUrlServer() {
	return urlServer;
    }
    public void setUrlServer(String aUrlServer) {
	urlServer = aUrlServer;
    }
    public String getSplash() {
	return splash;
    }
    public void setSplash(String aSplash) {
	splash = aSplash;
    }
    public String getVendor() {
	return vendor;
    }
    public void setVendor(String aVendor) {
	vendor = aVendor;
    }
}
