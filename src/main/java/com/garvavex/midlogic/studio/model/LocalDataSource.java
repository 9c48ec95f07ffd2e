/*
 * Stores a database source's name, URL, user, password and driver with its EntityTable list and a
 * connected flag. Table queries return only connected tables, and makeServerDataSource hands the
 * settings to a ServerDataSource.
 */
package com.garvavex.midlogic.studio.model;

import com.garvavex.midlogic.studio.utils.ServerDataSource;

import java.io.Serializable;
import java.util.Vector;

public class LocalDataSource implements Serializable
{
	private Vector tables = new Vector();
	private String url = "";
	private String username = "";
	private String password = "";
	private String driver = "";
	private String name = "";
	/**
	 * Package-visible; read by isConnected and set through _setConnected.
	 */
	boolean connected = false;

	public LocalDataSource(String newname, String newurl, String newusername, String newpassword, String newdriver)
	{
		name = newname;
		url = newurl;
		username = newusername;
		password = newpassword;
		driver = newdriver;
		
	}

	public LocalDataSource() {}

	
	public String toString()
	{
		return name;
	}

	
	private void readObject(java.io.ObjectInputStream ois) throws java.io.IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
	}

	private void writeObject(java.io.ObjectOutputStream oos) throws java.io.IOException
	{
		oos.defaultWriteObject();
	}


	public void removeTables() {
		tables.clear();
	}


	/**
	 * Builds a new vector of the connected tables in their stored order; the stored list itself is
	 * left unchanged.
	 */
	public Vector _getTables() {
		
		Vector oTables = new Vector();
		for( int i=0; i<tables.size(); i++ ){
			EntityTable et = (EntityTable)tables.get(i);
			if( et.isConnected() ){
				oTables.add( et );
			}
		}
		return oTables;
	}

	/**
	 * Same filter as _getTables, but a new blank EntityTable always sits at index 0, so a source
	 * with no connected tables yields a one-element vector.
	 */
	public Vector _getTablesWithEmpty() {
		
		Vector oTables = new Vector();
		oTables.add(new EntityTable());
		for( int i=0; i<tables.size(); i++ ){
			EntityTable et = (EntityTable)tables.get(i);
			if( et.isConnected() ){
				oTables.add( et );
			}
		}
		return oTables;
	}


	public void _setTables(Vector tables)
	{
		this.tables = tables;
	}

	public void addTable(EntityTable table) {
		tables.addElement(table);
	}


	/**
	 * Gives the columns to the first table whose name equals the given one and stops there; a null
	 * or empty name, or no match, changes nothing.
	 */
	public void _setColumns(String table, Vector columns)
	{
		for( int i=0; i<tables.size(); i++ ){
			if( table != null && !table.equals("") && table.equals( ((EntityTable)tables.get(i)).getName() ) ){
				((EntityTable)tables.get(i)).setColumns( columns );
				break;
			}
		}
	}


	public void setUrl(String url) {
		this.url = url;
	}


	public String getUrl() {
		return url;
	}


	public void setUsername(String username) {
		this.username = username;
	}


	public String getUsername() {
		return username;
	}


	public void setPassword(String password)
	{
		this.password = password;
	}


	public void setDriver(String driver) {
		this.driver = driver;
	}


	public String getDriver() {
		return driver;
	}


	public String getName()  {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public boolean isConnected() {
		return connected;
	}


	public void _setConnected( boolean connected) {
		this.connected = connected;
	}


	/**
	 * Copies URL, driver, password and user into a new ServerDataSource; the name, tables and
	 * connected flag are not carried over.
	 */
	public ServerDataSource makeServerDataSource() {
		
		ServerDataSource sd = new ServerDataSource();
		sd.setUrl(url);
		sd.setDriverClassName(driver);
		sd.setPassword(password);
		sd.setUser(username);
		return sd;
	}


	public String getPassword() {
		return password;
	}





}
