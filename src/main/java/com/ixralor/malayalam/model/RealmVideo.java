/*
 * Realm-stored video keyed by id, written by the refresh through setters and read by the video
 * list for its category, image and favourite state. It is the one stored type with a flag set on
 * the device, so a refresh has to carry that flag over when it rewrites a row.
 */
package com.ixralor.malayalam.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A stored video; its favourite flag is the field that Constants.IS_FAV names.
 */
public class RealmVideo extends RealmObject {

    /**
     * In multi-language data this is the language followed by the server's id, as FetchWorkTest
     * looks up language + "1".
     */
    @PrimaryKey
    private String id;
    private String videoTitle;
    private String videoCategory;
    private String videoImage;
    private String videoLink;
    /**
     * Not part of the server's answer; FetchWorkTest expects a refetched row to keep it as it was.
     */
    private boolean isFavourite;
    /**
     * A positive value after a refresh shows the row was rewritten; 0 makes it due.
     */
    private long nextRefreshTime;

    public String getVideoCategory() {
        return videoCategory;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public long getNextRefreshTime() {
        return nextRefreshTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public void setVideoCategory(String videoCategory) {
        this.videoCategory = videoCategory;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public void setFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
    }

    public void setNextRefreshTime(long nextRefreshTime) {
        this.nextRefreshTime = nextRefreshTime;
    }
}
