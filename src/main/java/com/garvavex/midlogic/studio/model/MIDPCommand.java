/*
 * Describes one command, a type code, a name, five parameters and four URL and variable pairs, and
 * converts it to and from a c element. toString writes non-empty fields as short attributes and
 * createFromElement reads the same keys back from SAX attributes. The type and first parameter
 * decide whether the command navigates or saves, and getLinks and getVarLinks return empty vectors
 * for commands that do not navigate. clone gives the copy its own Link objects.
 */
package com.garvavex.midlogic.studio.model;

import java.io.Serializable;
import java.util.Vector;

import org.xml.sax.Attributes;

public class MIDPCommand implements Serializable, CopyInterface
{
	public MIDPCommand() {}
	public MIDPCommand(int t){objectType = t;}
	/**
	 * Set by the int constructor and carried over by clone; createFromElement leaves it at 0.
	 */
	int objectType = 0;
	private String name;
	private String type;

	private String parameter1;
	private String parameter2;
	private String parameter3;
	private String parameter4;
	private String parameter5;
	private String var1;
	private String var2;
	private String var3;
	private String var4;

	private Link url1;
	private Link url2;
	private Link url3;
	private Link url4;

	{
		// Runs before every constructor body, so each new command starts as type mai with
		// parameter1 open, which isNavigationLink treats as navigation, and with four empty links
		// rather than null ones.
		this.name = "";
		this.type = "mai";
		this.parameter1 = "open";
		this.parameter2 = "";
		this.parameter3 = "";
		this.parameter4 = "";
		this.parameter5 = "";
		this.var1 = "";
		this.url1 = new Link("");
		this.var2 = "";
		this.url2 = new Link("");
		this.var3 = "";
		this.url3 = new Link("");
		this.var4 = "";
		this.url4 = new Link("");
	}

	public String getType() {
		return this.type;
	}
	
	public void setType(String type)
	{
		this.type = type;
	}

	public void setParameter1(String parameter1)
	{
		this.parameter1 = parameter1;
	}

	public String getParameter1()
	{
		return this.parameter1;
	}

	public void setParameter2(String parameter2)
	{
		this.parameter2 = parameter2;
	}

	public String getParameter2()
	{
		return this.parameter2;
	}

	public void setParameter3(String parameter3)
	{
		this.parameter3 = parameter3;
	}

	public String getParameter3()
	{
		return this.parameter3;
	}
	
	public void setParameter4(String parameter4)
	{
		this.parameter4 = parameter4;
	}

	public String getParameter4()
	{
		return this.parameter4;
	}

	public void setParameter5(String parameter5)
	{
		this.parameter5 = parameter5;
	}

	public String getParameter5()
	{
		return this.parameter5;
	}

	
	
	public void setUrl1( Link url ) {
		this.url1 = url;
	}

	public Link getUrl1() {
		return url1;
	}


	public void setVar1(String var1) {
		this.var1 = var1;
	}

	public String getVar1() {
		return var1;
	}

	public void setUrl2( Link url ) {
		this.url2 = url;
	}

	public Link getUrl2() {
		return url2;
	}


	public void setVar2(String var2) {
		this.var2 = var2;
	}



	public String getVar2() {
		return var2;
	}


	public void setUrl3(Link url) {
		this.url3 = url;
	}

	public Link getUrl3() {
		return url3;
	}

	public void setVar3(String var3) {
		this.var3 = var3;
	}

	public String getVar3() {
		return var3;
	}

	public void setUrl4( Link url ) {
		this.url4 = url;
	}

	public Link getUrl4() {
		return url4;
	}
	
	public void setVar4(String var4) {
		this.var4 = var4;
	}


	public String getVar4() {
		return var4;
	}


	/**
	 * Blanks every parameter, variable and link, parameter1 included, so a cleared mai command
	 * stops counting as navigation; type and name are kept.
	 */
	public void clearParameters()
	{
		this.parameter1 = "";
		this.parameter2 = "";
		this.parameter3 = "";
		this.parameter4 = "";
		this.parameter5 = "";
		this.url1 = new Link();
		this.var1 = "";
		this.url2 = new Link();
		this.var2 = "";
		this.url3 = new Link();
		this.var3 = "";
		this.url4 = new Link();
		this.var4 = "";
	}

	/**
	 * Attributes come in a fixed order, t, n, p1 to p5, then each url and var pair, and empty ones
	 * are dropped: a fresh command gives <c t="mai" p1="open"/>.
	 */
	public String toString() 
	{
		StringBuffer b = new StringBuffer("<c");
		add(b, "t", type);
		add(b, "n", name);
		add(b, "p1", parameter1);
		add(b, "p2", parameter2);
		add(b, "p3", parameter3);
		add(b, "p4", parameter4);
		add(b, "p5", parameter5);

		add(b, "url1", this.url1);
		add(b, "var1", var1);
		
		add(b, "url2", this.url2);
		add(b, "var2", var2);
		
		add(b, "url3", this.url3);
		add(b, "var3", var3);
		
		add(b, "url4", this.url4);
		add(b, "var4", var4);
		
		b.append("/>");
		return b.toString();
	}

