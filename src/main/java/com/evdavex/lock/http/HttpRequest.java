/*
 * Performs blocking HTTP POST and GET requests with form-encoded parameters and returns the whole
 * response body as a string. Both methods build the same key=value&... string from the map,
 * URL-encoding values as UTF-8, and treat only status 200 as success. Any other status disconnects
 * and throws NetworkErrorException. readStream drains the response into memory, and
 * AsyncHttpHelper runs these calls on worker threads.
 */
package com.evdavex.lock.http;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class HttpRequest {

	/***
	 * Sends the params form-encoded in a POST body and returns the response text.
	 * @param url
	 * @param params
	 * @return the response body
	 * @throws Exception
	 */
	public static String post(String url, HashMap<String, String> params) throws Exception {
		String exceptionMsg = null;
		URL httpUrl = new URL(url);
		HttpURLConnection httpConn = (HttpURLConnection) httpUrl.openConnection();
		httpConn.setRequestMethod("POST");
		// 5 s read timeout and 10 s connect timeout, the same values get uses.
		httpConn.setReadTimeout(500 * 10);
		httpConn.setConnectTimeout(1000 * 10);
		httpConn.setDoOutput(true);
		httpConn.setDoInput(true);

		StringBuilder sb = new StringBuilder();
		int pos = 0;
		// Keys are written unencoded, and HashMap order is unspecified. Example: {a="x y", b=""}
		// becomes a=x+y&b= with the pairs in either order.
		for (String key : params.keySet()) {
			if (pos > 0) {
				sb.append("&");
			}
			String value = "";
			// A null or empty value becomes an empty value rather than the text "null".
			if(!TextUtils.isEmpty(params.get(key))){
				value = URLEncoder.encode(params.get(key), "utf-8");
			}
			sb.append(String.format("%s=%s", key, value));
			pos++;
		}
		String data = sb.toString();
		// Send data
		OutputStream os = httpConn.getOutputStream();
		// getBytes uses the platform default charset; encoded values are ASCII, so only non-ASCII
		// keys depend on it.
		os.write(data.getBytes());
		os.flush();
		os.close();
		// Read the response
		int responseCode = httpConn.getResponseCode();
		// Any other code, including other 2xx codes, disconnects and throws.
		if (responseCode == 200) {
			InputStream is = httpConn.getInputStream();
			String retStr = readStream(is);
			httpConn.disconnect();
			return retStr;
		} else {
			httpConn.disconnect();
			exceptionMsg = "response status is " + responseCode;
			throw new NetworkErrorException(exceptionMsg);
		}
	}

	public static String get(String url, HashMap<String, String> params) throws Exception {
		String exceptionMsg = null;

		StringBuilder sb = new StringBuilder();
		int pos = 0;
		for (String key : params.keySet()) {
			if (pos > 0) {
				sb.append("&");
			}
			String value = "";
			if(!TextUtils.isEmpty(params.get(key))){
				value = URLEncoder.encode(params.get(key), "utf-8");
			}
			sb.append(String.format("%s=%s", key, value));
			pos++;
		}
		String param = sb.toString();

		// Parameters are appended after "&", not "?", so url must already carry a query string.
		URL httpUrl = new URL(url + "&" + param);
		HttpURLConnection httpConn = (HttpURLConnection) httpUrl.openConnection();
		httpConn.setRequestMethod("GET");
		httpConn.setReadTimeout(5000);
		httpConn.setConnectTimeout(10000);
		// Read the response
		int responseCode = httpConn.getResponseCode();
		if (responseCode == 200) {
			InputStream is = httpConn.getInputStream();
			String retStr = readStream(is);
			httpConn.disconnect();
			return retStr;
		} else {
			httpConn.disconnect();
			exceptionMsg = "response status is " + responseCode;
			throw new NetworkErrorException(exceptionMsg);
		}

	}

	private static String readStream(InputStream is) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		int i = -1;
		byte[] buffer = new byte[1024];
		// Copies the stream in 1 KB chunks until read returns -1.
		while ((i = is.read(buffer)) != -1) {
			bo.write(buffer, 0, i);
		}
		is.close();
		// toString decodes the bytes with the platform default charset.
		String resultStr = bo.toString();
		bo.close();
		return resultStr;
	}

}
