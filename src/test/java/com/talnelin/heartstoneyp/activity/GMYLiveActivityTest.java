/*
 * Robolectric tests of GMYLiveActivity's live list and of the GMYPrePlayLiveActivity detail page
 * it opens. The first test filters to online streams, opens a row, posts a comment and plays the
 * stream in GMYPlayerActivity. The second opens a row that starts nothing, checks that a blank
 * comment and a not-started stream are refused, then toggles the filter twice and refreshes. Row
 * numbers passed to open index what the list currently shows, so the same index reaches different
 * seed entries with and without the filter.
 */
package com.talnelin.heartstoneyp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import com.talnelin.heartstoneyp.AppHost;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.widget.VideoView;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GMYLiveActivityTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    private static List<String> texts(Activity activity) {
        // Texts are gathered from the whole decor view, so anything on screen counts, not only one
        // list.
        return AppHost.visibleTexts(activity.getWindow().getDecorView());
    }

    /** Taps a row of the live list and opens the detail page it starts. */
    private static GMYPrePlayLiveActivity open(GMYLiveActivity live, int row) {
        ListView list = live.findViewById(R.id.live_lv);
        // The row's view is passed and the row index serves as both position and id.
        list.performItemClick(list.getChildAt(row), row, row);
        Intent detail = shadowOf(live).getNextStartedActivity();
        // The detail page is built from the recorded intent and settled so its server data is
        // shown before the caller checks it.
        GMYPrePlayLiveActivity page = Robolectric.buildActivity(GMYPrePlayLiveActivity.class, detail).setup().get();
        AppHost.settle();
        return page;
    }

    @Test
    public void onlineFilterDetailWithCommentsAndLivePlay() {
        GMYLiveActivity live = Robolectric.buildActivity(GMYLiveActivity.class).setup().get();
        AppHost.settle();
        String offline = AppHost.seed("live", "1", "title");
        String carol = AppHost.seed("live", "2", "title");
        assertTrue(texts(live).toString(), texts(live).contains(offline) && texts(live).contains(carol));
        live.findViewById(R.id.onlinelive).performClick();
        AppHost.settle();
        // The online filter must hide the entry titled offline.
        assertFalse(texts(live).contains(offline));

        // With seed entry 1 hidden, row 1 opens seed entry 2, whose page must show its title and
        // the name Carol.
        GMYPrePlayLiveActivity page = open(live, 1);
        assertTrue(texts(page).toString(), texts(page).contains(carol) && texts(page).contains("Carol"));
        ((EditText) page.findViewById(R.id.write_comment_et)).setText("主播加油");
        // The shared helper from GMYPrePlayActivityTest runs before the click on send_comment_tv.
        GMYPrePlayActivityTest.sendAndAcceptAnonymousLogin(page);
        page.findViewById(R.id.send_comment_tv).performClick();
        AppHost.settle();
        assertEquals("发表评论成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(page).contains("主播加油"));
        // The server keeps comments under the live entry's id, so the posted text must appear
        // there as well as on the page.
        assertTrue(AppHost.server().state().getAsJsonObject("comments").get(AppHost.seed("live", "2", "id")).toString().contains("主播加油"));

        page.findViewById(R.id.video_img).performClick();
        GMYPlayerActivity player = Robolectric.buildActivity(GMYPlayerActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        AppHost.settle();
        // The player must be playing once settled; tapping controlView must then show the stream
        // title.
        assertTrue(((VideoView) player.findViewById(R.id.videoView)).isPlaying());
        player.findViewById(R.id.controlView).performClick();
        assertTrue(texts(player).contains(carol));
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void offlineStreamsAndEmptyCommentsAreRefused() {
        GMYLiveActivity live = Robolectric.buildActivity(GMYLiveActivity.class).setup().get();
        AppHost.settle();
        GMYPrePlayLiveActivity page = open(live, 1);
        assertTrue(texts(page).contains(AppHost.seed("live", "1", "title")));
        ((EditText) page.findViewById(R.id.write_comment_et)).setText("  ");
        page.findViewById(R.id.send_comment_tv).performClick();
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
        // Tapping the video on this entry shows a toast and finishes the page; assertNull shows no
        // player was started.
        page.findViewById(R.id.video_img).performClick();
        assertEquals("直播还未开始，请刷新后重试！", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());

        // The filter switched on and off again, then a refresh: rows map to the full list.
        live.findViewById(R.id.onlinelive).performClick();
        live.findViewById(R.id.onlinelive).performClick();
        live.findViewById(R.id.live_refreshing_im).performClick();
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
        AppHost.settle();
        assertTrue(texts(open(live, 1)).contains(AppHost.seed("live", "1", "title")));
    }
}
