/*
 * Collects a MidclientInfo record for each jar in the working directory's conf/midclient folder
 * that holds a midc.version.xml entry. The constructor opens each jar and passes that entry to
 * parse, which starts a fresh record in info and runs SAX with this object as handler.
 * startElement stores the n attribute of a v element in key, and characters copies that element's
 * text into the matching field. Finished records collect in the vector that getMidclients returns.
 */
package com.garvavex.midlogic.studio.utils;

import com.garvavex.midlogic.deploy.MidclientInfo;

import java.io.File;
import java.io.InputStream;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MidclientReader extends DefaultHandler {
	
	boolean DEBUG;
	

	Vector data = new Vector();
	DefaultHandler handler;
	MidclientInfo info;
	String key;
	public MidclientReader(){
		File midclients = new File("conf" + File.separatorChar + "midclient");
		// listFiles gives null for a missing folder, so conf/midclient must exist.
		File[] clients = midclients.listFiles();
		for(int ia = 0;ia < clients.length;ia++){
			if(clients[ia].getName().endsWith(".jar")){
				JarFile jar = null;
				try {

					jar = new JarFile(clients[ia]);

					ZipEntry entry = jar.getEntry("midc.version.xml");
					if(DEBUG)System.out.println("gotten entry");
					if(entry != null){
						InputStream is  = jar.getInputStream(entry);
						// parse replaces info with a new MidclientInfo, so the setFile calls below
						// go to this jar's own record.
						parse(is);
						info.setFile(clients[ia].getName());
						info.setFileObject(clients[ia]);
						is.close();
						if(DEBUG)System.out.println("info:"+info.getToolTip());
						data.addElement(info);
					}
				} catch (Exception ex) {
					if(DEBUG)ex.printStackTrace();

				}
			}
		}
	}

	public Vector getMidclients(){
		return data;
	}
	
	/**
	 * Keys plat, ver, type and plug are matched trimmed and ignoring case; others are skipped. key
	 * is cleared here, so only the first text chunk after the tag counts: <v n="ver">1.2</v> sets
	 * version "1.2".
	 */
	public void characters(char[] ch, int start, int length) throws SAXException{
		if(key == null)return;
		String cdata = new String(ch).substring(start, start+ length);
		if(DEBUG)System.out.println("!!!characters()" + cdata);
		if(key.trim().equalsIgnoreCase("plat"))info.setPlatform(cdata); 
		if(key.trim().equalsIgnoreCase("ver"))info.setVersion(cdata); 
		if(key.trim().equalsIgnoreCase("type"))info.setType(cdata); 
		if(key.trim().equalsIgnoreCase("plug"))info.setPlugin(cdata); 
		key = null;
	}
	public void endDocument() throws SAXException{
		if(DEBUG)System.out.println("endDocument()");
	}
	public void endElement(String uri, String localName, String qName) throws SAXException{
		if(DEBUG)System.out.println("endElement()"+uri+":"+localName);
	}
	public void startDocument() throws SAXException{
		if(DEBUG)System.out.println("startDocument()");
	}
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException{
		if(DEBUG)System.out.println("startElement()" + uri + ":" + localName +":"+ attributes.getValue("n"));
	
		// Any other start tag clears key, so text under other elements is ignored.
		if(qName.equals("v")){
			key = attributes.getValue("n");
		}
		else key = null;
	}

    void parse(InputStream is) throws Exception {
		info = new MidclientInfo();
		
      SAXParserFactory spf = SAXParserFactory.newInstance();
      // no external entities from the version file
      spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      SAXParser parser = spf.newSAXParser();
      parser.parse(is, this);
    }

}
