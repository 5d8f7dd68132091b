package com.sonyericsson.picasaweb.service.xml;

import com.sonyericsson.picasaweb.model.Entry;
import com.sonyericsson.picasaweb.model.ImageResource;
import com.sonyericsson.picasaweb.model.Photo;
import com.sonyericsson.picasaweb.service.util.EntryUtil;
import com.sonyericsson.picasaweb.util.HttpUtil;

import org.xml.sax.Attributes;

/**
 * This parser is responsible for parsing a feed of photos.
 */
public class PhotoParser extends EntryParser {

    /**
     * Creates a photo parser that will parse a set of entries.
     *
     * @param startIndex The index of the first entry in this sub-set of entries.
     * @param endIndex The index of the first entry that is not part of this
     *                 sub-set of entries.
     * @param entryPath The path to an entry in the feed. For example /feed/entry.
     */
    public PhotoParser(int startIndex, int endIndex, String entryPath) {
        super(startIndex, endIndex, entryPath);
    }

    public void startElement(String qName, Attributes attrs) {

        super.startElement(qName, attrs);

        if (currentEntry != null) {
            if (isCurrentPath(new StringBuffer()
                .append(entryPath)
                .append("/media:group/media:thumbnail")
                .toString())) {
                String url = attrs.getValue("url");
                String width = attrs.getValue("width");
                String height = attrs.getValue("height");

                ImageResource thumbnailImage = new ImageResource(
                    "thumbnail",
                    url,
                    HttpUtil.getContentTypeFromUrl(url),
                    Integer.parseInt(width),
                    Integer.parseInt(height));

                currentEntry.addResource(thumbnailImage);
            } else if (isCurrentPath(new StringBuffer()
                .append(entryPath)
                .append("/media:group/media:content")
                .toString())) {
                String url = attrs.getValue("url");
                String width = attrs.getValue("width");
                String height = attrs.getValue("height");

                ImageResource contentImage = new ImageResource(
                    "content",
                    url,
                    HttpUtil.getContentTypeFromUrl(url),
                    Integer.parseInt(width),
                    Integer.parseInt(height));

                currentEntry.addResource(contentImage);
            }
        }
    }

    public void characters(String parentName, char[] ch, int start, int length) {

        super.characters(parentName, ch, start, length);

        if (currentEntry != null) {
            if (isCurrentPath(new StringBuffer()
                .append(entryPath)
                .append("/title")
                .toString())) {

                ((Photo)currentEntry).setTitle(new String(ch, start, length));
            } else if (isCurrentPath(new StringBuffer()
                .append(entryPath)
                .append("/summary")
                .toString())) {
                ((Photo)currentEntry).setDescription(new String(ch, start, length));
            }
        }
    }

    protected Entry createEntry() {
        return new Photo();
    }

    protected String getEntryId(String unencodedEntryId) {
        return EntryUtil.encodePhotoId(unencodedEntryId);
    }

}
