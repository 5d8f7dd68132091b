/*
 * Shared base for album create and update: it posts with an Atom content type and serializes the
 * album's title, summary, optional id, access and album category into one Atom entry.
 */
package com.sonyericsson.picasaweb.service.http;

import com.sonyericsson.picasaweb.model.Album;
import com.sonyericsson.picasaweb.service.xml.XmlEncoder;

import java.io.IOException;
import java.io.OutputStream;

public abstract class AlbumRequest extends AuthenticatedRequest {

	protected Album album;

	protected AlbumRequest(String url, String authToken, Album album) {
		super("POST", url, authToken);
		headers.put("Content-Type", "application/atom+xml");
		this.album = album;
	}

	public void writeBody(OutputStream os) throws IOException {
		XmlEncoder enc = new XmlEncoder(os);
		String id = album.getId();
		enc
				.startElement(
						"entry",
						"xmlns='http://www.w3.org/2005/Atom' xmlns:media='http://search.yahoo.com/mrss/' xmlns:gphoto='http://schemas.google.com/photos/2007'");
		enc.addElement("title", "type='text'", album.getTitle());
		enc.addElement("summary", "type='text'", album.getDescription());
		// Albums without an id leave out gphoto:id.
		if (id != null)
			enc.addElement("gphoto:id", null, id);
		// Always writes the literal text "location", not a value from the album.
		enc.addElement("gphoto:location", null, "location");
		enc.addElement("gphoto:access", null, album.getAccess());
		// Opened and closed at once, so an empty media group is written.
		enc.startElement("media:group");
		enc.endElement();
		enc
				.addElement(
						"category",
						"scheme='http://schemas.google.com/g/2005#kind' term='http://schemas.google.com/photos/2007#album'");
		// Closes the outer entry; the flush then writes the buffered XML.
		enc.endElement();
		enc.flush();
	}

}
