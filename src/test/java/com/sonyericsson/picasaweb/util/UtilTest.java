/*
 * Checks string and HTTP helpers with JUnit: key=value decoding from strings and streams,
 * splitting, the ordered Attributes list, hashing URLs into local file names, and telling content
 * types from extensions.
 */
package com.sonyericsson.picasaweb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/**
 * StringUtil's key=value splitting, Attributes' order, and HttpUtil's local names and
 * content types.
 */
public class UtilTest {

    @Test
    public void splitsKeyValuePairs() throws Exception {
        // Each pair splits on its first '=' only, so b keeps "2=3".
        StringMap map = StringUtil.decodeKeyValueString("a=1&b=2=3&c=4", "&", null);
        assertEquals("1", map.get("a"));
        assertEquals("2=3", map.get("b"));
        // Only pairs closed by the separator count
        assertNull(map.get("c"));
        // An empty value is a pair like any other
        map = StringUtil.decodeKeyValueString("e=&f=5&", "&", null);
        assertEquals("", map.get("e"));
        assertEquals("5", map.get("f"));
        // Empty pieces are dropped, so "a,,b," gives only a and b.
        assertEquals(2, StringUtil.split("a,,b,", ",").length);
    }

    @Test
    public void splitsLinesThatCrossReadChunks() throws Exception {
        // The SID value is built long so that its line crosses the stream's read chunks, and it
        // must still come back whole.
        StringBuffer body = new StringBuffer("SID=");
        for (int i = 0; i < 100; i++) {
            body.append('s');
        }
        body.append("\nAuth=TOKEN1234567890\nError=None\n");
        StringMap map = StringUtil.splitKeyValue(new ByteArrayInputStream(body.toString().getBytes()), "\n");
        assertEquals(100, map.get("SID").length());
        assertEquals("TOKEN1234567890", map.get("Auth"));
        assertEquals("None", map.get("Error"));
    }

    @Test
    public void attributesKeepOrderAndPutResultFirst() {
        // Entries with no name before an '=' ("noequals" and "=x") are dropped, which leaves a and
        // b.
        Attributes attr = new Attributes(new String[] { "a=1", "noequals", "=x", "b=2=3" });
        // Setting an existing name moves it to the end, so a=4 now follows b.
        attr.set("a", "4");
        // The index 0 puts result at the front.
        attr.set("result", "ok", 0);
        // A null value adds nothing, so c is not among the three args.
        attr.set("c", null);
        String[] args = attr.getArgs();
        assertEquals(3, args.length);
        assertEquals("result=ok", args[0]);
        assertEquals("b=2=3", args[1]);
        assertEquals("a=4", args[2]);
    }

    @Test
    public void hashesUrlsIntoStableLocalNamesKeepingTheExtension() {
        String a = HttpUtil.hashUrlIntoLocalUrl("http://h.example/media/1/s320/IMG_1.jpg", "file:///c/b");
        assertTrue(a.startsWith("file:///c/b/"));
        assertTrue(a.endsWith(".jpg"));
        // The base with and without a trailing '/' gives the same name.
        assertEquals(a, HttpUtil.hashUrlIntoLocalUrl("http://h.example/media/1/s320/IMG_1.jpg", "file:///c/b/"));
        // Only the media number differs, yet the names differ, so the whole URL feeds the hash.
        assertFalse(a.equals(HttpUtil.hashUrlIntoLocalUrl("http://h.example/media/2/s320/IMG_1.jpg", "file:///c/b")));
        // A dot in the host is no extension
        assertFalse(HttpUtil.hashUrlIntoLocalUrl("http://h.example/feed", "file:///c/b").contains("."));
    }

    @Test
    public void tellsContentTypesFromUrls() {
        // The extension is matched without regard to case.
        assertEquals("image/jpeg", HttpUtil.getContentTypeFromUrl("file:///c/a/B.JPEG"));
        assertEquals("image/png", HttpUtil.getContentTypeFromUrl("x.png"));
        // An extension with no known type gives "", while a URL with no extension at all gives
        // null.
        assertEquals("", HttpUtil.getContentTypeFromUrl("x.txt"));
        assertNull(HttpUtil.getContentTypeFromUrl("noextension"));
    }
}
