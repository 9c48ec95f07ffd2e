/*
 * Checks XML text against the form, XHTML or data DTD kept in the working directory's conf folder.
 * Each method prepends an XML declaration and a DOCTYPE naming the local DTD's file URL. It then
 * parses with the one validating parser made in the constructor, and returns true if the parse
 * ends without a SAXException or IOException.
 */
package com.garvavex.midlogic.studio.utils;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLValidator{
	public static boolean DEBUG = false;
	/**
	 * As this header is prepended, content must start at its root element, with no declaration or
	 * DOCTYPE of its own.
	 */
	final String PRE_HEADER_DTD = "<?xml version=\"1.0\"?>" + "<!DOCTYPE ";
	final String FORM_DTD_FILE = "conf/form.dtd";
	final String DATA_DTD_FILE = "conf/data.dtd";
	final String XHTML_DTD_FILE = "conf/xhtml.dtd";
	SAXParser saxParser;
	DefaultHandler handler;
	
	public XMLValidator(){
		handler = new DefaultHandler();
		SAXParserFactory factory = SAXParserFactory.newInstance(); 
      factory.setValidating(true);
      try{
      	saxParser = factory.newSAXParser();
      }catch(ParserConfigurationException | SAXException e){}
	}

public boolean validateForm(String content){
	boolean b = false;
	try{
		// For "<form>...</form>" the DOCTYPE declares form as root, so any other root element is a
		// validity error and gives false.
		content =  PRE_HEADER_DTD + "form SYSTEM \""+ new File(FORM_DTD_FILE).toURL() + "\">" + content;
	}
	catch(MalformedURLException ex){ex.printStackTrace();}
	
		if(DEBUG)System.out.println("content to validate:" + content);
	
	try{
		 
		// A document the DTD does not allow (an XHTML page holding a form, say) is no form: its
		// validity errors, which DefaultHandler ignores, are thrown.
		saxParser.parse(new InputSource(new StringReader(content)), new DefaultHandler() {
			public void error(SAXParseException e) throws SAXException { throw e; }
		});
	
      b = true;
      

    }
    catch (SAXException ex) {
   	 if(DEBUG) System.out.println("Validate as Form failed because:" + ex.getMessage());
 
      b =  false;
    }
    catch(IOException ex){b =  false;}
   return b;
}

public boolean validateXHTML(String content){
boolean b =  false;
	try{
		content =  PRE_HEADER_DTD + "html SYSTEM \""+ new File(XHTML_DTD_FILE).toURL() + "\">" + content;
	}
	catch(MalformedURLException ex){ex.printStackTrace();}
	
	
	try{
		 
		// The plain DefaultHandler ignores validity errors, so false here means the text is not
		// well-formed or the DTD could not be read.
		saxParser.parse(new InputSource(new StringReader(content)), handler);

      b =  true;
      
    }
    catch (SAXException ex) {
   	 if(DEBUG)System.out.println("Validate as XHTML failed because:" + ex.getMessage());
      b =  false;
    }
    catch(IOException ex){b =  false;}
   return b;
}
public boolean validateData(String content){
boolean b =  false;
	try{
		content =  PRE_HEADER_DTD + "data SYSTEM \""+ new File(DATA_DTD_FILE).toURL() + "\">" + content;
	}
	catch(MalformedURLException ex){ex.printStackTrace();}
	
	

	
	try{
		 
		// As in validateXHTML, only well-formedness and read errors make this false.
		saxParser.parse(new InputSource(new StringReader(content)), handler);
		b =  true;
      
    }
    catch (SAXException ex) {
   	 if(DEBUG)System.out.println("Validate as Data failed because:" + ex.getMessage());
      b =  false;
    }
    catch(IOException ex){b =  false;}
   return b;
}


}
