/*
 * Starts the app as Robolectric would from the manifest: checks the Application is App with Fresco
 * ready, launches whichever activity the launcher intent names, waits for the start-up refresh to
 * store the banner named after the package and for the title to load its image, then prints every
 * visible non-empty text and draws the window into a PNG. A local video server runs for the whole
 * class so the refresh has answers.
 */
package com.ixralor.malayalam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ixralor.malayalam.model.RealmBanner;

import io.realm.Realm;

import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.VideoServer;

/**
 * App start, as Android does it: the manifest's Application, its refresh against the server
 * stand-in, and the launcher screen, whose texts are printed and whose picture is saved to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    /**
     * Runs once for the class; the refresh enqueued at application start needs the server
     * answering.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        VideoServer.start();
    }

    @AfterClass
    public static void stopServer() {
        VideoServer.stop();
    }

    @Test
    public void startsRefreshesAndOpensTheLauncher() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        // Drawee views can only be inflated once Fresco is initialized, which App.onCreate does.
        assertTrue(Fresco.hasBeenInitialized());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is read from the manifest, so the test follows whichever activity it
        // declares.
        Class<? extends AppCompatActivity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(AppCompatActivity.class);
        // setup() drives create, start, resume and visible, so the views exist for findViewById.
        AppCompatActivity screen = Robolectric.buildActivity(launcher, launch).setup().get();

        // the refresh that the Application enqueued brings the banner, which becomes the title
        try (Realm realm = Realm.getDefaultInstance()) {
            Host.await(() -> realm.where(RealmBanner.class).equalTo("bannerName", app.getPackageName()).findFirst() != null);
        }
        SimpleDraweeView title = screen.findViewById(R.id.title);
        // The title gets a controller only once a banner is there to show, so this waits instead
        // of reading a null image.
        Host.await(() -> title.getController() != null);
        assertEquals("https://videos.example/img/banner1.png", Host.imageOf(title));

        View window = screen.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder("title image: " + Host.imageOf(title) + "\n");
        describe(window, shown);
        System.out.print(shown);

        // Native graphics mode makes this draw real pixels at the decor view's laid-out size.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect; the target directory must
            // already exist or FileOutputStream throws.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the tree depth first, skipping a view and all its children unless it is VISIBLE, and
     * adds "entry name: text" for each TextView with text; such a TextView needs an id, since
     * getResourceEntryName throws without one.
     */
    private static void describe(View view, StringBuilder shown) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            shown.append(view.getResources().getResourceEntryName(view.getId())).append(": ")
                    .append(((TextView) view).getText()).append("\n");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                describe(((ViewGroup) view).getChildAt(i), shown);
    }
}
