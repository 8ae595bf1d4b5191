/*
 * Gson helpers that read a whole JSON string into a class, or one top-level node into a generic
 * type; every failure is logged and returned as null.
 */
package cn.cyrenia.mcd.util.jsonparse;

import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * json解析（Gson）
 */
public class JsonParserUtil {

	/**
	 * 整个json解析为对象，解析失败返回null
	 */
	public static <T> T parseJson2Vo(String json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		try {
			return new Gson().fromJson(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 取json中node节点的数组，解析为列表；没有该节点或解析失败返回null
	 */
	public static <T> T parseJson2List(String json, Type type, String node) {
		if (json == null) {
			return null;
		}
		try {
			JsonElement root = JsonParser.parseString(json);
			// A non-object root has no named nodes, so it gives null.
			if (!root.isJsonObject()) {
				return null;
			}
			JsonObject object = root.getAsJsonObject();
			// Missing and JSON-null nodes both give null, which callers cannot tell apart from a
			// parse failure.
			if (!object.has(node) || object.get(node).isJsonNull()) {
				return null;
			}
			return new Gson().fromJson(object.get(node), type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
