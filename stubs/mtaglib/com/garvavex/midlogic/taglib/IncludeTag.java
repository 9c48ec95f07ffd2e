/*
 * Stand-in for the server tag library (conf/server/mtaglib.jar): midlogic:include writes the page
 * at url (relative to this page, or an absolute http URL) where it stands, or with var keeps its
 * text in that page attribute.
 */
package com.garvavex.midlogic.taglib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.servlet.ServletException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

public class IncludeTag extends MidTag {
  private String var;
  private String url;

  public void setVar(String var) {
    this.var = var;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public int doEndTag() throws JspException {
    String u = text(url);
    String content;
    try {
      if (u.indexOf("://") > 0) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = new URL(u).openStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
          bytes.write(buf, 0, n);
        }
        in.close();
        content = bytes.toString("UTF-8");
      } else if (var == null || var.length() == 0) {
        pageContext.include(u, false);
        return EVAL_PAGE;
      } else {
        BodyContent body = pageContext.pushBody();
        try {
          pageContext.include(u, false);
        } finally {
          pageContext.popBody();
        }
        content = body.getString();
      }
    } catch (IOException e) {
      throw new JspException(u + ": " + e.getMessage());
    } catch (ServletException e) {
      throw new JspException(u + ": " + e.getMessage());
    }
    if (var == null || var.length() == 0) {
      write(content);
    } else {
      pageContext.setAttribute(var, content);
    }
    return EVAL_PAGE;
  }
}
