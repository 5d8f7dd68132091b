package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.log.Log;
import com.sonyericsson.picasaweb.service.AuthorizationStore;
import com.sonyericsson.picasaweb.service.Result;
import com.sonyericsson.picasaweb.service.ServiceException;
import com.sonyericsson.picasaweb.service.UserInfo;
import com.sonyericsson.picasaweb.service.codec.Codec;
import com.sonyericsson.picasaweb.service.http.DownloadRequest;
import com.sonyericsson.picasaweb.service.http.FeedRequest;
import com.sonyericsson.picasaweb.service.http.SignInRequest;
import com.sonyericsson.picasaweb.service.http.TransferRequest;
import com.sonyericsson.picasaweb.service.http.UrlFactory;
import com.sonyericsson.picasaweb.service.xml.UserParser;
import com.sonyericsson.picasaweb.util.Attributes;
import com.sonyericsson.picasaweb.util.HttpUtil;
import com.sonyericsson.picasaweb.util.IOUtil;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Signs in with login, password and optional captcha, stores the user info on success, and
 * downloads a captcha image when one is demanded.
 */
public class SignInActionHandler implements ActionHandler {

	private static final String CAPTCHA_FILENAME = "captcha.jpg";

	/** Attribute: user:nickname */
	private static final String ATTR_USER_NICKNAME = "user:nickname";
	/** Attribute: user:name */
	private static final String ATTR_USER_NAME = "user:name";
	private static final String LOG_PREFIX = "SignInActionHandler: ";
	
	private static final String VALUE_CREDENTIALS_STATUS_BAD_CREDENTIALS = "bad credentials";
	private static final String VALUE_CREDENTIALS_STATUS_CAPTCHA_REQUIRED = "captcha required";
	private static final String VALUE_CREDENTIALS_STATUS_AUTHORIZED = "authorized";
	
	private static final String ATTR_AUTH_STATUS = "auth:status";
	private static final String ATTR_USER_LOGIN = "user:login";
	private static final String ATTR_USER_PASSWORD = "user:password";
	private static final String ATTR_CAPTCHA_ID = "captcha:id";
	private static final String ATTR_CAPTCHA_RESPONSE = "captcha:response";

	private AuthorizationStore authStore;

	public SignInActionHandler(AuthorizationStore authStore) {
		this.authStore = authStore;
	}

	/**
	 * Loads name and nickname with the new token; the returned UserInfo keeps that token for later
	 * requests.
	 */
	private UserInfo fetchUserInfo(String authToken) throws ServiceException {
		String requestUrl = UrlFactory.createGetUserUrl();
		UserParser parser = new UserParser();
		FeedRequest fr = new FeedRequest(requestUrl, authToken, parser);
		ActionUtil.doHttpRequest(fr);
		return new UserInfo(parser.getName(), parser.getNickName(), authToken);
	}

	private String fetchCaptcha(String captchaUrl, String localDirectoryUrl)
			throws ServiceException {
		String url = localDirectoryUrl;
		
		if (url == null || !url.startsWith("file://")) {
			throw new ServiceException(Result.INVALID_REQUEST);
		} else if (captchaUrl == null) {
			throw new ServiceException(Result.UNKNOWN_ERROR);
		}
		
		if (!url.endsWith("/")) {
			url += "/";
		}
		url += CAPTCHA_FILENAME;
		
		FileConnection fc = null;
		OutputStream os = null;
		TransferRequest dr = null;
		
		Log.trace(LOG_PREFIX + "Downloading captcha from " + captchaUrl);
		try {
			fc = (FileConnection) Connector.open(url);
			if (!fc.exists()) {
				fc.create();
			}
			os = fc.openOutputStream();
			dr = new DownloadRequest(captchaUrl, os);
			ActionUtil.doHttpRequest(dr);
		} catch (IOException e) {
			throw new ServiceException(Result.APPLICATION_ERROR);
		} finally {
			IOUtil.closeOutputStream(os);
			IOUtil.closeConnection(fc);
		}
		return url;
	}

