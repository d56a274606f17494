/*
 * Sends form parameters as a POST body and reads the whole answer as UTF-8 text. Any I/O error, or
 * any status other than 200, is turned into a SystemException, and the connection is closed
 * whether or not the call succeeds.
 */
package com.renlera.yinwan.shop.internet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts form parameters over HTTP and hands back the answer.
 */
public class HttpClient {
	/**
	 * Milliseconds, used for both the connect and the read limit, so one call can wait about 20
	 * seconds in each phase.
	 */
	private static final int TIMEOUT = 20000;

	public Response post(String url, PostParameter... parameters) throws SystemException {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Declares the body's encoding to match the UTF-8 bytes written below.
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			// Writing the body, and closing the stream, must happen before getResponseCode, which
			// sends the request.
			out.write(PostParameter.encode(parameters).getBytes("UTF-8"));
			out.close();
			// Any other code fails the call, including other 2xx codes such as 201 and 204.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new SystemException("HTTP " + connection.getResponseCode() + " from " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Keeps copying chunks of up to 4096 bytes until read reports the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 regardless of any charset the server declares.
			return new Response(body.toString("UTF-8"));
		} catch (IOException e) {
			// Timeouts and connection errors are I/O errors here, so they also surface as
			// SystemException.
			throw new SystemException(e);
		} finally {
			if (connection != null) {
				// Runs on success and failure alike, so no connection stays open.
				connection.disconnect();
			}
		}
	}
}
