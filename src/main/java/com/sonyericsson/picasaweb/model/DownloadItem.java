package com.sonyericsson.picasaweb.model;

/**
 * Represents a download item.
 */
public class DownloadItem extends TransferItem {

    /**
     * Holds the resource being downloaded; progress and state live in TransferItem.
     */
    private Resource resource;

    /**
     * Constructor.
     *
     * @param resource resource
     */
    public DownloadItem(Resource resource) {
        this.resource = resource;
    }

    /**
     * Gets the resource.
     *
     * @return resource
     */
    public Resource getResource() {
        return resource;
    }
}
