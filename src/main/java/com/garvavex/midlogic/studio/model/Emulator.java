/*
 * Holds one emulator setup (toolkit folder, device name, screen size, device group) and turns it
 * into command strings. getCommandLaunch builds the run command for an application's jar and jad
 * in a given folder, and getCommandDevice builds the path of the toolkit's defaultdevice program.
 * Both read the fields at call time, so the setters must run before them.
 */
package com.garvavex.midlogic.studio.model;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Emulator implements Serializable{

	private boolean found;

	/**
	 * Values for deviceGroup; of these, only PERSONAL_JAVA changes the command that
	 * getCommandLaunch builds.
	 */
	public static int SMALL_MIDP_PHONE = 0;
	public static int BIG_MIDP_PHONE = 1;
	public static int MIDP_PDA = 2;
	public static int PERSONAL_JAVA = 3;

	/**
	 * Toolkit root folder; both commands start with it, followed by bin.
	 */
	String path = "J2mewtk";
	String deviceName = "DefaultColorPhone";
	int width = 128;
	int height = 128;
	
	private String midclientName; 
	
	int deviceGroup = 0;


	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Builds the run command from name.jar and name.jad in destdir. Example on a '/' system with
	 * default fields, destdir /out and name app: J2mewtk/bin/emulator -classpath /out/app.jar
	 * -Xdevice:DefaultColorPhone -Xdescriptor /out/app.jad.
	 */
	public String getCommandLaunch(File destdir, String name) {
		char FS = File.separatorChar;
		String cmd = "";
		String xdevice = new StringBuffer(" -Xdevice:").append(deviceName).toString();
		String pcom;
		String optionSeparator = ":";
		String pathLimit = "\"";

		// With a '/' separator the descriptor option is followed by a space instead of ':', and no
		// path is quoted: Runtime.exec(String) would hand the quotes to the program as they are.
		// With any other separator paths are always quoted.
		if(FS == '/') {
			optionSeparator = " ";
			pathLimit = "";
		}

		// Personal Java runs the jar with plain java and the mc.MainPjava class, leaving out the
		// toolkit path, the device and the jad.
		if(deviceGroup == PERSONAL_JAVA) {
			pcom = new StringBuffer("java -classpath ")
							.append(pathLimit)
							.append(destdir.getAbsolutePath())
							.append(FS)
							.append(name)
							.append(".jar")
							.append(pathLimit)
							.append(" mc.MainPjava")
							.toString();
			return pcom;
		}


		// String.valueOf turns a null path into the text null instead of throwing.
		cmd = new StringBuffer(String.valueOf(path))
							.append(FS)
							.append("bin")
							.append(FS)
							.append("emulator ")
							.toString();

		cmd += new StringBuffer("-classpath ")
							.append(pathLimit)
							.append(destdir.getAbsolutePath())
							.append(FS)
							.append(name)
							.append(".jar")
							.append(pathLimit)
							.append(xdevice)
							.toString();

		cmd += new StringBuffer(" -Xdescriptor")
							.append(optionSeparator)
							.append(pathLimit)
							.append(destdir.getAbsolutePath())
							.append(FS)
							.append(name)
							.append(".jad")
							.append(pathLimit)
							.toString();

		return cmd;
	}

	/**
	 * With the default path on a '/' system this gives J2mewtk/bin/defaultdevice.
	 */
	public String getCommandDevice() {
		char FS = File.separatorChar;
		String cmd = new StringBuffer(String.valueOf(path))
							.append(FS)
							.append("bin")
							.append(FS)
							.append("defaultdevice")
							.toString();
		return cmd;
	}

	public int getDeviceGroup() {
		return deviceGroup;
	}

	public void setDeviceGroup(int deviceGroup) {
		this.deviceGroup = deviceGroup;
	}

	/**
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @param height the height to set
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @param width the width to set
	 */
	public void setWidth(int width) {
		this.width = width;
	}



	public void setFound(boolean b) {
		found = b;
	}

	public boolean isFound() {
		return found;
	}

	   /**
	    * Serialization uses the default field form, so midclientName and found are written with
	    * the rest of the fields.
	    */
	   private void writeObject(ObjectOutputStream oos) throws IOException {
		   oos.defaultWriteObject();
	    }

	    private void readObject(ObjectInputStream ois) throws IOException,
	            ClassNotFoundException
	    {
	       ois.defaultReadObject();
	    }

		public void setMidclientName(String midclientName) {
			this.midclientName = midclientName;
		}

		public String getMidclientName() {
			return midclientName;
		}
}
