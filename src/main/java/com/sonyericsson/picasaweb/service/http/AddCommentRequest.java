/*
 * Posts a comment on a photo: the URL is the feed URL followed by the path part decoded from the
 * photo id, the body is an Atom entry holding the comment text and comment category, and a 201
 * Created reply goes to the parser.
 */
package com.sonyericsson.picasaweb.service.http;

import com.sonyericsson.picasaweb.log.Log;
import com.sonyericsson.picasaweb.model.Comment;
import com.sonyericsson.picasaweb.service.config.Config;
import com.sonyericsson.picasaweb.service.util.EntryUtil;
import com.sonyericsson.picasaweb.service.xml.CommentParser;
import com.sonyericsson.picasaweb.service.xml.XmlEncoder;
import com.sonyericsson.picasaweb.service.xml.XmlException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;

public class AddCommentRequest extends AuthenticatedRequest {

	private Comment comment;

	private CommentParser parser;

	/**
	 * The two parts are joined with nothing between them, so any separator must come from the
	 * decoded part; if decoding yields null, StringBuffer appends the text "null".
	 */
	private static String getUrl(String photoId) {
		String urlPart = EntryUtil.decodePhotoId(photoId);
		StringBuffer sb = new StringBuffer();
		sb.append(Config.PICASA_WEB_FEED_URL);
		sb.append(urlPart);
		return sb.toString();
	}

	public AddCommentRequest(String authToken, Comment comment,
			CommentParser parser) {
		super("POST", getUrl(comment.getPhotoId()), authToken);
		this.comment = comment;
		this.parser = parser;
		// Added after super, so the Authorization header set by AuthenticatedRequest is kept
		// alongside it.
		headers.put("Content-Type", "application/atom+xml");
	}

	public void writeBody(OutputStream os) throws IOException {
		XmlEncoder enc = new XmlEncoder(os);
		enc.startElement("entry", "xmlns='http://www.w3.org/2005/Atom'");
		enc.addElement("content", null, comment.getText());
		enc
				.addElement(
						"category",
						"scheme='http://schemas.google.com/g/2005#kind' term='http://schemas.google.com/photos/2007#comment'");
		// Closes the entry element; the flush writes any buffered output to the stream before
		// returning.
		enc.endElement();
		enc.flush();
	}

	public void readResponseBody(InputStream is) throws IOException {
		// Errors and other statuses are not parsed, and XML failures are only logged.
		if (responseCode == HttpConnection.HTTP_CREATED) {
			try {
				parser.parse(is);
			} catch (XmlException e) {
				Log.logException(e);
			}
		}
	}

}
