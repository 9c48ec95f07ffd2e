/*
 * Stand-in for the server tag library (conf/server/mtaglib.jar): midlogic:sql runs its statement
 * (URL-encoded in UTF-16) with its parameters on the data source java:comp/env/<dataSource>. A
 * query's result is the page attribute of its name: ${name.column} reads the first row,
 * ${name.rowCount} the number of rows, and a list with items="${name}" goes through the rows.
 * Other statements leave their update count there.
 */
package com.garvavex.midlogic.taglib;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.jsp.JspException;
import javax.sql.DataSource;

public class SqlTag extends MidTag {
  private String type;
  private String name;
  private String dataSource;
  private String sql;
  private List params = new ArrayList();

  /** A query's result: the first row's columns (any case) and rowCount, with all the rows. */
  public static class Result extends TreeMap {
    final List rows;

    Result(List rows) {
      super(String.CASE_INSENSITIVE_ORDER);
      this.rows = rows;
      if (rows.size() > 0) {
        putAll((Map) rows.get(0));
      }
      put("rowCount", Integer.valueOf(rows.size()));
    }
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setVar(String var) {
    this.name = var;
  }

  public void setDataSource(String dataSource) {
    this.dataSource = dataSource;
  }

  public void setSql(String sql) {
    this.sql = sql;
  }

  void addParam(String value, String type) {
    params.add(new String[] {value, type});
  }

  public int doStartTag() {
    params.clear();
    return EVAL_BODY_INCLUDE;
  }

  public int doEndTag() throws JspException {
    Connection con = null;
    try {
      String script = URLDecoder.decode(sql, "UTF-16");
      DataSource ds = (DataSource) new InitialContext().lookup("java:comp/env/" + dataSource);
      con = ds.getConnection();
      PreparedStatement st = con.prepareStatement(script);
      for (int i = 0; i < params.size(); i++) {
        String[] p = (String[]) params.get(i);
        if (!"number".equals(p[1])) {
          st.setString(i + 1, p[0]);
        } else if (p[0].trim().length() == 0) {
          st.setNull(i + 1, Types.NUMERIC);
        } else {
          st.setBigDecimal(i + 1, new BigDecimal(p[0].trim()));
        }
      }
      Object result = st.execute() ? (Object) rows(st.getResultSet()) : Integer.valueOf(st.getUpdateCount());
      pageContext.setAttribute(text(name), result);
      return EVAL_PAGE;
    } catch (NamingException e) {
      throw new JspException("data source " + dataSource + ": " + e.getMessage());
    } catch (SQLException e) {
      throw new JspException(type + " " + name + ": " + e.getMessage());
    } catch (UnsupportedEncodingException e) {
      throw new JspException(e.getMessage());
    } finally {
      try {
        if (con != null) {
          con.close();
        }
      } catch (SQLException e) {
      }
    }
  }

  private static Result rows(ResultSet rs) throws SQLException {
    ResultSetMetaData md = rs.getMetaData();
    List rows = new ArrayList();
    while (rs.next()) {
      Map row = new TreeMap(String.CASE_INSENSITIVE_ORDER);
      for (int c = 1; c <= md.getColumnCount(); c++) {
        row.put(md.getColumnLabel(c), rs.getObject(c));
      }
      rows.add(row);
    }
    for (int i = 0; i < rows.size(); i++) {
      ((Map) rows.get(i)).put("rowCount", Integer.valueOf(rows.size()));
    }
    return new Result(rows);
  }
}
