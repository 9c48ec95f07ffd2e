/*
 * Stand-in for the server tag library (conf/server/mtaglib.jar): midlogic:root, the page's root.
 * The page answers XML; what came before the root (the taglib line) is dropped.
 */
package com.garvavex.midlogic.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;

public class RootTag extends MidTag {

  public int doStartTag() throws JspException {
    try {
      pageContext.getOut().clearBuffer();
    } catch (IOException e) {
      throw new JspException(e.getMessage());
    }
    pageContext.getResponse().setContentType("text/xml; charset=UTF-8");
    return EVAL_BODY_INCLUDE;
  }
}
