/*
 * Exercises the friends feature end to end against the stub server. It covers the pinyin-sorted
 * friend list with its letter index and overlay, search, friend requests delivered by keep-alive
 * broadcasts and their acceptance, browsing and paging through users, sending requests, friend
 * detail with history, and the zone feed. Static state in HSApplication and Activity_Friends
 * outlives a test inside one JVM, so freshProcess clears it before and after every test. Screens
 * are reached by logging in through the real user-centre form and clicking entries, with
 * AppHost.follow building each next activity. rows builds every adapter position, so it sees rows
 * that are off screen too.
 */
package com.talnelin.heartstoneyp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnelin.heartstoneyp.AppHost;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.app.HSApplication;
import com.talnelin.heartstoneyp.fragment.Fragment_FriendHistory;
import com.talnelin.heartstoneyp.http.HttpProvider;
import com.talnelin.heartstoneyp.tools.MyLetterListView;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    /** Each test starts as a fresh start of the app would: nobody logged in, no request received. */
    @Before
    @After
    public void freshProcess() {
        // Without this reset, a login or a received request list from one test would carry into
        // the next through these static fields.
        HSApplication.signLogined = false;
        Activity_Friends.frlist = null;
        Activity_Friends.isHaveNewFriends = false;
    }

    /** Logs in through the user centre, then opens the friends screen from its "friends" entry. */
    private static Activity_Friends loginAndOpenFriends(String account, String pass) {
        GMYUserCentreActivity centre = login(account, pass);
        centre.findViewById(R.id.usercentre_friends).performClick();
        return AppHost.follow(centre, Activity_Friends.class);
    }

    private static GMYUserCentreActivity login(String account, String pass) {
        GMYUserCentreActivity centre = Robolectric.buildActivity(GMYUserCentreActivity.class).setup().get();
        AppHost.settle();
        ((EditText) centre.findViewById(R.id.uname)).setText(account);
        ((EditText) centre.findViewById(R.id.pwd)).setText(pass);
        centre.findViewById(R.id.login_btn_tv).performClick();
        // Login answers arrive from a background thread, so the form is settled up to ten more
        // times until the logged-in panel shows; the assertion after the loop catches a login that
        // never happened.
        for (int i = 0; i < 10 && centre.findViewById(R.id.centre_usercentre).getVisibility() != View.VISIBLE; i++) {
            AppHost.settle();
        }
        assertTrue(HSApplication.getInstance().isLogined());
        return centre;
    }

    private static List<String> texts(Activity a) {
        return AppHost.visibleTexts(a.getWindow().getDecorView());
    }

    /** What the rows of a list show, top to bottom, as the user sees them when scrolling through. */
    private static List<String> rows(ListView list) {
        List<String> all = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // getView with a null convertView builds a fresh row for every position, so header
            // rows and off-screen rows are read too, in adapter order.
            all.addAll(AppHost.visibleTexts(list.getAdapter().getView(i, null, list)));
        }
        return all;
    }

    private static void tapRow(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            // Takes the first row whose visible texts contain the name exactly, and passes the
            // position as the row id as well.
            View row = list.getAdapter().getView(i, null, list);
            if (AppHost.visibleTexts(row).contains(name)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not in the list");
    }

    private static void touchLetter(MyLetterListView index, int letter) {
        // The index view is taken as 27 equal bands, A to Z and then '#'; touching the middle of
        // band 3 on a 270-pixel view gives y = 3.5 × 270 / 27 = 35.
        float y = (letter + 0.5f) * index.getHeight() / 27;
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
    }

    /** The letter overlay the friends screen put in its own window. */
    private static TextView overlay(Activity a) {
        // The overlay is added straight to the window manager, so the first TextView among the
        // shadow's views is taken as it.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) {
            if (v instanceof TextView) {
                return (TextView) v;
            }
        }
        throw new AssertionError("no overlay window");
    }

    private static boolean hasPair(String key, String a, String b) {
        // Looks at each stored entry's JSON text for both ids as quoted strings, so neither the
        // field names nor the order of the two ids matters.
        for (JsonElement e : AppHost.server().state().getAsJsonArray(key)) {
            String s = e.toString();
            if (s.contains("\"" + a + "\"") && s.contains("\"" + b + "\"")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void friendListIsSortedByPinyinUnderLetterHeadersAndTheIndexJumps() {
        Activity_Friends friends = loginAndOpenFriends("13800000002", "bob12345");
        // Latin and Chinese names are sorted together by their first pinyin letter, each group
        // under its letter header, and names that start with neither come last under '#'.
        assertEquals(List.of("A", "Alice", "D", "Dave", "E", "eve", "L", "李娜", "Z", "张伟", "#", "9号玩家"),
                rows(friends.findViewById(R.id.friend_list)));

        MyLetterListView index = friends.findViewById(R.id.letterListView);
        ListView list = friends.findViewById(R.id.friend_list);
        TextView overlay = overlay(friends);
        touchLetter(index, 3);    // D: the list jumps to Dave's group
        // Runs the posted work so the overlay and the jump are applied before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("D", overlay.getText().toString());
        assertEquals(1, list.getFirstVisiblePosition());
        touchLetter(index, 26);   // #
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("#", overlay.getText().toString());
        assertEquals(5, list.getLastVisiblePosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the overlay goes a second later
        assertEquals(View.GONE, overlay.getVisibility());
        touchLetter(index, 16);   // Q: nobody under it
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void searchMatchesLatinTextAndPinyinInitials() {
        Activity_Friends friends = loginAndOpenFriends("13800000002", "bob12345");
        View bar = friends.findViewById(R.id.search_txt_real_top);
        // The top search bar reacts to a touch, not a click, by showing the real search panel.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, friends.findViewById(R.id.ll_friendserach).getVisibility());
        EditText query = friends.findViewById(R.id.realsearch_et);
        ListView found = friends.findViewById(R.id.find_friend_list);

        query.setText("EV");      // Latin names: substring, any case
        assertEquals(List.of("eve"), rows(found));
        query.setText("l");       // Latin names, and Chinese names by their pinyin initials (李娜: LN)
        assertEquals(List.of("Alice", "李娜"), rows(found));
        query.setText("zw");
        assertEquals(List.of("张伟"), rows(found));
        query.setText("张");      // a Chinese query lists every Chinese-named friend
        assertEquals(List.of("张伟", "李娜"), rows(found));
        query.setText("9");       // anything else finds nobody
        assertEquals(List.of(), rows(found));

        // The query is narrowed again so only the target row is present before it is tapped.
        query.setText("zw");
        tapRow(found, "张伟");
        assertTrue(texts(AppHost.follow(friends, Activity_FriendDetail.class)).contains("张伟"));
        // Cancel hides the search panel again.
        friends.findViewById(R.id.cancle_btn_top1).performClick();
        assertEquals(View.GONE, friends.findViewById(R.id.ll_friendserach).getVisibility());
    }

    /** One beat of HeartBeatService: keep_alive hands over the pending requests, which it broadcasts. */
    private static void beat(Activity from) {
        // Calls the keep-alive endpoint directly instead of running the service, then sends the
        // same acceptfriend broadcast with the pending list as a Serializable extra; the cast
        // fails if getObject returns anything other than a List.
        List<?> requests = (List<?>) HttpProvider.keepAlive(HSAPI.KEEP_ALIVE).getObject();
        from.sendBroadcast(new Intent("acceptfriend").putExtra("frlist", (Serializable) requests));
        AppHost.settle();
    }

    @Test
    public void newRequestBadgeLeadsToAcceptingAndTheFriendJoinsTheList() {
        // Adds a second pending request to the server's state so the badge has two to count.
        JsonObject second = new JsonObject();
        second.addProperty("from", "1007");
        second.addProperty("to", "1005");
        second.addProperty("msg", "周末组队");
        AppHost.server().state().getAsJsonArray("friendRequests").add(second);
        // Both pending requests are addressed to 1005, the user this account must map to for the
        // badge to read 2.
        GMYUserCentreActivity centre = login("zhangwei@example.com", "zhang123");
        // The beat runs before the friends screen opens, so the pending requests have already been
        // received when it reads them.
        beat(centre);
        centre.findViewById(R.id.usercentre_friends).performClick();
        Activity_Friends friends = AppHost.follow(centre, Activity_Friends.class);
        assertEquals(View.VISIBLE, friends.findViewById(R.id.request_fl).getVisibility());
        assertEquals("2", ((TextView) friends.findViewById(R.id.noticenum)).getText().toString());
        assertFalse(rows(friends.findViewById(R.id.friend_list)).contains("李娜"));

        friends.findViewById(R.id.newfriendll).performClick();
        Activity_NewFriends page = AppHost.follow(friends, Activity_NewFriends.class);
        ListView list = page.findViewById(R.id.lv_newfriends);
        // Each request row shows the sender's name, the message and an accept button, and rows
        // follow the server's order.
        assertEquals(List.of("李娜", "一起看比赛", "接受", "eve", "周末组队", "接受"), rows(list));
        View row = list.getAdapter().getView(0, null, list);
        // The accept button is clicked on a row built from getView, and that row view is reused
        // below for the repeat attempt.
        row.findViewById(R.id.bt_add).performClick();
        AppHost.settle();
        assertEquals("添加请求成功！", ShadowToast.getTextOfLatestToast());
        // Accepting must store the 1005 and 1006 friendship on the server.
        assertTrue(hasPair("friends", "1005", "1006"));
        Activity_Friends after = AppHost.follow(page, Activity_Friends.class);
        assertEquals(List.of("B", "Bob", "L", "李娜"), rows(after.findViewById(R.id.friend_list)));
        assertEquals(View.GONE, after.findViewById(R.id.request_fl).getVisibility());
        // The second beat makes the remaining request reach the newly built friends screen.
        beat(after);   // the request not yet accepted comes again with the next beat
        after.findViewById(R.id.newfriendll).performClick();
        assertEquals(List.of("eve", "周末组队", "接受"), rows(AppHost.follow(after, Activity_NewFriends.class).findViewById(R.id.lv_newfriends)));

        // The old row still refers to the request accepted above, so the server now refuses it
        // with its reason.
        row.findViewById(R.id.bt_add).performClick();   // the same request again: already gone
        AppHost.settle();
        assertEquals("添加请求失败！失败原因为：没有这个好友请求", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void browsingUsersLoadsTheNextPageAtTheBottomAndOpensAProfile() {
        JsonArray users = AppHost.server().state().getAsJsonArray("users");
        // Users 1901 to 1920 are added only when their id is not already present, so a rerun in
        // the same JVM does not duplicate them.
        for (int i = 1; i <= 20; i++) {   // more users than one page of 20
            String id = String.valueOf(1900 + i);
            if (!users.toString().contains("\"" + id + "\"")) {
                JsonObject u = new JsonObject();
                for (String k : new String[] {"account", "sex", "age", "region", "qq", "email", "tel", "desc"}) {
                    u.addProperty(k, "");
                }
                u.addProperty("id", id);
                u.addProperty("name", "玩家" + id);
                // Avatar URLs are built from the stub server's base address for hs.api, so the
                // images are served by it too.
                u.addProperty("img", AppHost.server().base("hs.api") + "/img/avatar/" + id + ".png");
                u.addProperty("verified", true);
                users.add(u);
            }
        }
        login("lina@example.com", "lina1234");
        Activity_FriendsOnLine browse = Robolectric.buildActivity(Activity_FriendsOnLine.class).setup().get();
        AppHost.settle();
        ListView list = browse.findViewById(R.id.getuserlist);
        assertEquals(20, list.getCount());
        // Selecting the last row of the first page is what makes the screen request page 2.
        list.setSelection(19);
        AppHost.settle();
        int others = 0;
        // The expected total is worked out from the server's state: verified users without an
        // "anon" field, minus the logged-in user 1006.
        for (JsonElement u : users) {
            JsonObject o = u.getAsJsonObject();
            if (o.has("verified") && o.get("verified").getAsBoolean() && !o.has("anon") && !"1006".equals(o.get("id").getAsString())) {
                others++;
            }
        }
        assertEquals(others, list.getCount());
        assertTrue(AppHost.server().requests().toString().contains("get_user_list?page_size=20&page_no=2"));

        tapRow(list, "eve");
        Activity_UserOnLine profile = AppHost.follow(browse, Activity_UserOnLine.class);
        List<String> t = texts(profile);
        assertTrue(t.toString(), t.containsAll(List.of("eve", "女", "26", "西安")));
        // Tapping the face shows the enlarged-picture panel, and a touch on that panel hides it
        // again.
        profile.findViewById(R.id.useronlineface).performClick();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.popimage_ll).getVisibility());
        profile.findViewById(R.id.popimage_ll).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.GONE, profile.findViewById(R.id.popimage_ll).getVisibility());
        profile.findViewById(R.id.useronlinerequest).performClick();
        // peek leaves the intent recorded, and it must carry the shown user's id under "userid".
        assertEquals("1007", shadowOf(profile).peekNextStartedActivity().getStringExtra("userid"));

        tapRow(list, "Dave");     // sex 0: not disclosed, shown as neither
        t = texts(AppHost.follow(browse, Activity_UserOnLine.class));
        assertTrue(t.toString(), t.contains("Dave") && !t.contains("女") && !t.contains("男"));
    }

    @Test
    public void sendingARequestStripsSpacesAndIsStoredOnTheServer() {
        login("lina@example.com", "lina1234");
        Intent intent = new Intent().putExtra("userid", "1007");   // as the profile's "add" button starts it
        Activity_AddUserOnLine add = Robolectric.buildActivity(Activity_AddUserOnLine.class, intent).setup().get();
        EditText text = add.findViewById(R.id.et_confirmmsg);
        // The text box drops spaces and the apostrophe as they are typed, as the next assertion
        // shows.
        text.setText("一起 看 比赛'吧");
        assertEquals("一起看比赛吧", text.getText().toString());
        add.findViewById(R.id.sendrequest).performClick();
        AppHost.settle();
        assertEquals("发送请求成功！", ShadowToast.getTextOfLatestToast());
        // Only a successful send finishes the screen; the refused send in the next test leaves it
        // open.
        assertTrue(add.isFinishing());
        assertTrue(AppHost.server().state().get("friendRequests").toString()
                .contains("{\"from\":\"1006\",\"to\":\"1007\",\"msg\":\"一起看比赛吧\"}"));
    }

    @Test
    public void aRequestTooLongOrToAFriendIsRefused() {
        login("lina@example.com", "lina1234");
        Intent intent = new Intent().putExtra("userid", "1002");   // Bob is her friend already
        Activity_AddUserOnLine add = Robolectric.buildActivity(Activity_AddUserOnLine.class, intent).setup().get();
        EditText text = add.findViewById(R.id.et_confirmmsg);
        // 81 characters are refused on the device before any request is sent, while 80 pass that
        // check and reach the server, so the limit is 80.
        text.setText(new String(new char[81]).replace('\0', '好'));
        add.findViewById(R.id.sendrequest).performClick();
        AppHost.settle();
        assertEquals("请求内容过长！", ShadowToast.getTextOfLatestToast());
        assertFalse(AppHost.server().requests().toString().contains("add_friend?friend_id=1002"));

        text.setText(new String(new char[80]).replace('\0', '好'));
        add.findViewById(R.id.sendrequest).performClick();
        AppHost.settle();
        assertEquals("发送请求失败！失败原因为：你们已经是好友了", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void friendDetailShowsTheProfileAndLeadsToTheirHistory() {
        Activity_Friends friends = loginAndOpenFriends("13800000002", "bob12345");
        tapRow(friends.findViewById(R.id.friend_list), "张伟");
        Activity_FriendDetail detail = AppHost.follow(friends, Activity_FriendDetail.class);
        List<String> t = texts(detail);
        assertTrue(t.toString(), t.containsAll(List.of("张伟", "男", "25", "爱看解说", "杭州")));

        detail.findViewById(R.id.friendshis).performClick();
        // The detail screen stores the friend's id in the "friendid" preferences before the
        // history screen opens.
        assertEquals("1005", detail.getSharedPreferences("friendid", Context.MODE_PRIVATE).getString("friend_id", null));
        // Fragment_FriendHistory is built as an activity here, because follow starts it from the
        // recorded intent.
        Fragment_FriendHistory history = AppHost.follow(detail, Fragment_FriendHistory.class);
        ListView list = history.findViewById(R.id.absListView);
        List<String> r = rows(list);
        // History lists the more recently watched video first: the one titled 本周趣味时刻 must come
        // before the one titled 新手入门第一课.
        assertTrue(r.toString(), r.indexOf("本周趣味时刻") >= 0 && r.indexOf("本周趣味时刻") < r.indexOf("新手入门第一课"));
        tapRow(list, "新手入门第一课");
        Intent play = shadowOf(history).getNextStartedActivity();
        assertEquals(GMYPrePlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("5001", play.getStringExtra("acId"));
    }

    @Test
    public void zoneShowsWhatFriendsWatchedAndLeadsToTheVideo() {
        Activity_Friends friends = loginAndOpenFriends("13800000002", "bob12345");
        friends.findViewById(R.id.tv_o).performClick();
        Activity_Zone zone = AppHost.follow(friends, Activity_Zone.class);
        ListView list = zone.findViewById(R.id.zong_list);
        List<String> r = rows(list);
        int at = r.indexOf("本周趣味时刻");
        // A zone row shows the friend's name, a yyyy-MM-dd HH:mm time, the video title and then
        // its play count, in that order.
        assertTrue(r.toString(), at > 1 && r.get(at - 2).equals("张伟") && r.get(at - 1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals(seedPlayCount("5005"), r.get(at + 1));
        tapRow(list, "本周趣味时刻");
        Intent play = shadowOf(zone).getNextStartedActivity();
        assertEquals(GMYPrePlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("5005", play.getStringExtra("acId"));
        // The videoEpisode extra must include the episode id 500501 of video 5005.
        assertTrue(play.getStringExtra("videoEpisode").contains("500501"));
    }

    /**
     * Returns null for an unknown id, which then fails the assertEquals that uses it.
     */
    private static String seedPlayCount(String video) {
        for (JsonElement v : AppHost.server().state().getAsJsonArray("videos")) {
            if (v.getAsJsonObject().get("id").getAsString().equals(video)) {
                return v.getAsJsonObject().get("play_count").getAsString();
            }
        }
        return null;
    }

    @Test
    public void friendsAndZoneTellWhyWhenNotLoggedIn() {
        // Without a login, both screens are expected to show the server's reason in their error
        // toast.
        Robolectric.buildActivity(Activity_Friends.class).setup();
        AppHost.settle();
        assertEquals("获取好友列表失败！失败原因：请先登录", ShadowToast.getTextOfLatestToast());
        Activity_Zone zone = Robolectric.buildActivity(Activity_Zone.class).setup().get();
        AppHost.settle();
        assertEquals(zone.getString(R.string.getactionerroe) + "请先登录", ShadowToast.getTextOfLatestToast());
    }
}
