/*
 * Stand-in for the server tag library (conf/server/mtaglib.jar): midlogic:l writes a list,
 * <l n="name" count="..." pre="..." repl="f">entries</l>. With items naming a query result, its
 * body is written once per row from begin to end (indexes from 0, both included), the row being
 * the page attribute of the list's name: ${name.column}, ${name.rowCount}.
 */
package com.garvavex.midlogic.taglib;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;

public class LTag extends MidTag {
  private String name;
  private String count;
  private String pre;
  private String replace;
  private String items;
  private String begin;
  private String end;
  private Iterator rows;
  private Object hidden;

  public void setName(String name) {
    this.name = name;
  }

  public void setCount(String count) {
    this.count = count;
  }

  public void setPre(String pre) {
    this.pre = pre;
  }

  public void setReplace(String replace) {
    this.replace = replace;
  }

  public void setItems(String items) {
    this.items = items;
  }

  public void setBegin(String begin) {
    this.begin = begin;
  }

  public void setEnd(String end) {
    this.end = end;
  }

  public int doStartTag() throws JspException {
    StringBuffer b = new StringBuffer("<l");
    attr(b, "n", name);
    attr(b, "count", count);
    attr(b, "pre", pre);
    if ("f".equals(replace)) {
      b.append(" repl=\"f\"");
    }
    write(b.append('>').toString());
    rows = null;
    if (items == null) {
      return EVAL_BODY_INCLUDE;
    }
    Object result = eval(items, Object.class);
    List list = result instanceof SqlTag.Result ? ((SqlTag.Result) result).rows : Collections.EMPTY_LIST;
    int from = Math.min(index(begin, 0), list.size());
    int to = Math.min(index(end, list.size() - 1) + 1, list.size());
    rows = list.subList(from, Math.max(from, to)).iterator();
    hidden = pageContext.getAttribute(name);
    return nextRow();
  }

  public int doAfterBody() {
    return rows != null && nextRow() == EVAL_BODY_INCLUDE ? EVAL_BODY_AGAIN : SKIP_BODY;
  }

  public int doEndTag() throws JspException {
    write("</l>");
    if (rows != null) {
      pageContext.removeAttribute(name);
      if (hidden != null) {
        pageContext.setAttribute(name, hidden);
      }
    }
    rows = null;
    hidden = null;
    return EVAL_PAGE;
  }

  private int nextRow() {
    if (!rows.hasNext()) {
      return SKIP_BODY;
    }
    pageContext.setAttribute(name, rows.next());
    return EVAL_BODY_INCLUDE;
  }

  private int index(String expr, int none) throws JspException {
    String s = text(expr).trim();
    return s.length() == 0 ? none : Math.max(0, Integer.parseInt(s));
  }
}
