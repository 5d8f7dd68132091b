/*
 * Builds service URLs from Config's current feed and entry bases. Each id is decoded by EntryUtil
 * into a path part that is appended directly to the base, and size options are added as query
 * parameters. Every id-based method returns null when decoding yields null. Config is read at call
 * time, so URL and size changes affect only URLs built afterwards.
 */
package com.sonyericsson.picasaweb.service.http;

import com.sonyericsson.picasaweb.service.config.Config;
import com.sonyericsson.picasaweb.service.util.EntryUtil;

public abstract class UrlFactory {

	public static String createGetAlbumUrl(String albumId) {
		String url = null;
		String urlPart = EntryUtil.decodeAlbumId(albumId);
		if (urlPart != null) {
			StringBuffer sb = new StringBuffer();
			sb.append(Config.PICASA_WEB_ENTRY_URL);
			sb.append(urlPart);
			// Sizes carry a u suffix; with the defaults this adds ?imgmax=320u&thumbsize=72u.
			sb.append("?imgmax=").append(Config.getPhotoDownloadSize())
					.append("u");
			sb.append("&thumbsize=").append(Config.getThumbNailSize())
					.append("u");
			url = sb.toString();
		}
		return url;
	}

	public static String createGetPhotoUrl(String photoId) {
		String url = null;
		String urlPart = EntryUtil.decodePhotoId(photoId);
		if (urlPart != null) {
			StringBuffer sb = new StringBuffer();
			sb.append(Config.PICASA_WEB_ENTRY_URL);
			sb.append(urlPart);
			sb.append("?imgmax=").append(Config.getPhotoDownloadSize())
					.append("u");
			sb.append("&thumbsize=").append(Config.getThumbNailSize())
					.append("u");
			url = sb.toString();
		}
		return url;
	}

	/**
	 * A comment entry URL carries no size parameters.
	 */
	public static String createGetCommentUrl(String commentId) {
		String url = null;
		String urlPart = EntryUtil.decodeCommentId(commentId);
		if (urlPart != null) {
			StringBuffer sb = new StringBuffer();
			sb.append(Config.PICASA_WEB_ENTRY_URL);
			sb.append(urlPart);
			url = sb.toString();
		}
		return url;
	}

	/**
	 * Needs no id; with the defaults it gives the feed URL followed by ?kind=album&thumbsize=72u.
	 */
	public static String createListAlbumsUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(Config.PICASA_WEB_FEED_URL);
		sb.append("?kind=album&thumbsize=");
		sb.append(Config.getThumbNailSize());
		sb.append("u");
		return sb.toString();
	}

	public static String createListPhotosUrl(String albumId) {
		String url = null;
		String urlPart = EntryUtil.decodeAlbumId(albumId);
		if (urlPart != null) {
			StringBuffer sb = new StringBuffer();
			sb.append(Config.PICASA_WEB_FEED_URL);
			sb.append(urlPart);
			// The kind filter comes first, so the sizes follow with & and give
			// ?kind=photo&imgmax=320u&thumbsize=72u with the defaults.
			sb.append("?kind=photo");
			sb.append("&imgmax=").append(Config.getPhotoDownloadSize())
					.append("u");
			sb.append("&thumbsize=").append(Config.getThumbNailSize())
					.append("u");
			url = sb.toString();
		}
		return url;
	}

	public static String createListCommentsUrl(String photoId) {
		String url = null;
		String urlPart = EntryUtil.decodePhotoId(photoId);
		if (urlPart != null) {
			StringBuffer sb = new StringBuffer();
			sb.append(Config.PICASA_WEB_FEED_URL);
			sb.append(urlPart);
			// Comment lists get no size parameters.
			sb.append("?kind=comment");
			url = sb.toString();
		}
		return url;
	}

	public static String createGetUserUrl() {
		// The plain feed URL, with no query.
		return Config.PICASA_WEB_FEED_URL;
	}

	/**
	 * The album's feed path, without the kind or size parameters that the listing URL adds.
	 */
	public static String createAddPhotoUrl(String albumId) {
		String url = null;
		String urlPart = EntryUtil.decodeAlbumId(albumId);
		if (urlPart != null) {
			StringBuffer sb = new StringBuffer();
			sb.append(Config.PICASA_WEB_FEED_URL);
			sb.append(urlPart);
			url = sb.toString();
		}
		return url;
	}

}
