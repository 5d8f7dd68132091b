/*
 * Converts between StringMaps and name=value strings joined by a separator, and splits strings.
 * decodeKeyValue is the shared parser: it adds each pair that is followed by a separator to a map,
 * optionally decoding name and value through a StringCodec, and returns how far it got. The stream
 * form of splitKeyValue uses that position to keep an incomplete tail until more characters
 * arrive. encodeKeyValueString performs the reverse, optionally encoding through the codec.
 */
package com.sonyericsson.picasaweb.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

public abstract class StringUtil {

    // parses complete name=value pairs into the map and returns the position after the last one
    private static int decodeKeyValue (String keyValueString, String separator, StringMap map,
        StringCodec codec) throws
        UnsupportedEncodingException {
        int startPos = 0;
        // equalsPos is the index just after '=', or 0 when there is none, which ends the loop
        // because it must exceed startPos. Example with "a=1&b=2&" and "&": the first pass stores
        // a=1 and moves startPos to 4, the second stores b=2 and returns 8, the full length.
        int equalsPos = keyValueString.indexOf('=') + 1;
        int separatorPos = keyValueString.indexOf(separator, equalsPos);
        while (equalsPos > startPos && separatorPos >= equalsPos) {
            // Names and values are trimmed before decoding, so " a = 1 " stores "a" and "1".
            String name = keyValueString.substring(startPos, equalsPos - 1).trim();
            String value = keyValueString.substring(equalsPos, separatorPos).trim();
            if (codec != null) {
                name = codec.decode(name);
                value = codec.decode(value);
            }
            map.put(name, value);
            startPos = separatorPos + separator.length();
            equalsPos = keyValueString.indexOf('=', startPos + 1) + 1;
            separatorPos = keyValueString.indexOf(separator, equalsPos);
        }
        return startPos;
    }

    public static StringMap decodeKeyValueString (String keyValueString, String separator,
        StringCodec codec) throws
        UnsupportedEncodingException {
        // Only pairs followed by the separator are stored: with "&", "a=1&b=2&" yields a and b,
        // while "a=1&b=2" yields only a.
        StringMap sp = new StringMap();
        decodeKeyValue(keyValueString, separator, sp, codec);
        return sp;
    }

    /**
     * Entries go out in map order with the separator between them and none after the last; an
     * empty map gives the empty string.
     */
    public static String encodeKeyValueString (StringMap sp, String separator, StringCodec codec)
    throws UnsupportedEncodingException {
        Enumeration keys = sp.keys();
        StringBuffer sb = new StringBuffer();
        while (keys.hasMoreElements()) {
            String name = (String)keys.nextElement();
            String value = sp.get(name);
            if (codec != null) {
                name = codec.encode(name);
                value = codec.encode(value);
            }
            sb.append(name).append("=").append(value);
            if (keys.hasMoreElements()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the pieces between separators in order and drops empty ones: "a,,b" with "," gives a
     * and b, and "," alone gives an empty array.
     */
    public static String[] split (String source, String separator) {
        String ret[] = null;
        Vector split = new Vector();
        int pos = -1;
        String rest = source;
        while ((pos = rest.indexOf(separator)) >= 0) {
            if (pos > 0) {
                split.addElement(rest.substring(0, pos));
            }
            rest = rest.substring(pos + 1);
        }
        if (rest.length() > 0) {
            split.addElement(rest);
        }
        ret = new String[split.size()];
        for (int i = 0; i < split.size(); i++) {
            ret[i] = (String)split.elementAt(i);
        }
        return ret;
    }

    /**
     * Reads UTF-8 text in chunks of up to 128 chars. After each chunk the parsed pairs are cut
     * from the buffer and the unparsed tail waits, so a pair split across reads is stored once its
     * separator arrives. Text after the last separator when the stream ends is not added, and the
     * stream is not closed here.
     */
    public static StringMap splitKeyValue (InputStream is, String separator) throws
        IOException {
        StringMap map = new StringMap();
        Reader reader = new InputStreamReader(is, "UTF-8");
        char[] chars = new char[128];
        int nrChars = 0;
        StringBuffer sb = new StringBuffer();
        while ((nrChars = reader.read(chars)) > 0) {
            // The reader decodes across chunks, so a multibyte UTF-8 character split between two
            // reads stays whole.
            sb.append(chars, 0, nrChars);
            int pos = decodeKeyValue(sb.toString(), separator, map, null);
            sb.delete(0, pos);
        }
        return map;
    }

    /**
     * Parses the whole string without a codec, under the same rule that only pairs followed by the
     * separator are stored.
     */
    public static StringMap splitKeyValue (String keyValueString, String separator) {
        StringMap spList = new StringMap();
        try {
            decodeKeyValue(keyValueString, separator, spList, null);
        } catch (UnsupportedEncodingException ex) {
            spList = null;
        }
        return spList;
    }

}
