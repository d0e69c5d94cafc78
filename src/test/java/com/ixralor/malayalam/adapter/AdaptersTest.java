/*
 * Hosts each adapter in a RecyclerView with a vertical LinearLayoutManager inside a bare Activity
 * and reads the bound rows back. Videos show an image, a favourite heart and a lock that a saved
 * purchase hides, with a null item becoming a row of view type 1; categories show images from an
 * async Realm query; subtitles begin with an Off row and keep exactly one radio button checked.
 * Each tap comes back through the adapter's callback.
 */
package com.ixralor.malayalam.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.ixralor.malayalam.Host;
import com.ixralor.malayalam.R;
import com.ixralor.malayalam.model.RealmCategory;
import com.ixralor.malayalam.model.RealmVideo;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The list adapters in a RecyclerView, as a screen would show them.
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecyclerView list = new RecyclerView(screen);
    /**
     * Collects each callback as position followed by the item, so position 1 with THUMBNAIL is
     * stored as "1THUMBNAIL".
     */
    private final List<String> reports = new ArrayList<>();

    /**
     * Setting the content view attaches the list, and the idle lets layout bind the visible rows;
     * before that findViewHolderForAdapterPosition can return null.
     */
    private void show(RecyclerView.Adapter<?> adapter) {
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.setAdapter(adapter);
        screen.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a child view of a bound row; a position with no holder, such as one not laid out,
     * makes this throw NullPointerException.
     */
    private <T extends View> T row(int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * An unmanaged RealmVideo built with new, so its setters need no Realm or transaction.
     */
    private static RealmVideo video(String image, boolean favourite) {
        RealmVideo video = new RealmVideo();
        video.setVideoImage(image);
        video.setFavourite(favourite);
        return video;
    }

    @Test
    public void videosShowImageHeartLockAndAdRows() throws Exception {
        // The third item is null, which the adapter shows as a row of a different type rather than
        // as a video.
        VideosAdapter adapter = new VideosAdapter(screen, Arrays.asList(video("https://videos.example/img/a.png", true),
                video("https://videos.example/img/b.png", false), null), (position, item) -> reports.add(position + item));
        show(adapter);
        assertEquals("https://videos.example/img/b.png", Host.imageOf(row(1, R.id.videoThumbnail)));
        assertEquals(R.drawable.ic_button_heart_hover, shadowOf(row(0, R.id.favButton).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_button_heart, shadowOf(row(1, R.id.favButton).getBackground()).getCreatedFromResId());
        // With nothing purchased, row 0 shows no lock and row 1 shows one.
        assertEquals(View.GONE, row(0, R.id.lock).getVisibility());
        assertEquals(View.VISIBLE, row(1, R.id.lock).getVisibility());
        assertEquals(1, list.findViewHolderForAdapterPosition(2).getItemViewType());

        row(1, R.id.videoThumbnail).performClick();
        row(0, R.id.favButton).performClick();
        assertEquals(Arrays.asList("1THUMBNAIL", "0FAV"), reports);

        // Saves a yearly plan under the purchase preference in the package-named file; after
        // rebinding, row 1 loses its lock.
        screen.getSharedPreferences(screen.getPackageName(), 0).edit().putString(screen.getString(R.string.purchase_pref), "1 Year").apply();
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, row(1, R.id.lock).getVisibility());
    }

    @Test
    public void categoriesShowImagesAndReportTaps() throws Exception {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                for (String id : new String[]{"3", "5"}) {
                    RealmCategory category = new RealmCategory();
                    category.setCid(id);
                    category.setCategoryImage("https://videos.example/img/c" + id + ".png");
                    r.insertOrUpdate(category);
                }
            });
            // findAllAsync returns at once with results not yet loaded; the idle lets the query
            // deliver before the adapter gets them.
            RealmResults<RealmCategory> categories = realm.where(RealmCategory.class).findAllAsync();
            shadowOf(Looper.getMainLooper()).idle();
            // The adapter is built and bound while the Realm is still open, because managed
            // results can't be read after it closes.
            show(new CategoriesAdapter(screen, categories, (position, item) -> reports.add(position + item)));
        }
        assertEquals("https://videos.example/img/c5.png", Host.imageOf(row(1, R.id.videoThumbnail)));
        row(1, R.id.videoThumbnail).performClick();
        assertEquals(Arrays.asList("1THUMBNAIL"), reports);
    }

    @Test
    public void subtitlesOfferOffAndEachRenditionCheckingOne() {
        Format format = new Format.Builder().build();
        // The rows show each rendition's name, here "English" and "Hindi"; the same empty Format
        // serves both.
        List<HlsMasterPlaylist.Rendition> subtitles = Arrays.asList(new HlsMasterPlaylist.Rendition(Uri.EMPTY, format, "subs", "English"),
                new HlsMasterPlaylist.Rendition(Uri.EMPTY, format, "subs", "Hindi"));
        List<HlsMasterPlaylist.Rendition> picked = new ArrayList<>();
        show(new SubtitleAdapter(screen, subtitles, (position, subtitle) -> picked.add(subtitle)));
        // Row 0 is the added Off choice, so rendition i sits at row i + 1 and Hindi is row 2.
        RadioButton off = row(0, R.id.radioButton);
        assertEquals("Off", off.getText().toString());
        assertEquals("Hindi", this.<RadioButton>row(2, R.id.radioButton).getText().toString());
        assertTrue(off.isChecked());

        // Checking row 2 has to uncheck the others; the idle lets the adapter rebind the rows.
        row(2, R.id.radioButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(this.<RadioButton>row(2, R.id.radioButton).isChecked());
        assertFalse(this.<RadioButton>row(0, R.id.radioButton).isChecked());
        assertFalse(this.<RadioButton>row(1, R.id.radioButton).isChecked());

        // Tapping the row already checked reports nothing and Off reports null, so the picks are
        // Hindi then null.
        row(2, R.id.radioButton).performClick();
        row(0, R.id.radioButton).performClick();
        assertEquals(Arrays.asList(subtitles.get(1), null), picked);
    }
}
