/*
 * Central entry point for turning model entries into attribute sets and back. The codec is chosen
 * by the entry type string, read from the "item:type" attribute when decoding and from
 * Entry.getType when encoding. The table maps "album", "content" (photos) and "comment". An
 * unknown or missing type yields null rather than an exception.
 */
package com.sonyericsson.picasaweb.service.codec;

import com.sonyericsson.picasaweb.model.Entry;
import com.sonyericsson.picasaweb.util.Attributes;

import java.util.Hashtable;

public abstract class Codec {
    private static Hashtable codecs;

    /**
     * The table is built lazily under the class lock, so no caller sees it before it is filled.
     */
    private static synchronized Hashtable getCodecs() {
        if (codecs == null) {
            codecs = new Hashtable();
            codecs.put("album", new AlbumCodec());
            // Photos are registered under "content", the same prefix their attribute keys use.
            codecs.put("content", new PhotoCodec());
            codecs.put("comment", new CommentCodec());
        }
        return codecs;
    }

    private static EntryCodec getCodec(String type) {
        return (EntryCodec) getCodecs().get(type);
    }

    public static final Entry decode(Attributes attr) {
        Entry entry = null;

        String type = attr.get(EntryCodec.ATTR_TYPE);
        EntryCodec codec = null;
        if (type != null) {
            codec = getCodec(type);
        }
        if (codec != null) {
            entry = codec.createEntry();
            // decodeEntry needs the instance created by the same codec, since each subclass casts
            // it to its own model type.
            codec.decodeEntry(attr, entry);
        }
        return entry;
    }

    public static final Attributes encode(Entry entry) {
        Attributes attr = null;
        EntryCodec codec = getCodec(entry.getType());
        if (codec != null) {
            attr = new Attributes();
            codec.encodeEntry(entry, attr);
        }
        return attr;
    }

    /**
     * Lets callers outside the package use the same encoding, returning null on failure, as the
     * entry codecs.
     */
    public static final String encodeAttribute(String s) {
        return EntryCodec.encodeAttribute(s);
    }

    public static final String decodeAttribute(String s) {
        return EntryCodec.decodeAttribute(s);
    }
}
