/*
 * Holds an album's title, description and access as plain settable fields, and getType reports the
 * fixed kind name "album". The setters store values as given, with no check, so each field stays
 * null until it is set.
 */
package com.sonyericsson.picasaweb.model;

/**
 * Represents an album.
 */
public class Album extends Entry {
    private String title;
    private String description;
    private String access;

    public String getType() {
        return "album";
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

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }
}
