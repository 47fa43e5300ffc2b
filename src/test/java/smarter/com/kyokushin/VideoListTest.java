/*
 * Drives the video screens under Robolectric. It starts Backend, opens VideoList, reads the title
 * text of each laid-out row, types a search and reads the rows again. It then clicks the one row
 * left and replays the intent that click started into VideoView. Each titles check comes after a
 * Backend.waitUntil call on the expected row count.
 */
package smarter.com.kyokushin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import smarter.com.kyokushin.activity.video.VideoList;
import smarter.com.kyokushin.activity.video.VideoView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // tall enough to show every row
public class VideoListTest {
    @Test
    public void videosAreListedFilteredByTitleAndPlayed() {
        Backend.start();
        VideoList list = Robolectric.buildActivity(VideoList.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycle_view);
        Backend.waitUntil(() -> rows.getChildCount() == 4);
        assertEquals(Arrays.asList("Basic Stances", "Kata Taikyoku Sono Ichi", "Conditioning Drills", "Kumite Footwork"),
                titles(rows));

        ((EditText) list.findViewById(R.id.id_search)).setText("KATA");
        // The upper-case query "KATA" must still leave "Kata Taikyoku Sono Ichi", so the test
        // expects a filter that ignores case; the other three titles do not contain the letters
        // "kata".
        Backend.waitUntil(() -> rows.getChildCount() == 1);
        assertEquals(Arrays.asList("Kata Taikyoku Sono Ichi"), titles(rows));

        rows.getChildAt(0).findViewById(R.id.id_item_ll).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals("Hk3vR9tY1cE", play.getStringExtra("videoId"));
        // The intent from the click goes straight into VideoView, so this checks the videoId extra
        // all the way to the embed URL that the WebView loads.
        VideoView video = Robolectric.buildActivity(VideoView.class, play).setup().get();
        assertEquals("https://www.youtube.com/embed/Hk3vR9tY1cE",
                shadowOf((WebView) video.findViewById(R.id.id_webview)).getLastLoadedUrl());
    }

    /**
     * Reads the attached child views in layout order, not the adapter's data, so it reports only
     * rows that are laid out on screen.
     */
    private static List<String> titles(RecyclerView rows) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.id_name)).getText().toString());
        }
        return titles;
    }
}
