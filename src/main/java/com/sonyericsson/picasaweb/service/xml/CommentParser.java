package com.sonyericsson.picasaweb.service.xml;

import com.sonyericsson.picasaweb.model.Comment;
import com.sonyericsson.picasaweb.model.Entry;
import com.sonyericsson.picasaweb.service.util.EntryUtil;

/**
 * This parser is responsible for parsing a feed of comments.
 */
public class CommentParser extends EntryParser {

    /**
     * Creates a comment parser that will parse a set of entries.
     *
     * @param startIndex The index of the first entry in this sub-set of entries.
     * @param endIndex The index of the first entry that is not part of this
     *                 sub-set of entries.
     * @param entryPath The path to an entry in the feed. For example /feed/entry.
     */
    public CommentParser(int startIndex, int endIndex, String entryPath) {
        // startIndex is inclusive and endIndex exclusive, as in EntryParser.
        super(startIndex, endIndex, entryPath);
    }

    public void characters(String parentName, char[] ch, int start, int length) {
        // The base class handles id and published before the comment-specific fields.
        super.characters(parentName, ch, start, length);

        if (currentEntry != null) {
            if (isCurrentPath(new StringBuffer()
                .append(entryPath)
                .append("/title")
                .toString())) {
                ((Comment)currentEntry).setTitle(new String(ch, start, length));
            } else if (isCurrentPath(new StringBuffer()
                .append(entryPath)
                .append("/content")
                .toString())) {
                ((Comment)currentEntry).setText(new String(ch, start, length));
            } else if (isCurrentPath(new StringBuffer()
                .append(entryPath)
                .append("/author/name")
                .toString())) {
                ((Comment)currentEntry).setAuthorName(new String(ch, start, length));
            } else if (isCurrentPath(new StringBuffer()
                .append(entryPath)
                .append("/author/uri")
                .toString())) {
                // The nickname is the last path segment of the author URI, and the empty string if
                // the URI ends with "/".
                String uri = new String(ch, start, length);
                int slashPos = uri.lastIndexOf('/');

                // A URI without any "/" leaves the nickname unset.
                if (slashPos >= 0) {
                    ((Comment)currentEntry).setAuthorNickName(uri.substring(slashPos + 1));
                }
            }
        }
    }

    protected Entry createEntry() {
        return new Comment();
    }

    /**
     * Needs album, photo and comment parts; otherwise the id becomes null.
     */
    protected String getEntryId(String unencodedEntryId) {
        return EntryUtil.encodeCommentId(unencodedEntryId);
    }
}
