/*
 * Realm-stored category keyed by cid, filled by the refresh through setters and read back for its
 * name, image and refresh time. An insert-or-update with an existing cid replaces that row.
 */
package com.ixralor.malayalam.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A stored category.
 */
public class RealmCategory extends RealmObject {

    /**
     * In the multi-language refresh the key is the language followed by the server's id, as
     * FetchWorkTest looks up a language plus "5".
     */
    @PrimaryKey
    private String cid;
    private String categoryName;
    private String categoryImage;
    private String categoryImageThumbnail;
    /**
     * Compared by the refresh to decide whether this row must be fetched again; 0 makes it due.
     */
    private long nextRefreshTime;

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public long getNextRefreshTime() {
        return nextRefreshTime;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public void setCategoryImageThumbnail(String categoryImageThumbnail) {
        this.categoryImageThumbnail = categoryImageThumbnail;
    }

    public void setNextRefreshTime(long nextRefreshTime) {
        this.nextRefreshTime = nextRefreshTime;
    }
}
