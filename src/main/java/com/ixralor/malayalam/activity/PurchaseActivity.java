/*
 * Runs the subscription screen: it shows the prices of the two subscription plans, starts a Play
 * Billing purchase when a plan is tapped, and records the active plan in app-private
 * SharedPreferences. onCreate connects the BillingClient, and once setup finishes, checkPurchase
 * syncs the stored plan and setData loads prices and enables the store buttons. Purchases come
 * back through onPurchasesUpdated and are written by handlePurchase, which VideosAdapter later
 * reads to decide which items stay locked. A Realm query runs alongside to load a banner image
 * whose name matches the package name.
 */
package com.ixralor.malayalam.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ixralor.malayalam.R;
import com.ixralor.malayalam.model.RealmBanner;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class PurchaseActivity extends AppCompatActivity implements View.OnClickListener, PurchasesUpdatedListener {

    private BillingClient client;
    /**
     * The order is fixed in onCreate and used by index: entry 0 (monthly) belongs to store1/price1
     * and entry 1 (yearly) to store2/price2.
     */
    private List<String> skuList;
    /**
     * This is the preferences file named after the package; it holds the purchase label and the
     * wallpaper index, and VideosAdapter reads the purchase label from the same file.
     */
    private SharedPreferences preferences;

    private ConstraintLayout parent, info;
    private SimpleDraweeView title;

    private Realm realm;
    private RealmBanner banner;
    private RealmResults<RealmBanner> banners;

    /**
     * Indexed by the stored wallpaper preference in setWallpaper, so valid stored values are 0 to
     * 9.
     */
    private final int[] wallpapers = new int[]{R.drawable.ic_bg_0, R.drawable.ic_bg_1, R.drawable.ic_bg_2, R.drawable.ic_bg_3, R.drawable.ic_bg_4, R.drawable.ic_bg_5, R.drawable.ic_bg_6, R.drawable.ic_bg_7, R.drawable.ic_bg_8, R.drawable.ic_bg_9};

    /**
     * Runs when the async banner query loads or changes, and loads the matching banner's image
     * into the title view at up to 500x500.
     */
    private final RealmChangeListener<RealmResults<RealmBanner>> bannerListener = banners -> {
        // Results become invalid once the Realm is closed in onDestroy, so a late callback must
        // not touch them.
        if (!banners.isValid())
            return;

        this.banners = banners;

        for (RealmBanner banner : banners) {
            // Each match replaces the title's controller, so if several banners share the package
            // name, the last one in the results is shown.
            if (banner.getBannerName().equals(getPackageName())) {
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(banner.getBannerImage()))
                        .setResizeOptions(new ResizeOptions(500, 500)).build();
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request).build();
                title.setController(controller);
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        parent = findViewById(R.id.parent);
        info = findViewById(R.id.infoView);

        setWallpaper();

        findViewById(R.id.exit).setOnClickListener(this);
        findViewById(R.id.closeView).setOnClickListener(this);
        findViewById(R.id.terms).setOnClickListener(this);
        ((TextView) findViewById(R.id.infoText)).setText("Subscription details \n" +
                "* At confirmation of purchase, the payment will be charged to your Play Store account. \n" +
                "* Your subscription will auto-renew unless auto-renewal is turned off at least 24 hours before the end of the current subscription period. \n" +
                "* Any renewal will be charged in the 24 hours period before the end of the current period. \n" +
                "* You can turn off the auto-renewal at any time: you'll find the option to do this or change to a different payment plan in the settings of your Play Store account."
        );
        title = findViewById(R.id.title);

        // The instance opened here is closed in onDestroy; the queries below depend on it staying
        // open.
        realm = Realm.getDefaultInstance();
        banner = realm.where(RealmBanner.class).equalTo("bannerName", getPackageName()).findFirst();
        // The async query returns at once and fills in later, so the title image appears only when
        // bannerListener fires.
        banners = realm.where(RealmBanner.class).findAllAsync();
        banners.addChangeListener(bannerListener);

        skuList = new ArrayList<>();
        skuList.add("monthly_subscription");
        skuList.add("yearly_subscription");

        // Pending purchases reach onPurchasesUpdated in PENDING state and are skipped there,
        // because only PURCHASED ones are stored.
        client = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();

        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Both calls wait for setup so billing queries run on a connected client; the
                // store buttons get their listeners only inside setData, so they stay inert until
                // then.
                checkPurchase();
                setData();
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

    }

    /**
     * Each tap creates a new player that releases itself when the sound finishes, so taps in quick
     * succession overlap.
     */
    private void startButtonPlayer() {
        MediaPlayer mp = MediaPlayer.create(this, R.raw.sound_button);
        mp.setOnCompletionListener(MediaPlayer::release);
        mp.start();
    }

    /**
     * Syncs the stored plan with the subscriptions the billing client reports. A non-OK response
     * returns early and leaves the stored value untouched. Each PURCHASED subscription is recorded
     * through handlePurchase, and one not yet acknowledged is acknowledged first.
     */
    private void checkPurchase() {
        Purchase.PurchasesResult subscriptions = client.queryPurchases(BillingClient.SkuType.SUBS);

        if (subscriptions.getResponseCode() != BillingClient.BillingResponseCode.OK)
            return;

        boolean purchased = false;
        if (subscriptions.getPurchasesList() != null && subscriptions.getPurchasesList().size() > 0) {
            for (Purchase purchase : subscriptions.getPurchasesList()) {
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                    continue;
                purchased = true;
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build();
                    // The label is written inside the callback, after the acknowledge call
                    // returns, whatever result that call reports.
                    client.acknowledgePurchase(params, billingResult -> handlePurchase(purchase));
                } else
                    handlePurchase(purchase);
            }
        }
        // With no PURCHASED subscription the label is removed, so VideosAdapter shows every item
        // except the first as locked again.
        if (!purchased) {
            // No active subscription: drop the stored purchase
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(getString(R.string.purchase_pref));
            editor.apply();
        }

    }

    /**
     * Maps a product id to the label stored under purchase_pref; an unknown id writes nothing.
     * With several purchases, the last one handled sets the label.
     */
    private void handlePurchase(Purchase purchase) {
        SharedPreferences.Editor editor = preferences.edit();
        switch (purchase.getSku()) {
            case "monthly_subscription":
                editor.putString(getString(R.string.purchase_pref), "1 Month");
                break;
            case "yearly_subscription":
                editor.putString(getString(R.string.purchase_pref), "1 Year");
                break;
        }
        editor.apply();
    }

    /**
     * Every tap plays the button sound first; info and terms both reveal the info panel, and
     * closeView hides it again.
     */
    @Override
    public void onClick(View v) {
        startButtonPlayer();
        switch (v.getId()) {
            case R.id.exit:
                finish();
                break;
            case R.id.info:
                info.setVisibility(View.VISIBLE);
                break;
            case R.id.terms:
                info.setVisibility(View.VISIBLE);
                break;
            case R.id.closeView:
                info.setVisibility(View.GONE);
                break;
            case R.id.store1:
                storeItemClicked(0);
                break;
            case R.id.store2:
                storeItemClicked(1);
                break;
        }
    }

    /**
     * Opens the terms page in an external viewer; if no app can handle the intent, the exception
     * is printed and the screen stays as it is.
     */
    private void termsClicked() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://company.example/terms/"));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only after billing setup, which makes it the point where the store buttons become
     * clickable.
     */
    private void setData() {
        findViewById(R.id.store1).setOnClickListener(this);
        findViewById(R.id.store2).setOnClickListener(this);

        TextView price1 = findViewById(R.id.price1);
        TextView price2 = findViewById(R.id.price2);

        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.SUBS).build();
        // On a non-OK response or a null list, the price labels keep their layout text.
        client.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
                return;
            if (skuDetailsList == null)
                return;

            // Matches each returned detail to its position in skuList, because the results can
            // come back in any order. For example, if details come back as [yearly, monthly], the
            // first matches j=1 and sets price2.
            for (int i = 0; i < skuDetailsList.size(); i++) {
                for (int j = 0; j < skuList.size(); j++) {
                    if (skuDetailsList.get(i).getSku().equals(skuList.get(j))) {
                        if (skuList.get(j).equals(skuList.get(0))) {
                            price1.setText(skuDetailsList.get(i).getPrice());
                        } else if (skuList.get(j).equals(skuList.get(1))) {
                            price2.setText(skuDetailsList.get(i).getPrice());
                        }
                    }
                }
            }
        });

    }


    /**
     * Reads the stored index, default 0, and applies that wallpaper; for example, 3 gives ic_bg_3.
     * A value outside 0 to 9 leaves the layout's own background.
     */
    private void setWallpaper() {
        int wallpaperCount = preferences.getInt(getString(R.string.wallpaper_pref), 0);
        switch (wallpaperCount) {
            case 0:
                parent.setBackgroundResource(wallpapers[0]);
                break;
            case 1:
                parent.setBackgroundResource(wallpapers[1]);
                break;
            case 2:
                parent.setBackgroundResource(wallpapers[2]);
                break;
            case 3:
                parent.setBackgroundResource(wallpapers[3]);
                break;
            case 4:
                parent.setBackgroundResource(wallpapers[4]);
                break;
            case 5:
                parent.setBackgroundResource(wallpapers[5]);
                break;
            case 6:
                parent.setBackgroundResource(wallpapers[6]);
                break;
            case 7:
                parent.setBackgroundResource(wallpapers[7]);
                break;
            case 8:
                parent.setBackgroundResource(wallpapers[8]);
                break;
            case 9:
                parent.setBackgroundResource(wallpapers[9]);
                break;
        }
    }

    /**
     * Receives the result of a billing flow. A non-OK result, such as a cancelled purchase,
     * returns without changes.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
            return;
        if (list == null)
            return;

        for (Purchase purchase : list) {
            // Pending purchases are skipped here, so a purchase completed later is picked up by
            // checkPurchase.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                continue;
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build();
                // The screen closes only after the label is stored, whether acknowledged now or
                // already.
                client.acknowledgePurchase(params, billingResult1 -> {
                    handlePurchase(purchase);
                    finish();
                });
            } else {
                handlePurchase(purchase);
                finish();
            }
        }

    }

    /**
     * Re-checks subscriptions each time the screen returns to the foreground, so the stored label
     * follows the current subscription state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkPurchase();
    }

    /**
     * Closing the Realm invalidates the banner results, which bannerListener guards against with
     * its isValid check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    /**
     * Queries the product details again and starts the billing flow for skuList[i]. For example,
     * store2 passes 1, which launches the yearly subscription; the result arrives in
     * onPurchasesUpdated.
     */
    private void storeItemClicked(int i) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.SUBS).build();
        client.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
                return;
            if (skuDetailsList == null)
                return;

            for (SkuDetails skuDetails : skuDetailsList) {
                if (skuList.get(i).equals(skuDetails.getSku())) {
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                    client.launchBillingFlow(this, flowParams);
                }
            }
        });
    }


}
