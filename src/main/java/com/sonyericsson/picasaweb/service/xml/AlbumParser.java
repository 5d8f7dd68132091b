package com.sonyericsson.picasaweb.service.xml;

import com.sonyericsson.picasaweb.model.Album;
import com.sonyericsson.picasaweb.model.Entry;
import com.sonyericsson.picasaweb.model.ImageResource;
import com.sonyericsson.picasaweb.service.util.EntryUtil;
import com.sonyericsson.picasaweb.util.HttpUtil;

import org.xml.sax.Attributes;

/**
 * This parser is responsible for parsing a feed of albums.
 */
public class AlbumParser extends EntryParser {

    /**
     * Creates an album parser that will parse a set of entries.
     *
     * @param startIndex The index of the first entry in this sub-set of entries.
     * @param endIndex The index of the first entry that is not part of this
     *                 sub-set of entries.
     * @param entryPath The path to an entry in the feed. For example /feed/entry.
     */
    public AlbumParser(int startIndex, int endIndex, String entryPath) {
        // startIndex is inclusive and endIndex exclusive: entries outside that range are counted
        // but not collected.
        super(startIndex, endIndex, entryPath);
    }

    public void startElement(String qName, Attributes attrs) {

        // The base class must run first, because it creates currentEntry on an entry start tag;
        // otherwise the first element would not be seen.
        super.startElement(qName, attrs);

        if (currentEntry != null) {
            if (isCurrentPath(new StringBuffer()
                .append(entryPath)
                .append("/media:group/media:thumbnail")
                .toString())) {
                // Assumes width and height are present and numeric; a missing value makes parseInt
                // throw.
                String url = attrs.getValue("url");
                String width = attrs.getValue("width");
                String height = attrs.getValue("height");

                // Stored under the resource name "cover-image", which consumers of Album look up.
                ImageResource thumbnailImage = new ImageResource(
                    "cover-image",
                    url,
                    HttpUtil.getContentTypeFromUrl(url),
                    Integer.parseInt(width),
                    Integer.parseInt(height));

                currentEntry.addResource(thumbnailImage);
            }
        }
    }

    /**
     * Each chunk of text replaces the previous value, so if the parser splits text into several
     * calls, only the last piece is kept.
     */
    public void characters(String parentName, char[] ch, int start, int length) {
        super.characters(parentName, ch, start, length);

        if (currentEntry != null) {
            if (isCurrentPath(new StringBuffer()
                .append(entryPath)
                .append("/title")
                .toString())) {

                ((Album)currentEntry).setTitle(new String(ch, start, length));
            } else if (isCurrentPath(new StringBuffer()
                .append(entryPath)
                .append("/summary")
                .toString())) {
                ((Album)currentEntry).setDescription(new String(ch, start, length));
            } else if (isCurrentPath(new StringBuffer()
                .append(entryPath)
                .append("/rights")
            .toString())) {
                ((Album)currentEntry).setAccess(new String(ch, start, length));
            }
        }
    }

    protected Entry createEntry() {
        return new Album();
    }

    /**
     * Used by EntryParser when it sees the id element. It expects a path starting at "/albumid/".
     */
    protected String getEntryId(String unencodedEntryId) {
        return EntryUtil.encodeAlbumId(unencodedEntryId);
    }
}
