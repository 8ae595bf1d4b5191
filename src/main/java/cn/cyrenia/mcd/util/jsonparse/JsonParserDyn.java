/*
 * Gson helpers that read one named top-level node of a JSON object into an object or a typed list;
 * lists default to the "item" node. Node-based methods go through getNode, which returns null for
 * null input, a non-object root, a missing or JSON-null node, or a parse error, so callers get
 * null instead of an exception. A count node equal to zero returns an empty list right away.
 */
package cn.cyrenia.mcd.util.jsonparse;

import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 动态模块json解析（Gson）。列表默认在"item"节点下
 */
public class JsonParserDyn {

	private static final String NODE_ITEM = "item";

	public static String toJson(Object object) {
		// A new Gson with default settings is built on each call, so fields holding null are left
		// out of the output.
		return new Gson().toJson(object);
	}

	public static <T> T parseJson2Vo(String json, Class<T> clazz) {
		return JsonParserUtil.parseJson2Vo(json, clazz);
	}

	/**
	 * 取node节点解析为对象
	 */
	public static <T> T parseJson2Vo(String json, Class<T> clazz, String node) {
		JsonElement element = getNode(json, node);
		if (element == null) {
			return null;
		}
		try {
			// Failures such as a type mismatch are logged and become null.
			return new Gson().fromJson(element, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 取node节点解析为type（一般为列表）；没有该节点或解析失败返回null
	 */
	public static <T> T parseItem2Vo(String json, Type type, String node) {
		JsonElement element = getNode(json, node);
		if (element == null) {
			return null;
		}
		try {
			return new Gson().fromJson(element, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * "item"节点下的列表
	 */
	public static <T> T parseJson2List(String json, Type type) {
		return parseItem2Vo(json, type, NODE_ITEM);
	}

	public static <T> T parseJson2List(String json, Type type, String node) {
		return parseItem2Vo(json, type, node);
	}

	/**
	 * node节点下的列表，countNode为0时返回空列表
	 */
	public static <T> T parseJson2List(String json, Type type, String node, String countNode) {
		JsonElement count = getNode(json, countNode);
		if (count != null) {
			try {
				// Numeric and numeric-string counts both work: {"count":0,"item":null} gives an
				// empty list instead of null. A non-numeric count is logged and parsing falls
				// through to node.
				if (count.getAsDouble() == 0) {
					// Parsing "[]" into type gives an empty instance of whatever collection type
					// the caller asked for.
					return new Gson().fromJson("[]", type);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return parseItem2Vo(json, type, node);
	}

	/**
	 * 整个json就是数组
	 */
	public static <T> T parseJson2ListNoItem(String json, Type type) {
		if (json == null) {
			return null;
		}
		try {
			// Here the root itself must match type, so this suits responses whose top level is an
			// array.
			return new Gson().fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static JsonElement getNode(String json, String node) {
		if (json == null || node == null) {
			return null;
		}
		try {
			JsonElement root = JsonParser.parseString(json);
			// Only an object root can have named nodes; an array or primitive root gives null.
			if (!root.isJsonObject()) {
				return null;
			}
			JsonObject object = root.getAsJsonObject();
			JsonElement element = object.get(node);
			// A key set to JSON null is treated like a missing key.
			if (element == null || element.isJsonNull()) {
				return null;
			}
			return element;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
