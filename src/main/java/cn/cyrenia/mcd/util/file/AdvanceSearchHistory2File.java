/*
 * Keeps search history per search page as a JSON list in the app's files directory.
 * readFile2Object parses the file with Gson. saveHistory reads it, puts the new entry first,
 * merges the older entries and rewrites the whole file.
 */
package cn.cyrenia.mcd.util.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cn.cyrenia.mcd.vo.dyn.Dyn3012SearchHistoryVo;

/**
 * 高级搜索的历史记录: 每个搜索页(key)一个文件, 最新的在前, 同一关键字只记一次, 最多10条
 */
public class AdvanceSearchHistory2File {

	private static final int MAX = 10;

	private static File file(Context context, String key) {
		return new File(context.getFilesDir(), "advancesearch_" + key + ".json");
	}

	public static ArrayList<Dyn3012SearchHistoryVo> readFile2Object(Context context, String key) {
		String json = SDFileUtils.readFileSD(file(context, key).getPath());
		if (json == null) {
			return null;
		}
		Type type = new TypeToken<ArrayList<Dyn3012SearchHistoryVo>>() {
		}.getType();
		try {
			return new Gson().fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed read or invalid JSON gives null rather than an empty list, so callers must
			// check for null.
			return null;
		}
	}

	public static void saveHistory(Context context, Dyn3012SearchHistoryVo vo, String key) {
		ArrayList<Dyn3012SearchHistoryVo> list = new ArrayList<Dyn3012SearchHistoryVo>();
		list.add(vo);
		ArrayList<Dyn3012SearchHistoryVo> old = readFile2Object(context, key);
		if (old != null) {
			for (Dyn3012SearchHistoryVo item : old) {
				// The cap counts the new entry: with 10 old entries, one of them matching, the
				// result is the new entry plus the 9 others.
				if (list.size() >= MAX) {
					break;
				}
				// Older entries with the same key name are dropped, and so are entries whose key
				// name is null.
				if (item.getKeyName() != null && !item.getKeyName().equals(vo.getKeyName())) {
					list.add(item);
				}
			}
		}
		write(context, key, new Gson().toJson(list));
	}

	public static void clearHistory(Context context, String key) {
		file(context, key).delete();
	}

	private static void write(Context context, String key, String json) {
		try {
			// FileOutputStream truncates the file, so each save replaces the stored list.
			OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file(context, key)), "UTF-8");
			writer.write(json);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
