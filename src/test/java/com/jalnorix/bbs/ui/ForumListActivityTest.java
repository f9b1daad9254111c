/*
 * Exercises the forum topic list: its title, type tabs, rotating titles, sub-forum strip, topic
 * rows, the publish and clock buttons, and paging. Tests open the screen with an id and title,
 * settle, tap views and read the next started activity. Server state is read or seeded through
 * AppHost's JSON state. The paging test adds its own forum and topics to that state before opening
 * the screen, so they are served like the built-in ones.
 */
package com.jalnorix.bbs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnorix.bbs.db.entity.Article;
import android.widget.TextSwitcher;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorix.bbs.R;
import com.talnelin.heartstoneyp.AppHost;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForumListActivityTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Before
    public void nobodyLoggedIn() {
        ForumUser.loggedOut();
    }

    private static ForumListActivity open(String id, String title) {
        // The id picks the forum to load and the title is shown in the header.
        Intent intent = new Intent().putExtra("id", id).putExtra("title", title);
        ForumListActivity activity = Robolectric.buildActivity(ForumListActivity.class, intent).setup().get();
        AppHost.settle();
        return activity;
    }

    private static List<String> texts(ForumListActivity activity) {
        return AppHost.visibleTexts(activity.getWindow().getDecorView());
    }

    @Test
    public void forumShowsTopicsTypesSubForumsAndRotatingTitles() {
        ForumListActivity activity = open("1304", "卡牌对战");
        List<String> texts = texts(activity);
        assertTrue(texts.toString(), texts.contains("卡牌对战") && texts.contains("全部") && texts.contains("攻略"));
        TextView rotating = (TextView) ((TextSwitcher) activity.findViewById(R.id.textSwitcher)).getCurrentView();
        // The switcher rotates between the forum's rotating topics, so the test accepts either
        // title and derives the expected id from the one showing.
        assertTrue(rotating.getText().toString(), rotating.getText().toString().equals("新手卡组搭配指南")
                || rotating.getText().toString().equals("这版本最强职业是哪个？"));
        // the rotating title opens the topic it shows
        activity.findViewById(R.id.textSwitcher).performClick();
        assertEquals(rotating.getText().toString().equals("新手卡组搭配指南") ? "9001" : "9002",
                shadowOf(activity).getNextStartedActivity().getStringExtra("id"));

        // the sub-forum strip opens the sub-forum's own list
        activity.findViewById(R.id.btn_more).performClick();
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.hScrollView_SubForums)).getChildAt(0);
        assertEquals("卡组交流", ((TextView) strip.getChildAt(1)).getText().toString());
        strip.getChildAt(1).performClick();
        Intent sub = shadowOf(activity).getNextStartedActivity();
        assertEquals("1305", sub.getStringExtra("id"));
        ForumListActivity subForum = Robolectric.buildActivity(ForumListActivity.class, sub).setup().get();
        AppHost.settle();
        assertTrue(texts(subForum).toString(), texts(subForum).contains("快攻卡组分享"));

        // a type tab lists only that type's topics; a topic opens its page
        ViewGroup types = (ViewGroup) ((ViewGroup) subForum.findViewById(R.id.hScrollView)).getChildAt(0);
        // Switching to a type with none of that topic's type hides it; switching back to its type
        // brings it back as the first row.
        types.getChildAt(2).performClick();   // 提问
        AppHost.settle();
        assertFalse(texts(subForum).contains("快攻卡组分享"));
        types.getChildAt(1).performClick();   // 卡组
        AppHost.settle();
        ListView topics = ((PullToRefreshListView) subForum.findViewById(R.id.listView)).getRefreshableView();
        int first = topics.getHeaderViewsCount();
        // Position first skips the header rows, so this clicks the first topic, 9003.
        topics.performItemClick(topics.getAdapter().getView(first, null, topics), first, first);
        Intent opened = shadowOf(subForum).getNextStartedActivity();
        assertEquals("9003", opened.getStringExtra("id"));
        // back from the topic: its row counts the visit and the replies the topic screen reports
        ForumInfoActivity2 topic = Robolectric.buildActivity(ForumInfoActivity2.class, opened).setup().get();
        AppHost.settle();
        topic.findViewById(R.id.home_head_back).performClick();
        // The topic's back button sets its result; passing code and intent to the list updates
        // that row.
        shadowOf(subForum).receiveResult(opened, shadowOf(topic).getResultCode(), shadowOf(topic).getResultIntent());
        View row = topics.getAdapter().getView(first, null, topics);
        // The row is rebuilt from the adapter, so it shows the updated view count and a reply
        // count of 0.
        assertEquals("41", ((TextView) row.findViewById(R.id.tv_viewCount)).getText().toString());
        assertEquals("0", ((TextView) row.findViewById(R.id.tv_msgCount)).getText().toString());
    }

    @Test
    public void publishAndClockAskForLoginThenCheckInAndResideForAUser() {
        ForumListActivity activity = open("1306", "灌水区");
        activity.findViewById(R.id.btn_foruminfo_publish).performClick();
        // Without a login, publish only shows a toast, while the clock opens the login screen.
        assertEquals("请先登录后再发帖", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_clock).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().endsWith("ForumLoginActivity"));

        ForumUser.login("bob", "bob12345");
        AppHost.settle();
        View clock = activity.findViewById(R.id.btn_clock);
        // For a logged-in user, the clock first makes them resident and a second tap checks them
        // in. After both the clock hides and reputation 1 shows.
        clock.performClick();     // reside first
        AppHost.settle();
        clock.performClick();     // then the day's check-in
        AppHost.settle();
        assertEquals(View.GONE, clock.getVisibility());
        assertTrue(texts(activity).toString(), texts(activity).contains("声望：1"));
        // Residence is stored on the server in forumStatus, under a user key and then the forum
        // id.
        assertTrue(AppHost.server().state().getAsJsonObject("bbs").getAsJsonObject("forumStatus")
                .getAsJsonObject("8").getAsJsonObject("1306").get("Resident").getAsBoolean());

        // logged out again: the clock is back in place of the level
        ForumUser.loggedOut();
        activity.sendBroadcast(new Intent("com.jalnorix.bbs.action.LoginOutSuccess"));
        AppHost.settle();
        assertEquals(View.VISIBLE, clock.getVisibility());
        assertFalse(texts(activity).contains("声望：1"));
    }

    @Test
    public void topicsComeInPagesAndATypeTabStartsAgainFromTheFirst() {
        JsonObject bbs = AppHost.server().state().getAsJsonObject("bbs");
        JsonObject forum = new JsonObject();
        forum.addProperty("Id", "1399");
        forum.addProperty("Name", "分页区");
        forum.addProperty("Icon", "");
        forum.addProperty("HeaderImage", "");
        forum.add("PostTypes", JsonParser.parseString("[{\"Id\":1,\"Name\":\"单\"},{\"Id\":2,\"Name\":\"双\"}]"));
        forum.add("SubForums", new JsonArray());
        forum.addProperty("ResidentCount", 0);
        bbs.getAsJsonArray("forums").add(forum);
        // Topic ids run from 9911 for n = 1 to 9935 for n = 25.
        for (int n = 1; n <= 25; n++) {
            JsonObject topic = new JsonObject();
            topic.addProperty("Id", "99" + (10 + n));
            topic.addProperty("ForumId", "1399");
            // Odd n gets type 1 and even n type 2. For example n = 1 gives 2 - 1 = 1, and n = 2
            // gives 2 - 0 = 2.
            topic.addProperty("PostTypeId", 2 - n % 2);
            topic.addProperty("Title", "第" + n + "帖");
            topic.addProperty("Author", 9);
            topic.addProperty("IsRotate", false);
            topic.addProperty("ViewCount", 0);
            topic.addProperty("CreateTime", "2026-12-06T10:00:00");
            bbs.getAsJsonArray("topics").add(topic);
        }
        ForumListActivity activity = open("1399", "分页区");
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.listView);
        ListAdapter topics = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
        // The first page holds 20 topics, and pulling up adds the last 5 to the same adapter, so
        // row 24 is topic 25.
        assertEquals(20, topics.getCount());
        Pull.up(list);
        assertEquals(25, topics.getCount());
        assertEquals("第25帖", ((Article) topics.getItem(24)).Title);

        ViewGroup types = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.hScrollView)).getChildAt(0);
        // Child 2 of the tab strip is type 2, which holds the even topics 2, 4 up to 24: 12
        // topics. These fit one page, and the list starts again from topic 2.
        types.getChildAt(2).performClick();   // 双: from its first page again
        AppHost.settle();
        // The wrapped adapter is read again after the tab change rather than reusing the earlier
        // reference.
        topics = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
        assertEquals(12, topics.getCount());
        assertEquals("第2帖", ((Article) topics.getItem(0)).Title);
    }
}
