/*
 * Maps a Photo to and from attribute pairs; Codec registers it under "content". Title and
 * description use "content:" keys with attribute encoding, and the album id is stored raw under
 * "album:id". The content and thumbnail resources are each kept under their own "resource:" key.
 */
package com.sonyericsson.picasaweb.service.codec;

import com.sonyericsson.picasaweb.log.Log;
import com.sonyericsson.picasaweb.model.Entry;
import com.sonyericsson.picasaweb.model.Photo;
import com.sonyericsson.picasaweb.util.Attributes;

public class PhotoCodec extends EntryCodec {
    private static final String ATTR_ALBUM_ID = "album:id";
    private static final String ATTR_TITLE = "content:title";
    private static final String ATTR_DESCRIPTION = "content:description";

    private static final String RESOURCE_THUMBNAIL = "thumbnail";
    private static final String RESOURCE_CONTENT = "content";

    @Override
    protected Entry createEntry() {
        return new Photo();
    }

    @Override
    protected void encodeEntry(Entry entry, Attributes attr) {
        super.encodeEntry(entry, attr);
        Photo photo = (Photo) entry;

        Log.trace("PhotoCodec.encodeEntry()");

        attr.set(ATTR_TITLE, encodeAttribute(photo.getTitle()));
        attr.set(ATTR_DESCRIPTION, encodeAttribute(photo.getDescription()));
        // This is the same key an Album uses for its own id, so photo and album attributes share
        // the album identifier.
        attr.set(ATTR_ALBUM_ID, photo.getAlbumId());

        encodeResource(entry, RESOURCE_CONTENT, attr);
        encodeResource(entry, RESOURCE_THUMBNAIL, attr);
    }

    @Override
    protected void decodeEntry(Attributes attr, Entry entry) {
        super.decodeEntry(attr, entry);

        Photo photo = (Photo) entry;

        Log.trace("PhotoCodec.encodeEntry()");

        photo.setTitle(decodeAttribute(attr.get(ATTR_TITLE)));
        photo.setDescription(decodeAttribute(attr.get(ATTR_DESCRIPTION)));
        photo.setAlbumId(attr.get(ATTR_ALBUM_ID));

        decodeResource(attr, RESOURCE_CONTENT, entry);
        decodeResource(attr, RESOURCE_THUMBNAIL, entry);
    }

}
