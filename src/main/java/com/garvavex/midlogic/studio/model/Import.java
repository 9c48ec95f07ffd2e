/*
 * Models an include entry, a URL with an optional variable name, rendered as a midlogic:include
 * tag.
 */
package com.garvavex.midlogic.studio.model;

import java.io.Serializable;

public class Import implements Serializable, CopyInterface
{
	private String url;
	private String varName;

	
	public Import()
	{
		this.url = "";
		this.varName = "";
	}

	
	public Import( String url, String varName )
	{
		this.url = url;
		this.varName = varName;
	}

	public String toString()
	{
		return varName;
	}
	/**
	 * The var attribute appears only when varName has non-blank text, and a null url gives url="":
	 * url "a.xml" with var "x" gives <midlogic:include var="x" url="a.xml"/>.
	 */
	public String getTag()
	{
		StringBuffer buf = new StringBuffer();
		buf.append ("<midlogic:include");
		if( varName != null && varName.trim().length() > 0 ) {
			buf.append( new StringBuffer(" var=\"").append(varName).append('"'));
		}
		buf.append(" url=\"");
		if (url != null) {
			buf.append(url);
		}
		buf.append("\"/>");
		return buf.toString();
	}


	/**
	 * Shallow copy through Object.clone; a CloneNotSupportedException becomes an AssertionError.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new AssertionError();
		}
	}


	public String getUrl() {
		return url;
	}


	public String getVarName() {
		return varName;
	}


	public void setUrl(String url) {
		this.url = url;
	}


	public void setVarName(String varName) {
		this.varName = varName;
	}
}
