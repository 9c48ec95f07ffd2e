/*
 * Stand-in for the server tag library (conf/server/mtaglib.jar): base of the midlogic tags, which
 * write the client's data XML. The generated web.xml is a Servlet 2.2 one, so the container leaves
 * ${...} in the attributes as text: the tags evaluate them themselves.
 */
package com.garvavex.midlogic.taglib;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.el.ELException;
import javax.servlet.jsp.el.VariableResolver;
import javax.servlet.jsp.tagext.TagSupport;

public abstract class MidTag extends TagSupport {

  /**
   * Evaluates the ${...} parts of the text. A name that no scope holds is read from the request
   * parameters, where the client sends its variables.
   */
  protected Object eval(String expr, Class type) throws JspException {
    if (expr == null || expr.indexOf("${") < 0) {
      return expr;
    }
    final VariableResolver scopes = pageContext.getVariableResolver();
    VariableResolver resolver = new VariableResolver() {
      public Object resolveVariable(String name) throws ELException {
        Object o = scopes.resolveVariable(name);
        return o != null ? o : pageContext.getRequest().getParameter(name);
      }
    };
    try {
      return pageContext.getExpressionEvaluator().evaluate(expr, type, resolver, null);
    } catch (ELException e) {
      throw new JspException(expr + ": " + e.getMessage());
    }
  }

  protected String text(String expr) throws JspException {
    Object o = eval(expr, String.class);
    return o == null ? "" : o.toString();
  }

  /** Appends name="value" with the value evaluated and escaped, when it is not empty. */
  protected void attr(StringBuffer b, String name, String expr) throws JspException {
    String value = text(expr);
    if (value.length() > 0) {
      b.append(' ').append(name).append("=\"").append(escape(value)).append('"');
    }
  }

  protected void write(String s) throws JspException {
    try {
      pageContext.getOut().write(s);
    } catch (IOException e) {
      throw new JspException(e.getMessage());
    }
  }

  static String escape(String s) {
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': b.append("&amp;"); break;
        case '<': b.append("&lt;"); break;
        case '>': b.append("&gt;"); break;
        case '"': b.append("&quot;"); break;
        default: b.append(c);
      }
    }
    return b.toString();
  }
}
