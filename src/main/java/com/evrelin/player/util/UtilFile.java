package com.evrelin.player.util;

import com.network.http.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class UtilFile {
	/** The file's text as UTF-8, or null when it is missing or unreadable. */
	public static String readFile(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		try (FileInputStream in = new FileInputStream(file)) {
			return Util.convertStreamToString(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Replaces the file's content with text. */
	public static synchronized void writeFile(File file, String text) {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
