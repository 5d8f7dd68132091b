/*
 * Defines consecutive integer result codes from OK (0) to UNKNOWN_ERROR (11), gives each one a
 * text in resultStrings, and maps HTTP response codes onto these result codes.
 */
package com.sonyericsson.picasaweb.service;

import javax.microedition.io.HttpConnection;

/**
 * Action result class.
 */
public abstract class Result {

    /**
     * Each code is the previous one plus one, so every code is also its index into resultStrings;
     * adding a code means inserting its text at the same position.
     */
    public static final int OK = 0;
    public static final int CANCELLED = OK + 1;
    public static final int INVALID_REQUEST = CANCELLED + 1;
    public static final int NOT_SUPPORTED = INVALID_REQUEST + 1;
    public static final int MANDATORY_INFORMATION_MISSING =
            NOT_SUPPORTED +  1;
    public static final int NOT_AUTHORIZED =
            MANDATORY_INFORMATION_MISSING + 1;
    public static final int SERVICE_UNAVAILABLE =
            NOT_AUTHORIZED + 1;
    public static final int SERVICE_ERROR =
            SERVICE_UNAVAILABLE + 1;
    public static final int COMMUNICATION_ERROR =
            SERVICE_ERROR +  1;
    public static final int APPLICATION_ERROR =
            COMMUNICATION_ERROR + 1;
    public static final int FILESYSTEM_FULL =
            APPLICATION_ERROR + 1;
    public static final int UNKNOWN_ERROR =
            FILESYSTEM_FULL + 1;

    /**
     * Entry n is the text for code n; for example, NOT_AUTHORIZED (5) gives "not authorized".
     */
    private static final String[] resultStrings = new String[] {
        "ok",
        "cancelled",
        "invalid request",
        "not supported",
        "mandatory information missing",
        "not authorized",
        "service unavailable",
        "service error",
        "communication error",
        "application error",
        "filesystem full",
        "unknown error"
    };

    /**
     * Returns a text string that represents the given result code.
     *
     * @param result result code
     * @return text string of the result code
     */
    public static String toString(int result) {
        // The code is used directly as an array index, so any value outside 0 to 11 throws
        // ArrayIndexOutOfBoundsException.
        return resultStrings[result];
    }

    /**
     * Converts the HTTP response code to result code.
     *
     * @param responseCode http response code
     * @return result code.
     */
    public static int fromHttpResponseCode(int responseCode) {
        int result = OK;
        // Only the listed HTTP codes get a specific result. For example, 404 gives
        // INVALID_REQUEST, and 503, which is not listed, falls to UNKNOWN_ERROR.
        switch (responseCode) {
        case HttpConnection.HTTP_OK:
        case HttpConnection.HTTP_CREATED:
            result = OK;
            break;
        case HttpConnection.HTTP_BAD_REQUEST:
        case HttpConnection.HTTP_NOT_FOUND:
            result = INVALID_REQUEST;
            break;
        case HttpConnection.HTTP_UNAUTHORIZED:
        case HttpConnection.HTTP_FORBIDDEN:
            result = NOT_AUTHORIZED;
            break;
        case HttpConnection.HTTP_INTERNAL_ERROR:
            result = SERVICE_ERROR;
            break;
        default:
            result = UNKNOWN_ERROR;
            break;
        }
        return result;
    }

}
