/*
 * Holds a photo's title, description and the id of its album. getType reports "content" as the
 * kind name, not "photo", and the setters store values unchanged, so fields stay null until set.
 */
package com.sonyericsson.picasaweb.model;

/**
 * Represents a photo, the content of an album.
 */
public class Photo extends Entry {
    private String title;
    private String description;
    private String albumId;

    public String getType() {
        return "content";
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }
}
