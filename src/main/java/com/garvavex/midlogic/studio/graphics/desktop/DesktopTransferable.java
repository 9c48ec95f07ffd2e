/*
 * Carries one newly created model object through AWT drag and drop and advertises a fixed list of
 * flavors keyed by model class. getTransferData returns the wrapped object for any flavor, so
 * which kind of object arrived is learned through isDataFlavorSupported.
 */
package com.garvavex.midlogic.studio.graphics.desktop;

import com.garvavex.midlogic.studio.model.ActionCommand;
import com.garvavex.midlogic.studio.model.MIDPButton;
import com.garvavex.midlogic.studio.model.MIDPCommand;
import com.garvavex.midlogic.studio.model.MIDPDataListValue;
import com.garvavex.midlogic.studio.model.MIDPDataValue;
import com.garvavex.midlogic.studio.model.MIDPWidget;
import com.garvavex.midlogic.studio.model.SQLQuery;
import com.garvavex.midlogic.studio.model.Screen;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Drag&Drop transferable
 */
public class DesktopTransferable implements Transferable{

  /**
   * Each flavor's representation class is a model class, and isDataFlavorSupported compares
   * flavors by identity, so callers must pass these constants.
   */
  public final static DataFlavor SCREEN = new DataFlavor(
	Screen.class,"Screen class");
  public final static DataFlavor COMMAND = new DataFlavor(
	MIDPCommand.class,"Command class");
  public final static DataFlavor WIDGET = new DataFlavor(
	MIDPWidget.class,"Widget class");
  public final static DataFlavor BUTTON =  new DataFlavor(
	MIDPButton.class,"Button class");	
public final static DataFlavor ACTION=new DataFlavor(
	ActionCommand.class,"Action class");
public final static DataFlavor SQL_QUERY=new DataFlavor(
	SQLQuery.class,"SQL Query class");
public final static DataFlavor DATA_LIST=new DataFlavor(
	MIDPDataListValue.class,"List class");
public final static DataFlavor DATA_VALUE=new DataFlavor(
	MIDPDataValue.class,"Value class");
	
  public final static DataFlavor FLAVORS[] = {SCREEN,COMMAND,WIDGET,BUTTON,
  	DATA_LIST,DATA_VALUE};

  Object object; //object to transfer

	public DesktopTransferable(Object obj){
		object = obj;
	}

  public DataFlavor [] getTransferDataFlavors(){
  	return FLAVORS;
  }
  
  /**
   * SCREEN matches when the object's direct superclass is Screen, so a screen subclass one level
   * down qualifies. Every other flavor needs the exact class; for example, a MIDPWidget matches
   * WIDGET, but a subclass of it would not.
   */
  public boolean isDataFlavorSupported(DataFlavor flavor){
    if(flavor==SCREEN)
      return object.getClass().getSuperclass() ==
        flavor. getRepresentationClass();
  	else
  		return object.getClass() == flavor. getRepresentationClass();
  }

  /**
   * The object is returned whatever flavor is asked for, so UnsupportedFlavorException is never
   * thrown here.
   */
  public Object getTransferData(DataFlavor flavor) throws
  IOException,UnsupportedFlavorException{
  	return object;
  }
}
