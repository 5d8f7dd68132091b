package com.sonyericsson.picasaweb.model;

import java.util.Vector;

/**
 * An entry list contains a number of entries, starting at some given index.
 */
public class EntryList {
    /**
     * Total count on the server side, which can be larger than the number of entries held here.
     */
    private int nrOfEntries;
    private int startIndex;
    private Vector entries;

    /**
     * Construct an entry list.
     *
     * @param nrOfEntries Total number of entries
     * @param startIndex start index
     * @param entries entries
     */
    public EntryList(int nrOfEntries, int startIndex, Vector entries) {
        this.nrOfEntries = nrOfEntries;
        this.startIndex = startIndex;
        this.entries = entries;
    }

    /**
     * Gets start index.
     *
     * @return start index.
     */
    public int getStartIndex() {
        return startIndex;
    }

    /**
     * Gets end index.
     *
     * @return end index.
     */
    public int getEndIndex() {
        // Exclusive end: start 20 with 10 entries gives 30.
        return startIndex + entries.size();
    }

    /**
     * Gets number of entries.
     *
     * @return number of entries
     */
    public int getNrOfEntries() {
        return nrOfEntries;
    }

    /**
     * Gets entry with given index.
     *
     * @param index index
     * @return entry or null.
     */
    public Entry getEntry(int index) {
        // Indexes are absolute; for example, with start 20 and 10 entries, index 25 maps to
        // element 5. Anything outside that range returns null.
        if (index >= startIndex && index < startIndex + entries.size()) {
            return (Entry)entries.elementAt(index - startIndex);
        }
        return null;
    }
}
