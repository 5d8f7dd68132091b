/*
 * Base for the per-type codecs, holding the fields common to every entry and the helpers they
 * share. Keys for common fields are built from the type string, so type "album" gives "album:id"
 * and "album:timestamp". Resources are stored under "resource:" plus their name. Subclasses call
 * super first and then add their own keys.
 */
package com.sonyericsson.picasaweb.service.codec;

import com.sonyericsson.picasaweb.log.Log;
import com.sonyericsson.picasaweb.model.Entry;
import com.sonyericsson.picasaweb.model.Resource;
import com.sonyericsson.picasaweb.util.Attributes;

import java.io.UnsupportedEncodingException;

abstract class EntryCodec {

    static final String ATTR_TYPE = "item:type";
    private static final String ATTR_ID = ":id";
    private static final String ATTR_TIMESTAMP = ":timestamp";
    private static final String ATTR_WEBPAGE_URL = ":webpage-url";
    private static final String ATTR_RSS_URL = ":rss-url";

    private static final String NS_RESOURCE = "resource:";

    /**
     * Each subclass returns its own model instance, which its decodeEntry later casts.
     */
    abstract Entry createEntry();

    void decodeEntry(Attributes attr, Entry entry) {
        // The type is taken from the attributes, not the entry, so the id key matches what
        // encodeEntry wrote.
        String type = attr.get(ATTR_TYPE);

        Log.trace("EntryCodec.decodeEntry()");

        // Only the id is read back; the timestamp and URLs are written on encode but not restored.
        entry.setId(attr.get(type + ATTR_ID));
    }

    void encodeEntry(Entry entry, Attributes attr) {
        String type = entry.getType();

        Log.trace("EntryCodec.encodeEntry()");

        attr.set(ATTR_TYPE, type);
        attr.set(type + ATTR_ID, entry.getId());
        // The timestamp is written as its decimal string.
        attr.set(type + ATTR_TIMESTAMP, String.valueOf(entry.getTimestamp()));
        attr.set(type + ATTR_WEBPAGE_URL, encodeAttribute(entry.getWebPageUrl()));
        attr.set(type + ATTR_RSS_URL, encodeAttribute(entry.getRssUrl()));
    }

    static void encodeResource(Entry entry, String name, Attributes attr) {
        Resource resource = entry.getResource(name);

        if (resource != null) {
            String value = ResourceCodec.encodeResource(resource);
            // An absent resource writes no key at all.
            attr.set(NS_RESOURCE + name, value);
        }
    }

    static void decodeResource(Attributes attr, String name, Entry entry) {
        String value = attr.get(NS_RESOURCE + name);
        Resource resource = ResourceCodec.decodeResource(name, value);

        if (resource != null) {
            entry.addResource(resource);
        }
    }

    /**
     * Returns null when the encoding is unsupported, so callers store a null value rather than
     * failing.
     */
    static final String encodeAttribute(String s) {
        String result = null;
        try {
            result = AttributeCodec.getInstance().encode(s);

        } catch (UnsupportedEncodingException e) {
            // Ignore the exception and return null instead
        }
        return result;
    }

    static final String decodeAttribute(String s) {
        String result = null;
        try {
            result = AttributeCodec.getInstance().decode(s);

        } catch (UnsupportedEncodingException e) {
            // Ignore the exception and return null instead
        }
        return result;
    }
}
