/*
 * Copies every key of two JSON objects into a fresh one, skipping nulls; the second's values win
 * on shared keys.
 */
package com.alipay.sdk.payservice;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import com.velletia.inquirewordcan.app.LogUtils;

public class JsonMerger {

	public static JSONObject merge(JSONObject first, JSONObject second) {
		JSONObject merge = new JSONObject();
		try {
			for (JSONObject obj : new JSONObject[] {first, second}) {
				if(obj == null)
					continue;
				Iterator<String> it = obj.keys();
				while(it.hasNext()){
					String key = it.next();
					Object value = obj.get(key);
					merge.put(key, value);
				}
			}
		} catch (JSONException e) {
			// On failure the partly filled result is still returned.
			LogUtils.logError(e.toString());
		}
		return merge;
	}
}
