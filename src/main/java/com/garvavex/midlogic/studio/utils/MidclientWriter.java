/*
 * Builds a MIDlet package from a midclient jar: write copies the source jar to
 * destination/<midclientName>.jar with a new manifest, properties entry, splash image and extra
 * resource files, then writes a JAD descriptor beside it. createPackage must finish before
 * generate, since the descriptor records the finished jar's length. The setters must be called
 * before write, as every field is read while writing.
 */
package com.garvavex.midlogic.studio.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class MidclientWriter{
	/**
	 * A source jar whose lowercased name starts with this gets an extra FileBrowser MIDlet in the
	 * descriptor.
	 */
	public final String DEBUG_CLIENT = "debug";
    final int BUFFER = 2048;
	public String mainpage = "";
	String midclientName;
	File destination;
	File newjar;
	File extrafiles;
	File source;
	File sourceDirectory = new File("conf" + File.separatorChar + "midclient");
	File splashFile = new File(sourceDirectory,"midc.logo.png");
	String baseurl;
	String version;
	String vendor = "Example Vendor";
	String name = "Midclient";
	String icon = "";
	String suiteName = "Midclient";
	/**
	 * Prefix a subdirectory of the extra files needs in order to be copied; the empty default
	 * matches every directory.
	 */
	String key = "";
		

	public MidclientWriter(String midclientName,File src, String ver, String base, String page) {
		this.midclientName = midclientName;
		baseurl = base;
		mainpage = page;
		version = ver;
		source = src;
	}

	public void setSplashFile(File newSplash){
		if(newSplash.exists() & newSplash.isFile()) splashFile = newSplash;
		else System.out.println("this is not a file! " +  newSplash.getAbsolutePath());
	}

	
	public void setIcon(String ico){
		// The text "null", in any case, counts as no icon.
		if(ico != null && !ico.equalsIgnoreCase("null")){
			icon = ico;
		}
	}

	/**
	 * pjava skips the manifest rewrite and the descriptors. With deploy and name "app", the first
	 * generate writes app.jad with jar URL "app.jar". The second, run as "app_url", writes
	 * app_url.jad with the base URL in front, and the renames turn these into app_no_url.jad and
	 * app.jad.
	 */
	public void write(File dest,File addfiles,boolean deploy,boolean pjava){
		destination = dest;
      newjar = new File(destination, midclientName + ".jar");
	  extrafiles = addfiles;
		createPackage(pjava);
		if(!pjava){
			generate(newjar.length(),source.getName().toLowerCase().startsWith(this.DEBUG_CLIENT),false);
			if(deploy){
				midclientName = midclientName + "_url";
				generate(newjar.length(),source.getName().toLowerCase().startsWith(this.DEBUG_CLIENT),true);
				midclientName = midclientName.replaceFirst("_url","");
				File x = new File(dest,midclientName+".jad");
				x.renameTo(new File(dest,midclientName+"_no_url.jad"));
				x = new File(dest,midclientName+"_url.jad");
				x.renameTo(new File(dest,midclientName+".jad"));
			}
		}
	}

	
    /**
     * The source copy comes first and drops its own properties and splash entries, so the versions
     * written next appear only once. Any failure is printed and the rest is not written.
     */
    private void createPackage(boolean pjava){
		try{
			ZipFile jar = new ZipFile(source);
				if(!destination.exists())destination.mkdir();
		FileOutputStream dest = new FileOutputStream(newjar);
         BufferedOutputStream bufOut = new BufferedOutputStream(dest);
         ZipOutputStream out = new ZipOutputStream(bufOut);
         addFromJar(jar,out,!pjava);
	writeProperties(out);
	writeFileNamed(out,splashFile,"","midc.logo.png");
			addFromDirectory(extrafiles,"",out);
            out.close();
		}
		catch(Exception e){e.printStackTrace();}
	}

   /**
    * Any page ending in midclient.xml is stored as "/midclient.xml". baseurl still has any
    * trailing slash here, since generate strips it only later.
    */
   private void writeProperties(ZipOutputStream out)throws IOException{
	out.putNextEntry(new ZipEntry("midc.properties.txt"));
	out.write("url0: ".getBytes());
   	if(mainpage.endsWith("midclient.xml")) out.write("/midclient.xml".getBytes());
   	else out.write(mainpage.getBytes());
	out.write("\n".getBytes());
	out.write("base: ".getBytes());
	out.write(baseurl.getBytes());
     }

   /**
    * The entry is named path plus n, which lets the splash be stored as midc.logo.png whatever its
    * file name.
    */
   private void writeFileNamed(ZipOutputStream out, File file,String path, String n)throws IOException{
		 BufferedInputStream origin;
		FileInputStream fi = null;
		 int count;
		byte data[] = new byte[BUFFER];
		fi = new FileInputStream(file);
    	origin = new BufferedInputStream(fi , BUFFER);
    	ZipEntry entry = new ZipEntry(path+n);
	    out.putNextEntry(entry);
   		while ((count = origin.read(data, 0, BUFFER)) != -1) {
               out.write(data, 0, count);
           }
	}

	private void writeFile(ZipOutputStream out, File file,String path)throws IOException{
			writeFileNamed(out, file,path, file.getName());
	}

	private void addFromDirectory(File dir, String path,ZipOutputStream out)throws IOException, FileNotFoundException{
		
		File[]files = dir.listFiles();
		for(int ia = 0; ia < files.length;ia++){
		// Install and removal files, applications.xml and the splash are never copied from here.
		if( !(
		files[ia].getName().equalsIgnoreCase("install.data.xml") | 
		files[ia].getName().equalsIgnoreCase("applications.xml")  | 
		files[ia].getName().equals("midc.logo.png")  |
		files[ia].getName().endsWith("install.xml")  |
			files[ia].getName().endsWith("remove.xml") 
			))
		{
				// A directory is entered only if its name starts with key and is not WEB-INF;
				// other entries are copied only for names ending in .png, .xml or .txt.
				if(files[ia].isDirectory() & (files[ia].getName().startsWith(key))){
					if(!files[ia].getName().equalsIgnoreCase("WEB-INF")){
						addFromDirectory(files[ia],path + files[ia].getName() + "/",out);
					}
				}
				else if
				(files[ia].getName().endsWith(".png") | files[ia].getName().endsWith(".xml")| files[ia].getName().endsWith(".txt"))
				 writeFile(out, files[ia],path);

		}
		}
	}

	private void addFromJar(ZipFile in, ZipOutputStream out,boolean modifyManifest)throws IOException{
		byte data[] = new byte[BUFFER];
		int count;
		Enumeration e = in.entries();
		while(e.hasMoreElements()){
			ZipEntry entry = (ZipEntry) e.nextElement();
			// With modifyManifest false the manifest entry is created but left empty.
			if(entry.getName().equalsIgnoreCase("META-INF/MANIFEST.MF")){
   				out.putNextEntry(new ZipEntry(entry.getName()));
   				if(modifyManifest) modifyManifest(out);
   			}
   			else if(entry.getName().equalsIgnoreCase("properties.dat") ||
   			entry.getName().equalsIgnoreCase("midc.properties.txt") ||
   			entry.getName().equalsIgnoreCase("midc.logo.png")){
   			// left out of the new package
   		}
   		else{
   			out.putNextEntry(new ZipEntry(entry.getName()));
   			BufferedInputStream origin = new BufferedInputStream(in.getInputStream(entry));
   			while ((count = origin.read(data, 0, BUFFER)) != -1) {
   				out.write(data, 0, count);
   			}
   		}
   	}
   }

   private void modifyManifest(ZipOutputStream out) throws IOException{
   	BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out));

	writer.write("MIDlet-1: " + suiteName + ", " + icon + ", " + "mc.Main0" + "\n");
    
 
		writer.write("MIDlet-Name: " + name + "\n");
		writer.write("MIDlet-Vendor: " + vendor + "\n");
		writer.write("MIDlet-Version: " + version + "\n");
    	writeMicroInfo(writer);
   	// Flushed, not closed: closing the writer would close the zip stream before the remaining
   	// entries are added.
   	writer.flush();

   }

	private void generate(long length,boolean debug,boolean deploy){
		String urldeploy = baseurl+ "/";
		if(!deploy)urldeploy = "";
		try{
			FileWriter writer = new FileWriter(new File(destination, midclientName + ".jad"));
			
			writer.write("MIDlet-1: " + suiteName + ", " + icon + ", " + "mc.Main0" + "\n");
			
			if(debug){
			writer.write("MIDlet-2: " + "FileBrowser" + ", " + "" + ", " + "data.FileBrowser" + "\n");
			}
			writer.write("MIDlet-Jar-Size: " + length + "\n");
			// Stripping "_url" makes both descriptors name the same jar.
			writer.write("MIDlet-Jar-URL: " + urldeploy + (midclientName.replaceAll("_url","")) + ".jar" + "\n");
			writer.write("MIDlet-Name: " + name + "\n");
			writer.write("MIDlet-Vendor: " + vendor + "\n");
			writer.write("MIDlet-Version: " + version + "\n");
        	writeMicroInfo(writer);
			// The trim changes the field, so after the first call a base of "srv/" becomes "srv",
			// and the deploy descriptor's URL reads "srv/app.jar" with one slash.
			if(baseurl!=null && baseurl.length() > 0){
				char c = baseurl.charAt(baseurl.length() -1);
				if( c == '/')baseurl = baseurl.substring(0,baseurl.length()-1);
				writer.write("base: " + baseurl + "\n");
			}
			writer.write("url0: " + mainpage);
			writer.close();
		}
		catch(IOException ex){ex.printStackTrace();}
	}

    private void writeMicroInfo(Writer writer) throws IOException
    {
        // Manifest and descriptors both declare MIDP-1.0 and CLDC-1.0.
        writer.write("MicroEdition-Profile: " + "MIDP-1.0" + "\n");
        writer.write("MicroEdition-Configuration: " + "CLDC-1.0" + "\n");
    }

	public void setVendor(String vendor){
		this.vendor = vendor;
	}
	
	public void setName(String name){
		this.name = name;
	}

	public void setSuiteName(String suiteName){
		this.suiteName = suiteName;
	}

	public void setKey(String key){
		this.key = key;
	}

	public String getIcon(){
		return icon;
	}
}
