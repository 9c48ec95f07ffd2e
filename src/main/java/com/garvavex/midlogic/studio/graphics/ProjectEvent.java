/*
 * Project event carrying an arbitrary data object alongside the source that raised it.
 */
package com.garvavex.midlogic.studio.graphics;

import java.util.EventObject;

public class ProjectEvent extends EventObject{
  Object eventObject;
  public ProjectEvent(Object source,Object data){
    super(source);
    eventObject=data;
  }
  public Object getEventObject(){
    return eventObject;
  }
}
