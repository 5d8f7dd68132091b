/*
 * Turns strings into percent-encoded UTF-8 and back, through one lazily created shared instance.
 * encode escapes every byte outside A-Z, a-z, 0-9 and -_.~ as %XX in uppercase hex. decode gathers
 * raw bytes and converts the whole result as UTF-8 once, so a character spread over several %XX
 * sequences is rejoined.
 */
package com.sonyericsson.picasaweb.service.codec;

import com.sonyericsson.picasaweb.util.StringCodec;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Percent-encodes the UTF-8 bytes of a value, keeping the unreserved characters, so that
 * values pass through name=value args and "&"-joined lists. Null stays null.
 */
public class AttributeCodec implements StringCodec {
    private static final String HEX = "0123456789ABCDEF";

    private static AttributeCodec instance;

    /**
     * Synchronized so that two threads calling it first at the same moment get the same instance.
     */
    public static synchronized AttributeCodec getInstance() {
        if (instance == null) {
            instance = new AttributeCodec();
        }
        return instance;
    }

    private static boolean isUnreserved(int ch) {
        return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')
                || ch == '-' || ch == '_' || ch == '.' || ch == '~';
    }

    public String encode(String input) throws UnsupportedEncodingException {
        if (input == null) {
            return null;
        }
        byte[] bytes = input.getBytes("UTF-8");
        StringBuffer sb = new StringBuffer(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns Java's signed byte into 0-255; without it a byte such as
            // 0xC3 would be negative and HEX.charAt(b >> 4) would fail. Example: 'é' is C3 A9 in
            // UTF-8 and comes out as %C3%A9.
            int b = bytes[i] & 0xff;
            if (isUnreserved(b)) {
                sb.append((char) b);
            } else {
                sb.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 0x0f));
            }
        }
        return sb.toString();
    }

    /**
     * A '%' that is not followed by two hex digits is kept as it is.
     */
    public String decode(String input) throws UnsupportedEncodingException {
        if (input == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(input.length());
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            int hi = -1;
            int lo = -1;
            // Both following characters must exist; otherwise hi and lo stay -1 and the '%' is
            // copied like any other character. Character.digit also accepts lowercase, so %c3
            // decodes too.
            if (ch == '%' && i + 2 < input.length()) {
                hi = Character.digit(input.charAt(i + 1), 16);
                lo = Character.digit(input.charAt(i + 2), 16);
            }
            if (hi >= 0 && lo >= 0) {
                bytes.write((hi << 4) | lo);
                i += 2;
            } else {
                // Plain characters are written as their own UTF-8 bytes so they sit correctly
                // among decoded escape bytes before the final conversion.
                byte[] raw = String.valueOf(ch).getBytes("UTF-8");
                bytes.write(raw, 0, raw.length);
            }
        }
        return new String(bytes.toByteArray(), "UTF-8");
    }
}
