/*
 * Base for one HTTP request and its result. Subclasses supply a body by overriding writeBody and
 * consume the reply in readResponseBody; both do nothing by default. HttpUtil reads the method,
 * URL and headers through the package-private getters, then stores the status and Content-Length
 * through the setters for callers to read.
 */
package com.sonyericsson.picasaweb.util;

import com.sonyericsson.picasaweb.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

public abstract class HttpRequest {
    protected Hashtable headers = null;
    protected int responseCode = 0;
    protected String responseMessage = null;
    private String method = null;
    private String url = null;
    /**
     * Stays 0 unless a response carries a Content-Length that parses as an integer.
     */
    private int contentLength = 0;

    protected HttpRequest (final String method, final String url) {
        this.method = method;
        this.url = url;
        this.headers = new Hashtable();
    }

    final String getMethod () {
        return this.method;
    }

    final String getURL () {
        return this.url;
    }

    final Hashtable getHeaders () {
        return this.headers;
    }

    public void writeBody (OutputStream os) throws IOException {
    }

    final void setResponse (int code, String message) {
        this.responseCode = code;
        this.responseMessage = message;
        Log.trace("Http Response: " + code + " (" + message + ")");
    }

    final void setContentLength (int len) {
        this.contentLength = len;
    }

    public final int getResponseCode () {
        return this.responseCode;
    }

    public final String getResponseMessage () {
        return this.responseMessage;
    }

    public final int getResponseContentLength () {
        return this.contentLength;
    }

    public void readResponseBody (InputStream is) throws IOException {
    }
}
