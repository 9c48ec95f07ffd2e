package com.garvavex.midlogic.studio.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers. Only copy(File, File) and readFile report failures; the others print them.
 */
public class FileCopier {

	public static void copy(File src, File dest) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dest);
			try {
				byte[] buf = new byte[2048];
				int count;
				while ((count = in.read(buf)) != -1) {
					out.write(buf, 0, count);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	public static void copy(String src, String dest) {
		try {
			copy(new File(src), new File(dest));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Copies file into dir under its own name.
	 */
	public static void copyFiletoDir(File file, File dir) {
		try {
			copy(file, new File(dir, file.getName()));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Deletes dir and everything under it; a missing dir is left as it is.
	 */
	public static void deleteDir(File dir) {
		File[] list = dir.listFiles();
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				deleteDir(list[i]);
			}
		}
		dir.delete();
	}

	/**
	 * Lines are rejoined with "\n", as Screen.readFile does.
	 */
	public static String readFile(File file) throws IOException {
		StringBuffer buf = new StringBuffer();
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				buf.append(line + "\n");
			}
		} finally {
			reader.close();
		}
		return buf.toString();
	}

	public static void saveFile(File file, String content) {
		try {
			FileWriter writer = new FileWriter(file);
			writer.write(content);
			writer.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
