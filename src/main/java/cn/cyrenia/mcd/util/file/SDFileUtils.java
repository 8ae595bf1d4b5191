/*
 * Deletes everything under a folder recursively and reads a whole file as UTF-8 text, using plain
 * java.io and java.nio calls.
 */
package cn.cyrenia.mcd.util.file;

import java.io.File;
import java.nio.file.Files;

/**
 * SD卡文件操作
 */
public class SDFileUtils {

	/**
	 * 清空目录下的文件(保留目录本身)
	 */
	public static void clearFoldeFile(String path) {
		// listFiles gives null when the path is missing, is not a directory or cannot be read, so
		// nothing is deleted in that case.
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// A subdirectory is emptied first because File.delete removes a directory only
				// when it is empty.
				clearFoldeFile(file.getAbsolutePath());
			}
			file.delete();
		}
	}

	/**
	 * 读取文件的全部文本(UTF-8), 读取失败返回 null
	 */
	public static String readFileSD(String path) {
		if (path == null) {
			return null;
		}
		try {
			return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
		} catch (Exception e) {
			// Any I/O or decoding error is logged and becomes null, so callers must check for
			// null.
			e.printStackTrace();
			return null;
		}
	}
}
