/*
 * Exercises the new-topic screen: choosing a post type, attaching a photo through the album,
 * publishing, and the checks that refuse an incomplete topic. The screen is reached the way a user
 * reaches it, from the forum list's publish button, so it gets that intent. write() fills both
 * fields and submits, which lets each check in the second test be hit in turn. Publishing is
 * confirmed by the toast, the server's topics and posts, the started topic page and the refreshed
 * forum list.
 */
package com.jalnorix.bbs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.UserStatu;
import com.talnelin.heartstoneyp.AppHost;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForumPublishActivityTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Before
    public void nobodyLoggedIn() {
        ForumUser.loggedOut();
    }

    /**
     * Both fields are overwritten on every call, so each submit is judged only on the title and
     * content passed here.
     */
    private static void write(ForumPublishActivity publish, String title, String content) {
        ((EditText) publish.findViewById(R.id.et_publish_title)).setText(title);
        ((EditText) publish.findViewById(R.id.et_publish_content)).setText(content);
        publish.findViewById(R.id.btn_publish_submit).performClick();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // as the start command runs: the photo is decoded for real
    public void userPublishesATopicWithTypeAndPhotoAndItAppearsInTheForum() throws Exception {
        PhotoStore.onePicture();
        ForumUser.login("bob", "bob12345");
        ForumListActivity forum = Robolectric.buildActivity(ForumListActivity.class, new Intent().putExtra("id", "1304")).setup().get();
        AppHost.settle();
        forum.findViewById(R.id.btn_foruminfo_publish).performClick();
        Intent started = shadowOf(forum).getNextStartedActivity();
        ForumPublishActivity publish = Robolectric.buildActivity(ForumPublishActivity.class, started).setup().get();

        // the post type menu
        TextView type = (TextView) publish.findViewById(R.id.tv_publish_type);
        // The first post type is preselected. Picking menu item 1 selects the second, which the
        // server then stores as PostTypeId 2.
        assertEquals("攻略", type.getText().toString());
        type.performClick();
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(menu).clickOnItem(1);
        assertEquals("讨论", type.getText().toString());

        // a photo through the album and the gallery
        GridView images = (GridView) publish.findViewById(R.id.gv_publish_images);
        // Clicking grid cell 0 starts the album screen, which pickFirst then walks through.
        images.performItemClick(null, 0, 0);
        PhotoStore.pickFirst(publish);
        assertEquals(2, images.getAdapter().getCount());

        write(publish, "快攻卡组的新思路", "分享一套新卡组。");
        // Publishing waits on more than one request, so settling repeats up to three times until
        // the success toast shows.
        for (int i = 0; i < 3 && !"发布成功".equals(ShadowToast.getTextOfLatestToast()); i++) AppHost.settle();
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JsonArray topics = AppHost.server().state().getAsJsonObject("bbs").getAsJsonArray("topics");
        JsonObject topic = topics.get(topics.size() - 1).getAsJsonObject();
        assertEquals("快攻卡组的新思路", topic.get("Title").getAsString());
        assertEquals(2, topic.get("PostTypeId").getAsInt());
        // After publishing, the screen opens the new topic's page with the id the server gave it.
        Intent opened = shadowOf(publish).getNextStartedActivity();
        assertEquals(topic.get("Id").getAsString(), opened.getStringExtra("id"));
        AppHost.settle();
        // Settling again lets the forum list, still open behind, show the new title.
        assertTrue(AppHost.visibleTexts(forum.getWindow().getDecorView()).contains("快攻卡组的新思路"));
        JsonArray posts = AppHost.server().state().getAsJsonObject("bbs").getAsJsonArray("posts");
        assertEquals(1, posts.get(posts.size() - 1).getAsJsonObject().getAsJsonArray("Images").size());
    }

    @Test
    public void checksRefuseAnIncompleteTopic() {
        // The data extra is an empty UserStatu with no login. The publish check refuses on
        // permission before looking at title or content, and the type tap has nothing to offer.
        UserStatu status = new UserStatu();
        ForumPublishActivity noType = Robolectric.buildActivity(ForumPublishActivity.class,
                new Intent().putExtra("id", "1306").putExtra("data", status)).setup().get();
        noType.findViewById(R.id.tv_publish_type).performClick();   // no post types: nothing to choose
        write(noType, "一个足够长的标题", "内容");
        assertEquals("您没有权限在此板块发帖", ShadowToast.getTextOfLatestToast());

        ForumUser.login("alice", "alice123");
        ForumListActivity forum = Robolectric.buildActivity(ForumListActivity.class, new Intent().putExtra("id", "1306")).setup().get();
        AppHost.settle();
        forum.findViewById(R.id.btn_foruminfo_publish).performClick();
        ForumPublishActivity publish = Robolectric.buildActivity(ForumPublishActivity.class,
                shadowOf(forum).getNextStartedActivity()).setup().get();
        write(publish, "", "内容");
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        // The title given here has 3 characters, below the 5 required, so the length check fires.
        write(publish, "短标题", "内容");
        assertEquals("标题太短，不要少于5个字", ShadowToast.getTextOfLatestToast());
        // With an empty content and no images, the content check fires even though the title
        // passes.
        write(publish, "一个足够长的标题", "");
        assertEquals("请输入内容或添加图片", ShadowToast.getTextOfLatestToast());
    }
}
