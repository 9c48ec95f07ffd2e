package com.garvavex.midlogic.studio.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a folder into an archive (a war or jar), with entry names relative to the folder.
 */
public class JarManager {

	final int BUFFER = 2048;
	File archive;

	public JarManager(File archive) {
		this.archive = archive;
	}

	/**
	 * Writes the whole tree under dir into the archive and closes it. Failures are printed.
	 */
	public void addFiles(File dir) {
		try {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive));
			try {
				addDirectory(dir, "", out);
			} finally {
				out.close();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	private void addDirectory(File dir, String path, ZipOutputStream out) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) return;
		byte[] data = new byte[BUFFER];
		for (int i = 0; i < files.length; i++) {
			String name = path + files[i].getName();
			if (files[i].isDirectory()) {
				out.putNextEntry(new ZipEntry(name + "/"));
				out.closeEntry();
				addDirectory(files[i], name + "/", out);
			} else {
				out.putNextEntry(new ZipEntry(name));
				InputStream in = new FileInputStream(files[i]);
				try {
					int count;
					while ((count = in.read(data)) != -1) {
						out.write(data, 0, count);
					}
				} finally {
					in.close();
				}
				out.closeEntry();
			}
		}
	}
}
