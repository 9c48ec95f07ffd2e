/*
 * A plain bean describes one client package: its platform, type, version, plug-in, file name and
 * file object, plus launch details such as splash screen, icon, application, start page,
 * application path and vendor. getToolTip and toString turn these values into display text. clone
 * returns a field-by-field copy.
 */
package com.garvavex.midlogic.deploy;

import java.io.File;

public class MidclientInfo implements Cloneable
{
	private String platform;
	private String type;
	private String version;
	private String plugin;
	private String file;
	private File   fileObject;
	private String splashScreen;
	private String icon;
	private String application;
	private boolean standalone;
	private String fileName;
	private boolean pjava;
	/**
	 * These defaults hold until a setter replaces them; the other fields start as null or false.
	 */
	private String startPage = "/midclient.xml";
	private String applicationPath = "";
	private String vendor = "unknown";
	
	public String getPlatform()
	{
		return platform;
	}
	
	public void setPlatform(String platform)
	{
		this.platform = platform;
	}
	
	public void setType(String type)
	{
		this.type = type;
	}
	
	public String getType()
	{
		return type;
	}
	
	public void setVersion(String version)
	{
		this.version = version;
	}
	
	public String getVersion()
	{
		return version;
	}
	
	public void setPlugin(String plugin)
	{
		this.plugin = plugin;
	}
	
	public String getPlugin()
	{
		return plugin;
	}
	
	public void setFile(String file)
	{
		this.file = file;
	}
	
	public String getFile()
	{
		return file;
	}
	
	public void setFileObject(File fileObject)
	{
		this.fileObject = fileObject;
	}
	
	public File getFileObject()
	{
		return fileObject;
	}
	
	public String toString()
	{
		// Drops the last four characters of file; for example, "client.jar" becomes "client". file
		// must be set and at least four characters long, or a NullPointerException or
		// StringIndexOutOfBoundsException is thrown.
		return file.substring(0, file.length() -4);
	}
	
	public String getToolTip()
	{
		// Builds multi-line HTML, one "<br>"-separated line per field; an unset field prints as
		// "null".
		String tt = "<html>";
		tt += "Platform:" + platform + "<br>";
		tt += "Type:" + type + "<br>";
		tt += "Version:"+ version + "<br>";
		tt += "Plug-in:"+ plugin + "<br>";
		tt += "File name:"+ file;
		tt += "</html>";
		return tt;
	}
	
	public void setSplashScreen(String splashScreen)
	{
		this.splashScreen = splashScreen;
	}
	
	public String getSplashScreen()
	{
		return this.splashScreen;
	}
	
	public void setIcon(String icon)
	{
		this.icon = icon;
	}
	
	public String getIcon()
	{
		// An unset icon reads as an empty string, so callers never receive null from this getter.
		if (icon == null)
		return "";
		return icon;
	}
	
	public void setApplication(String application)
	{
		this.application = application;
	}
	
	public String getApplication()
	{
		return application;
	}
	
	public boolean isStandalone()
	{
		return standalone;
	}
	
	public void setStandalone(boolean standalone)
	{
		this.standalone = standalone;
	}
	
	/**
	 * super.clone gives a shallow copy: both objects share the same String and File references.
	 * Because the class implements Cloneable, the catch branch is not reached in practice.
	 */
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			return null;
		}
	}
	
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	
	public String getFileName()
	{
		return this.fileName;
	}

	public boolean isPjava()
	{
		// The result is computed from type, trimmed and compared without regard to case, so "
		// PJava " gives true; type must be non-null. The pjava field plays no part in the answer.
		return type.trim().equalsIgnoreCase("pjava");
	}
	
	public void setStartPage(String startPage)
	{
		this.startPage = startPage;
	}
	
	public String getStartPage()
	{
		return startPage;
	}
	
	public void setApplicationPath(String applicationPath)
	{
		this.applicationPath = applicationPath;
	}
	
	public String getApplicationPath()
	{
		return applicationPath;
	}
	
	public void setVendor(String vendor)
	{
		this.vendor = vendor;
	}
	
	public String getVendor()
	{
		return vendor;
	}
}
