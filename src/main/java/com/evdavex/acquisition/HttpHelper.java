/*
 * Static HTTP and network helpers. openPostConnection sends a form-encoded UTF-8 body by POST and
 * returns the connection so the caller can read the reply. isValidUrl checks the syntax of a URL
 * string, isNetworkAvailable looks for any connected network, and readStream reads a whole stream
 * into a string.
 */
package com.evdavex.acquisition;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class HttpHelper {
	/**
	 * Both timeouts are 30 seconds: one for connecting and one for each read.
	 */
	private final static int CONNECT_TIMEOUT_MS = 30000;

	private final static int READ_TIMEOUT_MS = 30000;

	protected static URLConnection openPostConnection(final String url,

													  final String data) throws IOException {

		final HttpURLConnection connection = (HttpURLConnection) new URL(url)
				.openConnection();

		connection.setConnectTimeout(CONNECT_TIMEOUT_MS);

		connection.setReadTimeout(READ_TIMEOUT_MS);

		connection.setUseCaches(false);

		connection.setDoInput(true);

		if (Acquisition.getInstance().isLoggingEnabled()) {

			Log.d("evdavex.acquisition", "Using HTTP POST");

		}

		connection.setRequestProperty("Content-Type",

				"application/x-www-form-urlencoded");

		connection.setDoOutput(true);

		connection.setRequestMethod("POST");

		// Getting the output stream connects and sends the body. The response is not read here, so
		// the caller reads the status code or the input stream from the returned connection.
		final OutputStream out = connection.getOutputStream();

		final BufferedWriter writer = new BufferedWriter(

				new OutputStreamWriter(out, "UTF-8"));

		writer.write(data);

		writer.flush();

		writer.close();

		out.close();

		return connection;

	}

	protected static boolean isValidUrl(String url) {

		boolean result = true;

		// Null or empty gives false. Otherwise only the URL constructor's syntax check applies,
		// and no connection is attempted.
		if (url == null || url.length() <= 0) {

			result = false;

		} else {

			try {

				new URL(url);

			} catch (MalformedURLException e) {

				result = false;

			}

		}

		return result;

	}

	/**

	 * 检查网络是否可用

	 */

	protected static boolean isNetworkAvailable(Context context) {

		ConnectivityManager connectivity = (ConnectivityManager) context

				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity == null) {

			return false;

		} else {

			NetworkInfo[] info = connectivity.getAllNetworkInfo();

			if (info != null) {

				for (int i = 0; i < info.length; i++) {

					// Returns true as soon as any network reports CONNECTED. A missing service or
					// network list gives false.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {

						return true;

					}

				}

			}

		}

		return false;

	}

	public static String readStream(InputStream inStream) {

		ByteArrayOutputStream bo = new ByteArrayOutputStream();

		byte[] buffer = new byte[1024];

		int len = -1;

		try {

			// An IOException ends the loop, and bytes already read are still returned. The stream
			// is closed afterwards in every case.
			while ((len = inStream.read(buffer)) != -1) {

				bo.write(buffer, 0, len);

			}

		} catch (IOException e) {

			e.printStackTrace();

		}

		String result = new String(bo.toByteArray());

		try {

			bo.close();

			bo = null;

			inStream.close();

			inStream = null;

		} catch (Exception e) {

			e.printStackTrace();

		}

		return result;

	}

}
