/*
 * Robolectric tests that drive the video player screen end to end against the server reached
 * through AppHost. Each test reaches the player from the home screen and the detail page through
 * play, then clicks controls and checks both the views and the server's recorded state or request
 * log. AppHost.settle follows each action that loads or sends, so the assertions see finished
 * results. The anon field carries the signed-in name from play into the history check, so it only
 * holds a name after play runs with signIn true.
 */
package com.talnelin.heartstoneyp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.talnelin.heartstoneyp.AppHost;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.widget.DanmakuView;
import com.talnelin.heartstoneyp.widget.VideoView;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GMYPlayerActivityTest {

    @BeforeClass
    public static void startServer() {
        // Called once before any test, so every test talks to the same server.
        AppHost.server();
    }

    /**
     * Set only by play with signIn true, and stays null otherwise; it is used as the key of the
     * server's history array.
     */
    private String anon;

    /** From the home screen to a video's player, signed in anonymously on its detail page if asked to. */
    private GMYPlayerActivity play(String videoId, boolean signIn) {
        GMYPrePlayActivity page = GMYPrePlayActivityTest.openFromHome(videoId);
        if (signIn) {
            ((EditText) page.findViewById(R.id.write_comment_et)).setText("看完再来");
            GMYPrePlayActivityTest.sendAndAcceptAnonymousLogin(page);
            // Falls back to an empty name if the login stored none.
            anon = page.getSharedPreferences("anonUser", Context.MODE_PRIVATE).getString("anonName", "");
        }
        // Clicking the cover starts the player, and the player is built from that same intent so
        // it gets the detail page's extras.
        page.findViewById(R.id.video_img).performClick();
        GMYPlayerActivity player = Robolectric.buildActivity(GMYPlayerActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // Lets the player's loading finish before callers assert.
        AppHost.settle();
        return player;
    }

    private static String text(GMYPlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /**
     * Opens the post bar, types the message and presses send, then settles so the toast and the
     * server state reflect the send.
     */
    private static void postDanmaku(GMYPlayerActivity player, String message) {
        player.findViewById(R.id.button_Danmaku_Post).performClick();
        ((EditText) player.findViewById(R.id.postView_Input)).setText(message);
        player.findViewById(R.id.postView_Action).performClick();
        AppHost.settle();
    }

    @Test
    public void playsTheEpisodeWithItsDanmakuReportsHistoryAndPostsDanmaku() {
        // The play count is read before playing, and the same lookup later must be exactly one
        // higher.
        int plays = Integer.parseInt(AppHost.seed("videos", "0", "play_count"));
        // Video index 0 has id 5001, as the history check confirms, so this is its stored danmaku
        // count.
        int danmaku = AppHost.server().state().getAsJsonObject("danmaku").getAsJsonArray("5001").size();
        GMYPlayerActivity player = play(AppHost.seed("videos", "0", "id"), true);
        VideoView video = player.findViewById(R.id.videoView);
        assertTrue(video.isPlaying());
        assertEquals(danmaku, ((DanmakuView) player.findViewById(R.id.danmakuView)).getCount());
        // With 3 stored items the info text would begin "已加载3条弹幕。".
        assertTrue(text(player, R.id.text_Video_Info), text(player, R.id.text_Video_Info).startsWith("已加载" + danmaku + "条弹幕。"));
        // Tapping the control view shows the controls, which makes the title visible.
        player.findViewById(R.id.controlView).performClick();
        assertTrue(AppHost.visibleTexts(player.getWindow().getDecorView()).contains(AppHost.seed("videos", "0", "title")));
        // Durations are formatted as HH:mm:ss, so a one-minute video shows 00:01:00.
        assertEquals("00:01:00", text(player, R.id.text_Video_Duration));

        JsonObject history = AppHost.server().state().getAsJsonObject("history").getAsJsonArray(anon).get(0).getAsJsonObject();
        assertEquals("5001", history.get("video_id").getAsString());
        assertEquals(plays + 1, Integer.parseInt(AppHost.seed("videos", "0", "play_count")));

        // The space and the quote are removed before sending, and the toast shows the text as
        // sent, "好看".
        postDanmaku(player, "好 看'");
        assertEquals("好看", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.server().state().getAsJsonObject("danmaku").get("5001").toString().contains("\"content\":\"好看\""));
        // A percent sign is kept as typed.
        postDanmaku(player, "进度100%");   // sent as typed
        assertEquals("进度100%", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.server().state().getAsJsonObject("danmaku").get("5001").toString().contains("\"content\":\"进度100%\""));
        assertTrue(video.isPlaying());

        // The back button stops playback and finishes the screen.
        player.findViewById(R.id.button_Back).performClick();
        assertFalse(video.isPlaying());
        assertTrue(player.isFinishing());
    }

    @Test
    public void controlsPauseSeekAndChangeRatioBrightnessAndDefinition() {
        GMYPlayerActivity player = play(AppHost.seed("videos", "1", "id"), true);
        VideoView video = player.findViewById(R.id.videoView);
        player.findViewById(R.id.controlView).performClick();

        player.findViewById(R.id.button_Video_Pause).performClick();
        AppHost.settle();
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, player.findViewById(R.id.button_Video_Play).getVisibility());
        player.findViewById(R.id.button_Video_Play).performClick();
        assertTrue(video.isPlaying());

        // The listener is taken from the shadow to act out a drag; progress is in milliseconds.
        SeekBar seek = player.findViewById(R.id.seekBar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seek);
        // While dragging, 30000 ms shows as 00:00:30 in the seek label.
        drag.onProgressChanged(seek, 30000, true);
        assertEquals("00:00:30", text(player, R.id.text_Video_Seek));
        // Releasing seeks the video, so its position is at least 30000 and the position label
        // starts with 00:00:3.
        drag.onStopTrackingTouch(seek);
        AppHost.settle();
        assertTrue(video.getVideoPosition() >= 30000);
        assertTrue(text(player, R.id.text_Video_Position).startsWith("00:00:3"));
        player.findViewById(R.id.controlView).performClick();

        ImageView ratio = player.findViewById(R.id.button_Video_Ratio);
        // Each click changes the ratio and the button's drawable: the first shows button_info, the
        // second button_green_hover.
        player.findViewById(R.id.button_Video_Ratio).performClick();
        assertEquals(R.drawable.button_info, shadowOf(ratio.getDrawable()).getCreatedFromResId());
        player.findViewById(R.id.button_Video_Ratio).performClick();
        assertEquals(R.drawable.button_green_hover, shadowOf(ratio.getDrawable()).getCreatedFromResId());

        // Clicks step through these levels in order; -1.0 is the window's no-override value, which
        // returns control to the system brightness.
        float[] levels = {1.0f, 0.5f, 0.1f, -1.0f};
        for (float level : levels) {
            player.findViewById(R.id.button_Video_Brightness).performClick();
            assertEquals(level, player.getWindow().getAttributes().screenBrightness, 0.001f);
        }

        player.findViewById(R.id.button_Video_Info).performClick();
        // The info panel shows these three labels as unknown when no values are reported.
        assertTrue(AppHost.visibleTexts(player.getWindow().getDecorView()).containsAll(List.of("分辨率：未知", "帧率率：未知", "码率：未知")));

        // The definition popup lists only 超清, and picking it keeps the video playing.
        player.findViewById(R.id.button_Video__Moshi).performClick();
        AppHost.settle();
        PopupWindow definitions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("[超清]", AppHost.visibleTexts(definitions.getContentView()).toString());
        ListView list = definitions.getContentView().findViewById(R.id.listview_moshi);
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppHost.settle();
        assertTrue(video.isPlaying());

        // The post bar still sends after a definition pick.
        postDanmaku(player, "换清晰度了");
        assertEquals("换清晰度了", ShadowToast.getTextOfLatestToast());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    /**
     * Counts logged requests whose text contains /post_msg, to tell whether a send reached the
     * server.
     */
    private static int posts() {
        return (int) AppHost.server().requests().stream().filter(r -> r.contains("/post_msg")).count();
    }

    @Test
    public void danmakuNeedsTextAndASessionAndBackClosesThePostBarFirst() {
        // Opened without signing in, so posts have no session.
        GMYPlayerActivity player = play(AppHost.seed("videos", "0", "id"), false);
        int before = posts();
        // Only a space and a quote: after they are removed the message is empty and no request is
        // made.
        postDanmaku(player, " '");
        assertEquals(before, posts());

        ((EditText) player.findViewById(R.id.postView_Input)).setText("前排");
        player.findViewById(R.id.postView_Action).performClick();
        AppHost.settle();
        // Non-empty text without a session is sent, and the failure reason comes back in the
        // toast.
        assertEquals("弹幕发送失败！错误原因为：请先登录", ShadowToast.getTextOfLatestToast());

        // The bar's extra button closes it and resumes the video.
        player.findViewById(R.id.postView_Extra).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.postView).getVisibility());
        assertTrue(((VideoView) player.findViewById(R.id.videoView)).isPlaying());
        player.findViewById(R.id.button_Danmaku_Post).performClick();
        // With the post bar open, the first back press only closes the bar, and the second
        // finishes the screen.
        player.onBackPressed();
        assertEquals(View.GONE, player.findViewById(R.id.postView).getVisibility());
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }
}
