/*
 * Gives editors indexed access to a MIDPCommand's five parameters, four URL links and four
 * variables, plus its type and name. Indexes start at 1, and any other index throws
 * IllegalArgumentException. Every setter writes the command and fires an edit event with the
 * MIDPCommand as source, and init must run before any call, since each one reads the stored
 * command.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector.model;

import com.garvavex.midlogic.studio.model.Link;
import com.garvavex.midlogic.studio.model.MIDPCommand;
import com.garvavex.midlogic.studio.model.Screen;

/**
 *  Model for MIDPCommand objects
 */

public class MIDPCommandModel extends EditEventSource {

  private MIDPCommand model;

  public void init(MIDPCommand model) {
    this.model = model;
  }

  /**
   * After release any getter or setter would fail on the cleared command, so init must be called
   * again first.
   */
  public void release() {
    model = null;
  }

  /**
   * Valid indexes are 1 to 5; getParameter(0) throws.
   */
  public String getParameter(int index) {
    switch (index) {
      case 1:
        return model.getParameter1();
      case 2:
        return model.getParameter2();
      case 3:
        return model.getParameter3();
      case 4:
        return model.getParameter4();
      case 5:
        return model.getParameter5();
      default:
        throw new IllegalArgumentException("index " + index);
    }
  }

  public void setParameter(int index, String value) {
    try {
      switch (index) {
        case 1:
          model.setParameter1(value);
          break;
        case 2:
          model.setParameter2(value);
          break;
        case 3:
          model.setParameter3(value);
          break;
        case 4:
          model.setParameter4(value);
          break;
        case 5:
          model.setParameter5(value);
          break;
        default:
          throw new IllegalArgumentException("index " + index);
      }
    }
    finally {
      fireEditEvent(model);
    }
  }

  /**
   * Only indexes 1 to 4 exist here, one fewer than for parameters.
   */
  public Link getUrl(int index) {
    switch (index) {
      case 1:
        return model.getUrl1();
      case 2:
        return model.getUrl2();
      case 3:
        return model.getUrl3();
      case 4:
        return model.getUrl4();
      default:
        throw new IllegalArgumentException("index " + index);
    }
  }

  /**
   * Unlike setParameter, a bad index throws before any event is fired.
   */
  public void setUrl(int index, Screen value) {
    Link link;
    switch (index) {
      case 1:
        link = model.getUrl1();
        break;
      case 2:
        link = model.getUrl2();
        break;
      case 3:
        link = model.getUrl3();
        break;
      case 4:
        link = model.getUrl4();
        break;
      default:
        throw new IllegalArgumentException("index " + index);
    }

    setScreen(link, value);
    fireEditEvent(model);
  }

  private static void setScreen(Link link, Screen screen) {
    // update runs after the screen is assigned, so it sees the new screen.
    link.setScreen(screen);
    link.update();
  }

  /**
   * Only the link's value is set here and the link keeps no screen; unlike the Screen variant,
   * update is not called.
   */
  public void setUrl(int index, String value) {
    Link link;
    switch (index) {
      case 1:
        link = model.getUrl1();
        break;
      case 2:
        link = model.getUrl2();
        break;
      case 3:
        link = model.getUrl3();
        break;
      case 4:
        link = model.getUrl4();
        break;
      default:
        throw new IllegalArgumentException("index " + index);
    }

    setString(link, value);
    fireEditEvent(model);
  }

  private static void setString(Link link, String value) {
    link.setScreen(null);
    link.setValue(value);
  }

  public String getVar(int index) {
    switch (index) {
      case 1:
        return model.getVar1();
      case 2:
        return model.getVar2();
      case 3:
        return model.getVar3();
      case 4:
        return model.getVar4();
      default:
        throw new IllegalArgumentException("index " + index);
    }
  }

  public void setVar(int index, String value) {
    try {
      switch (index) {
        case 1:
          model.setVar1(value);
          break;
        case 2:
          model.setVar2(value);
          break;
        case 3:
          model.setVar3(value);
          break;
        case 4:
          model.setVar4(value);
          break;
        default:
          throw new IllegalArgumentException("index " + index);
      }
    }
    finally {
      fireEditEvent(model);
    }
  }

  /**
   * Type and name changes notify listeners straight away, with no check of the value.
   */
  public void setType(String value) {
    model.setType(value);
    fireEditEvent(model);
  }

  public String getType() {
    return model.getType();
  }

  public void setName(String value) {
    model.setName(value);
    fireEditEvent(model);
  }

  public String getName() {
    return model.getName();
  }
}
