/*
 * Runs HTTP requests described by HttpRequest objects over MIDP HttpConnections, and offers
 * helpers for streams, cache file names and MIME types. doRequest opens a connection through the
 * shared static factory and sets the method and headers. It then lets the request write its body,
 * stores the response code, message and length on the request, and lets it read the response body;
 * the connection is closed either way. A 400 answer to PUT or DELETE triggers one retry sent as
 * POST with the real method in an override header.
 */
package com.sonyericsson.picasaweb.util;

import com.sonyericsson.picasaweb.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.HttpConnection;

public abstract class HttpUtil {

    private static ConnectionFactory connectionFactory = new DefaultConnectionFactory();

    private static void setPrioritisedRequestHeader (HttpConnection conn,
        Hashtable headers, String property) throws IOException {
        // Leaves the header in the request's table, so a retry sends it again; the general loop
        // sets it once more with the same value.
        String value = (String)(headers.get(property));
        if (value != null) {
            Log.trace("HttpUtil#setPrioritisedRequestHeader: '" +
                property + ": " + value + "'");
            conn.setRequestProperty(property, value);
        }
    }

    /**
     * Content-Type, Content-Length and MIME-Version are set first because Hashtable enumeration
     * order is unspecified; then every entry, those three included, is set in whatever order the
     * table yields.
     */
    private static void setRequestHeaders (HttpConnection conn, HttpRequest request) throws
        IOException {
        Hashtable headers = request.getHeaders();
        if (headers != null) {
            Enumeration keys = headers.keys();

            // first set the prioritised headers
            setPrioritisedRequestHeader(conn, headers, "Content-Type");
            setPrioritisedRequestHeader(conn, headers, "Content-Length");
            setPrioritisedRequestHeader(conn, headers, "MIME-Version");

            // then set the remaining headers
            while (keys.hasMoreElements()) {
                String property = (String)keys.nextElement();
                String value = (String)headers.get(property);
                Log.trace("HttpUtil#setRequestHeaders: '" + property + ": " + value + "'");
                conn.setRequestProperty(property, value);
            }
        }
    }

    /**
     * The output stream is opened even when the request writes nothing, as with the base
     * HttpRequest. A failed close is only logged, so it never replaces an exception from writing.
     */
    private static void writeBody (HttpConnection conn, HttpRequest request) throws IOException {
        OutputStream os = null;
        try {
            Log.trace("HttpUtil#writeBody : opening OutputStream");
            os = conn.openOutputStream();
            Log.trace("HttpUtil#writeBody : writing body");
            request.writeBody(os);
            Log.trace("HttpUtil#writeBody : body written");
        } finally {
            if (os != null) {
                try {
                    Log.trace("HttpUtil#writeBody : closing OutputStream");
                    os.close();
                } catch (IOException e) {
                    Log.logException(e);
                }
            }
        }
        Log.trace("HttpUtil#writeBody : done");
    }

    /**
     * Closes the stream through IOUtil whether reading succeeded or threw.
     */
    private static void readResponseBody (HttpConnection conn, HttpRequest request) throws
        IOException {
        InputStream is = null;
        try {
            is = conn.openInputStream();
            request.readResponseBody(is);
        } finally {
            IOUtil.closeInputStream(is);
        }
    }

    /**
     * Returns the MD5 of the string's UTF-8 bytes as 32 lowercase hex digits, or null when one of
     * the caught exceptions is raised.
     */
    private static String hashMD5 (String string) {
        String md5String = null;
        try {
            byte[] input = string.getBytes("UTF-8");
            byte[] output = new byte[16];
            MessageDigest md = MessageDigest.getInstance("MD5");
            int len;
            md.update(input, 0, input.length);
            len = md.digest(output, 0, output.length);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < len; i++) {
                // Two hex digits per byte, so two digests never render alike.
                if ((output[i] & 0x00ff) < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(output[i] & 0x00ff));
            }
            md5String = sb.toString();
        } catch (UnsupportedEncodingException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (DigestException e) {
        }
        return md5String;
    }

    public static void setConnectionFactory (ConnectionFactory factory) {
        connectionFactory = factory;
    }

    /**
     * Copies in 1024-byte chunks until read returns 0 or -1 and returns the byte count; neither
     * stream is closed here.
     */
    public static int copyStream (InputStream is, OutputStream os) throws
        IOException {
        int nrBytes = 0;
        int totalNrBytes = 0;
        byte[] bytes = new byte[1024];
        while ((nrBytes = is.read(bytes)) > 0) {
            os.write(bytes, 0, nrBytes);
            totalNrBytes += nrBytes;
        }
        return totalNrBytes;
    }

