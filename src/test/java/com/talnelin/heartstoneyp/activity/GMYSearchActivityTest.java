/*
 * Drives the search screen end to end against the shared test server and checks both what it shows
 * and how many search requests reach the server. The first test types a keyword, then switches to
 * a hot tag, and checks that the tag's results replace the keyword's before it opens a result. The
 * second test checks that a blank keyword sends no request, then adds twelve matching videos to
 * the server state so that paging produces a page of 10, a page of 2 and an empty page. Request
 * counts are taken as differences from a baseline because the server's request log is shared by
 * all tests.
 */
package com.talnelin.heartstoneyp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.talnelin.heartstoneyp.AppHost.settleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnelin.heartstoneyp.AppHost;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.bean.ChannelVideo;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 4: video search by keyword or by a hot tag, with paging. */
@RunWith(RobolectricTestRunner.class)
public class GMYSearchActivityTest {

    @BeforeClass
    public static void startServer() {
        // Called only to start the shared server before the first activity is built. The returned
        // object is not kept.
        AppHost.server();
    }

    /**
     * Counts every logged request whose text contains "/search?", so keyword searches and tag
     * searches are both counted. The log is cumulative, which is why callers compare against a
     * count taken earlier.
     */
    private static int searches() {
        int n = 0;
        for (String r : AppHost.server().requests()) {
            if (r.contains("/search?")) {
                n++;
            }
        }
        return n;
    }

    /**
     * Sends a down event and an up event 10 ms apart at the same point (5, 5), which the view
     * treats as a tap rather than a drag.
     */
    private static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5f, 5f, 0));
    }

    @Test
    public void searchesByKeywordThenByTagAndOpensAResult() {
        GMYSearchActivity search = Robolectric.buildActivity(GMYSearchActivity.class).setup().get();
        GridView tags = search.findViewById(R.id.search_hotsearch_gv);
        // The hot tags arrive from a background request, so the adapter is null until it answers.
        settleUntil(() -> tags.getAdapter() != null);
        // Checks that item 2 of the grid is the seeded tag "2", which ties the later click at
        // position 2 to a known tag.
        assertEquals(AppHost.seed("hotTags", "2"), tags.getAdapter().getItem(2));

        // Spaces and quotes are taken out as the user types.
        EditText input = search.findViewById(R.id.search_input_et);
        input.setText(" 新手 '");
        assertEquals("新手", input.getText().toString());
        // The search icon's click runs the search with the filtered text.
        search.findViewById(R.id.serach_serach_iv).performClick();
        ListView results = search.findViewById(R.id.hotsearch_listview);
        // The results list has no adapter before the first answer, so its appearance marks that
        // the keyword search has finished.
        settleUntil(() -> results.getAdapter() != null);
        List<String> byTitle = AppHost.visibleTexts(results);
        assertTrue(byTitle.toString(), byTitle.contains(AppHost.seed("videos", "0", "title")));
        assertTrue(byTitle.toString(), byTitle.contains(AppHost.seed("videos", "1", "title")));

        // Touching the box shows the hot tags; a tag searches the tags, and its results replace the keyword's.
        touch(search.findViewById(R.id.searchbackground_ll));
        // Touching the background hides the tag grid, so the touch on the input below really is
        // what shows it again.
        assertEquals(View.GONE, tags.getVisibility());
        touch(input);
        assertEquals(View.VISIBLE, tags.getVisibility());
        // Position 2 selects the seeded tag checked above. The results list keeps its adapter, so
        // completion is detected by the row count changing to the two tagged videos.
        tags.performItemClick(null, 2, 2);
        settleUntil(() -> results.getAdapter().getCount() == 2);
        List<String> byTag = AppHost.visibleTexts(results);
        assertEquals(byTag.toString(), 2, results.getAdapter().getCount());
        assertTrue(byTag.toString(), byTag.contains(AppHost.seed("videos", "7", "title")));
        assertFalse(byTag.toString(), byTag.contains(AppHost.seed("videos", "0", "title")));

        // Row 0 is now a tagged result, so the started intent must carry seeded video 7 as a
        // serializable ChannelVideo extra.
        results.performItemClick(null, 0, 0);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(GMYPrePlayActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(AppHost.seed("videos", "7", "id"), ((ChannelVideo) detail.getSerializableExtra("channelvideo")).getId());
    }

    @Test
    public void anEmptyKeywordIsNotSearchedAndPagingStopsAtAnEmptyPage() {
        GMYSearchActivity search = Robolectric.buildActivity(GMYSearchActivity.class).setup().get();
        AppHost.settle();
        EditText input = search.findViewById(R.id.search_input_et);
        // Baseline of the cumulative request log. Every later expectation is an offset from it.
        int before = searches();
        // Three spaces trim to nothing, so the click must leave the count unchanged.
        input.setText("   ");
        search.findViewById(R.id.serach_serach_iv).performClick();
        AppHost.settle();
        assertEquals(before, searches());

        // The live server state is edited in place. The size is recorded so that the finally block
        // can drop exactly the added rows.
        JsonArray videos = AppHost.server().state().getAsJsonArray("videos");
        int seeded = videos.size();
        // Twelve titles that all contain "paging". With pages of 10 this gives page 1 with 10
        // rows, page 2 with 2 rows and page 3 with 0 rows.
        for (int i = 0; i < 12; i++) {
            JsonObject v = new JsonObject();
            v.addProperty("id", "98" + i);
            v.addProperty("title", "paging" + i);
            v.addProperty("channel_id", "999");
            v.addProperty("create_time", String.valueOf(1000 + i));
            v.addProperty("creator", "1004");
            videos.add(v);
        }
        try {
            input.setText("paging");
            search.findViewById(R.id.serach_serach_iv).performClick();
            ListView results = search.findViewById(R.id.hotsearch_listview);
            settleUntil(() -> results.getAdapter() != null);
            // The first answer holds only a full page of 10, not all 12 matches.
            assertEquals(10, results.getAdapter().getCount());
            // Selecting the last of the 10 rows makes the list ask for page 2, and the two extra
            // rows bring it to 12.
            results.setSelection(9);
            settleUntil(() -> results.getAdapter().getCount() == 12);
            // Selecting the new last row asks for page 3. That page comes back empty, which is the
            // third search request.
            results.setSelection(11);
            settleUntil(() -> searches() == before + 3);
            AppHost.settle();
            // After the empty page, reaching the end again must not request a fourth page. The
            // count check below proves this.
            results.setSelection(11);
            AppHost.settle();
            assertEquals(12, results.getAdapter().getCount());
            assertEquals("pages 1, 2 and the empty 3", before + 3, searches());
        } finally {
            // Removes from the end only the twelve appended videos, so later tests see the seeded
            // list even if an assertion failed.
            while (videos.size() > seeded) {
                videos.remove(videos.size() - 1);
            }
        }
    }
}
