package com.garvavex.midlogic.studio.model;

import java.io.Serializable;

public class DynamicValue implements Serializable, CopyInterface {

	private boolean dynamic = false;
	private String staticValue = "";

	public DynamicValue() {
		super();
	}

	/**
	 * @return the dynamic
	 */
	public boolean getDynamic() {
		return dynamic;
	}

	/**
	 * @return the staticValue
	 */
	public String getStaticValue() {
		return staticValue;
	}

	/**
	 * @param d the dynamic to set
	 */
	public void setDynamic(boolean d) {
		this.dynamic = d;
	}

	/**
	 * @param staticValue the staticValue to set
	 */
	public void setStaticValue(String staticValue) {
		// Keeps staticValue non-null by storing null as the empty string.
		this.staticValue = (staticValue == null ? "" : staticValue);
	}

	/**
	 * Is used when objects are created from xml-attributes
	 * @param v
	 */
	public void parseValue(String v) {
		// By default the whole inner text is kept, dot included.
		parseValue(v, true);
	}
	
	/**
	 * Is used when objects are created from xml-attributes
	 * @param v
	 * @param withoutItems
	 */
	public void parseValue(String v, boolean withoutItems) {
		// For "${a.b}" the inner text is "a.b"; when withoutItems is false and a dot is present,
		// only the part after the first dot, "b", is kept.
		if (v.startsWith("${") && v.endsWith("}")) {
			dynamic = true;
			String ss = v.substring(v.indexOf("${") +2, v.indexOf("}"));
			int ind = ss.indexOf('.');
			if (withoutItems || ind < 0) {
				setStaticValue(ss);
			} else {
				setStaticValue(ss.substring(ss.indexOf('.')+1));
			}
		} else {
			setStaticValue(v);
		}
	}
	
	/**
	 * @return complete String that must be exported to xml-file (dynamic value or static value, whichever is needed)
	 */
	public String toXmlValue(String dynamicQuery) {
		StringBuffer out = new StringBuffer();
		if (dynamic) {
			// A dynamic value with an empty name exports as the empty string.
			if (staticValue != null && staticValue.length() > 0) {
				out.append("${");
				// Adds the query prefix only when the value lacks it: query "q" with value "x" or
				// "q.x" gives "${q.x}", and query "x" gives "${x}".
				if (dynamicQuery != null && dynamicQuery.length() > 0 &&
				staticValue != null && staticValue.length() > 0 && !dynamicQuery.equals(staticValue)
				&& !staticValue.startsWith(dynamicQuery + ".")
				) {
					out.append(dynamicQuery + ".");
				}
				out.append(staticValue);
				out.append("}");
			}
		} else {
			out.append(staticValue);
		}
	    return out.toString();
	}
	
	public Object clone() {
		DynamicValue dv = new DynamicValue();
		dv.dynamic = this.dynamic;
		dv.staticValue = this.staticValue;
		return dv;
	}
	
}
