/*
 * Keeps EditListeners in a Swing EventListenerList and notifies them of edits, passing whatever
 * object the caller names as the source.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector.model;

import javax.swing.event.EventListenerList;

public class EditEventSource {
  EventListenerList listenerList = new EventListenerList();

  public void addEditListener(EditListener l) {
    listenerList.add(EditListener.class, l);
  }

  public void removeEditListener(EditListener l) {
    listenerList.remove(EditListener.class, l);
  }

  public void fireEditEvent(Object source) {
    Object[] l = listenerList.getListenerList();
    // The list stores class and listener in pairs, and walking it backwards notifies the most
    // recently added listener first.
    for (int i = l.length - 2; i >= 0; i -= 2) {
      if (l[i] == EditListener.class) {
        ( (EditListener) l[i + 1]).edited(source);
      }
    }
  }
}
