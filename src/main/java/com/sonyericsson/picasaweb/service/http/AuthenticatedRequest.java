/*
 * Adds a GoogleLogin Authorization header built from the token; with a null token the request goes
 * out without one.
 */
package com.sonyericsson.picasaweb.service.http;

import com.sonyericsson.picasaweb.util.HttpRequest;

public abstract class AuthenticatedRequest extends HttpRequest {

	protected AuthenticatedRequest(String method, String url, String authToken) {
		super(method, url);
		if (authToken != null) {
			headers.put("Authorization", new StringBuffer(
					"GoogleLogin auth=").append(authToken).toString());
		}
	}

}
