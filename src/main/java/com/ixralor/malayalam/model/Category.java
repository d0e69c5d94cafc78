/*
 * Read-only holder for one category record from the server's answer; the id and both image
 * addresses are Strings, and they are null when absent.
 */
package com.ixralor.malayalam.model;

/**
 * One category of the server's cat_list answer.
 */
public class Category {

    private String catId;
    private String catName;
    private String catImage;
    private String catImageThumbnail;

    public String getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    public String getCatImage() {
        return catImage;
    }

    public String getCatImageThumbnail() {
        return catImageThumbnail;
    }
}
