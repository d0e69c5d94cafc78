/*
 * Checks that HomeActivityViewModel starts with splash animation and sound on, background music
 * off, fragment 0 and no category, and that the same instance keeps its changes across an activity
 * recreation; also that the manifest routes the messaging event to the app's FirebaseMessaging
 * service, which takes a new token without throwing.
 */
package com.ixralor.malayalam.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The home screen's state and the push-token service.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void homeStateStartsAndOutlivesRecreation() {
        ActivityController<AppCompatActivity> home = Robolectric.buildActivity(AppCompatActivity.class).setup();
        HomeActivityViewModel state = new ViewModelProvider(home.get()).get(HomeActivityViewModel.class);
        assertTrue(state.getPlaySplashAnimation());
        assertTrue(state.getSoundOn());
        assertFalse(state.getPlayBackgroundMusic());
        assertEquals(0, state.getCurrentFragment());
        assertNull(state.getCategoryName());

        state.setPlaySplashAnimation(false);
        state.setCurrentFragment(2);
        // recreate() keeps the ViewModelStore across the configuration change, so the provider
        // hands back the same instance.
        home.recreate();
        HomeActivityViewModel kept = new ViewModelProvider(home.get()).get(HomeActivityViewModel.class);
        assertSame(state, kept);
        assertFalse(kept.getPlaySplashAnimation());
        assertEquals(2, kept.getCurrentFragment());
    }

    @Test
    public void manifestsMessagingServiceTakesANewToken() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Resolves the service the way the platform would, by the messaging action limited to this
        // package; get(0) throws if none is declared.
        ServiceInfo service = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0).get(0).serviceInfo;
        assertEquals(FirebaseMessaging.class.getName(), service.name);
        // Passes as long as onNewToken returns without throwing; nothing else is checked.
        Robolectric.buildService(Class.forName(service.name).asSubclass(FirebaseMessagingService.class)).create().get().onNewToken("token");
    }
}
