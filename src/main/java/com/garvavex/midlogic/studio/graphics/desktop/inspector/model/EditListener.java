/*
 * Callback that receives the object reported as edited.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector.model;

import java.util.EventListener;

public interface EditListener extends EventListener {
  public void edited(Object model);
}
