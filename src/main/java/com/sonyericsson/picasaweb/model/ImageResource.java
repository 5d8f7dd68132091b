package com.sonyericsson.picasaweb.model;

/**
 * Represents an image resource, which has a size in pixels.
 */
public class ImageResource extends Resource {
    private int width;
    private int height;

    /**
     * Constructor.
     *
     * @param name resource name
     * @param url resource url
     * @param type content type
     * @param width width in pixels
     * @param height height in pixels
     */
    public ImageResource(String name, String url, String type, int width, int height) {
        // Name, url and type go to Resource; the sizes are stored as given, with no range check.
        super(name, url, type);
        this.width = width;
        this.height = height;
    }

    /**
     * Gets the width.
     *
     * @return width in pixels
     */
    public int getWidth() {
        return width;
    }

    /**
     * Gets the height.
     *
     * @return height in pixels
     */
    public int getHeight() {
        return height;
    }
}