	public void handleAction(Action action,
			ActionResponseListener responseListener) {
		// Fetch some data
		int result = Result.OK;
		ActionData actionData = action.getMainData();
		Attributes inAttr = actionData.getAttributes();

		// Prepare for output
		Attributes outAttr = new Attributes();

		try {
			// (1) Sign in
			String login = Codec.decodeAttribute(inAttr.get(ATTR_USER_LOGIN));
			String password = Codec.decodeAttribute(inAttr
					.get(ATTR_USER_PASSWORD));
			String captchaId = Codec.decodeAttribute(inAttr
					.get(ATTR_CAPTCHA_ID));
			String captchaResponse = Codec.decodeAttribute(inAttr
					.get(ATTR_CAPTCHA_RESPONSE));
			SignInRequest sir = new SignInRequest(login, password, captchaId,
					captchaResponse);
			// A network failure maps to COMMUNICATION_ERROR and skips the auth-status switch.
			try {
				HttpUtil.doRequest(sir);
				result = Result.fromHttpResponseCode(sir.getResponseCode());
			} catch (IOException e) {
				result = Result.COMMUNICATION_ERROR;
			}

			// (2) Is this an authorized sign in?
			switch (result) {
			case Result.OK:
				// HTTP success alone is not enough; the auth status must also be authorized.
				if (sir.getAuthStatus() == SignInRequest.AUTH_STATUS_AUTHORIZED) {
					// (3) OK => Fetch user information
					UserInfo userInfo = fetchUserInfo(sir.getAuthToken());
					// User info is stored only after the user feed succeeds; a failure there
					// leaves the store unchanged.
					authStore.setUserInfo(userInfo);
					outAttr.set(ATTR_AUTH_STATUS, VALUE_CREDENTIALS_STATUS_AUTHORIZED);
					outAttr.set(ATTR_USER_NAME, Codec.encodeAttribute(userInfo.getName()));
					outAttr.set(ATTR_USER_NICKNAME, Codec.encodeAttribute(userInfo.getNickName()));
				} else {
					// We received OK, but no successful auth status => system error.
					result = Result.UNKNOWN_ERROR;
				}
				break;
			case Result.NOT_AUTHORIZED:
				// The service may ask for a captcha. Login and password are echoed back so the
				// client can retry with the captcha answer.
				if (sir.getAuthStatus() == SignInRequest.AUTH_STATUS_CAPTCHA_REQUIRED) {
					String url = actionData.getUrl();
					outAttr.set(ATTR_AUTH_STATUS, VALUE_CREDENTIALS_STATUS_CAPTCHA_REQUIRED);
					outAttr.set(ATTR_USER_LOGIN, Codec.encodeAttribute(login));
					outAttr.set(ATTR_USER_PASSWORD, Codec.encodeAttribute(password));
					outAttr.set(ATTR_CAPTCHA_ID, Codec.encodeAttribute(sir.getCaptchaToken()));
					// If the captcha download throws, the catch below overrides the result set
					// here.
					url = fetchCaptcha(sir.getCaptchaURL(), url);
					actionData.setUrl(url);
					Log.trace(LOG_PREFIX + "Captcha downloaded to " + url);
					// Downloading the captcha is also part of the successful
					// authorization task, the captcha must be downloaded to
					// be able to fill it for next try.
					result = Result.OK;
				} else if (sir.getAuthStatus() == SignInRequest.AUTH_STATUS_BAD_AUTHENTICATION) {
					// Bad credentials are a completed action with result OK; the status attribute
					// carries the outcome.
					outAttr.set(ATTR_AUTH_STATUS, VALUE_CREDENTIALS_STATUS_BAD_CREDENTIALS);
					outAttr.set(ATTR_USER_LOGIN, Codec.encodeAttribute(login));
					// Processing the failed authorization to its end is
					// successful action invocation.
					result = Result.OK;					
				} else {
					// We received NOT_AUTHORIZED, but no known auth status => system error.
					result = Result.UNKNOWN_ERROR;
				}
				break;
			// Other results, such as COMMUNICATION_ERROR, pass through with no auth status.
			default:
				// Leave result as it is
			}

		} catch (ServiceException se) {
			result = se.getResult();
		}

		// Set result code
		outAttr.set("result", Result.toString(result), 0);

		// Set output for main action data
		actionData.setAttributes(outAttr);

		// Send response to client
		responseListener.actionCompleteNotify(action);
	}
}
