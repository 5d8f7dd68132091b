/*
 * Updates a photo's title and summary by posting an Atom entry to the photo's edit URL with a PUT
 * method override. writeBody delegates to writeAtomEntry, which takes the title from
 * getPhotoTitle.
 */
package com.sonyericsson.picasaweb.service.http;

import com.sonyericsson.picasaweb.model.Photo;
import com.sonyericsson.picasaweb.model.Resource;
import com.sonyericsson.picasaweb.service.xml.XmlEncoder;

import java.io.IOException;
import java.io.OutputStream;

public class UpdatePhotoRequest extends AuthenticatedRequest {

	private Photo photo;

	public UpdatePhotoRequest(String editUrl, String authToken, Photo photo) {
		super("POST", editUrl, authToken);
		this.photo = photo;
		headers.put("X-HTTP-Method-Override", "PUT");
		headers.put("Content-Type", "application/atom+xml");
	}

	private void writeAtomEntry(OutputStream os) throws IOException {
        XmlEncoder enc = new XmlEncoder(os);
        enc.startElement("entry", "xmlns='http://www.w3.org/2005/Atom'");
        enc.addElement("title", null, getPhotoTitle());
        enc.addElement("summary", null, photo.getDescription());
        enc.addElement("category","scheme=\"http://schemas.google.com/g/2005#kind\" term=\""+
        		"http://schemas.google.com/photos/2007#photo\"");
        enc.endElement();
        enc.flush();
	}

	private String getPhotoTitle() {
		String title = photo.getTitle();
		if (title == null) {
			Resource resource = photo.getResource("content");
			if (resource != null) {
				String localUrl = resource.getLocalUrl();
				if (localUrl != null) {
					int lastSlashPos = localUrl.lastIndexOf('/');
					if (lastSlashPos >= 0) {
						title = localUrl.substring(lastSlashPos + 1);
					}
				}
			}
		}
		if (title == null) {
			title = "unknown";
		}
		return title;
	}

	public void writeBody(OutputStream os) throws IOException {
		writeAtomEntry(os);
	}

}