    /**
     * With methodoverride the request goes out as POST and the real method travels in
     * X-HTTP-Method-Override. The steps keep this order because an HttpConnection accepts the
     * method and headers only before its output stream is opened or its response is read.
     */
    private static void doRequest (HttpRequest request, boolean methodoverride) throws
        IOException {

        HttpConnection conn = null;

        try {
            Log.trace("HttpUtil#doRequest: opening connection to " + request.getURL());
            conn = (HttpConnection)connectionFactory.open(request.getURL());

            // first we set the request method
            String method = request.getMethod();
            if (methodoverride) {
                Log.trace("HttpUtil#doRequest: using X-HTTP-Method-Override, setting request method POST");
                conn.setRequestMethod("POST");
                conn.setRequestProperty("X-HTTP-Method-Override", method);
            } else {
                Log.trace("HttpUtil#doRequest: setting request method " + method);
                conn.setRequestMethod(method);
            }

            // next we set the request headers
            Log.trace("HttpUtil#doRequest: setting request headers");
            setRequestHeaders(conn, request);

            // next we write the request body (if any)
            Log.trace("HttpUtil#doRequest: writing body");
            writeBody(conn, request);

            // next we get the response from the server and retain it
            Log.trace("HttpUtil#doRequest: handling response");
            request.setResponse(conn.getResponseCode(), conn.getResponseMessage());

            // we may get the content length from the response headers
            try {
                // getHeaderField returns null when the header is absent; parseInt then throws
                // NumberFormatException, which is ignored, so the length keeps its earlier value:
                // 0 on a fresh request, or what a first attempt stored.
                request.setContentLength(Integer.parseInt(conn.getHeaderField("Content-Length")));
                Log.trace("HttpUtil#doRequest: Content-Length is " + request.
                    getResponseContentLength());
            } catch (NumberFormatException e) {
            }

            // then we let the request retrieve any response body
            Log.trace("HttpUtil#doRequest: reading response body");
            readResponseBody(conn, request);
        } catch (IOException e) {
            // Logged and rethrown unchanged; the finally block still closes the connection.
            Log.logException(e);
            throw e;
        } finally {
            IOUtil.closeConnection(conn);
        }
    }

    public static void doRequest (HttpRequest request) throws IOException {

        // first attempt the request with no override
        doRequest(request, false);

        // if the response code indicates that one of the
        // PUT or DELETE methods is not supported, try again
        // with overriding of the method
        int responseCode = request.getResponseCode();
        String method = request.getMethod();
        // At most two attempts use the same request object. Example: a PUT answered with 400 is
        // resent as POST with X-HTTP-Method-Override: PUT, and the second response overwrites the
        // first. The method name is compared case-sensitively.
        if (responseCode == HttpConnection.HTTP_BAD_REQUEST
            && (method.equals("DELETE") || method.equals("PUT"))) {
            Log.warning("HttpUtil#doRequest: HTTP request failed, " +
                "possibly due to method " + method + " not being supported, retrying with " +
                "X-HTTP-Method-Override.");
            doRequest(request, true);
        }
    }

    public static String hashUrlIntoLocalUrl (String url, String baseDir) {
        StringBuffer sb = new StringBuffer();
        int startPos = 0;
        int endPos = url.length();
        int schemePos = url.indexOf("://");
        if (schemePos >= 0) {
            startPos = schemePos + 3;
        }
        int lastDotPos = url.lastIndexOf('.');
        int lastSlashPos = url.lastIndexOf('/');
        if (lastDotPos > lastSlashPos) {
            endPos = lastDotPos;
        }
        sb.append(baseDir);
        if (!baseDir.endsWith("/")) {
            sb.append('/');
        }
        sb.append(hashMD5(url.substring(startPos, endPos)));
        sb.append(url.substring(endPos));
        return sb.toString();
    }

    /**
     * The suffix includes its dot and case is ignored, so '.JPG' gives 'image/jpeg'; an unknown
     * suffix gives the empty string.
     */
    public static String getContentTypeFromSuffix (String suffix) {
        String mime = "";
        if (suffix.equalsIgnoreCase(".jpg") || suffix.equalsIgnoreCase(".jpeg")) {
            mime = "image/jpeg";
        } else if (suffix.equalsIgnoreCase(".png")) {
            mime = "image/png";
        } else if (suffix.equalsIgnoreCase(".bmp")) {
            mime = "image/bmp";
        } else if (suffix.equalsIgnoreCase(".gif")) {
            mime = "image/gif";
        } else if (suffix.equalsIgnoreCase(".mpg") || suffix.equalsIgnoreCase(".mpeg")) {
            mime = "video/mpeg";
        }
        return mime;
    }

    /**
     * Passes everything from the last dot onward to getContentTypeFromSuffix; it returns null when
     * the URL has no dot, and the empty string when text follows the extension, as in '.jpg?x=1'.
     */
    public static String getContentTypeFromUrl (String url) {
        String suffix = null;
        int pos = url.lastIndexOf('.');
        if (pos >= 0) {
            suffix = getContentTypeFromSuffix(url.substring(pos));
        }
        return suffix;
    }

}
