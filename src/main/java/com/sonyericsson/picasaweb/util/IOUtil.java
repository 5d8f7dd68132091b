/*
 * Opens file connections through the MIDP connection framework to test whether a file exists, read
 * its size or delete it, and closes each connection in a finally block. Failures to open or query
 * are swallowed, so callers get false, 0 or no deletion instead of an exception. The close helpers
 * are what make the finally blocks work when open failed and left the connection null.
 */
package com.sonyericsson.picasaweb.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * File and stream helpers; the close methods accept null and swallow a failed close.
 */
public abstract class IOUtil {

    public static boolean fileExists (String url) {
        FileConnection fc = null;
        boolean exists = false;
        try {
            fc = (FileConnection)Connector.open(url);
            exists = fc.exists();
        } catch (IOException e) {
        } finally {
            closeConnection(fc);
        }
        return exists;
    }

    /**
     * Returns 0 when the file cannot be read.
     */
    public static int getFileSize (String url) {
        FileConnection fc = null;
        int size = 0;
        try {
            fc = (FileConnection)Connector.open(url);
            // The size stays 0 only when opening or fileSize throws; the cast turns fileSize's
            // long into the int result.
            size = (int)fc.fileSize();
        } catch (IOException e) {
        } finally {
            closeConnection(fc);
        }
        return size;
    }

    public static void deleteFile (String url) {
        FileConnection fc = null;
        try {
            fc = (FileConnection)Connector.open(url);
            // The exists check keeps a missing file away from delete; any IOException is dropped
            // either way.
            if (fc.exists()) {
                fc.delete();
            }
        } catch (IOException e) {
        } finally {
            closeConnection(fc);
        }
    }

    /**
     * Skipping null lets every finally block above call this without checking whether open
     * succeeded.
     */
    public static void closeConnection (Connection conn) {
        if (conn != null) {
            try {
                conn.close();
            } catch (IOException e) {
            }
        }
    }

    public static void closeInputStream (InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    public static void closeOutputStream (OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
            }
        }
    }
}
