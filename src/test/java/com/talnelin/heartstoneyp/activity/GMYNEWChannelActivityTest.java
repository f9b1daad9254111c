/*
 * Exercises the channel page, reached either by tapping a home-screen category row or by building
 * its intent by hand with a title and a channel list. The first test adds a sixth, empty channel
 * to the seeded state. It then walks the tabs, the more-channels popup and a row tap. The second
 * test adds twelve videos to a new channel id and selects rows to drive paging. Expected texts
 * come from the seed through AppHost.seed, and paging is checked against the server's request log.
 * Server state is changed in place, and the paging test removes its videos in a finally block so
 * later tests see the original seed.
 */
package com.talnelin.heartstoneyp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.talnelin.heartstoneyp.AppHost.settleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnelin.heartstoneyp.AppHost;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.bean.Channel;
import com.talnelin.heartstoneyp.bean.ChannelVideo;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job 3: the channel page with its five paged tabs and the more-channels popup. */
@RunWith(RobolectricTestRunner.class)
public class GMYNEWChannelActivityTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    /**
     * Collects the visible texts of one of the page's list views, given by its view id.
     */
    private static List<String> texts(GMYNEWChannelActivity page, int list) {
        return AppHost.visibleTexts(page.findViewById(list));
    }

    @Test
    public void channelPageShowsEachTabsChannelAndTheMoreChannels() {
        // The new channel is appended both to the channel list and to the first category's channel
        // ids, so the first category row opens a page that can offer it.
        JsonObject empty = new JsonObject();   // a sixth channel, with no videos
        empty.addProperty("id", "106");
        empty.addProperty("name", "空频道");
        AppHost.server().state().getAsJsonArray("channels").add(empty);
        AppHost.server().state().getAsJsonArray("categories").get(0).getAsJsonObject().getAsJsonArray("channels").add("106");
        GMYMainActivity home = Robolectric.buildActivity(GMYMainActivity.class).setup().get();
        ListView rows = home.findViewById(R.id.absListView_id);
        // The home list fills in asynchronously; once it has an adapter, tapping row 0 starts the
        // channel page for the first category.
        settleUntil(() -> rows.getAdapter() != null);
        rows.performItemClick(null, 0, 0);
        Intent row = shadowOf(home).getNextStartedActivity();
        GMYNEWChannelActivity page = Robolectric.buildActivity(GMYNEWChannelActivity.class, row).setup().get();
        // Settles until the first tab shows seeded video 0, which means the first channel's page
        // one has arrived.
        settleUntil(() -> texts(page, R.id.item1_ListView).contains(AppHost.seed("videos", "0", "title")));

        // The header texts are read from the whole decor view and must include the category name
        // and the name of seeded channel 3.
        List<String> head = AppHost.visibleTexts(page.getWindow().getDecorView());
        assertTrue(head.toString(), head.contains(AppHost.seed("categories", "0", "name")));
        assertTrue(head.toString(), head.contains(AppHost.seed("channels", "3", "name")));
        assertTrue(texts(page, R.id.item1_ListView).contains(AppHost.seed("videos", "0", "title")));

        // Tapping the second tab's label loads that tab's channel, whose first row is seeded video
        // 3.
        page.findViewById(R.id.newchannel_text2).performClick();
        settleUntil(() -> texts(page, R.id.item2_ListView).contains(AppHost.seed("videos", "3", "title")));
        assertTrue(texts(page, R.id.item2_ListView).contains(AppHost.seed("videos", "3", "title")));

        // "More" lists the channels from the fifth on; picking one loads it into the fifth tab.
        page.findViewById(R.id.newchannel_more).performClick();
        AppHost.settle();
        // The popup is the latest one the application showed; item 0 of its grid adapter is a
        // plain name equal to seeded channel 4.
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(more.isShowing());
        GridView grid = more.getContentView().findViewById(R.id.channel_more_channel_gv);
        assertEquals(AppHost.seed("channels", "4", "name"), grid.getAdapter().getItem(0));
        // Picking that entry reloads the fifth tab, which must then list seeded video 6.
        grid.performItemClick(null, 0, 0);
        settleUntil(() -> texts(page, R.id.item5_ListView).contains(AppHost.seed("videos", "6", "title")));
        assertTrue(texts(page, R.id.item5_ListView).contains(AppHost.seed("videos", "6", "title")));
        // Advances the main looper's clock by eight seconds so the popup's timed dismissal runs
        // without a real wait.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertFalse("the popup closes itself after 8 s", more.isShowing());

        // A channel whose first page is empty leaves no rows of the channel before.
        page.findViewById(R.id.newchannel_more).performClick();
        AppHost.settle();
        ((GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.channel_more_channel_gv)).performItemClick(null, 1, 1);
        // Item 1 of the reopened grid is channel 106 added above; an adapter count of 0 shows the
        // list is really empty, not just unrendered.
        settleUntil(() -> texts(page, R.id.item5_ListView).isEmpty());
        assertEquals(0, ((ListView) page.findViewById(R.id.item5_ListView)).getAdapter().getCount());

        // A row opens that video's detail page.
        ((ListView) page.findViewById(R.id.item2_ListView)).performItemClick(null, 0, 0);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(GMYPrePlayActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(AppHost.seed("videos", "3", "id"), ((ChannelVideo) detail.getSerializableExtra("channelvideo")).getId());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilAnEmptyOne() {
        // Twelve videos under the unseeded channel id 999 give the test a full first page of ten,
        // a second page of two and an empty third page.
        JsonArray videos = AppHost.server().state().getAsJsonArray("videos");
        int seeded = videos.size();
        for (int i = 0; i < 12; i++) {
            JsonObject v = new JsonObject();
            v.addProperty("id", "99" + i);
            v.addProperty("title", "paging " + i);
            v.addProperty("channel_id", "999");
            v.addProperty("create_time", String.valueOf(1000 + i));
            v.addProperty("creator", "1004");
            videos.add(v);
        }
        try {
            ArrayList<Channel> channels = new ArrayList<>();
            Channel one = new Channel();
            one.setId("999");
            one.setName("paging");
            channels.add(one);
            // Built by hand with a single channel, so only the first tab has a channel to load.
            Intent intent = new Intent().putExtra("title_str", "paging").putExtra("channels", channels);
            GMYNEWChannelActivity page = Robolectric.buildActivity(GMYNEWChannelActivity.class, intent).setup().get();
            ListView list = page.findViewById(R.id.item1_ListView);
            settleUntil(() -> list.getAdapter() != null);
            // Only page 1 is loaded at first: ten rows and no request for page 2.
            assertEquals(10, list.getAdapter().getCount());
            assertFalse(requested("channel_id=999&page_no=2"));

            // Selecting row 9, the last of page 1, fetches page 2, which adds the other two rows
            // for a count of 12.
            list.setSelection(9);
            settleUntil(() -> list.getAdapter().getCount() == 12);
            // Selecting row 11, the new last row, asks for page 3, which comes back empty.
            list.setSelection(11);
            settleUntil(() -> requested("channel_id=999&page_no=3"));
            AppHost.settle();
            // Another selection of the last row after the empty page must not request page 4.
            list.setSelection(11);
            AppHost.settle();
            assertFalse("an empty page ends the paging", requested("channel_id=999&page_no=4"));

            // one channel only: the second tab has none to load
            page.findViewById(R.id.newchannel_text2).performClick();
            AppHost.settle();
            assertTrue(texts(page, R.id.item2_ListView).isEmpty());
        } finally {
            // Removes the appended videos from the end, down to the seeded count, even when an
            // assertion failed.
            while (videos.size() > seeded) {
                videos.remove(videos.size() - 1);
            }
        }
    }

    /**
     * True when any logged get_channel request contains the query text; it is a substring match,
     * so the parameters must appear in exactly this order.
     */
    private static boolean requested(String query) {
        for (String r : AppHost.server().requests()) {
            if (r.contains("/get_channel?") && r.contains(query)) {
                return true;
            }
        }
        return false;
    }
}
