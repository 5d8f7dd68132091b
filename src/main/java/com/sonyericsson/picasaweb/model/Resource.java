package com.sonyericsson.picasaweb.model;

/**
 * Represents a resource of an entry, such as a photo or a thumbnail.
 */
public class Resource {
    private String name;
    /**
     * The remote url of the resource; the local copy has its own url.
     */
    private String url;
    private String type;
    /**
     * Url of the local copy; null until setLocalURL is called.
     */
    private String localUrl;

    /**
     * Constructor.
     *
     * @param name resource name
     * @param url resource url
     * @param type content type
     */
    public Resource(String name, String url, String type) {
        this.name = name;
        this.url = url;
        this.type = type;
    }

    /**
     * Gets the resource name.
     *
     * @return resource name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the resource url.
     *
     * @return resource url
     */
    public String getUrl() {
        return url;
    }

    /**
     * Gets the content type.
     *
     * @return content type
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the url of the local copy of the resource.
     *
     * @param localUrl local file url
     */
    public void setLocalURL(String localUrl) {
        this.localUrl = localUrl;
    }

    /**
     * Gets the url of the local copy of the resource.
     *
     * @return local file url
     */
    public String getLocalUrl() {
        return localUrl;
    }
}
