/*
 * Uploads photo bytes through UploadRequest and parses the returned entry only on 201 Created; XML
 * errors are logged, not rethrown.
 */
package com.sonyericsson.picasaweb.service.http;

import com.sonyericsson.picasaweb.log.Log;
import com.sonyericsson.picasaweb.service.xml.XmlException;
import com.sonyericsson.picasaweb.service.xml.XmlParser;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

public class UploadPhotoRequest extends UploadRequest {

	private XmlParser parser;

	public UploadPhotoRequest(String url, String authToken, InputStream is,
			String contentType, XmlParser parser) {
		super(url, authToken, is, contentType);
		this.parser = parser;
	}

	public void readResponseBody(InputStream is) throws IOException {
		if (responseCode == HttpConnection.HTTP_CREATED) {
			try {
				parser.parse(is);
			} catch (XmlException e) {
				Log.logException(e);
			}
		}
	}

}
