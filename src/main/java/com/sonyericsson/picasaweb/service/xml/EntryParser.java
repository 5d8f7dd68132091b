package com.sonyericsson.picasaweb.service.xml;

import com.sonyericsson.picasaweb.model.Entry;
import com.sonyericsson.picasaweb.model.EntryList;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * This class parses a PicasaWeb entry from a feed.
 * This class also parses create/edit results since they
 * are formatted in the same way.
 */
public abstract class EntryParser extends XmlParser {

    /** The path of an entry from a feed. */
    public static final String ENTRY_PATH_FEED  = "/feed/entry";

    /** The path of an entry from a create/edit result. */
    public static final String ENTRY_PATH_ENTRY = "/entry";

    /** The path to the entry to extract. */
    protected String entryPath;

    /** Contains the parsed entries. */
    private Vector entries = new Vector();

    /** The total number of entries in the entire feed. */
    private int nrOfEntries;

    /** The index of the first entry in the entry sub-list. */
    private int startIndex;

    /** The index of the entry after the last entry in the sub-list. */
    private int endIndex;

    /** The current entry or null if we are not within an entry element. */
    protected Entry currentEntry;

    /** Sets up some internal variables.
     * @param startIndex The index of the entry where parsing of entries starts.
     *        Lower indexes are removed from the list of parsed entries.
     * @param endIndex The index of the first entry that is not
     *        in the list of parsed entries.
     *        This entry and subsequent entries are removed from the list of parsed entries.
     * @param entryPath The path to an entry in the feed. For example /feed/entry.
     */
    protected EntryParser(int startIndex, int endIndex, String entryPath) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;

        this.entryPath = entryPath;
    }

    /**
     * Creates an entry. Subclasses return an album, photo or comment object.
     *
     * @return An entry.
     */
    protected abstract Entry createEntry();

    /**
     * Converts the given entry ID from an unencoded ID to an encoded ID.
     *
     * Example:
     *
     * Converts /albumid/5547/photoid/34356401318676/commentid/1234567890
     * to 5547-34356401318676-1234567890.
     *
     * @param unencodedEntryId The unencoded entry ID.
     *
     * @return The encoded entry ID.
     */
    protected abstract String getEntryId(String unencodedEntryId);

    /**
     * Starts from no entries, so a parser that is used again after a failed parse counts anew.
     */
    public void parse(InputStream is) throws IOException, XmlException {
        entries.removeAllElements();
        nrOfEntries = 0;
        currentEntry = null;
        super.parse(is);
    }

    /**
     * Returns the parsed entries.
     *
     * @return A list of entries.
     */
    public EntryList getEntries() {
        // nrOfEntries counts every entry in the document, not only those collected, so it gives
        // the feed's total size.
        return new EntryList(nrOfEntries, startIndex, entries);
    }

    /**
     * Returns the first entry of the parsed entries.
     *
     * @return The entry that was parsed, or <code>null</code> if none was parsed.
     */
    public Entry getFirstEntry() {
        Entry entry = null;

        if (entries.size() > 0) {
            entry = (Entry)entries.firstElement();
        }

        return entry;
    }

    public void startElement(String qName, Attributes attrs) {

        // Matches the local name "entry" at any depth; the counter and range check apply to every
        // such element.
        if (qName.equals("entry")) {
            // Half-open window on the zero-based position. Example: start 10 and end 20 collect
            // entries 10 through 19.
            if (nrOfEntries >= startIndex && nrOfEntries < endIndex) {
                currentEntry = createEntry();
            }

            // Counted after the check so the first entry has index 0.
            nrOfEntries++;
        }

        if (currentEntry != null) {
            if (isCurrentPath(new StringBuffer()
                .append(entryPath)
                .append("/link")
                .toString())) {
                String rel = attrs.getValue("rel");
                String href = attrs.getValue("href");

                if (rel != null && href != null) {
                    if (rel.equals("alternate")) {
                        currentEntry.setWebPageUrl(href);
                    } else if (rel.equals("edit")) {
                        currentEntry.setEditUrl(href);
                    } else if (rel.equals("http://schemas.google.com/g/2005#feed")) {
                        // Adds the alt=rss parameter, using "&" if the link already has a query
                        // string and "?" if it does not.
                        int queryStringPos = href.indexOf("?");
                        if (queryStringPos >= 0) {
                            href = href + "&alt=rss";
                        } else {
                            href = href + "?alt=rss";
                        }
                        currentEntry.setRssUrl(href);
                    }
                }
            }
        }
    }

    protected void characters(String parentName, char[] ch, int start, int length) {

        if (currentEntry != null) {
            if (isCurrentPath(new StringBuffer()
                .append(entryPath)
                .append("/id")
                .toString())) {
                String url = new String(ch, start, length);

                // The server's id is a full URL; only the part from "/albumid/" on is encoded, and
                // an id without it leaves the entry id unset.
                int idPos = url.indexOf("/albumid/");

                if (idPos >= 0) {
                    currentEntry.setId(getEntryId(url.substring(idPos)));
                }
            } else if (isCurrentPath(new StringBuffer()
                .append(entryPath)
                .append("/published")
                .toString())) {
                String isoTime = new String(ch, start, length);
                long timeValue = decodeTimestamp(isoTime);
                currentEntry.setTimestamp(timeValue);
            }
        }
    }

    /**
     * Returns 0 when the time cannot be parsed.
     */
    private long decodeTimestamp(String isoTime) {
        // Parsing of ISO Zulu time
        // 2006-07-18T15:21:57.000Z
        return parseISOZuluTime(isoTime);
    }

    /**
     * Reads fixed character positions of "2006-07-18T15:21:57.000Z"; fractional seconds and the
     * zone letter are ignored.
     */
    private long parseISOZuluTime(String isoTime) {
        long timeValue = 0;

        try {
            // The calendar is in GMT, so the Zulu time is read as UTC whatever the device's zone.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            cal.set(Calendar.YEAR, Integer.parseInt(isoTime.substring(0, 4)));

            // January = 0 in calendar
            cal.set(Calendar.MONTH, Integer.parseInt(isoTime.substring(5, 7)) - 1);

            cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(isoTime.substring(8, 10)));
            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(isoTime.substring(11, 13)));
            cal.set(Calendar.MINUTE, Integer.parseInt(isoTime.substring(14, 16)));
            cal.set(Calendar.SECOND, Integer.parseInt(isoTime.substring(17, 19)));
            cal.set(Calendar.MILLISECOND, 0);

            // A string shorter than 19 characters throws StringIndexOutOfBoundsException, which
            // neither catch handles.
            timeValue = cal.getTime().getTime();
        } catch (NumberFormatException nfe) {
            timeValue = 0;
        } catch (IllegalArgumentException iae) {
            timeValue = 0;
        }

        return timeValue;
    }

    /**
     * An entry is stored only when its own end tag closes it; entries outside the window never
     * reach here because currentEntry is null.
     */
    public final void endElement(String qName) {
        if (currentEntry != null) {
            if (qName.equals("entry")) {
                entries.addElement(currentEntry);
                currentEntry = null;
            }
        }
    }
}
