/*
 * Refreshes the local Realm store from the server in the background: doWork checks whether
 * categories, the about entry, videos and banners are missing or stale, and starts an asynchronous
 * request for each one that is. Each response callback turns the returned items into Realm objects
 * stamped with a refresh time 24 hours ahead and writes them with insertOrUpdate. The Retrofit
 * service is built at the start of doWork and kept in a field that the four fetch methods read, so
 * they can only run after it is set. Failed or non-200 replies write nothing, so that data stays
 * stale and is requested again on the next run.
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
import com.ixralor.malayalam.model.Category;
import com.ixralor.malayalam.model.CategoryRetrofit;
import com.ixralor.malayalam.model.RealmAbout;
import com.ixralor.malayalam.model.RealmBanner;
import com.ixralor.malayalam.model.RealmCategory;
import com.ixralor.malayalam.model.RealmVideo;
import com.ixralor.malayalam.model.Video;
import com.ixralor.malayalam.model.VideoRetrofit;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FetchWork extends Worker {

    private static final String TAG = FetchWork.class.getName();
    /**
     * Set in doWork before any fetch method runs; null until then.
     */
    private Interfaces.APIService apiService;

    public FetchWork(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Returns success as soon as the requests are queued; enqueue does not wait, so the worker
     * reports success before any reply arrives and whether or not the downloads work.
     */
    @Override
    public ListenableWorker.Result doWork() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        apiService = retrofit.create(Interfaces.APIService.class);

        // Freshness is judged only from the first stored row of each type: an empty table, or a
        // first row whose nextRefreshTime is earlier than now, triggers a fetch of that whole
        // type. The instance is closed when the block ends.
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmCategory realmCategory = realm.where(RealmCategory.class).findFirst();
            if (realmCategory == null || realmCategory.getNextRefreshTime() < System.currentTimeMillis())
                fetchCategories();
            RealmAbout realmAbout = realm.where(RealmAbout.class).findFirst();
            if (realmAbout == null || realmAbout.getNextRefreshTime() < System.currentTimeMillis())
                fetchAbout();
            RealmVideo realmVideo = realm.where(RealmVideo.class).findFirst();
            if (realmVideo == null || realmVideo.getNextRefreshTime() < System.currentTimeMillis())
                fetchVideos();
            RealmBanner realmBanner = realm.where(RealmBanner.class).findFirst();
            if (realmBanner == null || realmBanner.getNextRefreshTime() < System.currentTimeMillis())
                fetchBanner();
        }
        return ListenableWorker.Result.success();
    }

    private void fetchCategories() {
        // The callback runs later, outside doWork's call stack; Retrofit on Android delivers it on
        // the main thread.
        apiService.getCategory().enqueue(new Callback<CategoryRetrofit>() {
            @Override
            public void onResponse(Call<CategoryRetrofit> call, Response<CategoryRetrofit> response) {
                // Only a 200 reply is stored; other 2xx codes are treated like a failure and write
                // nothing.
                if (response.isSuccessful() && response.code() == 200) {
                    for (Category category : response.body().getCategory()) {
                        // Each item gets its own Realm instance and transaction, so a reply with n
                        // items commits n transactions, and items committed before an exception
                        // stay written.
                        try (Realm realm = Realm.getDefaultInstance()) {
                            realm.executeTransaction(r -> {
                                RealmCategory realmCategory = new RealmCategory();
                                realmCategory.setCid(category.getCatId());
                                realmCategory.setCategoryName(category.getCatName());
                                realmCategory.setCategoryImage(category.getCatImage());
                                realmCategory.setCategoryImageThumbnail(category.getCatImageThumbnail());
                                // 86400000 ms is 24 hours (24 × 60 × 60 × 1000), so doWork skips
                                // categories until a day after this write.
                                realmCategory.setNextRefreshTime(System.currentTimeMillis()+86400000L);
                                r.insertOrUpdate(realmCategory);
                            });
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CategoryRetrofit> call, Throwable t) {

            }
        });
    }

    private void fetchAbout() {
        apiService.getAbout().enqueue(new Callback<AboutRetrofit>() {
            @Override
            public void onResponse(Call<AboutRetrofit> call, Response<AboutRetrofit> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    // An about reply may hold several entries; each one is written in its own
                    // transaction with its own refresh time.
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

    private void fetchVideos() {
        apiService.getVideos().enqueue(new Callback<VideoRetrofit>() {
            @Override
            public void onResponse(Call<VideoRetrofit> call, Response<VideoRetrofit> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    for (Video video : response.body().getVideos()) {
                        try (Realm realm = Realm.getDefaultInstance()) {
                            realm.executeTransaction(r -> {
                                // keep the favourite flag of an already stored video
                                RealmVideo storedVideo = realm.where(RealmVideo.class).equalTo(Constants.ID, video.getVideoPlayId()).findFirst();
                                boolean isFav=false;
                                if(storedVideo!=null)
                                    isFav=storedVideo.isFavourite();
                                RealmVideo realmVideo = new RealmVideo();
                                realmVideo.setVideoTitle(video.getVideoTitle());
                                realmVideo.setVideoCategory(video.getVideoCategory());
                                realmVideo.setVideoImage(video.getVideoImage());
                                realmVideo.setVideoLink(video.getVideoLink());
                                realmVideo.setId(video.getVideoPlayId());
                                realmVideo.setFavourite(isFav);
                                realmVideo.setNextRefreshTime(System.currentTimeMillis()+86400000L);
                                r.insertOrUpdate(realmVideo);
                            });
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<VideoRetrofit> call, Throwable t) {

            }
        });
    }

    private void fetchBanner() {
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
}
