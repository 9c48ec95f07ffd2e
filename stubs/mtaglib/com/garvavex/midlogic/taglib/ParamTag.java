/*
 * Stand-in for the server tag library (conf/server/mtaglib.jar): midlogic:param gives its query
 * the next parameter, of type "text" or "number".
 */
package com.garvavex.midlogic.taglib;

import javax.servlet.jsp.JspException;

public class ParamTag extends MidTag {
  private String value;
  private String type;

  public void setValue(String value) {
    this.value = value;
  }

  public void setType(String type) {
    this.type = type;
  }

  public int doEndTag() throws JspException {
    SqlTag sql = (SqlTag) findAncestorWithClass(this, SqlTag.class);
    if (sql == null) {
      throw new JspException("midlogic:param outside midlogic:sql");
    }
    sql.addParam(text(value), type);
    return EVAL_PAGE;
  }
}
