package com.garvavex.midlogic.studio.graphics;

/**
 * Callbacks notified when a project closes, changes, has an item changed, or an object is
 * selected.
 */
public interface ProjectListener{
  public void projectClosing(ProjectEvent event);
  public void projectChanged(ProjectEvent event);
  public void projectItemChanged(ProjectEvent event);
  public void objectSelected(ProjectEvent event);
}
