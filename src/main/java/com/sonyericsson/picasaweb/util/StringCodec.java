/*
 * Encodes and decodes single strings; StringUtil applies one to names and values.
 */
package com.sonyericsson.picasaweb.util;

import java.io.UnsupportedEncodingException;

public interface StringCodec {
    public String encode (String input) throws UnsupportedEncodingException;

    public String decode (String input) throws UnsupportedEncodingException;
}
