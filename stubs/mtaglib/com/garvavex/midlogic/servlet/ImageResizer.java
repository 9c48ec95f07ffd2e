/*
 * Stand-in for the server tag library's image servlet (conf/server/mtaglib.jar), mapped on *.png
 * by the web application's web.xml: serves the requested PNG of the web application as it is.
 */
package com.garvavex.midlogic.servlet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ImageResizer extends HttpServlet {

  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
    InputStream in = getServletContext().getResourceAsStream(req.getServletPath());
    if (in == null) {
      resp.sendError(HttpServletResponse.SC_NOT_FOUND, req.getRequestURI());
      return;
    }
    resp.setContentType("image/png");
    OutputStream out = resp.getOutputStream();
    byte[] buf = new byte[4096];
    for (int n; (n = in.read(buf)) > 0;) {
      out.write(buf, 0, n);
    }
    in.close();
  }
}
