package com.ixralor.malayalam.model;

import java.util.List;

/**
 * The server's category list, as Retrofit reads it.
 */
public class CategoryRetrofit {

    /**
     * This is null when the answer has no category list, since nothing here sets it.
     */
    private List<Category> category;

    public List<Category> getCategory() {
        return category;
    }
}
