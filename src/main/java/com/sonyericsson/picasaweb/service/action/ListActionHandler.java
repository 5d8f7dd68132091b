package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.log.Log;
import com.sonyericsson.picasaweb.model.Entry;
import com.sonyericsson.picasaweb.model.EntryList;
import com.sonyericsson.picasaweb.service.AuthorizationStore;
import com.sonyericsson.picasaweb.service.Result;
import com.sonyericsson.picasaweb.service.ServiceException;
import com.sonyericsson.picasaweb.service.codec.Codec;
import com.sonyericsson.picasaweb.service.http.DownloadRequest;
import com.sonyericsson.picasaweb.service.http.UrlFactory;
import com.sonyericsson.picasaweb.service.xml.AlbumParser;
import com.sonyericsson.picasaweb.service.xml.CommentParser;
import com.sonyericsson.picasaweb.service.xml.EntryParser;
import com.sonyericsson.picasaweb.service.xml.PhotoParser;
import com.sonyericsson.picasaweb.service.xml.XmlException;
import com.sonyericsson.picasaweb.util.Attributes;
import com.sonyericsson.picasaweb.util.HttpUtil;
import com.sonyericsson.picasaweb.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Lists albums, photos or comments through a feed cached under the action's base directory,
 * returning the requested index range as child data.
 */
public class ListActionHandler implements ActionHandler {

	private AuthorizationStore authStore;

	public ListActionHandler(AuthorizationStore authStore) {
		this.authStore = authStore;
	}

	private EntryList getEntryList(ActionData actionData)
			throws ServiceException {
		Attributes inAttr = actionData.getAttributes();
		String baseDir = actionData.getUrl();
		String authToken = authStore.getUserInfo().getAuthToken();
		String requestUrl = null;
		String localUrl = null;
		EntryParser entryParser = null;
		int startIndex;
		int endIndex;

		// Without a base directory there is nowhere to cache the feed, so this is
		// MANDATORY_INFORMATION_MISSING.
		if (baseDir == null) {
			throw new ServiceException(Result.MANDATORY_INFORMATION_MISSING);
		}

		String cacheDir = ActionUtil.getCacheDir(baseDir);

		// If either bound is missing or not a number, both fall back to the whole list, 0 to
		// Integer.MAX_VALUE.
		try {
			startIndex = Integer.parseInt(inAttr.get("list:start-entry"));
			endIndex = Integer.parseInt(inAttr.get("list:end-entry"));
		} catch (NumberFormatException e) {
			startIndex = 0;
			endIndex = Integer.MAX_VALUE;
		}

		// Check input
		String type = inAttr.get("item:type");
		if (type == null) {
			throw new ServiceException(Result.MANDATORY_INFORMATION_MISSING);
		}

		// Determine what to list and set xml parser required for this
		// content type.
		if (type.equals("album")) {
			requestUrl = UrlFactory.createListAlbumsUrl();
			entryParser = new AlbumParser(startIndex, endIndex, "/feed/entry");
		} else if (type.equals("content")) {
			String albumId = inAttr.get("album:id");
			if (albumId == null) {
				throw new ServiceException(Result.MANDATORY_INFORMATION_MISSING);
			}
			requestUrl = UrlFactory.createListPhotosUrl(albumId);
			entryParser = new PhotoParser(startIndex, endIndex, "/feed/entry");
		} else if (type.equals("comment")) {
			String photoId = inAttr.get("content:id");
			if (photoId == null) {
				throw new ServiceException(Result.MANDATORY_INFORMATION_MISSING);
			}
			requestUrl = UrlFactory.createListCommentsUrl(photoId);
			entryParser = new CommentParser(startIndex, endIndex, "/feed/entry");
		} else {
			throw new ServiceException(Result.NOT_SUPPORTED);
		}

		// Every branch above either sets both values or throws, so the else branch is reached only
		// if that changes.
		if ((requestUrl != null) && (entryParser != null)) {
			// Calculate the local url
			localUrl = HttpUtil.hashUrlIntoLocalUrl(requestUrl, cacheDir);

			// Should we download the feed?
			boolean doDownload = downloadNeeded(localUrl, inAttr
					.get("list:force-refresh"));

			// Download?
			if (doDownload) {
				downloadFeed(requestUrl, authToken, localUrl);
			}

			EntryList list;

			// Parse
			try {
				list = parseFeed(localUrl, entryParser);
			} catch (ServiceException se) {
				// A fresh download that still fails to parse is reported as is; only a stale cache
				// earns one retry.
				if (doDownload) {
					// If we have just downloaded the feed, we have nothing
					// more to do.
					throw se;
				}
				// If we have not downloaded the feed, it means that we have
				// broken xml data, and we should try to download and parse
				// once again.
				Log.info("ListActionHandler: Could not parse cached feed, refreshing it");
				// One retry only; a second parse failure propagates to the caller.
				downloadFeed(requestUrl, authToken, localUrl);
				list = parseFeed(localUrl, entryParser);
			}
			return list;
		} else {
			throw new ServiceException(Result.UNKNOWN_ERROR);
		}
	}

