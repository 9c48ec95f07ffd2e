/*
 * Stand-in for the server tag library (conf/server/mtaglib.jar): midlogic:lv writes a list entry,
 * <v te="text" src="source" va="value"/>, leaving out the empty ones.
 */
package com.garvavex.midlogic.taglib;

import javax.servlet.jsp.JspException;

public class LvTag extends MidTag {
  private String text;
  private String source;
  private String value;

  public void setText(String text) {
    this.text = text;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public int doEndTag() throws JspException {
    StringBuffer b = new StringBuffer("<v");
    attr(b, "te", text);
    attr(b, "src", source);
    attr(b, "va", value);
    write(b.append("/>").toString());
    return EVAL_PAGE;
  }
}
