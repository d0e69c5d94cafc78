package com.ixralor.malayalam.model;

import java.util.List;

/**
 * The server's about list, as Retrofit reads it.
 */
public class AboutRetrofit {

    /**
     * This is null when the answer has no about list, since nothing here sets it.
     */
    private List<About> about;

    public List<About> getAbout() {
        return about;
    }
}
