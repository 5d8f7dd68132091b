/*
 * Maps an Album to and from attribute pairs, adding title, description, access and cover image to
 * the id and common fields handled by EntryCodec.
 */
package com.sonyericsson.picasaweb.service.codec;

import com.sonyericsson.picasaweb.log.Log;
import com.sonyericsson.picasaweb.model.Album;
import com.sonyericsson.picasaweb.model.Entry;
import com.sonyericsson.picasaweb.util.Attributes;

class AlbumCodec extends EntryCodec {
    private static final String ATTR_TITLE = "album:title";
    private static final String ATTR_DESCRIPTION = "album:description";
    private static final String ATTR_ACCESS = "album:access";

    private static final String RESOURCE_COVER_IMAGE = "cover-image";

    @Override
    protected Entry createEntry() {
        return new Album();
    }

    @Override
    protected void decodeEntry(Attributes attr, Entry entry) {
        super.decodeEntry(attr, entry);
        // Keys such as "album:title" are fixed here, while the id key is built from the type, so
        // an album's id is read from "album:id".
        Album album = (Album) entry;
        Log.trace("AlbumCodec.decodeEntry()");
        album.setTitle(decodeAttribute(attr.get(ATTR_TITLE)));
        album.setDescription(decodeAttribute(attr.get(ATTR_DESCRIPTION)));
        // Access is stored as given, without the attribute encoding applied to title and
        // description.
        album.setAccess(attr.get(ATTR_ACCESS));
        // The cover image travels as an encoded resource string under "resource:cover-image".
        decodeResource(attr, RESOURCE_COVER_IMAGE, entry);
    }

    @Override
    protected void encodeEntry(Entry entry, Attributes attr) {
        super.encodeEntry(entry, attr);
        Album album = (Album) entry;
        Log.trace("AlbumCodec.encodeEntry()");
        attr.set(ATTR_TITLE, encodeAttribute(album.getTitle()));
        attr.set(ATTR_DESCRIPTION, encodeAttribute(album.getDescription()));
        attr.set(ATTR_ACCESS, album.getAccess());
        encodeResource(entry, RESOURCE_COVER_IMAGE, attr);
    }

}
