/*
 * Returns the absolute path of the device's primary external storage root, as reported by
 * Environment.
 */
package cn.cyrenia.mcd.util.file;

import android.os.Environment;

/**
 * 存储路径
 */
public class StorageAllocator {

	/**
	 * 外部存储根目录
	 */
	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
