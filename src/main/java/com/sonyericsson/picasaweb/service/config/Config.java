/*
 * Holds the shared service settings: the account and web album base URLs, the feed and entry URLs
 * built from them, the application identifier, and the image sizes that the request and URL
 * classes read when they are called.
 */
package com.sonyericsson.picasaweb.service.config;

public abstract class Config {

    public static final String VENDOR_NAME = "SEMC";

    public static final String APP_NAME = "WebAlbum";

    public static final String APP_VERSION = "1.00";

    /**
     * Evaluates to "SEMC-WebAlbum-1.00"; SignInRequest sends it as the source form field.
     */
    public static final String APP_ID = VENDOR_NAME + "-" + APP_NAME + "-" + APP_VERSION;

    public static String GOOGLE_ACCOUNTS_URL = "https://www.google.com/accounts";

    /**
     * Computed once at class initialization from the default accounts URL, so setGoogleAccountsUrl
     * does not change it.
     */
    public static final String GOOGLE_ACCOUNTS_SIGN_UP_URL = GOOGLE_ACCOUNTS_URL + "/NewAccount";

    public static String PICASA_WEB_URL = "https://picasaweb.google.com/data";

    /**
     * The feed and entry URLs are copies built from the base; changing the base through
     * setPicasaWebUrl keeps all three consistent.
     */
    public static String PICASA_WEB_FEED_URL = PICASA_WEB_URL + "/feed/api/user/default";

    public static String PICASA_WEB_ENTRY_URL = PICASA_WEB_URL + "/entry/api/user/default";

    public static final int PICASA_PHOTO_MAX_SIZE = 1600;

    /**
     * Pixel sizes that UrlFactory reads when it adds the thumbsize and imgmax query values; the
     * setters do not check range.
     */
    private static int thumbNailSize = 72;

    private static int photoDownloadSize = 320;

    private static int photoUploadSize = 800;

    /**
     * Sets the service's base URL and the feed and entry URLs built on it.
     */
    public static void setPicasaWebUrl(String url) {
        PICASA_WEB_URL = url;
        PICASA_WEB_FEED_URL = url + "/feed/api/user/default";
        PICASA_WEB_ENTRY_URL = url + "/entry/api/user/default";
    }

    public static void setGoogleAccountsUrl(String url) {
        // SignInRequest reads this at construction and response time to build the ClientLogin and
        // captcha URLs.
        GOOGLE_ACCOUNTS_URL = url;
    }

    public static int getThumbNailSize() {
        return thumbNailSize;
    }

    public static void setThumbNailSize(int size) {
        thumbNailSize = size;
    }

    public static int getPhotoDownloadSize() {
        return photoDownloadSize;
    }

    public static void setPhotoDownloadSize(int size) {
        photoDownloadSize = size;
    }

    public static int getPhotoUploadSize() {
        return photoUploadSize;
    }

    public static void setPhotoUploadSize(int size) {
        photoUploadSize = size;
    }

}
