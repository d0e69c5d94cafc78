package com.ixralor.malayalam.model;

import java.util.List;

/**
 * The server's videos list, as Retrofit reads it.
 */
public class VideoRetrofit {

    /**
     * This is null when the answer has no videos list, since nothing here sets it.
     */
    private List<Video> videos;

    public List<Video> getVideos() {
        return videos;
    }
}
