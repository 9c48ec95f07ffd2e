/*
 * Wraps Castor XML binding, reading and writing objects either through a mapping file or by the
 * classes' own introspection. Both read methods return null instead of throwing on the errors they
 * catch. getAllProjects relies on this to skip folders without a readable project file.
 */
package com.garvavex.midlogic.studio.utils;

import com.garvavex.midlogic.studio.model.Project;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.Writer;
import java.util.Vector;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/** 
 * A utility class for using CastorXML.
 *
 */
public class XMLPersistence {
	/**
	 * Missing files, bad mappings and malformed or invalid XML are all swallowed without output
	 * and give null.
	 */
	public static Object read(String mapfile, String source) {
		Object obj = null;
		try {
			Mapping mapping = new Mapping();
			mapping.loadMapping(mapfile);
			Unmarshaller unmar = new Unmarshaller(mapping);
			// A DOCTYPE's DTD is read as empty: web.xml names a remote one, and no network is needed.
			unmar.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			// Lists a bean fills in its constructor (a web resource's http methods) are replaced, not added to.
			unmar.setClearCollections(true);
			obj = unmar.unmarshal(new FileReader(source));
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} catch (ValidationException e) {
		} catch (MarshalException e) {
		} catch (MappingException e) {
		}

		return obj;
	}
	public static Object read(Class model, String source) {
		Object obj = null;
		File file = new File(source);
		// A missing path or a directory gives null before any parse; parse errors are printed and
		// also give null.
		if (!file.exists() || file.isDirectory()) return null;
		try {
			// Given only the class, Castor binds elements by introspection.
			Unmarshaller unmar = new Unmarshaller(model);
			obj = unmar.unmarshal(new FileReader(file));
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (ValidationException ex) {
			ex.printStackTrace();
		} catch (MarshalException ex) {
			ex.printStackTrace();
		}

		return obj;
	}
	
	/**
	 * A null mapfile marshals by introspection. The writer is flushed and closed only after a
	 * successful marshal; errors are printed.
	 */
	public static void write(Object bean, String mapfile, Writer writer) {
		try {
			Marshaller marshaller = new Marshaller(writer);
			if(mapfile != null) {
				Mapping mapping = new Mapping();
				mapping.loadMapping(mapfile);
				marshaller.setMapping(mapping);
			}
			marshaller.marshal(bean);
			writer.flush();
			writer.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (ValidationException ex) {
			ex.printStackTrace();
		} catch (MarshalException ex) {
			ex.printStackTrace();
		} catch (MappingException ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Creates the projects folder if it is missing, then reads each entry X from projects/X/X.mlx.
	 * Entries with no such file, such as plain files, give null and are skipped.
	 */
	public static Vector getAllProjects() {
		File file = new File("projects");
		if (!(file.exists()&file.isDirectory())) {
			file.mkdir();
		}
		String[] list = file.list();
		Vector result = new Vector();
		final char FS = File.separatorChar;
		for (int i = 0; i < list.length; i++) {
		 Project project =(Project) read(Project.class, "projects" + FS + list[i] + FS +list[i]+".mlx");
			if (project != null) result.addElement(project);
		}
		return result;
	}
	
	public static void write(Object bean, String mapfile,
			String destination) {
		try {
			// The FileWriter is closed by the other write once marshalling succeeds.
			write(bean, mapfile, new FileWriter(destination));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
