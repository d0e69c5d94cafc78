/*
 * Refreshes the local Realm store for the multi-language setup: about and banner data come from
 * the first language's server, while videos are fetched separately from each of the four language
 * servers. doWork decides per type, and per language for videos, whether data is missing or stale,
 * and enqueues only those requests. Video replies go through onVideoSuccess, which prefixes each
 * video id with its language and also derives one category per language and server category id
 * from the videos. Each fetch method builds its own Retrofit client for the base it needs.
 */
package com.ixralor.malayalam.util;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixralor.malayalam.model.About;
import com.ixralor.malayalam.model.AboutRetrofit;
import com.ixralor.malayalam.model.Banner;
import com.ixralor.malayalam.model.BannerRetrofit;
import com.ixralor.malayalam.model.RealmAbout;
import com.ixralor.malayalam.model.RealmBanner;
import com.ixralor.malayalam.model.RealmCategory;
import com.ixralor.malayalam.model.RealmVideo;
import com.ixralor.malayalam.model.Video;
import com.ixralor.malayalam.model.VideoRetrofit;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FetchWorkMultiLanguage extends Worker {

    private static final String TAG = FetchWorkMultiLanguage.class.getName();

    public FetchWorkMultiLanguage(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Returns success right after queuing; the replies arrive later and their outcome does not
     * change the result.
     */
    @Override
    public ListenableWorker.Result doWork() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // Only the first stored row is checked; an empty table or a refresh time in the past
            // triggers a fetch.
            RealmAbout realmAbout = realm.where(RealmAbout.class).findFirst();
            if (realmAbout == null || realmAbout.getNextRefreshTime() < System.currentTimeMillis())
                fetchAbout();
            RealmBanner realmBanner = realm.where(RealmBanner.class).findFirst();
            if (realmBanner == null || realmBanner.getNextRefreshTime() < System.currentTimeMillis())
                fetchBanner();

            // Index i of this list must stay aligned with index i of languages below, because both
            // are read with the same i.
            List<String> languageUrls = new ArrayList<>();
            languageUrls.add(Constants.URL0);
            languageUrls.add(Constants.URL1);
            languageUrls.add(Constants.URL2);
            languageUrls.add(Constants.URL3);

            List<String> languages = new ArrayList<>();
            languages.add(Constants.LANG0);
            languages.add(Constants.LANG1);
            languages.add(Constants.LANG2);
            languages.add(Constants.LANG3);

            // NO_OF_LANG is 4, matching the four entries of each list; a larger value would throw
            // IndexOutOfBoundsException at get(4).
            for (int i = 0; i < Constants.NO_OF_LANG; i++) {

                // video ids are prefixed with their language
                RealmVideo realmVideo = realm.where(RealmVideo.class).beginsWith(Constants.ID, languages.get(i)).findFirst();
                if (realmVideo == null || realmVideo.getNextRefreshTime() < System.currentTimeMillis())
                    fetchVideos(languages.get(i), languageUrls.get(i), i);
            }
        }
        return ListenableWorker.Result.success();
    }

    private void fetchAbout() {
        // The about and banner endpoints are always queried on URL0, whatever language the videos
        // come from.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.URL0)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Interfaces.APIService apiService = retrofit.create(Interfaces.APIService.class);

        apiService.getAbout().enqueue(new Callback<AboutRetrofit>() {
            @Override
            public void onResponse(Call<AboutRetrofit> call, Response<AboutRetrofit> response) {
                // A failure or non-200 reply writes nothing, leaving the old refresh time so the
                // next run retries.
                if (response.isSuccessful() && response.code() == 200) {
                    for (About about : response.body().getAbout()) {
                        try (Realm realm = Realm.getDefaultInstance()) {
                            realm.executeTransaction(r -> {
                                RealmAbout realmAbout = new RealmAbout();
                                realmAbout.setName(about.getAppName());
                                realmAbout.setContact(about.getAppContact());
                                realmAbout.setMail(about.getAppEmail());
                                realmAbout.setWebsite(about.getAppWebsite());
                                realmAbout.setDescription(about.getAppDescription());
                                realmAbout.setDevelopedBy(about.getAppDevelpoby());
                                realmAbout.setPrivacyPolicy(about.getAppPrivacyPolicy());
                                // Stamped 24 hours ahead (86400000 ms), the value doWork compares
                                // against the current time.
                                realmAbout.setNextRefreshTime(System.currentTimeMillis()+86400000L);
                                r.insertOrUpdate(realmAbout);
                            });
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<AboutRetrofit> call, Throwable t) {

            }
        });
    }

    private void fetchBanner() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.URL0)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Interfaces.APIService apiService = retrofit.create(Interfaces.APIService.class);

        apiService.getBanner().enqueue(new Callback<BannerRetrofit>() {
            @Override
            public void onResponse(Call<BannerRetrofit> call, Response<BannerRetrofit> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    for (Banner banner : response.body().getBanner()) {
                        try (Realm realm = Realm.getDefaultInstance()) {
                            realm.executeTransaction(r -> {
                                RealmBanner realmBanner = new RealmBanner();
                                realmBanner.setId(banner.getBannerid());
                                realmBanner.setBannerName(banner.getBannerName());
                                realmBanner.setBannerImage(banner.getBannerImage());
                                realmBanner.setShowAd(banner.getShowad());
                                realmBanner.setNextRefreshTime(System.currentTimeMillis()+86400000L);
                                r.insertOrUpdate(realmBanner);
                            });
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BannerRetrofit> call, Throwable t) {

            }
        });
    }

    /**
     * language prefixes the stored ids, url is the server base, and i picks the endpoint; any i
     * outside 0 to 3 queues nothing.
     */
    private void fetchVideos(String language, String url, int i) {
        // A new client is built on every call because the base URL differs per language.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Interfaces.APIService apiService = retrofit.create(Interfaces.APIService.class);
        // The four branches differ only in which service method they enqueue; each callback
        // captures language so onVideoSuccess can prefix ids with it.
        if (i == 0)
            apiService.getVideos0().enqueue(new Callback<VideoRetrofit>() {
                @Override
                public void onResponse(Call<VideoRetrofit> call, Response<VideoRetrofit> response) {
                    if (response.isSuccessful() && response.code() == 200) {
                        onVideoSuccess(language, response);
                    }
                }

                @Override
                public void onFailure(Call<VideoRetrofit> call, Throwable t) {

                }
            });
        else if (i == 1)
            apiService.getVideos1().enqueue(new Callback<VideoRetrofit>() {
                @Override
                public void onResponse(Call<VideoRetrofit> call, Response<VideoRetrofit> response) {
                    if (response.isSuccessful() && response.code() == 200) {
                        onVideoSuccess(language, response);
                    }
                }

                @Override
                public void onFailure(Call<VideoRetrofit> call, Throwable t) {

                }
            });
        else if (i == 2)
            apiService.getVideos2().enqueue(new Callback<VideoRetrofit>() {
                @Override
                public void onResponse(Call<VideoRetrofit> call, Response<VideoRetrofit> response) {
                    if (response.isSuccessful() && response.code() == 200) {
                        onVideoSuccess(language, response);
                    }
                }

                @Override
                public void onFailure(Call<VideoRetrofit> call, Throwable t) {

                }
            });
        else if (i == 3)
            apiService.getVideos3().enqueue(new Callback<VideoRetrofit>() {
                @Override
                public void onResponse(Call<VideoRetrofit> call, Response<VideoRetrofit> response) {
                    if (response.isSuccessful() && response.code() == 200) {
                        onVideoSuccess(language, response);
                    }
                }

                @Override
                public void onFailure(Call<VideoRetrofit> call, Throwable t) {

                }
            });
    }

    private void onVideoSuccess(String language, Response<VideoRetrofit> response) {
        // Runs once per 200 reply; each video is written in its own transaction on a fresh Realm
        // instance that is closed after the write.
        for (Video video : response.body().getVideos()) {
            // Example: language "hindi" and play id 7 give "hindi7", which keeps equal play ids
            // from different language servers apart.
            String id=language+video.getVideoPlayId();
            try (Realm realm = Realm.getDefaultInstance()) {
                realm.executeTransaction(r -> {
                    // keep the favourite flag of an already stored video
                    RealmVideo storedVideo = realm.where(RealmVideo.class).equalTo(Constants.ID, id).findFirst();
                    boolean isFav=false;
                    // A video seen for the first time has no stored row and starts as not
                    // favourite.
                    if(storedVideo!=null)
                        isFav=storedVideo.isFavourite();
                    RealmVideo realmVideo = new RealmVideo();
                    realmVideo.setVideoTitle(video.getVideoTitle());
                    // The category field holds the language, not the server's category, so videos
                    // are grouped by language.
                    realmVideo.setVideoCategory(language);
                    realmVideo.setVideoImage(video.getVideoImage());
                    realmVideo.setVideoLink(video.getVideoLink());
                    realmVideo.setId(id);
                    realmVideo.setFavourite(isFav);
                    realmVideo.setNextRefreshTime(System.currentTimeMillis()+86400000L);
                    r.insertOrUpdate(realmVideo);

                    // Every video also writes a category built from it: for language "english" and
                    // cid 3 the id is "english3" and the name is "english", so videos sharing a
                    // cid write the same id once per video, each time with that video's images. No
                    // refresh time is set on it, and doWork here never checks categories.
                    RealmCategory cat = new RealmCategory();
                    cat.setCid(language+video.getCid());
                    cat.setCategoryImageThumbnail(video.getCategoryImageThumb());
                    cat.setCategoryImage(video.getCategoryImage());
                    cat.setCategoryName(language);
                    r.insertOrUpdate(cat);

                });
            }
        }
    }
}
