/*
 * Tests the video detail page, opened by tapping the matching home-screen thumbnail. openFromHome
 * and sendAndAcceptAnonymousLogin are also called by the player tests, so a change to either
 * affects both classes. One test posts a comment after taking the anonymous login, adds a
 * favourite and opens a related video. The other checks that blank comments are refused without a
 * request and that favourite failures show the server's reason. Results are checked in toasts, in
 * the visible texts and in the server state.
 */
package com.talnelin.heartstoneyp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.talnelin.heartstoneyp.AppHost;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.bean.ChannelVideo;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GMYPrePlayActivityTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    /** Opens a video's detail page the way a tap on its home-screen thumbnail does. */
    static GMYPrePlayActivity openFromHome(String videoId) {
        // Settles once so the home screen has loaded and tagged its thumbnails with their videos.
        GMYMainActivity home = Robolectric.buildActivity(GMYMainActivity.class).setup().get();
        AppHost.settle();
        // Each of the eight thumbnails is checked; untagged ones are skipped, and any thumbnail
        // whose tagged video has the given id is clicked.
        int[] thumbnails = {R.id.home_Thumbnail1, R.id.home_Thumbnail2, R.id.home_Thumbnail3, R.id.home_Thumbnail4,
                R.id.home_Thumbnail5, R.id.home_Thumbnail6, R.id.home_Thumbnail7, R.id.home_Thumbnail8};
        for (int id : thumbnails) {
            View thumbnail = home.findViewById(id);
            if (thumbnail.getTag() != null && videoId.equals(((ChannelVideo) thumbnail.getTag()).getId())) {
                thumbnail.performClick();
            }
        }
        // The detail page is built from the intent the click started, then settled so its own
        // fetches finish.
        Intent detail = shadowOf(home).getNextStartedActivity();
        GMYPrePlayActivity page = Robolectric.buildActivity(GMYPrePlayActivity.class, detail).setup().get();
        AppHost.settle();
        return page;
    }

    /** Sends the comment box's text; a logged-out user gets the prompt and takes the anonymous login. */
    static void sendAndAcceptAnonymousLogin(Activity page) {
        // With no session, sending fails with the offline toast and an alert offering the
        // anonymous login; pressing the positive button accepts it, and the guest id ends up under
        // anonName.
        page.findViewById(R.id.send_comment_tv).performClick();
        AppHost.settle();
        assertEquals("发表评论失败！当前帐号已经下线，请重新登录！", ShadowToast.getTextOfLatestToast());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前账号已经在其他地方登录。是否启用匿名登录？", shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
    }

    @Test
    public void detailShowsCommentsTakesACommentAndAFavouriteAndOpensRelatedVideos() {
        GMYPrePlayActivity page = openFromHome(AppHost.seed("videos", "0", "id"));
        List<String> texts = AppHost.visibleTexts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(AppHost.seed("videos", "0", "title")));
        assertTrue(texts.toString(), texts.contains(AppHost.seed("comments", "5001", "0", "content")));

        EditText box = page.findViewById(R.id.write_comment_et);
        box.setText("讲得真好");
        sendAndAcceptAnonymousLogin(page);
        // Read after the login so the comment's author label and the favourites key can be
        // checked.
        String anon = page.getSharedPreferences("anonUser", Context.MODE_PRIVATE).getString("anonName", "");
        // Sending again, now with a session, posts the text still in the box; success clears the
        // box and shows the comment under 游客 followed by the guest id.
        page.findViewById(R.id.send_comment_tv).performClick();
        AppHost.settle();
        assertEquals("发表评论成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("", box.getText().toString());
        texts = AppHost.visibleTexts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("讲得真好") && texts.contains("游客" + anon));
        assertTrue(AppHost.server().state().getAsJsonObject("comments").get("5001").toString().contains("讲得真好"));

        // The favourite button adds video 5001 to the guest's server list, which must then hold
        // only that id.
        page.findViewById(R.id.player_search_im).performClick();
        AppHost.settle();
        assertEquals("添加收藏夹成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("[\"5001\"]", AppHost.server().state().getAsJsonObject("favs").get(anon).toString());

        // The related tab lists other videos; tapping the first must start the player for video
        // 5002, passed both as acId and inside the channelvideo extra.
        page.findViewById(R.id.about_tv).performClick();
        AppHost.settle();
        assertTrue(AppHost.visibleTexts(page.getWindow().getDecorView()).contains("新手入门第二课"));
        ListView related = page.findViewById(R.id.about_listview);
        related.performItemClick(related.getChildAt(0), 0, 0);
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(GMYPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("5002", play.getStringExtra("acId"));
        assertEquals("5002", ((ChannelVideo) play.getSerializableExtra("channelvideo")).getId());
    }

    /**
     * Counts post_comment requests in the server log, so the blank-comment check can show that
     * none were sent.
     */
    private static int comments() {
        return (int) AppHost.server().requests().stream().filter(r -> r.contains("/post_comment")).count();
    }

    @Test
    public void emptyCommentsAreRefusedAndFavouriteFailuresAreShown() {
        GMYPrePlayActivity page = openFromHome(AppHost.seed("videos", "1", "id"));
        assertTrue(AppHost.visibleTexts(page.getWindow().getDecorView()).contains(AppHost.seed("videos", "1", "title")));
        int before = comments();
        EditText box = page.findViewById(R.id.write_comment_et);
        // An empty string and a string of spaces are both refused with the same toast.
        for (String empty : new String[] {"", "   "}) {
            box.setText(empty);
            page.findViewById(R.id.send_comment_tv).performClick();
            AppHost.settle();
            assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(before, comments());

        // Without a session, the favourite fails and the toast carries the server's login reason.
        page.findViewById(R.id.player_search_im).performClick();
        AppHost.settle();
        assertEquals("添加收藏夹失败！失败原因：请先登录", ShadowToast.getTextOfLatestToast());

        box.setText("再来一条");
        sendAndAcceptAnonymousLogin(page);
        // After the anonymous login, the first favourite succeeds and a second one for the same
        // video is refused as a duplicate.
        page.findViewById(R.id.player_search_im).performClick();
        AppHost.settle();
        page.findViewById(R.id.player_search_im).performClick();
        AppHost.settle();
        assertEquals("添加收藏夹失败！失败原因：已经收藏过了", ShadowToast.getTextOfLatestToast());
        // The guest id stays saved after the refused favourite.
        assertNotNull(page.getSharedPreferences("anonUser", Context.MODE_PRIVATE).getString("anonName", null));
    }
}
