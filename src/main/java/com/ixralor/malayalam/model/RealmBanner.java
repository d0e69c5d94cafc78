/*
 * Realm-stored banner keyed by its id, so an insert-or-update with an existing id overwrites that
 * row; rows stored through these setters alone keep nextRefreshTime at 0.
 */
package com.ixralor.malayalam.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A stored banner; PurchaseActivity shows the one named like the package.
 */
public class RealmBanner extends RealmObject {

    @PrimaryKey
    private String id;
    /**
     * Matched against the package name to pick the banner a screen shows, so the name and not the
     * id does the selecting.
     */
    private String bannerName;
    private String bannerImage;
    private String showAd;
    /**
     * Zero until a refresh sets it, which marks the row as due.
     */
    private long nextRefreshTime;

    public String getBannerName() {
        return bannerName;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public long getNextRefreshTime() {
        return nextRefreshTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public void setShowAd(String showAd) {
        this.showAd = showAd;
    }

    public void setNextRefreshTime(long nextRefreshTime) {
        this.nextRefreshTime = nextRefreshTime;
    }
}
