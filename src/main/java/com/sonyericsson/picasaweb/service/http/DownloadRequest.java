/*
 * Sends a GET and streams the whole response body, whatever its status, into the given output
 * stream, with progress and cancel handled by TransferRequest.
 */
package com.sonyericsson.picasaweb.service.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadRequest extends TransferRequest {

	private OutputStream os;

	public DownloadRequest(String url, String authToken, OutputStream os) {
		super("GET", url, authToken);
		this.os = os;
	}

	public DownloadRequest(String url, OutputStream os) {
		this(url, null, os);
	}

	public void readResponseBody(InputStream is) throws IOException {
		copyStream(is, os);
	}

}
