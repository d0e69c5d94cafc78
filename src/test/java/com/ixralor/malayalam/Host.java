package com.ixralor.malayalam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/**
 * What the tests read of the host: the image a drawee view asks for, and time for background work.
 */
public class Host {

    /**
     * Returns null only when there is no controller. A controller whose main URI is null gives the
     * text "null" through String.valueOf.
     */
    public static String imageOf(SimpleDraweeView view) throws Exception {
        if (view.getController() == null)
            return null;
        // The method is private, so it is reached by reflection. If it is renamed, this throws
        // NoSuchMethodException.
        Method mainUri = AbstractDraweeController.class.getDeclaredMethod("getMainUri");
        mainUri.setAccessible(true);
        return String.valueOf(mainUri.invoke(view.getController()));
    }

    /**
     * Runs the main looper until the condition holds, for at most ten seconds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock deadline. Checking every 50 ms gives about 200 checks before the timeout.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            // Posted main-thread work, such as Realm notifications and image callbacks, runs only
            // when the test idles the looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
