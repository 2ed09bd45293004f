package com.beldelin.platform.android;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class BeldelinUtil {
	public static void logd(String tag, String msg) {
		Log.d(tag, msg);
	}

	/**
	 * Sends params form-encoded, as the body for POST and as the query otherwise, and returns the
	 * answer's body; throws when the request fails. Binary values are not sent.
	 */
	public static String openUrl(String url, String method, Bundle params, String extra) throws IOException {
		Uri.Builder form = new Uri.Builder();
		// Each value is sent as String.valueOf(value), so null becomes "null" and an int becomes
		// its decimal text.
		for (String key : params.keySet()) {
			Object value = params.get(key);
			if (!(value instanceof byte[])) {
				form.appendQueryParameter(key, String.valueOf(value));
			}
		}
		// getEncodedQuery gives null when no parameter was appended.
		String query = form.build().getEncodedQuery();
		query = query == null ? "" : query;
		boolean post = "POST".equals(method);
		HttpURLConnection connection = (HttpURLConnection) new URL(
				post || query.isEmpty() ? url : url + "?" + query).openConnection();
		if (post) {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(query.getBytes(StandardCharsets.UTF_8));
			}
		}
		// An HTTP error status makes getInputStream throw, so such an answer reaches the caller as
		// an exception and not as a body.
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			connection.disconnect();
		}
	}

	public static JSONObject parseJson(String json) throws JSONException {
		return new JSONObject(json);
	}

	/**
	 * Wraps entries that each already hold key":"value into one object: a":"1 and b":"2 give
	 * {"a":"1","b":"2"}.
	 */
	public static String listToJson(List list) {
		// An empty list gives {""}.
		return "{\"" + TextUtils.join("\",\"", list) + "\"}";
	}
}