	/**
	 * Uses toString both for the emptiness test and for the text, so a Link contributes its value
	 * string; value must not be null.
	 */
	private static void add(StringBuffer b, String param, Object value)
	{
	  if (value.toString().length() > 0) {
	    b.append(' ').append(param).append("=\"").append(value).append('"');
	  }
	}



	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	/**
	 * Missing attributes become "", so a c element without t gets type "" rather than the default
	 * mai; each url is wrapped in a new Link holding just that value.
	 */
	public static MIDPCommand createFromElement(Attributes a)
	{
		MIDPCommand ct = new MIDPCommand();
		ct.type = get(a, "t");
		ct.name = get(a, "n");
		ct.parameter1 = get(a, "p1");
		ct.parameter2 = get(a, "p2");
		ct.parameter3 = get(a, "p3");
		ct.parameter4 = get(a, "p4");
		ct.parameter5 = get(a, "p5");

		ct.url1 = new Link (get(a, "url1"));
		ct.var1 = get(a, "var1");
		ct.url2 = new Link (get(a, "url2"));
		ct.var2 = get(a, "var2");
		ct.url3 = new Link (get(a, "url3"));
		ct.var3 = get(a, "var3");
		ct.url4 = new Link (get(a, "url4"));
		ct.var4 = get(a, "var4");
		return ct;
	}

	private static String get(Attributes attributes, String key) 
	{
		String value = attributes.getValue(key);
		return value != null ? value : "";
	}
	

	/**
	 * Returns the non-empty links in url1 to url4 order, or an empty vector when the command does
	 * not navigate.
	 */
	public Vector getLinks()
	{
		Vector v = new Vector();
		if( isNavigationLink() )
		{
			if (!this.url1.isEmpty()) {
				v.addElement(this.url1);
			}
			if (!this.url2.isEmpty()) {
				v.addElement(this.url2);
			}
			if (!this.url3.isEmpty()) {
				v.addElement(this.url3);
			}
			if (!this.url4.isEmpty()) {
				v.addElement(this.url4);
			}
		}
		return v;
	}


	/**
	 * Same rule as getLinks for the variable names, skipping null and empty ones.
	 */
	public Vector getVarLinks()
	{
		Vector v = new Vector();
		if( isNavigationLink() )
		{
			if (this.var1 != null && this.var1.length() > 0) {
				v.addElement(this.var1);
			}
			if (this.var2 != null && this.var2.length() > 0) {
				v.addElement(this.var2);
			}
			if (this.var3 != null && this.var3.length() > 0) {
				v.addElement(this.var3);
			}
			if (this.var4 != null && this.var4.length() > 0) {
				v.addElement(this.var4);
			}
		}
		return v;
	}


	/**
	 * True for mai with open or repl and for com with send or rsend.
	 */
	public boolean isNavigationLink()
	{
		if( ("mai".equals(this.type) && "open".equals(this.parameter1)) ||
				("mai".equals(this.type) && "repl".equals(this.parameter1)) ||
				("com".equals(this.type) && "send".equals(this.parameter1)) ||
				("com".equals(this.type) && "rsend".equals(this.parameter1)) )
					return true;
				
		return false;
	}

	/**
	 * True for cac with store and for com with send or rsend, so the two com cases count as both
	 * navigating and saving.
	 */
	public boolean isSavingCommand() {
		if( ("cac".equals(this.type) && "store".equals(this.parameter1)) ||
				("com".equals(this.type) && "send".equals(this.parameter1)) ||
				("com".equals(this.type) && "rsend".equals(this.parameter1)) )
					return true;
				
		return false;
	}


	/**
	 * Strings are shared since they are immutable; each Link is replaced through Link.copy, which
	 * keeps the same Screen reference.
	 */
	public Object clone()
	{
		MIDPCommand ct = new MIDPCommand(this.objectType);
		ct.type = this.type;
		ct.name = this.name;
		ct.parameter1 = this.parameter1;
		ct.parameter2 = this.parameter2;
		ct.parameter3 = this.parameter3;
		ct.parameter4 = this.parameter4;
		ct.parameter5 = this.parameter5;
		ct.url1 = this.url1.copy();
		ct.var1 = this.var1;
		ct.url2 = this.url2.copy();
		ct.var2 = this.var2;
		ct.url3 = this.url3.copy();
		ct.var3 = this.var3;
		ct.url4 = this.url4.copy();
		ct.var4 = this.var4;
		return ct;
	}

	private void writeObject(java.io.ObjectOutputStream oos) throws java.io.IOException
	{
		oos.defaultWriteObject();
	}
	private void readObject(java.io.ObjectInputStream ois) throws java.io.IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
	}

}
