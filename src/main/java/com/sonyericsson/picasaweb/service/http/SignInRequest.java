/*
 * Performs ClientLogin sign-in. The constructor builds the form body once from the credentials,
 * fixed service and account type, app id and an optional captcha answer, and sets Content-Length.
 * writeBody sends those bytes, and readResponseBody turns the newline-separated reply into a
 * status plus a token or captcha details. Callers read the results through the getters after the
 * response is read; until then the status is AUTH_STATUS_UNKNOWN_ERROR.
 */
package com.sonyericsson.picasaweb.service.http;

import com.sonyericsson.picasaweb.log.Log;
import com.sonyericsson.picasaweb.service.codec.Codec;
import com.sonyericsson.picasaweb.service.config.Config;
import com.sonyericsson.picasaweb.util.HttpRequest;
import com.sonyericsson.picasaweb.util.StringMap;
import com.sonyericsson.picasaweb.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.HttpConnection;

public class SignInRequest extends HttpRequest {

	public static final int AUTH_STATUS_AUTHORIZED = 0;

	public static final int AUTH_STATUS_BAD_AUTHENTICATION = 1;

	public static final int AUTH_STATUS_NOT_ACTIVE = 2;

	public static final int AUTH_STATUS_CAPTCHA_REQUIRED = 3;

	public static final int AUTH_STATUS_TEMPORARY_ERROR = 4;

	public static final int AUTH_STATUS_UNKNOWN_ERROR = 5;

	/**
	 * Stays at this value for replies other than 200 and 403.
	 */
	private int authStatus = AUTH_STATUS_UNKNOWN_ERROR;

	private byte[] bodyBytes;

	private String authToken;

	private String captchaToken;

	private String captchaURL;

	public SignInRequest(String username, String password) {
		// With no captcha token or answer, neither captcha field is added to the body.
		this(username, password, null, null);
	}

	public SignInRequest(String username, String password, String captchaToken,
			String captchaResponse) {
		super("POST", Config.GOOGLE_ACCOUNTS_URL + "/ClientLogin");
		StringBuffer sb = new StringBuffer();
		// Values are percent-encoded, so an '&' or '=' in the username or password stays in its
		// field.
		sb.append("Email=").append(Codec.encodeAttribute(username));
		sb.append("&Passwd=").append(Codec.encodeAttribute(password));
		sb.append("&service=lh2");
		sb.append("&accountType=GOOGLE");
		sb.append("&source=").append(Config.APP_ID);
		// Each captcha field is added only when it is non-null, and is percent-encoded like the
		// credentials.
		if (captchaToken != null) {
			sb.append("&logintoken=").append(Codec.encodeAttribute(captchaToken));
		}
		if (captchaResponse != null) {
			sb.append("&logincaptcha=").append(Codec.encodeAttribute(captchaResponse));
		}
		String body = sb.toString();
		try {
			// Encoded once here so that Content-Length matches exactly the bytes writeBody sends.
			bodyBytes = body.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Should never happen
		}
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		// This is a byte count, not a character count; a 40-character ASCII body gives 40.
		headers.put("Content-Length", String.valueOf(bodyBytes.length));
	}

	public void writeBody(OutputStream os) throws IOException {
		os.write(bodyBytes);
	}

	public void readResponseBody(InputStream is) throws IOException {
		// The reply is parsed into named values before the status is checked; for example, a line
		// Auth=abc maps Auth to abc.
		StringMap parameters = StringUtil.splitKeyValue(is, "\n");
		if (responseCode == HttpConnection.HTTP_OK) {
			authToken = parameters.get("Auth");
			// A 200 reply without an Auth value is not counted as success.
			if (authToken != null) {
				authStatus = AUTH_STATUS_AUTHORIZED;
			} else {
				authStatus = AUTH_STATUS_UNKNOWN_ERROR;
			}
		} else if (responseCode == HttpConnection.HTTP_FORBIDDEN) {
			String errorStr = parameters.get("Error");
			// Only the Error value CaptchaRequired leads to the captcha state; any other value
			// counts as bad authentication.
			if (errorStr.equals("CaptchaRequired")) {
				captchaToken = parameters.get("CaptchaToken");
				// The CaptchaUrl value is appended after the accounts URL and a slash; a value
				// Captcha?c=1 gives GOOGLE_ACCOUNTS_URL/Captcha?c=1.
				captchaURL = new StringBuffer(Config.GOOGLE_ACCOUNTS_URL).append("/")
						.append(parameters.get("CaptchaUrl")).toString();
				authStatus = AUTH_STATUS_CAPTCHA_REQUIRED;
			} else {
				authStatus = AUTH_STATUS_BAD_AUTHENTICATION;
			}
		}
	}

	public int getAuthStatus() {
		return authStatus;
	}

	/**
	 * Null unless a 200 reply carried an Auth value.
	 */
	public String getAuthToken() {
		return authToken;
	}

	/**
	 * Set only on a CaptchaRequired reply; pass it to the four-argument constructor together with
	 * the user's answer.
	 */
	public String getCaptchaToken() {
		return captchaToken;
	}

	public String getCaptchaURL() {
		return captchaURL;
	}

}
