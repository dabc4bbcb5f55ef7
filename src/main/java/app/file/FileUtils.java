/*
 * Deletes files and directory trees and checks whether a path exists. The two-argument delete
 * walks a directory depth-first and stops at the first child that can't be deleted; the other
 * overloads wrap it, deleting the top file too.
 */
package app.file;

import java.io.File;

import app.thread.StringUtils;

public class FileUtils {
	public static boolean exists(String path) {
		if (StringUtils.isBlank(path)) {
			return false;
		} else {
			try {
				return new File(path).exists();
			} catch (Exception ignore) {
				return false;
			}
		}
	}

	/**
	 * Deletes the contents of a directory recursively; the file itself only when deleteParent is set.
	 */
	public static boolean delete(File file, boolean deleteParent) {
		boolean result = true;
		if (file.isDirectory()) {
			String[] children = file.list();
			if (children != null) {
				for (String path : children) {
					// Children are always deleted themselves (true), so subdirectories are emptied
					// and then removed before their parent is tried.
					if (!delete(new File(file, path), true)) {
						return false;
					}
				}
			}
		}

		// With deleteParent false, a directory is emptied but kept, and result stays true.
		if (deleteParent) {
			result = file.delete();
		}

		return result;
	}

	public static boolean delete(File file) {
		return delete(file, true);
	}

	public static boolean delete(String fileName) {
		return delete(new File(fileName));
	}

	public static boolean delete(String filePath, boolean deleteParent) {
		return delete(new File(filePath), deleteParent);
	}
}
