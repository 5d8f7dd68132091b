/*
 * Updates an album by posting its Atom entry to its edit URL with an X-HTTP-Method-Override: PUT
 * header.
 */
package com.sonyericsson.picasaweb.service.http;

import com.sonyericsson.picasaweb.model.Album;

public class UpdateAlbumRequest extends AlbumRequest {

	public UpdateAlbumRequest(String editUrl, String authToken, Album album) {
		super(editUrl, authToken, album);
		headers.put("X-HTTP-Method-Override", "PUT");
	}

}
