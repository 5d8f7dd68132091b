/*
 * Pins the percent-encoding used for attribute values. Separators, spaces and '%' are escaped and
 * unreserved characters are kept. Text outside ASCII becomes UTF-8 bytes, and null passes through.
 * A resource value containing '&' survives being joined with other fields.
 */
package com.sonyericsson.picasaweb.service.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sonyericsson.picasaweb.model.ImageResource;
import com.sonyericsson.picasaweb.model.Resource;

import org.junit.Test;

public class AttributeCodecTest {
    private final AttributeCodec codec = AttributeCodec.getInstance();

    @Test
    public void encodesSeparatorsAndSpacesAndKeepsUnreserved() throws Exception {
        // Space, &, =, ;, % and / must each be escaped, and decode must reverse all of them.
        String value = "a b&c=d;e%f/g";
        String encoded = codec.encode(value);
        assertEquals("a%20b%26c%3Dd%3Be%25f%2Fg", encoded);
        assertEquals(value, codec.decode(encoded));
        // Letters, digits and - _ . ~ pass through unchanged.
        assertEquals("Az-09_.~", codec.encode("Az-09_.~"));
        assertNull(codec.encode(null));
        assertNull(codec.decode(null));
    }

    @Test
    public void encodesNonAsciiAsUtf8() throws Exception {
        // Mixes a two-byte UTF-8 character with three-byte ones.
        String value = "Zo\u00eb \u6771\u4eac";
        assertEquals("Zo%C3%AB%20%E6%9D%B1%E4%BA%AC", codec.encode(value));
        assertEquals(value, codec.decode(codec.encode(value)));
        // The static Codec helpers give the same round trip as the instance.
        assertEquals(value, Codec.decodeAttribute(Codec.encodeAttribute(value)));
    }

    @Test
    public void resourceValuesSurviveTheirAmpersandJoin() {
        // The URL holds '&', the same character that joins resource fields, yet decoding recovers
        // it whole.
        Resource resource = new ImageResource("content", "http://h/p?a=1&b=2", "image/jpeg", 640, 480);
        ImageResource decoded = (ImageResource) ResourceCodec.decodeResource("content",
                ResourceCodec.encodeResource(resource));
        assertEquals("http://h/p?a=1&b=2", decoded.getUrl());
        assertEquals("image/jpeg", decoded.getType());
        assertEquals(640, decoded.getWidth());
    }
}
