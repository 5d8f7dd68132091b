package com.sonyericsson.picasaweb.model;

/**
 * Represents an upload item.
 */
public class UploadItem extends TransferItem {

    /**
     * The entry being uploaded; progress and state come from TransferItem.
     */
    private Entry entry;

    /**
     * Constructor.
     *
     * @param entry entry
     */
    public UploadItem(Entry entry) {
        this.entry = entry;
    }

    /**
     * Gets the entry.
     *
     * @return entry
     */
    public Entry getEntry() {
        return entry;
    }
}
