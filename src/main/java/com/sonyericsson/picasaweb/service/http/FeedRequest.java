/*
 * Fetches a feed with GET and passes the body to the parser only on 200 OK; XML errors are logged,
 * not thrown.
 */
package com.sonyericsson.picasaweb.service.http;

import com.sonyericsson.picasaweb.log.Log;
import com.sonyericsson.picasaweb.service.xml.XmlException;
import com.sonyericsson.picasaweb.service.xml.XmlParser;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

public class FeedRequest extends AuthenticatedRequest {

	public FeedRequest(String url, String authToken, XmlParser feedParser) {
		super("GET", url, authToken);
		parser = feedParser;
	}

	public void readResponseBody(InputStream is) throws IOException {
		if (responseCode == HttpConnection.HTTP_OK) {
			try {
				parser.parse(is);
			} catch (XmlException e) {
				Log.logException(e);
			}
		}
	}

	/**
	 * Set once by the constructor and read by readResponseBody.
	 */
	protected XmlParser parser;

}
