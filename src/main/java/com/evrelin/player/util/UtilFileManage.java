package com.evrelin.player.util;

import java.io.File;
import java.text.DecimalFormat;

public class UtilFileManage {
	/** Bytes of every file under dir. */
	public static long getFolderSize(File dir) {
		long size = 0;
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getFolderSize(f) : f.length();
			}
		}
		return size;
	}

	/** A byte count as B, KB or MB. */
	public static String fileSizeFormat(int size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		}
		return df.format(size / (1024.0 * 1024.0)) + "MB";
	}
}
