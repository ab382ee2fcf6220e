/*
 * Parses a JSON object string into a map of its top-level entries. Malformed JSON returns null. A
 * value that is not a JSON string makes the String cast throw ClassCastException, which is not
 * caught here.
 */
package com.alipay.apmobilesecuritysdk.a.a;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class b {
	public static Map<String, String> a(String json) {

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			@SuppressWarnings("unchecked")
			Iterator<String> keyIter = jsonObject.keys();
			String key;
			String value;
			Map<String, String> valueMap = new HashMap<String, String>();
			while (keyIter.hasNext()) {
				key = (String) keyIter.next();
				value = (String) jsonObject.get(key);
				valueMap.put(key, value);
			}

			return valueMap;
		} catch (JSONException e) {

		}
		return null;
	}
}
