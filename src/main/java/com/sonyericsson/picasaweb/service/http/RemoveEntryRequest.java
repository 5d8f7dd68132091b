/*
 * Sends an authenticated DELETE to the given entry URL.
 */
package com.sonyericsson.picasaweb.service.http;

public class RemoveEntryRequest extends AuthenticatedRequest {

	public RemoveEntryRequest(String url, String authToken) {
		super("DELETE", url, authToken);
	}

}
