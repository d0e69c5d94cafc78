/*
 * Read-only holder for one video from the server's answer, carrying besides its own title, link
 * and image the id and images of the category it belongs to, so one record tells both the video
 * and its category.
 */
package com.ixralor.malayalam.model;

/**
 * One video of the server's all_videos or cat_id answer, with its category's images.
 */
public class Video {

    private String videoPlayId;
    private String videoTitle;
    private String videoCategory;
    private String videoImage;
    private String videoLink;
    private String cid;
    private String categoryImage;
    private String categoryImageThumb;

    public String getVideoPlayId() {
        return videoPlayId;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getVideoCategory() {
        return videoCategory;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public String getCid() {
        return cid;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public String getCategoryImageThumb() {
        return categoryImageThumb;
    }
}
