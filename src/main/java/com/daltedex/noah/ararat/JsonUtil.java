/*
 * toMap walks a JSONObject's keys and passes each value through toValue. toValue recurses into
 * objects and arrays, so the result holds only maps, lists, null for JSONObject.NULL, and leaf
 * values as org.json returned them.
 */
package com.daltedex.noah.ararat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns JSON into plain maps and lists, nested ones included.
 */
public class JsonUtil {
	public static Map<String, Object> toMap(JSONObject object) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toValue(object.get(key)));
		}
		return map;
	}

	private static Object toValue(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toValue(array.get(i)));
			}
			return list;
		}
		// Example: {"a":[1,{"b":null}]} becomes a mapped to a list of 1 and a map of b to null.
		return value == JSONObject.NULL ? null : value;
	}
}
