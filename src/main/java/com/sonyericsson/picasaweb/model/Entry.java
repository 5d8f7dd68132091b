package com.sonyericsson.picasaweb.model;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Represents a Content-handler entry.
 */
public abstract class Entry {
    private String id;
    /**
     * Keyed by resource name, so adding a second resource with the same name replaces the first. A
     * resource with a null name throws from Hashtable.put.
     */
    private Hashtable resources = new Hashtable();
    private String webPageUrl;
    private String editUrl;
    private String rssUrl;
    /**
     * Zero until setTimestamp is called.
     */
    private long timestamp;

    /**
     * Constructor.
     */
    public Entry() {
    }

    /**
     * Sets the identifier.
     *
     * @param id identifier.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Gets the identifier.
     *
     * @return identifier
     */
    public String getId() {
        return id;
    }

    /**
     * Gets the entry type to be used by the ContentHandler.
     *
     * @return The entry type
     */
    public abstract String getType();

    /**
     * Adds a resource.
     *
     * @param resource resource
     */
    public void addResource(Resource resource) {
        this.resources.put(resource.getName(), resource);
    }

    /**
     * Gets the entry resurces.
     *
     * @return entry resources.
     */
    public Enumeration getResources() {
        // Hashtable order is not defined, so callers must not rely on insertion order.
        return resources.elements();
    }

    /**
     * Finds the resource that has given name. If not found, null will be
     * returned.
     *
     * @param name resource name
     * @return found resource or null.
     */
    public Resource getResource(String name) {
        return (Resource) resources.get(name);
    }

    /**
     * Sets the web page url.
     *
     * @param webPageUrl webpage url
     */
    public void setWebPageUrl(String webPageUrl) {
        this.webPageUrl = webPageUrl;
    }

    /**
     * Gets the web page url.
     *
     * @return webpage url
     */
    public String getWebPageUrl() {
        return webPageUrl;
    }

    /**
     * Sets the edit url.
     *
     * @param editUrl edit url
     */
    public void setEditUrl(String editUrl) {
        this.editUrl = editUrl;
    }

    /**
     * Gets the edit url.
     *
     * @return edit url
     */
    public String getEditUrl() {
        return editUrl;
    }

    /**
     * Sets the rss url.
     *
     * @param rssUrl rss url
     */
    public void setRssUrl(String rssUrl) {
        this.rssUrl = rssUrl;
    }

    /**
     * Gets the rss url.
     *
     * @return rss url
     */
    public String getRssUrl() {
        return rssUrl;
    }

    /**
     * Gets the entry timestamp.
     *
     * @return entry timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Sets the entry timestamp.
     *
     * @param timestamp entry timestamp
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
