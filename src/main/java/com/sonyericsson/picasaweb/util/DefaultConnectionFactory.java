/*
 * Opens connections through the MIDP Connector, but first makes sure one raw socket connection is
 * open and held for the application's lifetime. The socket sits in a static field, so every
 * instance shares it.
 */
package com.sonyericsson.picasaweb.util;

import com.sonyericsson.picasaweb.log.Log;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;

public class DefaultConnectionFactory implements ConnectionFactory {
    private static Connection keepAliveConnection = null;

    public Connection open (String url) throws
        IOException {
        establishKeepAliveConnection();
        return Connector.open(url);
    }

    // opens a socket connection once and keeps it for the lifetime of the application
    private static void establishKeepAliveConnection () {
        // A failed open is only logged and leaves the field null, so the next call to open tries
        // again.
        if (keepAliveConnection == null) {
            try {
                Log.trace("Opening keep-alive socket connection");
                keepAliveConnection = Connector.open("socket://");
                Log.trace("Opened keep-alive socket connection");
            } catch (IOException e) {
                Log.logException(e);
            }
        }
    }

}
