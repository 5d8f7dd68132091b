package com.sonyericsson.picasaweb.service.action;

import com.sonyericsson.picasaweb.model.Entry;
import com.sonyericsson.picasaweb.service.Result;
import com.sonyericsson.picasaweb.service.ServiceException;
import com.sonyericsson.picasaweb.service.http.FeedRequest;
import com.sonyericsson.picasaweb.service.http.UrlFactory;
import com.sonyericsson.picasaweb.service.xml.AlbumParser;
import com.sonyericsson.picasaweb.service.xml.CommentParser;
import com.sonyericsson.picasaweb.service.xml.EntryParser;
import com.sonyericsson.picasaweb.service.xml.PhotoParser;
import com.sonyericsson.picasaweb.util.Attributes;
import com.sonyericsson.picasaweb.util.HttpRequest;
import com.sonyericsson.picasaweb.util.HttpUtil;
import com.sonyericsson.picasaweb.util.IOUtil;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * The <code>ActionUtil</code> class contains utility methods helpful 
 * to ActionHandlers and the Controller
 */
public abstract class ActionUtil {

	/**
	 * Perform an HTTP request and throw an exception at unsuccessful 
	 * completion
	 * @param request The request to perform
	 * @throws ServiceException if the request was not completed successfully
	 */
	public static void doHttpRequest(HttpRequest request) 
			throws ServiceException {
		// Any result but OK means failure. A successful response maps to OK through Result.
		int result;
		
		try {
			HttpUtil.doRequest(request);
			result = Result.fromHttpResponseCode(request.getResponseCode());
		} catch (IOException ioe) {
			// An I/O failure during the request is reported as COMMUNICATION_ERROR, without a
			// response code.
			result = Result.COMMUNICATION_ERROR;
		}
		
		if (result != Result.OK) {
			throw new ServiceException(result);
		}
	}
	
	/**
	 * Fetch an entry over HTTP
	 * @param authToken The authentication token to use
	 * @param inAttr The attributes specifying the entry to fetch
	 * @return The fetched entry
	 * @throws ServiceException if the entry could not be fetched
	 */
	public static Entry fetchEntry(String authToken, Attributes inAttr) 
			throws ServiceException {
		String url = null;
		EntryParser parser = null;
		
		// This check runs before any request is made, so a missing token is reported as
		// NOT_AUTHORIZED.
		if (authToken == null) {
			throw new ServiceException(Result.NOT_AUTHORIZED);
		}
		
		String type = inAttr.get("item:type");
		if (type == null) {
			throw new ServiceException(Result.MANDATORY_INFORMATION_MISSING);
		}
		
		// The id key is built from the type. For example, type "album" reads the attribute
		// "album:id".
		String id = 
			inAttr.get(new StringBuffer().append(type).append(":id").toString());	
		if (id == null) {
			throw new ServiceException(Result.MANDATORY_INFORMATION_MISSING);
		}
		
		if (type.equals("album")) {
			url = UrlFactory.createGetAlbumUrl(id);
			// Every parser is built with the same arguments (0, 1, "/entry"), so only the first
			// entry of the response is parsed.
			parser = new AlbumParser(0, 1, "/entry");
		} else if (type.equals("content")) {
			url = UrlFactory.createGetPhotoUrl(id);
			parser = new PhotoParser(0, 1, "/entry");
		} else if (type.equals("comment")) {
			url = UrlFactory.createGetCommentUrl(id);
			parser = new CommentParser(0, 1, "/entry");
		} else {
			throw new ServiceException(Result.NOT_SUPPORTED);
		}
		
		// A null URL or parser here becomes UNKNOWN_ERROR. The same result is used when the
		// response holds no entry.
		if (url == null || parser == null) {
			throw new ServiceException(Result.UNKNOWN_ERROR);
		}
		
		FeedRequest fr = new FeedRequest(url, authToken, parser);
		ActionUtil.doHttpRequest(fr);
		Entry entry = parser.getFirstEntry();
		if (entry == null) {
			throw new ServiceException(Result.UNKNOWN_ERROR);
		}
		return entry;
	}

	/**
	 * Check for the existence of a download completion marker
	 * @param localUrl The URL to check
	 * @return true if a marker exists, false otherwise
	 */
	public static boolean hasDownloadMarker(String localUrl) {
		String dlMarker = new StringBuffer().append(localUrl).append(".dl").toString();
		return IOUtil.fileExists(dlMarker); 
	}
	
	/**
	 * Create a download completion marker
	 * @param localUrl The referenced URL
	 */
	public static void createDownloadMarker(String localUrl) {
		// Failures are ignored here. A marker that was not created only means the file will be
		// downloaded again later.
		FileConnection fc = null;
		try {
			String dlMarker = new StringBuffer().append(localUrl).append(".dl").toString();
			fc = (FileConnection) Connector.open(dlMarker);
			if (!fc.exists()) {
				fc.create();
			}
		} catch (IOException ioe) {
			// Ignore
		} finally {
			IOUtil.closeConnection(fc);
		}
	}

	/**
	 * Delete a download completion marker
	 * @param localUrl The referenced URL
	 */
	public static void deleteDownloadMarker(String localUrl) {
		String dlMarker = new StringBuffer().append(localUrl).append(".dl").toString();
		IOUtil.deleteFile(dlMarker);
	}
	
	/**
	 * Joins the two parts with exactly one slash and creates the directory if it is missing. The
	 * joined URL is returned even if mkdir failed.
	 */
	private static String getFullDir(String baseDir, String dir) {
		String fullDir;
		if (baseDir.endsWith("/")) {
			fullDir = new StringBuffer().append(baseDir).append(dir).toString();
		} else {
			fullDir = new StringBuffer().append(baseDir).append("/").append(dir).toString();
		}
		
		FileConnection fc = null;
		try {
			fc = (FileConnection) Connector.open(fullDir);
			if (!fc.exists()) {
				fc.mkdir();
			}
		} catch (IOException ioe) {
			// Ignore
		} finally {
			IOUtil.closeConnection(fc);
		}
		
		return fullDir;
	}

	/**
	 * Get the platform specific cache directory of the Service 
	 * relative to the given base directory
	 * @param baseDir The base directory
	 * @return The full directory URL
	 */
	public static String getCacheDir(String baseDir) {
		return getFullDir(baseDir, "cache");
	}
	
	/**
	 * Get the platform specific temporary directory of the Service 
	 * relative to the given base directory
	 * @param baseDir The base directory
	 * @return The full directory URL
	 */
	public static String getTempDir(String baseDir) {
		return getFullDir(baseDir, "temp");
	}
}
