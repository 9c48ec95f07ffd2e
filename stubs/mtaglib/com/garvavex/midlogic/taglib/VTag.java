/*
 * Stand-in for the server tag library (conf/server/mtaglib.jar): midlogic:v writes a value,
 * <v n="name">value</v>.
 */
package com.garvavex.midlogic.taglib;

import javax.servlet.jsp.JspException;

public class VTag extends MidTag {
  private String name;
  private String value;

  public void setName(String name) {
    this.name = name;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public int doEndTag() throws JspException {
    write("<v n=\"" + escape(text(name)) + "\">" + escape(text(value)) + "</v>");
    return EVAL_PAGE;
  }
}
