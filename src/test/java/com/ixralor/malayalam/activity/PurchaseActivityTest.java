/*
 * Opens PurchaseActivity through Robolectric and checks what it reads on start (the wallpaper
 * preference for the background, the Realm banner named after the package for the title, the two
 * prices) and what it does with purchases: acknowledging them, saving "1 Month" or "1 Year" under
 * the purchase preference, clearing it when nothing is owned, and finishing. The package-named
 * preferences file and the default Realm are the state screen and tests share; before each test
 * BillingClient is reset and a media-info provider counts played sounds.
 */
package com.ixralor.malayalam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixralor.malayalam.Host;
import com.ixralor.malayalam.R;
import com.ixralor.malayalam.model.RealmBanner;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The subscription screen as the app opens it, with the store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The private preferences file named after the package, the same one the screen reads and
     * writes, so a value put here is what the next open sees.
     */
    private final SharedPreferences preferences = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    private final String purchasePref = app.getString(R.string.purchase_pref);
    /**
     * Counts media sources the screen prepares; each button tap plays one, so terms, close and
     * exit give 3.
     */
    private int sounds;

    @Before
    public void setUp() {
        // BillingClient's purchases and pending flows are static, so they are cleared before each
        // test to keep earlier tests from leaking in.
        BillingClient.reset();
        // the host can play the button sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds++;
            // A 100 ms clip with no preparation delay, so the button sound can be prepared and
            // played.
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    /**
     * Inserts or replaces by id in its own transaction, leaving showAd and nextRefreshTime at
     * their defaults; the Realm is closed afterwards, so callers hold no instance.
     */
    private static void storeBanner(String id, String name, String image) {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                RealmBanner banner = new RealmBanner();
                banner.setId(id);
                banner.setBannerName(name);
                banner.setBannerImage(image);
                r.insertOrUpdate(banner);
            });
        }
    }

    private PurchaseActivity open() {
        // setup() runs the whole start-up through resume, so checks made on create and on resume
        // have both happened before the test looks.
        return Robolectric.buildActivity(PurchaseActivity.class).setup().get();
    }

    @Test
    public void opensWithSavedWallpaperPackageBannerAndPrices() throws Exception {
        // Two banners, one named after this package and one not, so the title check proves the
        // screen picks by name.
        storeBanner("1", app.getPackageName(), "https://videos.example/img/mine.png");
        storeBanner("2", "com.ixralor.other", "https://videos.example/img/other.png");
        // Value 3 must give R.drawable.ic_bg_3; the later 7 giving ic_bg_7 shows the background
        // follows the stored number.
        preferences.edit().putInt(app.getString(R.string.wallpaper_pref), 3).apply();
        PurchaseActivity screen = open();
        assertEquals(R.drawable.ic_bg_3, shadowOf(screen.findViewById(R.id.parent).getBackground()).getCreatedFromResId());
        assertEquals("https://videos.example/img/mine.png", Host.imageOf(screen.findViewById(R.id.title)));
        assertEquals("₹ 99.00", ((TextView) screen.findViewById(R.id.price1)).getText().toString());
        assertEquals("₹ 799.00", ((TextView) screen.findViewById(R.id.price2)).getText().toString());

        // A new screen reads the preference afresh on open, so only the second open shows the new
        // value.
        preferences.edit().putInt(app.getString(R.string.wallpaper_pref), 7).apply();
        assertEquals(R.drawable.ic_bg_7, shadowOf(open().findViewById(R.id.parent).getBackground()).getCreatedFromResId());
    }

    @Test
    public void bannerStoredLaterBecomesTheTitle() throws Exception {
        SimpleDraweeView title = open().findViewById(R.id.title);
        // Before any banner exists the title has no controller, which Host.imageOf reports as
        // null.
        assertNull(Host.imageOf(title));
        storeBanner("5", app.getPackageName(), "https://videos.example/img/late.png");
        // One main-looper pass is enough for the open screen to pick up the newly stored row.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://videos.example/img/late.png", Host.imageOf(title));
    }

    @Test
    public void completedPurchasesAreAcknowledgedSavedAndClose() {
        // Parallel arrays: store1 buys the monthly item saved as "1 Month", store2 the yearly one
        // saved as "1 Year".
        int[] stores = {R.id.store1, R.id.store2};
        String[] skus = {"monthly_subscription", "yearly_subscription"};
        String[] saved = {"1 Month", "1 Year"};
        for (int i = 0; i < 2; i++) {
            // A fresh screen each round, since a completed purchase finishes the previous one.
            PurchaseActivity screen = open();
            screen.findViewById(stores[i]).performClick();
            Purchase purchase = BillingClient.completeFlow();
            assertEquals(skus[i], purchase.getSku());
            assertTrue(purchase.isAcknowledged());
            assertEquals(saved[i], preferences.getString(purchasePref, null));
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void cancelledFlowChangesNothing() {
        PurchaseActivity screen = open();
        // The click starts a flow that is never completed; the idle lets any pending callback run,
        // and neither the preference nor finishing may change.
        screen.findViewById(R.id.store1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertNull(preferences.getString(purchasePref, null));
    }

    @Test
    public void openAndResumeCheckTheOwnedPurchase() {
        // A saved plan with no owned purchase is cleared on open, as the null after setup shows.
        preferences.edit().putString(purchasePref, "1 Month").apply();
        ActivityController<PurchaseActivity> screen = Robolectric.buildActivity(PurchaseActivity.class).setup();
        assertNull(preferences.getString(purchasePref, null));

        // A purchase owned outside the flow; pause then resume makes the screen check owned
        // purchases again, acknowledging it and saving its plan.
        Purchase purchase = BillingClient.buy("yearly_subscription");
        screen.pause().resume();
        assertTrue(purchase.isAcknowledged());
        assertEquals("1 Year", preferences.getString(purchasePref, null));
    }

    @Test
    public void detailsPanelOpensClosesAndExitCloses() {
        PurchaseActivity screen = open();
        View info = screen.findViewById(R.id.infoView);
        // The panel's text is set on open, before the panel is shown.
        assertTrue(((TextView) screen.findViewById(R.id.infoText)).getText().toString().startsWith("Subscription details"));
        screen.findViewById(R.id.terms).performClick();
        assertEquals(View.VISIBLE, info.getVisibility());
        screen.findViewById(R.id.closeView).performClick();
        assertEquals(View.GONE, info.getVisibility());
        screen.findViewById(R.id.exit).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(3, sounds);
    }
}
