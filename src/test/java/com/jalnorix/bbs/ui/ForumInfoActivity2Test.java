/*
 * Exercises the topic screen: its body and reply floors, votes, reports, text, emoticon and photo
 * replies, replies to a single floor, and paging of floors. A test logs in through ForumUser,
 * opens a topic by id and settles, then acts on views. Composer and reply screens are built from
 * the intents the topic started, and their results are handed back with receiveResult. Results are
 * checked both on screen and in the server's JSON state, read through bbs() and posts().
 */
package com.jalnorix.bbs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.Replay;
import com.jalnorix.bbs.ui.chat.InputActivity;
import com.jalnorix.bbs.ui.user.ForumLoginActivity;
import com.talnelin.heartstoneyp.AppHost;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForumInfoActivity2Test {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Before
    public void nobodyLoggedIn() {
        ForumUser.loggedOut();
    }

    private static ForumInfoActivity2 open(String id) {
        ForumInfoActivity2 activity = Robolectric.buildActivity(ForumInfoActivity2.class, new Intent().putExtra("id", id)).setup().get();
        AppHost.settle();
        return activity;
    }

    private static List<String> texts(Activity activity) {
        return AppHost.visibleTexts(activity.getWindow().getDecorView());
    }

    private static JsonObject bbs() {
        return AppHost.server().state().getAsJsonObject("bbs");
    }

    /**
     * Collects the topic's posts in server order, so index 0 is the main post and later indexes
     * are reply floors; bbs() is read fresh each time so new posts show up.
     */
    private static List<JsonObject> posts(String topicId) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < bbs().getAsJsonArray("posts").size(); i++) {
            JsonObject p = bbs().getAsJsonArray("posts").get(i).getAsJsonObject();
            if (p.get("TopicId").getAsString().equals(topicId)) out.add(p);
        }
        return out;
    }

    /** Takes what the composer started with (InputActivity) through to its result, as the system would. */
    private static Intent compose(ForumInfoActivity2 topic, int button) {
        // The tap must start the composer; the started intent is returned so the test can build
        // InputActivity from it and later match the result to it.
        topic.findViewById(button).performClick();
        Intent started = shadowOf(topic).getNextStartedActivity();
        assertEquals(InputActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void topicShowsBodyAndRepliesAndAsksForLoginToVote() {
        ForumInfoActivity2 topic = open("9001");
        List<String> texts = texts(topic);
        assertTrue(texts.toString(), texts.contains("新手卡组搭配指南") && texts.contains("admin")
                && texts.contains("很有帮助，谢谢！") && texts.contains("2#"));
        // With nobody logged in, voting opens the login screen instead of counting a vote.
        topic.findViewById(R.id.img_agree).performClick();
        assertEquals(ForumLoginActivity.class.getName(), shadowOf(topic).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userVotesReportsAndRepliesWithTextEmoticonAndPhoto() throws Exception {
        ForumUser.login("alice", "alice123");
        ForumInfoActivity2 topic = open("9002");
        TextView agrees = (TextView) topic.findViewById(R.id.tv_agree);
        View agree = topic.findViewById(R.id.img_agree);

        // agree, then take it back, then gag
        agree.performClick();
        AppHost.settle();
        assertEquals("1", agrees.getText().toString());
        // The main post's id is saved here so the report below can be matched to it.
        String mainPost = posts("9002").get(0).get("Id").getAsString();
        agree.performClick();
        AppHost.settle();
        assertEquals("0", agrees.getText().toString());
        topic.findViewById(R.id.img_gag).performClick();
        AppHost.settle();
        assertEquals("1", ((TextView) topic.findViewById(R.id.tv_gag)).getText().toString());
        // The gag is stored on the server as an entry in the main post's Bad array.
        assertEquals("7", posts("9002").get(0).getAsJsonArray("Bad").get(0).getAsString());

        // report the topic
        topic.findViewById(R.id.tv_replay).performClick();
        AppHost.settle();
        assertEquals("举报成功！！", ShadowToast.getTextOfLatestToast());
        JsonArray reports = bbs().getAsJsonArray("reports");
        // The newest report is the last entry in reports, and it must point at the main post.
        assertEquals(mainPost, reports.get(reports.size() - 1).getAsJsonObject().get("PostId").getAsString());

        // an empty reply is refused, then text with an emoticon is posted
        Intent started = compose(topic, R.id.et_input);
        InputActivity input = Robolectric.buildActivity(InputActivity.class, started).setup().get();
        // Posting before anything is typed must be refused with a toast and must not finish the
        // composer.
        input.findViewById(R.id.btn_post).performClick();
        assertEquals("亲，您还什么评论都没写！", ShadowToast.getTextOfLatestToast());
        EditText text = (EditText) input.findViewById(R.id.et_input_content);
        text.setText("同意楼上");
        // The expected content has the face code after the text, so the cursor is put at the end
        // before a face is picked.
        text.setSelection(text.length());
        input.findViewById(R.id.img_biao).performClick();
        AppHost.settle();
        GridView faces = (GridView) input.findViewById(R.id.gridview);
        // Picking grid item 0 inserts the first name in expression_names, wrapped in brackets,
        // which the assertion below rebuilds.
        faces.performItemClick(null, 0, 0);
        input.findViewById(R.id.btn_post).performClick();
        assertTrue(input.isFinishing());
        Intent result = shadowOf(input).getResultIntent();
        assertEquals("同意楼上[" + RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.expression_names)[0] + "]",
                result.getStringExtra("content"));
        // Hands the composer's result to the topic as the system would, which makes the topic post
        // the reply.
        shadowOf(topic).receiveResult(started, Activity.RESULT_OK, result);
        AppHost.settle();
        assertTrue(texts(topic).toString(), texts(topic).toString().contains("同意楼上"));
        // The topic now has 3 posts: the main post and two replies. The reply count leaves out the
        // main post, so it reads 2.
        assertEquals("2", ((TextView) topic.findViewById(R.id.tv_msgCount)).getText().toString());

        // a photo reply: the picture is uploaded to /Attachment and shown in the reply
        PhotoStore.onePicture();
        Intent withPhoto = compose(topic, R.id.img_photo);
        InputActivity photoInput = Robolectric.buildActivity(InputActivity.class, withPhoto).setup().get();
        photoInput.findViewById(R.id.btn_PhotoAlbum).performClick();
        PhotoStore.pickFirst(photoInput);
        photoInput.findViewById(R.id.btn_post).performClick();
        // The result carries the picked picture's path in the images list, one entry.
        assertEquals(1, shadowOf(photoInput).getResultIntent().getStringArrayListExtra("images").size());
        shadowOf(topic).receiveResult(withPhoto, Activity.RESULT_OK, shadowOf(photoInput).getResultIntent());
        // The photo reply takes an upload and then a post, so the loop settles up to three times
        // and stops once the fourth post of 9002 exists.
        for (int i = 0; i < 3 && posts("9002").size() < 4; i++) AppHost.settle();
        List<JsonObject> now = posts("9002");
        assertEquals(4, now.size());
        assertTrue(now.get(3).get("Body").getAsString().contains("<img"));
        // The uploaded attachment is stored with the topic id in its G field.
        assertEquals("9002", bbs().getAsJsonArray("attachments").get(0).getAsJsonObject().get("G").getAsString());
    }

    @Test
    public void replyToOneFloorThroughItsPopup() {
        ForumUser.login("bob", "bob12345");
        ForumInfoActivity2 topic = open("9001");
        ListView replies = ((PullToRefreshListView) topic.findViewById(R.id.listView)).getRefreshableView();
        // Header rows come first in the list adapter, so position first is the first reply floor,
        // which is post index 1 on the server.
        int first = replies.getHeaderViewsCount();
        View row = replies.getAdapter().getView(first, null, replies);
        row.findViewById(R.id.img_agree).performClick();   // a floor has its own votes
        AppHost.settle();
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_agree)).getText().toString());
        // A floor's vote goes to that post's own Good array, not to the main post's.
        assertEquals("8", posts("9001").get(1).getAsJsonArray("Good").get(0).getAsString());
        row.findViewById(R.id.tv_replay).performClick();
        // The reply button opens a popup; its reply entry then starts ReplayActivity.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.layout_replay).performClick();
        Intent started = shadowOf(topic).getNextStartedActivity();
        assertEquals(ReplayActivity.class.getName(), started.getComponent().getClassName());

        ReplayActivity reply = Robolectric.buildActivity(ReplayActivity.class, started).setup().get();
        assertTrue(texts(reply).contains("很有帮助，谢谢！"));
        reply.findViewById(R.id.btn_post).performClick();   // nothing written: the server refuses it
        AppHost.settle();
        // An empty reply reaches the server and is refused there; the toast shows the failure
        // text.
        assertEquals("回复失败 评论失败", ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(R.id.et_content)).setText("确实如此");
        reply.findViewById(R.id.btn_post).performClick();
        AppHost.settle();
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reply.isFinishing());
        JsonArray comments = posts("9001").get(1).getAsJsonArray("Comments");
        assertEquals("确实如此", comments.get(comments.size() - 1).getAsJsonObject().get("Body").getAsString());

        // Handing the result back makes the topic reload the floor, so a freshly built row should
        // show the new comment.
        shadowOf(topic).receiveResult(started, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
        AppHost.settle();
        View again = replies.getAdapter().getView(first, null, replies);
        // The rebuilt row is not attached to any window, so it is measured at 480 pixels wide with
        // free height and laid out before its texts are read.
        again.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        again.layout(0, 0, 480, again.getMeasuredHeight());
        assertTrue(AppHost.visibleTexts(again).toString(), AppHost.visibleTexts(again).contains("确实如此"));
    }

    @Test
    public void repliesComeInPagesOfTwentyWithoutRepeats() {
        JsonObject topic = new JsonObject();
        topic.addProperty("Id", "9100");
        topic.addProperty("ForumId", "1306");
        topic.addProperty("PostTypeId", 1);
        topic.addProperty("Title", "楼层分页");
        topic.addProperty("Author", 9);
        topic.addProperty("IsRotate", false);
        topic.addProperty("ViewCount", 0);
        topic.addProperty("CreateTime", "2026-12-05T10:00:00");
        topic.addProperty("PostId", "p9100-1");
        bbs().getAsJsonArray("topics").add(topic);
        for (int floor = 1; floor <= 26; floor++) {
            JsonObject post = new JsonObject();
            post.addProperty("Id", "p9100-" + floor);
            post.addProperty("TopicId", "9100");
            post.addProperty("Floor", floor);
            post.addProperty("Author", 9);
            post.addProperty("Body", "第" + floor + "楼");
            post.addProperty("LastUpdateTime", "2026-12-05T10:00:00");
            post.add("Images", new JsonArray());
            bbs().getAsJsonArray("posts").add(post);
        }
        ForumInfoActivity2 page = open("9100");
        PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.listView);
        ListView replies = list.getRefreshableView();
        // Unwrapping the HeaderViewListAdapter counts only reply rows, without the list's header
        // views.
        assertEquals(20, ((HeaderViewListAdapter) replies.getAdapter()).getWrappedAdapter().getCount());
        Pull.up(list);
        ListAdapter shown = ((HeaderViewListAdapter) replies.getAdapter()).getWrappedAdapter();
        assertEquals(25, shown.getCount());
        for (int i = 0; i < 25; i++) {
            assertEquals("第" + (i + 2) + "楼", ((Replay) shown.getItem(i)).Body);
        }
    }
}
