package com.renrilia.ecard.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the e-card folders. A folder path ends with "/", so a path and a name join
 * without a separator.
 */
public class FileManager {

	public static boolean isExist(String path) {
		return path != null && new File(path).exists();
	}

	/** Makes the folder (with its parents when withParents); true when it exists afterwards. */
	public static boolean mkdirs(String path, boolean withParents) {
		File dir = new File(path);
		if (!dir.isDirectory()) {
			if (withParents) {
				dir.mkdirs();
			} else {
				dir.mkdir();
			}
		}
		return dir.isDirectory();
	}

	public static void cp(String src, String dest) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dest);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	public static void mv(String src, String dest) throws IOException {
		if (!new File(src).renameTo(new File(dest))) {
			cp(src, dest);
			rmFile(src);
		}
	}

	/** Deletes the folder with all it holds. */
	public static void rmDir(String path) throws IOException {
		File dir = new File(path);
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					rmDir(child.getPath());
				} else {
					rmFile(child.getPath());
				}
			}
		}
		rmFile(path);
	}

	public static void rmFile(String path) throws IOException {
		File file = new File(path);
		if (file.exists() && !file.delete()) {
			throw new IOException("can't delete " + path);
		}
	}

	/** true when the file is gone afterwards. */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		return !file.exists() || file.delete();
	}

	/** "/a/b/c.png" gives "c.png". */
	public static String getFilenameFromFullpath(String fullPath) {
		return fullPath.substring(fullPath.lastIndexOf('/') + 1);
	}

	/** "/a/b/c.png" gives "/a/b/". */
	public static String getFilepathFromFullpath(String fullPath) {
		return fullPath.substring(0, fullPath.lastIndexOf('/') + 1);
	}
}
