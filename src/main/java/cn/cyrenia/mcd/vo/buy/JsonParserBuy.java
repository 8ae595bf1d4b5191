/*
 * Static Gson helpers that turn JSON text into an object, a list or the value of one top-level
 * node. parseJson2Vo, parseJson2List and getNode catch any exception, print it and return null, so
 * a null result covers null input, malformed JSON and type mismatches alike. The two by-node
 * parsers pass their arguments unchanged to JsonParserDyn.
 */
package cn.cyrenia.mcd.vo.buy;

import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.cyrenia.mcd.util.jsonparse.JsonParserDyn;

/**
 * 商城等模块的json解析（Gson）
 */
public class JsonParserBuy {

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
	 * json中node节点的对象，没有该节点或解析失败返回null
	 */
	public static <T> T parseJson2VoByNode(String json, Class<T> clazz, String node) {
		return JsonParserDyn.parseJson2Vo(json, clazz, node);
	}

	/**
	 * 整个json解析为列表：数组按元素，单个对象作为唯一一项；解析失败返回null
	 */
	public static <T> T parseJson2List(String json, Type type) {
		if (json == null) {
			return null;
		}
		try {
			JsonElement root = JsonParser.parseString(json);
			if (root.isJsonObject()) {
				// A lone top-level object is wrapped in a one-element array, so {"a":1} parses as
				// [{"a":1}]. Arrays and other roots pass through unchanged.
				JsonArray array = new JsonArray();
				array.add(root);
				root = array;
			}
			return new Gson().fromJson(root, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * json中node节点的数组解析为列表，没有该节点或解析失败返回null
	 */
	public static <T> T parseToListByNode(String json, Type type, String node) {
		return JsonParserDyn.parseItem2Vo(json, type, node);
	}

	/**
	 * json中node节点的值（字符串形式），没有该节点返回null
	 */
	public static String parseNodeResult(String json, String node) {
		JsonElement element = getNode(json, node);
		if (element == null) {
			return null;
		}
		// Primitives come back unquoted, so "abc" gives abc and 12 gives 12. Objects and arrays
		// come back as compact JSON text.
		if (element.isJsonPrimitive()) {
			return element.getAsString();
		}
		return element.toString();
	}

	private static JsonElement getNode(String json, String node) {
		if (json == null) {
			return null;
		}
		try {
			JsonElement root = JsonParser.parseString(json);
			if (!root.isJsonObject()) {
				return null;
			}
			JsonObject object = root.getAsJsonObject();
			// A key that is present but holds JSON null is treated like a missing key.
			if (!object.has(node) || object.get(node).isJsonNull()) {
				return null;
			}
			return object.get(node);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
