/*
 * Resolves a file name against the application's private files directory and returns its absolute
 * path.
 */
package cn.cyrenia.mcd.util;

import java.io.File;

import cn.cyrenia.ckj10737631.HQCHApplication;

/**
 * 本地设计文件: 按文件名得到它在应用文件目录中的路径
 */
public class CacheUtil {

	public String generatePath(String fileName) {
		return new File(HQCHApplication.getInstance().getFilesDir(), fileName).getAbsolutePath();
	}
}
