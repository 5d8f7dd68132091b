package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.log.Log;
import com.sonyericsson.picasaweb.service.AuthorizationStore;
import com.sonyericsson.picasaweb.service.Result;
import com.sonyericsson.picasaweb.service.ServiceException;
import com.sonyericsson.picasaweb.service.codec.Codec;
import com.sonyericsson.picasaweb.util.Attributes;
import com.sonyericsson.picasaweb.util.HttpUtil;
import com.sonyericsson.picasaweb.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class InfoActionHandler implements ActionHandler {

	/** Attribute: user:name */
	private static final String ATTR_USER_NAME = "user:name";
	/** Attribute: user:nickname */
	private static final String ATTR_USER_NICKNAME = "user:nickname";
	/** Attribute: auth:sign-up-url */
	private static final String ATTR_AUTH_SIGN_UP_URL = "auth:sign-up-url";
	/** Attribute: auth:enabled */
	private static final String ATTR_AUTH_ENABLED = "auth:enabled"; 

	private static final String LOG_PREFIX = "InfoActionHandler: ";

	private AuthorizationStore authStore;

	public InfoActionHandler(AuthorizationStore authStore) {
		this.authStore = authStore;
	}

	private String copyIcon(String baseDir) throws ServiceException {
		String url = baseDir;
		FileConnection fc = null;
		InputStream is = null;
		OutputStream os = null;
		if (!url.endsWith("/")) {
			url += "/";
		}
		url += "icon.png";

		Log.trace(LOG_PREFIX + "copying icon to " + url);

		try {
			fc = (FileConnection) Connector.open(url);
			if (!fc.exists()) {
				Log.trace(LOG_PREFIX + "creating icon file");
				fc.create();
			}
			Log.trace(LOG_PREFIX + "opening streams");
			os = fc.openOutputStream();
			Log.trace(LOG_PREFIX + "created os " + os);
			is = getClass().getResourceAsStream("/icon.png");
			Log.trace(LOG_PREFIX + "created is " + is);
			int nrBytes = HttpUtil.copyStream(is, os);
			Log.trace(LOG_PREFIX + "data written: " + nrBytes + " bytes");
		} catch (IOException e) {
			Log.logException(e);
			// IO failures are logged and reported as APPLICATION_ERROR; the finally block closes
			// both streams and the connection in either case.
			throw new ServiceException(Result.APPLICATION_ERROR);
		} finally {
			IOUtil.closeInputStream(is);
			IOUtil.closeOutputStream(os);
			IOUtil.closeConnection(fc);
		}
		return url;
	}

	public void handleAction(Action action,
			ActionResponseListener responseListener) {
		// Fetch data from action
		int result = Result.OK;
		ActionData actionData = action.getMainData();

		// Prepare for output
		Attributes outAttr = new Attributes();

		String baseDir = actionData.getUrl();
		String iconUrl;
		try {
			// For any other URL, or none, the copy is skipped and the action URL stays unchanged.
			if (baseDir != null && baseDir.startsWith("file://")) {
				// Copy the icon from the jar to the specified file
				iconUrl = copyIcon(baseDir);
				actionData.setUrl(iconUrl);
			}
		} catch (ServiceException se) {
			result = se.getResult();
		}

		// Prepare output
		outAttr.set("result", Result.toString(result), 0);
		outAttr.set(ATTR_AUTH_ENABLED, "true");
		outAttr.set(ATTR_AUTH_SIGN_UP_URL, Codec.encodeAttribute("https://www.google.com/accounts/NewAccount"));
		// Requires stored user info, since getUserInfo() is dereferenced directly here and on the
		// next line.
		outAttr.set(ATTR_USER_NICKNAME, Codec.encodeAttribute(authStore.getUserInfo().getNickName()));
		outAttr.set(ATTR_USER_NAME, Codec.encodeAttribute(authStore.getUserInfo().getName()));

		// These attributes replace those on the main data, and the icon URL set above is returned
		// with them.
		actionData.setAttributes(outAttr);

		// Notify
		responseListener.actionCompleteNotify(action);
	}

}
