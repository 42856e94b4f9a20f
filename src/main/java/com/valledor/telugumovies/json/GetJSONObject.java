/*
 * Encodes the parameters as a URL-encoded POST body, sends them to the URL and parses the whole
 * response as one JSON object. A server that fails, times out or returns an error status raises
 * IOException, and a body that isn't a JSON object raises JSONException.
 */
package com.valledor.telugumovies.json;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a form to the backend and reads its JSON answer.
 */
public class GetJSONObject {

	/**
	 * Applies to connecting and to each read separately, so a silent server fails after about this
	 * long at either stage.
	 */
	static final int TIMEOUT_MILLIS = 15000;

	/**
	 * Throws IOException when the server can't be reached, times out or fails.
	 */
	public static JSONObject getJSONObject(String url, Map<String, String> params)
			throws IOException, JSONException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// An ampersand goes only between pairs, and an empty map sends an empty body. For
			// example, {a=1, b=x y} in that iteration order becomes a=1&b=x+y.
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			// Output must be enabled before getOutputStream for the body to be sent.
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// getInputStream throws an IOException for an HTTP error status
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// The whole body is collected as bytes and decoded once, so a multi-byte UTF-8
			// character split across two reads is still decoded intact.
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(body.toString("UTF-8"));
		} finally {
			// Runs after a return and after any exception alike.
			connection.disconnect();
		}
	}
}
