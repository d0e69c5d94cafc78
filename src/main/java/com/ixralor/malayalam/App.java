/*
 * Initializes Realm and Fresco when the process starts, then enqueues one refresh Worker, choosing
 * the multi-language one when Constants.APP_HAS_MULTI_LANGUAGES is true.
 */
package com.ixralor.malayalam;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ixralor.malayalam.util.Constants;
import com.ixralor.malayalam.util.FetchWork;
import com.ixralor.malayalam.util.FetchWorkMultiLanguage;

import io.realm.Realm;

/**
 * Application entry point: opens Realm and Fresco, then enqueues the background refresh of the
 * cached tables.
 */
public class App extends Application implements Configuration.Provider {

    @Override
    public void onCreate() {
        super.onCreate();
        // Realm has to be initialized before the enqueued Worker or any screen opens a Realm, so
        // this runs ahead of the enqueue.
        Realm.init(this);
        Fresco.initialize(this);

        OneTimeWorkRequest refresh = Constants.APP_HAS_MULTI_LANGUAGES
                ? OneTimeWorkRequest.from(FetchWorkMultiLanguage.class)
                : OneTimeWorkRequest.from(FetchWork.class);
        WorkManager.getInstance(this).enqueue(refresh);
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // Builds WorkManager's settings with every default left unchanged.
        return new Configuration.Builder().build();
    }
}
