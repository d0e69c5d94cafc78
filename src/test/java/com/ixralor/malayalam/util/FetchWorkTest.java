/*
 * Checks the refresh Workers against a local video server once the start-up refresh has filled all
 * four Realm tables: what they store, that rows whose refresh time has not passed cause no
 * request, that a refetch keeps the favourite flag, that a failed answer leaves the cached row
 * alone, and that the multi-language Worker stores language-prefixed videos and categories. Each
 * test opens its own Realm, and the server's status goes back to 200 afterwards.
 */
package com.ixralor.malayalam.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.work.Worker;
import androidx.work.testing.TestWorkerBuilder;

import com.ixralor.malayalam.Host;
import com.ixralor.malayalam.model.RealmAbout;
import com.ixralor.malayalam.model.RealmBanner;
import com.ixralor.malayalam.model.RealmCategory;
import com.ixralor.malayalam.model.RealmVideo;

import io.realm.Realm;

import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.VideoServer;

/**
 * The refresh Workers against the server stand-in, after the refresh that the Application
 * enqueued at the start has filled Realm.
 */
@RunWith(RobolectricTestRunner.class)
public class FetchWorkTest {

    /**
     * Opened before and closed after each test; every lookup goes through it.
     */
    private Realm realm;

    @BeforeClass
    public static void startServer() throws Exception {
        VideoServer.start();
    }

    @AfterClass
    public static void stopServer() {
        VideoServer.stop();
    }

    /**
     * Waits until each table has a row, so no test races the start-up refresh.
     */
    @Before
    public void awaitStartRefresh() throws Exception {
        realm = Realm.getDefaultInstance();
        Host.await(() -> realm.where(RealmCategory.class).findFirst() != null && realm.where(RealmAbout.class).findFirst() != null
                && realm.where(RealmVideo.class).findFirst() != null && realm.where(RealmBanner.class).findFirst() != null);
    }

    @After
    public void answerAgain() {
        // Restores a successful status so a test that made the server fail can't affect the next
        // one.
        VideoServer.setStatus(200);
        realm.close();
    }

    private RealmVideo video(String id) {
        return realm.where(RealmVideo.class).equalTo(Constants.ID, id).findFirst();
    }

    /**
     * Calls doWork directly on the test thread; stored results can appear after it returns, hence
     * the waits and polls in the tests.
     */
    private void run(Class<? extends Worker> worker) {
        TestWorkerBuilder.from(RuntimeEnvironment.getApplication(), worker, Executors.newSingleThreadExecutor()).build().doWork();
    }

    @Test
    public void storesAllFourTablesFromTheServer() {
        assertEquals("Songs", realm.where(RealmCategory.class).equalTo("cid", "3").findFirst().getCategoryName());
        assertEquals("https://videos.example/img/banner1.png", realm.where(RealmBanner.class).equalTo("bannerName", "com.ixralor.malayalam").findFirst().getBannerImage());
        assertEquals("Rhymes", video("2").getVideoCategory());
        assertNotNull(realm.where(RealmAbout.class).equalTo("name", "Malayalam").findFirst());
    }

    @Test
    public void freshTablesAreNotAskedFor() throws Exception {
        // Every table was just refreshed, so nothing is due; the sleep gives any stray request
        // time to reach the server before the counts are compared.
        int asked = VideoServer.requests();
        run(FetchWork.class);
        Thread.sleep(500);
        assertEquals(asked, VideoServer.requests());
    }

    @Test
    public void refetchedVideoKeepsItsFavourite() throws Exception {
        // Marks video 1 as favourite and due in one transaction; the refetch must keep the flag,
        // and video 2 must stay not favourite.
        realm.executeTransaction(r -> {
            video("1").setFavourite(true);
            video("1").setNextRefreshTime(0);
        });
        run(FetchWork.class);
        // A positive refresh time shows the Worker has rewritten the row.
        Host.await(() -> video("1").getNextRefreshTime() > 0);
        assertTrue(video("1").isFavourite());
        assertFalse(video("2").isFavourite());
    }

    @Test
    public void failedAnswerLeavesTheCache() throws Exception {
        RealmVideo stale = video("1");
        realm.executeTransaction(r -> stale.setNextRefreshTime(0));
        // The server answers 500; waiting for exactly one more request confirms the Worker asked
        // before the row is checked.
        VideoServer.setStatus(500);
        int asked = VideoServer.requests();
        run(FetchWork.class);
        Host.await(() -> VideoServer.requests() == asked + 1);
        Thread.sleep(500);
        assertTrue(video("1") == stale && stale.getNextRefreshTime() == 0);
    }

    @Test
    public void multiLanguageStoresEachLanguagesCategoryVideos() throws Exception {
        run(FetchWorkMultiLanguage.class);
        // Paired by index with the expected category ids; each stored category key is the language
        // followed by its id.
        String[] languages = {Constants.LANG0, Constants.LANG1, Constants.LANG2, Constants.LANG3};
        String[] categories = {"5", "6", "3", "3"};
        for (int i = 0; i < languages.length; i++) {
            String language = languages[i];
            // Video ids are language-prefixed, so each language's first video is found as language
            // + "1".
            Host.await(() -> video(language + "1") != null);
            assertEquals(language, video(language + "1").getVideoCategory());
            // each language's endpoint serves one category: its other video is not stored
            assertNull(video(language + "2"));
            RealmCategory category = realm.where(RealmCategory.class).equalTo("cid", language + categories[i]).findFirst();
            // Categories stored by this Worker are named after the language itself.
            assertEquals(language, category.getCategoryName());
        }
    }
}
