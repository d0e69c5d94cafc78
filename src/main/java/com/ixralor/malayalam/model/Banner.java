/*
 * Read-only holder for one banner record from the server's answer, with every value, the id and
 * show-ad flag included, kept as a String.
 */
package com.ixralor.malayalam.model;

/**
 * One banner of the server's home_banner answer.
 */
public class Banner {

    private String bannerid;
    private String bannerName;
    private String bannerImage;
    private String showad;

    public String getBannerid() {
        return bannerid;
    }

    public String getBannerName() {
        return bannerName;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public String getShowad() {
        return showad;
    }
}
