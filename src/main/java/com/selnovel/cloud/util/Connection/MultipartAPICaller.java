/*
 * Builds one multipart/form-data POST on one connection. The constructor opens the connection and
 * writes every text field, addFilePart appends each file, and finish closes the body. Text goes
 * through the PrintWriter, but file bytes go straight to the underlying stream. The writer is
 * therefore flushed before each raw copy to keep the parts in order. Calls must come in that
 * order, and finish only once.
 */
package com.selnovel.cloud.util.Connection;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

/**
 * Posts form fields and files as multipart/form-data; finish() sends the request and fails on an
 * answer other than 200.
 */
public class MultipartAPICaller {

	private static final String LINE_FEED = "\r\n";

	/**
	 * The boundary must not occur inside any part's content.
	 */
	private final String boundary = "----CloudDrive" + System.currentTimeMillis();

	private final HttpURLConnection connection;

	private final OutputStream outputStream;

	private final PrintWriter writer;

	public MultipartAPICaller(String requestURL, String charset, Map<String, String> fields) throws IOException {
		connection = (HttpURLConnection) new URL(requestURL).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		outputStream = connection.getOutputStream();
		// Autoflush acts on println, not on append, which is why the code flushes explicitly.
		writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
		for (Map.Entry<String, String> field : fields.entrySet()) {
			writer.append("--" + boundary).append(LINE_FEED);
			writer.append("Content-Disposition: form-data; name=\"" + field.getKey() + "\"").append(LINE_FEED);
			writer.append("Content-Type: text/plain; charset=" + charset).append(LINE_FEED);
			writer.append(LINE_FEED).append(field.getValue()).append(LINE_FEED);
		}
		writer.flush();
	}

	public void addFilePart(String fieldName, File uploadFile) throws IOException {
		writer.append("--" + boundary).append(LINE_FEED);
		writer.append("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + uploadFile.getName() + "\"")
				.append(LINE_FEED);
		writer.append("Content-Type: application/octet-stream").append(LINE_FEED);
		// This flush must come before Files.copy, or buffered header text would land after the
		// file bytes.
		writer.append(LINE_FEED).flush();
		Files.copy(uploadFile.toPath(), outputStream);
		outputStream.flush();
		writer.append(LINE_FEED).flush();
	}

	public void finish() throws IOException {
		writer.append("--" + boundary + "--").append(LINE_FEED).flush();
		writer.close();
		int status = connection.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			throw new IOException("Server returned status " + status);
		}
	}
}
