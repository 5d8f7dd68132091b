package com.sonyericsson.picasaweb.service.util;

import com.sonyericsson.picasaweb.util.StringUtil;

/**
 * Provides encoding and decoding functionality for entries.
 */
public abstract class EntryUtil {

    /** The prefix of entry URL IDs, such as album, photo and comment. */
    private static final String[] decodedPrefix = {
        "/albumid/",
        "/photoid/",
        "/commentid/"
    };

    /** The prefix of encoded entry IDs, such as album, photo and comment. */
    private static final String[] encodedPrefix = {
        "",
        "-",
        "-"
    };

    /**
     * Trims a numerical ID so that e.g. 5554?alt=json gives 5554.
     *
     * @param id An ID string that starts with a number.
     *
     * @return The numerical part of the ID.
     */
    private static String trimId(String id) {
        // Keeps the leading run of digits. Example: "5554?alt=json" gives "5554"; a string that
        // starts with a non-digit gives "".
        for (int i = 0; i < id.length(); i++) {
            if (!Character.isDigit(id.charAt(i))) {
                return id.substring(0, i);
            }
        }

        return id;
    }

    /**
     * Decodes an entry ID.
     *
     * @param encodedId The encoded ID, which looks something like 5554-34356559060327.
     *
     * @param nrExpectedParts The number of parts in the encoded ID. One part is used for
     *                        albums, two for photos, three for comments.
     *
     * @return The decoded ID.
     */
    private static String decodeEntryId(String encodedId, int nrExpectedParts) {
        String decodedId = null;

        // Example: "5554-343" splits into ["5554", "343"], then becomes
        // "/albumid/5554/photoid/343".
        String[] parts = StringUtil.split(encodedId, "-");

        // Returns null when the number of dash-separated parts differs from the count expected for
        // the entry kind.
        if (parts.length == nrExpectedParts) {
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < parts.length; i++) {
                // decodedPrefix has three items, so nrExpectedParts must not exceed 3.
                sb.append(decodedPrefix[i]).append(parts[i]);
            }

            decodedId = sb.toString();
        }
        return decodedId;
    }

    /**
     * Encodes an entry ID.
     *
     * @param unencodedId The unencoded ID, which looks something like /albumid/5554/photoid/34356401318676.
     *
     * @param nrExpectedParts The number of expected parts in the unencoded ID.
     *                        One part for album, two for photos and three for comments.
     *
     * @return The encoded ID.
     */
    private static String encodeEntryId(String unencodedId, int nrExpectedParts) {
        String encodedId = null;

        // A leading "/" makes parts[0] the empty string, assuming split keeps empty leading
        // fields, so names sit at even indexes and values at odd ones. Example:
        // "/albumid/5554/photoid/343" gives ["", "albumid", "5554", "photoid", "343"].
        String[] parts = StringUtil.split(unencodedId, "/");

        // Returns null if too few segments are present. Extra trailing segments are ignored, so a
        // comment URL encoded as a photo gives only album and photo.
        if (parts.length >= nrExpectedParts * 2) {
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < nrExpectedParts; i++) {
                // The first value gets no prefix and later values get "-", giving "5554-343".
                sb.append(encodedPrefix[i]).append(trimId(parts[2 * i + 1]));
            }

            encodedId = sb.toString();
        }
        return encodedId;
    }

    /**
     * Decodes an album ID.
     *
     * Example: Given 5554, this function will return /albumid/5554.
     *
     * @param encodedAlbumId The encoded album ID.
     *
     * @return The decoded album ID.
     */
    public static String decodeAlbumId(String encodedAlbumId) {
        return decodeEntryId(encodedAlbumId, 1);
    }

    /**
     * Decodes a photo ID.
     *
     * Example: Given 5554-34356401318676, the function will return /albumid/5554/photoid/34356401318676.
     *
     * @param encodedPhotoId The encoded photo ID.
     *
     * @return The decoded photo ID.
     */
    public static String decodePhotoId(String encodedPhotoId) {
        return decodeEntryId(encodedPhotoId, 2);
    }

    /**
     * Decodes a comment ID.
     *
     * Example: Given 5554-34356401318676-100923270982262857374, the function will
     * return /albumid/5554/photoid/34356401318676/commentid/100923270982262857374.
     *
     * @param encodedCommentId The encoded comment ID.
     *
     * @return The decoded comment ID.
     */
    public static String decodeCommentId(String encodedCommentId) {
        return decodeEntryId(encodedCommentId, 3);
    }

    /**
     * Encodes an album ID.
     *
     * Example: Given /albumid/5554?alt=json, this function will return 5554.
     *
     * @param unencodedAlbumId The unencoded album ID.
     *
     * @return The encoded album ID.
     */
    public static String encodeAlbumId(String unencodedAlbumId) {
        return encodeEntryId(unencodedAlbumId, 1);
    }

    /**
     * Encodes a photo ID.
     *
     * Example: Given /albumid/5554/photoid/34356401318676?alt=json, this function will return 5554-34356401318676.
     *
     * @param unencodedPhotoId The unencoded photo ID.
     *
     * @return The encoded photo ID.
     */
    public static String encodePhotoId(String unencodedPhotoId) {
        return encodeEntryId(unencodedPhotoId, 2);
    }

    /**
     * Encodes a comment ID.
     *
     * Example: Given /albumid/5554/photoid/34356401318676/commentid/100923270982262857374?alt=json,
     * this function will return 5554-34356401318676-100923270982262857374.
     *
     * @param unencodedCommentId The unencoded comment ID.
     *
     * @return The encoded comment ID.
     */
    public static String encodeCommentId(String unencodedCommentId) {
        return encodeEntryId(unencodedCommentId, 3);
    }
}
