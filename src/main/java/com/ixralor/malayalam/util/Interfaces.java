/*
 * Groups the callback interfaces for video list and subtitle clicks with the Retrofit endpoint
 * definitions that fetch videos, categories, banners and about data.
 */
package com.ixralor.malayalam.util;

import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.ixralor.malayalam.model.AboutRetrofit;
import com.ixralor.malayalam.model.BannerRetrofit;
import com.ixralor.malayalam.model.CategoryRetrofit;
import com.ixralor.malayalam.model.VideoRetrofit;

import retrofit2.Call;
import retrofit2.http.GET;

public class Interfaces {

    public interface onVideoItemClickListener {
        void onItemClicked(int position, String item);
    }

    public interface onSubtitleClickListener {
        void onSubtitleClicked(int position, HlsMasterPlaylist.Rendition subtitle);
    }


    /**
     * Each method returns an unexecuted Retrofit Call, and its path resolves against the base URL
     * of the Retrofit instance that creates this interface.
     */
    public interface APIService {
        @GET("api.php?all_videos")
        Call<VideoRetrofit> getVideos();

        /**
         * Sends no query parameters, and the response is parsed as AboutRetrofit.
         */
        @GET("api.php")
        Call<AboutRetrofit> getAbout();

        @GET("api.php?cat_list")
        Call<CategoryRetrofit> getCategory();

        @GET("api.php?cat_id=5")
        Call<VideoRetrofit> getVideos0();

        @GET("api.php?cat_id=6")
        Call<VideoRetrofit> getVideos1();

        @GET("api.php?cat_id=3")
        Call<VideoRetrofit> getVideos2();

        @GET("api.php?cat_id=3")
        Call<VideoRetrofit> getVideos3();


        @GET("api.php?home_banner")
        Call<BannerRetrofit> getBanner();

    }
}
