/*
 * Creates an album by posting the album's Atom entry, written by AlbumRequest, to the user's feed
 * URL, and passes a 201 Created reply to the supplied parser.
 */
package com.sonyericsson.picasaweb.service.http;

import com.sonyericsson.picasaweb.log.Log;
import com.sonyericsson.picasaweb.model.Album;
import com.sonyericsson.picasaweb.service.config.Config;
import com.sonyericsson.picasaweb.service.xml.AlbumParser;
import com.sonyericsson.picasaweb.service.xml.XmlException;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

public class AddAlbumRequest extends AlbumRequest {

	private AlbumParser parser;

	public AddAlbumRequest(String authToken, Album album, AlbumParser parser) {
		// The feed URL is read now, so a later setPicasaWebUrl does not affect this request.
		super(Config.PICASA_WEB_FEED_URL, authToken, album);
		this.parser = parser;
	}

	public void readResponseBody(InputStream is) throws IOException {
		// Any other status leaves the body unread; parse errors are logged and do not reach the
		// caller.
		if (responseCode == HttpConnection.HTTP_CREATED) {
			try {
				parser.parse(is);
			} catch (XmlException e) {
				Log.logException(e);
			}
		}
	}

}
