/*
 * Sends Tomcat Catalina log messages and raw output-stream bytes to a Swing JTextArea, moving the
 * caret to the end after each append so the newest text stays in view. Each log overload funnels
 * into log(String), dropping throwables and verbosity. The property-change, info and verbosity
 * members throw UnsupportedOperationException, so callers must not rely on them.
 */
package com.garvavex.midlogic.studio.graphics.desktop.general;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JTextArea;

import org.apache.catalina.Container;
import org.apache.catalina.Logger;

public class ServerLogger extends OutputStream implements Logger {

  JTextArea textarea;
  Container container;

  public ServerLogger(JTextArea ta) {
    super();
    textarea = ta;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    throw new UnsupportedOperationException("Method addPropertyChangeListener() not yet implemented.");
  }

  public Container getContainer() {
    return container;
  }

  public String getInfo() {
    throw new UnsupportedOperationException("Method getInfo() not yet implemented.");
  }

  public int getVerbosity() {
    throw new UnsupportedOperationException("Method getVerbosity() not yet implemented.");
  }

  public void log(Exception exception, String message) {
    // Only the exception's message, or the exception itself when it has none, is shown; the given
    // message is dropped.
    log(exception.getMessage() != null ? exception.getMessage() : exception.toString());
  }

  public void log(String message) {
    // Messages starting with "1 warning" or "Note" are suppressed; everything else is appended
    // with a newline.
    if (!message.startsWith("1 warning") && !message.startsWith("Note")) {
      textarea.append(message + '\n');
      textarea.setCaretPosition(textarea.getText().length());
    }
  }

  public void log(String message, int verbosity) {
    log(message);
  }

  public void log(String message, Throwable throwable) {
    log(message);
  }

  public void log(String message, Throwable throwable, int verbosity) {
    log(message);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    throw new UnsupportedOperationException("Method removePropertyChangeListener() not yet implemented.");
  }

  public void setContainer(Container container) {
    this.container = container;
  }

  public void setVerbosity(int verbosity) {
    throw new UnsupportedOperationException("Method setVerbosity() not yet implemented.");
  }

  public void write(int b) throws IOException {
    // Each byte becomes one char directly, so 65 appends "A"; no charset decoding or buffering
    // takes place.
    textarea.append(new String(new char[] {(char)b}));
    textarea.setCaretPosition(textarea.getText().length());
  }
}
