/*
 * Wraps one HttpURLConnection that the constructor opens. A caller writes the body once with
 * sendPayLoad, then reads the status and text with getResponse, in that order. Reading the
 * response code is what completes the exchange.
 */
package com.selnovel.cloud.util.Connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends one request body to a URL and reads the answer.
 */
public class APICaller {

	private final HttpURLConnection connection;

	public APICaller(String url, String method) throws IOException {
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
	}

	public void sendPayLoad(String payLoad) throws IOException {
		try (OutputStream out = connection.getOutputStream()) {
			out.write(payLoad.getBytes(StandardCharsets.UTF_8));
		}
	}

	public Response getResponse() throws IOException {
		int code = connection.getResponseCode();
		// For codes of 400 and above the body sits on the error stream, which can be null; in that
		// case the message is empty.
		try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			return new Response(in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	public static class Response {

		private final String message;

		public Response(String message) {
			this.message = message;
		}

		public String getMessage() {
			return message;
		}
	}
}
