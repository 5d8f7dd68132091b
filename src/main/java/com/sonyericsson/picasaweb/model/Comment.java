/*
 * Holds a photo comment's title, text, author name and nickname, and the id of the photo it
 * belongs to; getType reports the fixed kind name "comment". Every setter stores its value as
 * given, with no check, so each field stays null until it is set.
 */
package com.sonyericsson.picasaweb.model;

/**
 * Represents a comment on a photo.
 */
public class Comment extends Entry {
    private String title;
    private String text;
    private String authorName;
    private String authorNickName;
    /**
     * Ties the comment to its photo by id string only; nothing here checks that the id names an
     * existing photo.
     */
    private String photoId;

    public String getType() {
        return "comment";
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorNickName() {
        return authorNickName;
    }

    public void setAuthorNickName(String authorNickName) {
        this.authorNickName = authorNickName;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }
}
