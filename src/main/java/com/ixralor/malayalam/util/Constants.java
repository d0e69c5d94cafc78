/*
 * Holds shared settings for the app's server access and screens: per-language server bases, API
 * endpoint paths relative to a base, intent and Realm field keys, ad counters and subscription
 * product ids. The fields without final can be changed at run time by any class.
 */
package com.ixralor.malayalam.util;

public class Constants {

    //URLs for every language
    public static final String URL0="https://videos.example/apps/android/tamil/";
    public static final String URL1="https://videos.example/apps/android/english/";
    public static final String URL2="https://videos.example/apps/android/hindi/";
    public static final String URL3="https://videos.example/apps/android/malayalam/";

    /**
     * CLICKS has no initializer, so it starts at 0.
     */
    public static int CLICKS;
    public static int NATIVE_AD_COUNT = 4;
    public static int FULL_AD_CLICK = 2;
    public static String INTENT_ID = "id";
    public static String INTENT_CATEGORY = "category";
    /**
     * Bounds the per-language loop in the multi-language worker, which reads index i of two
     * four-entry lists; it must not exceed their size.
     */
    public static final int NO_OF_LANG = 4;
    public static final boolean APP_HAS_MULTI_LANGUAGES = false;
    public static final boolean APP_HAS_CATEGORY = true;
    public static final String LANG0 = "tamil";
    public static final String LANG1 = "english";
    public static final String LANG2 = "hindi";
    public static final String LANG3 = "malayalam";

    /**
     * The single-language worker builds its Retrofit client on this base, so the endpoint paths
     * below resolve against the malayalam server path.
     */
    public static final String BASE_URL = URL3;

    public static final String BANNER_LINK = "api.php?home_banner";
    public static final String ALL_VIDEOS_LINK = "api.php?all_videos";
    public static final String CATEGORY_LINK = "api.php?cat_list";
    public static final String ABOUT_LINK = "api.php";

    //Videos by category: the category id follows the = sign
    public static final String ALL_VIDEOS_URL0 = "api.php?cat_id=5";
    public static final String ALL_VIDEOS_URL1 = "api.php?cat_id=6";
    public static final String ALL_VIDEOS_URL2 = "api.php?cat_id=3";
    public static final String ALL_VIDEOS_URL3 = "api.php?cat_id=3";

    /**
     * Used as the Realm field name when stored videos are looked up by id.
     */
    public static String ID = "id";
    public static String IS_FAV = "isFavourite";
    public static String CATEGORY_NAME = "VideoCategory";

    public static final String FAV_CLICKED = "FAV";
    public static final String THUMBNAIL_CLICKED = "THUMBNAIL";

    public static final String SKU_MONTH_1 = "1 Month";
    public static final String SKU_YEAR_1 = "1 Year";
    public static final String SKU_MONTH_1_ID = "monthly_subscription";
    public static final String SKU_YEAR_1_ID = "yearly_subscription";
}
