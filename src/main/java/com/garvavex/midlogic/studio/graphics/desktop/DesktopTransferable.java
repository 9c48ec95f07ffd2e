package com.garvavex.midlogic.studio.graphics.desktop;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * Drag&Drop transferable
 */
public class DesktopTransferable implements Transferable{

  static Class dataListClass;
  static Class sqlQueryClass;
  static Class actionClass;
  static Class buttonClass;
  static Class widgetClass;
  static Class commandClass;
  static Class screenClass;
  static Class dataValueClass;

  /**
   * Static initializers run in order, so each class field is still null here and the class is
   * always loaded. A missing class fails class initialization with NoClassDefFoundError.
   */
  public final static DataFlavor SCREEN = new DataFlavor(
	screenClass==null ?
	screenClass = classForName("com.garvavex.midlogic.studio.model.Screen") :
	screenClass,"Screen class");
  public final static DataFlavor COMMAND = new DataFlavor(
	commandClass==null ?
	commandClass = classForName("com.garvavex.midlogic.studio.model.MIDPCommand") :
	commandClass,"Command class");
  public final static DataFlavor WIDGET = new DataFlavor(
	widgetClass==null ?
	widgetClass = classForName("com.garvavex.midlogic.studio.model.MIDPWidget") :
	widgetClass,"Widget class");
  public final static DataFlavor BUTTON =  new DataFlavor(
	buttonClass==null ?
	buttonClass = classForName("com.garvavex.midlogic.studio.model.MIDPButton") :
	buttonClass,"Button class");	
public final static DataFlavor ACTION=new DataFlavor(
	actionClass==null ?
	actionClass = classForName("com.garvavex.midlogic.studio.model.ActionCommand") :
	actionClass,"Action class");
public final static DataFlavor SQL_QUERY=new DataFlavor(
	sqlQueryClass==null ?
	sqlQueryClass = classForName("com.garvavex.midlogic.studio.model.SQLQuery") :
	sqlQueryClass,"SQL Query class");
public final static DataFlavor DATA_LIST=new DataFlavor(
	dataListClass==null ?
	dataListClass = classForName("com.garvavex.midlogic.studio.model.MIDPDataListValue") :
	dataListClass,"List class");
public final static DataFlavor DATA_VALUE=new DataFlavor(
	dataValueClass==null ?
	dataValueClass = classForName("com.garvavex.midlogic.studio.model.MIDPDataValue") :
	dataValueClass,"Value class");
	
  /**
   * Only these flavors are listed; ACTION and SQL_QUERY are not among them.
   */
  public final static DataFlavor d[] = {SCREEN,COMMAND,WIDGET,BUTTON,
  	DATA_LIST,DATA_VALUE};

  Object object; //object to transfer

	public DesktopTransferable(Object obj){
		object = obj;
	}

  public DataFlavor [] getTransferDataFlavors(){
  	return d;
  }
  
  public boolean isDataFlavorSupported(DataFlavor flavor){
    // Compared by identity, so only these constant instances match. SCREEN accepts a direct
    // subclass of Screen; every other flavor needs the exact class.
    if(flavor==SCREEN)
      return object.getClass().getSuperclass() ==
        flavor. getRepresentationClass();
  	else
  		return object.getClass() == flavor. getRepresentationClass();
  }

  public Object getTransferData(DataFlavor flavor) throws
  IOException,UnsupportedFlavorException{
  	// Returns the same object for any flavor.
  	return object;
  }

  //shortcut
  static Class classForName(String classname){
    try{
      return Class.forName(classname);
    }catch(ClassNotFoundException exc){
      throw new NoClassDefFoundError(exc.getMessage());
    }
  }
}
