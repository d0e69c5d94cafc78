package com.ixralor.malayalam.model;

import java.util.List;

/**
 * The server's banner list, as Retrofit reads it.
 */
public class BannerRetrofit {

    /**
     * This is null when the answer has no banner list, since nothing here sets it.
     */
    private List<Banner> banner;

    public List<Banner> getBanner() {
        return banner;
    }
}
