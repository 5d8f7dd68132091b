/*
 * Maps a Comment to and from attribute pairs. Title, text and author names go through attribute
 * encoding, while the photo id is stored raw under "content:id", the same key a photo uses for its
 * own id. EntryCodec adds the type, the comment's own id and, on encode only, the timestamp and
 * URL fields.
 */
package com.sonyericsson.picasaweb.service.codec;

import com.sonyericsson.picasaweb.log.Log;
import com.sonyericsson.picasaweb.model.Comment;
import com.sonyericsson.picasaweb.model.Entry;
import com.sonyericsson.picasaweb.util.Attributes;

public class CommentCodec extends EntryCodec {
    private static final String ATTR_PHOTO_ID = "content:id";
    private static final String ATTR_TITLE = "comment:title";
    private static final String ATTR_TEXT = "comment:text";
    private static final String ATTR_AUTHOR_NAME = "comment:author-name";
    private static final String ATTR_AUTHOR_NICKNAME = "comment:author-nickname";

    @Override
    protected Entry createEntry() {
        return new Comment();
    }

    @Override
    protected void encodeEntry(Entry entry, Attributes attr) {
        super.encodeEntry(entry, attr);
        Comment comment = (Comment) entry;

        Log.trace("CommentCodec.encodeEntry()");

        attr.set(ATTR_TITLE, encodeAttribute(comment.getTitle()));
        attr.set(ATTR_TEXT, encodeAttribute(comment.getText()));
        attr.set(ATTR_AUTHOR_NAME, encodeAttribute(comment.getAuthorName()));
        attr.set(ATTR_AUTHOR_NICKNAME, encodeAttribute(comment.getAuthorNickName()));
        // The raw id links the comment to its photo; decodeEntry reads it back from the same key.
        attr.set(ATTR_PHOTO_ID, comment.getPhotoId());
    }

    @Override
    protected void decodeEntry(Attributes attr, Entry entry) {
        super.decodeEntry(attr, entry);

        Comment comment = (Comment) entry;

        Log.trace("CommentCodec.decodeEntry()");

        comment.setTitle(decodeAttribute(attr.get(ATTR_TITLE)));
        comment.setText(decodeAttribute(attr.get(ATTR_TEXT)));
        comment.setAuthorName(decodeAttribute(attr.get(ATTR_AUTHOR_NAME)));
        comment.setAuthorNickName(decodeAttribute(attr.get(ATTR_AUTHOR_NICKNAME)));
        comment.setPhotoId(attr.get(ATTR_PHOTO_ID));
    }
}
