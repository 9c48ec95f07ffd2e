/*
 * Stand-in for the server tag library (conf/server/mtaglib.jar): midlogic:data writes
 * <data form="..."> around the values and lists, as a local data screen has it.
 */
package com.garvavex.midlogic.taglib;

import javax.servlet.jsp.JspException;

public class DataTag extends MidTag {
  private String form;

  public void setForm(String form) {
    this.form = form;
  }

  public int doStartTag() throws JspException {
    StringBuffer b = new StringBuffer("<data");
    attr(b, "form", form);
    write(b.append('>').toString());
    return EVAL_BODY_INCLUDE;
  }

  public int doEndTag() throws JspException {
    write("</data>");
    return EVAL_PAGE;
  }
}