	/**
	 * Downloads when forced ("true", any case) or when the cache has no download marker.
	 */
	private boolean downloadNeeded(String localUrl, String forceRefresh) {
		boolean downloadNeeded = false;
		if (forceRefresh != null && forceRefresh.toLowerCase().equals("true")) {
			// Only download if force refresh
			// This is a necessary shortcut for supporting partial operaion
			// mode.
			downloadNeeded = true;
		} else if (!ActionUtil.hasDownloadMarker(localUrl)) {
			// If the feed is not previously downloaded, then we will
			// download to cache it.
			downloadNeeded = true;
		}
		return downloadNeeded;
	}

	/**
	 * Returns the parsed entries or throws UNKNOWN_ERROR for bad XML and APPLICATION_ERROR for IO
	 * errors; XML errors are logged, not thrown.
	 */
	private EntryList parseFeed(String localUrl, EntryParser entryParser)
			throws ServiceException {
		EntryList list = null;
		FileConnection fc = null;
		InputStream is = null;

		try {
			fc = (FileConnection) Connector.open(localUrl);
			is = fc.openInputStream();

			try {
				entryParser.parse(is);
				list = entryParser.getEntries();
			} catch (XmlException e) {
				Log.logException(e);
			}
		} catch (IOException e) {
			throw new ServiceException(Result.APPLICATION_ERROR);
		} finally {
			IOUtil.closeInputStream(is);
			IOUtil.closeConnection(fc);
		}

		// We have passed through all error handlers, but list has not been set.
		// That means that we could not parse the xml.
		if (list == null) {
			throw new ServiceException(Result.UNKNOWN_ERROR);
		}

		return list;
	}

	/**
	 * Replaces the cached file with a fresh download. The marker is removed before writing and
	 * added back only after the request succeeds, so an interrupted download is never taken as a
	 * valid cache.
	 */
	private void downloadFeed(String requestUrl, String authToken,
			String localUrl) throws ServiceException {
		FileConnection fc = null;
		OutputStream os = null;

		// If we do not have an authentication token, yet, we can not download
		// anything. Let's return error.
		if (authToken == null) {
			throw new ServiceException(Result.NOT_AUTHORIZED);
		}

		try {
			fc = (FileConnection) Connector.open(localUrl);
			if (fc.exists()) {
				fc.delete();
			}
			fc.create();
			// Download feed
			ActionUtil.deleteDownloadMarker(localUrl);
			os = fc.openOutputStream();
			DownloadRequest dr = new DownloadRequest(requestUrl, authToken, os);
			ActionUtil.doHttpRequest(dr);

			// Download ok
			ActionUtil.createDownloadMarker(localUrl);
		} catch (IOException e) {
			// Check if failure because of no space left
			if ((fc != null) && (fc.availableSize() < 1000)) {
				throw new ServiceException(Result.FILESYSTEM_FULL);
			}
			throw new ServiceException(Result.APPLICATION_ERROR);
		} finally {
			IOUtil.closeOutputStream(os);
			IOUtil.closeConnection(fc);
		}
	}

	public void handleAction(Action action,
			ActionResponseListener responseListener) {
		// Fetch some data
		int result = Result.OK;
		ActionData actionData = action.getMainData();

		// Prepare for output
		Attributes outAttr = new Attributes();

		try {
			// This is the interesting part...
			EntryList list = getEntryList(actionData);

			// Prepare output: list of retrieved entries
			outAttr.set("list:entry-count", String.valueOf(list
					.getNrOfEntries()));
			outAttr.set("list:start-entry", String.valueOf(list
					.getStartIndex()));
			outAttr.set("list:end-entry", String.valueOf(list
					.getEndIndex()));

			Log.trace("Got "+list.getNrOfEntries()+" entries");

			// Prepare output: all entries
			for (int i = list.getStartIndex(); i < list.getEndIndex(); i++) {
				Entry entry = list.getEntry(i);

				// Create child data for copying the retrieved data
				ActionData childData = action.addChildData();

				Log.trace("Encoding entry "+i);

				// Prepare output: copy all data
				Attributes partOutAttr = Codec.encode(entry);
				childData.setAttributes(partOutAttr);
			}
		} catch (ServiceException se) {
			result = se.getResult();
			// NOT_AUTHORIZED clears the stored user, so the client must sign in again.
			if (result == Result.NOT_AUTHORIZED) {
				authStore.setUserInfo(null); 
			}
		}

		// Set result code
		outAttr.set("result", Result.toString(result), 0);

		// Set output for main action data
		actionData.setAttributes(outAttr);

		// Send response to client
		responseListener.actionCompleteNotify(action);
	}
}
