/*
 * Declares how a URL is turned into an open Connection; HttpUtil opens every request through one.
 */
package com.sonyericsson.picasaweb.util;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface ConnectionFactory {
    public Connection open (String url) throws IOException;
}
