/*
 * The four setters fill in connection settings; DSBeanFactory sets them from JNDI reference
 * parameters. Every getConnection loads the driver class by name and asks DriverManager for a
 * fresh connection, with no pooling or reuse.
 */
package com.garvavex.midlogic.studio.utils;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * A DataSource over DriverManager: each getConnection loads the driver and opens a new
 * connection.
 */
public class ServerDataSource implements DataSource {

	private String url;
	private String driverClassName;
	private String user;
	private String password;
	private PrintWriter logWriter;
	private int loginTimeout;

	public ServerDataSource() {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDriverClassName(String driverClassName) {
		this.driverClassName = driverClassName;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Connection getConnection() throws SQLException {
		// The no-argument form passes the stored user and password.
		return getConnection(user, password);
	}

	public Connection getConnection(String username, String pass) throws SQLException {
		try {
			// Loading the class runs its static initializer, which is where JDBC drivers usually
			// register with DriverManager. This happens on every call, before the connect.
			Class.forName(driverClassName);
		} catch (ClassNotFoundException ex) {
			// A missing driver is reported as an SQLException, so callers only handle the one
			// exception type that getConnection declares.
			throw new SQLException("Driver not found: " + driverClassName);
		}
		return DriverManager.getConnection(url, username, pass);
	}

	public PrintWriter getLogWriter() {
		return logWriter;
	}

	public void setLogWriter(PrintWriter out) {
		logWriter = out;
	}

	public void setLoginTimeout(int seconds) {
		loginTimeout = seconds;
	}

	public int getLoginTimeout() {
		return loginTimeout;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Only this object itself can be unwrapped: a request for an interface it implements
		// returns this, and any other request fails.
		if (iface.isInstance(this)) return iface.cast(this);
		throw new SQLException("Not a wrapper for " + iface.getName());
	}

	public boolean isWrapperFor(Class<?> iface) {
		return iface.isInstance(this);
	}
}
