/*
 * Drives the heartbeat keep-alive service and the message-notice screen under Robolectric, against
 * the in-process server that AppHost brings up. Tests create users and friend requests straight
 * through HttpProvider, run the services the app started, and settle the looper until a broadcast,
 * an adapter or a toast appears. The heartbeat thread outlives each test. For that reason
 * stopHeartbeat kills it after every test, and the friend-request test also calls it part way
 * through. Results are read back from AppHost.server().state() to check what the server handed out
 * or stored.
 */
package com.talnelin.heartstoneyp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnelin.heartstoneyp.AppHost;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.app.HSApplication;
import com.talnelin.heartstoneyp.bean.Friend_request;
import com.talnelin.heartstoneyp.http.HttpProvider;
import com.talnelin.heartstoneyp.tools.Hash;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 12: the HeartBeatService keep-alive (started once at app start) and the message screen. */
@RunWith(RobolectricTestRunner.class)
public class GMYMessageNoticeTest {

    /**
     * Called once per class only to bring the fake server up; later code calls AppHost.server()
     * again to read and change its state.
     */
    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    /** The keep-alive loop never ends on its own; stop it, or it polls with the sessions of later tests. */
    @After
    @SuppressWarnings("removal")
    public void stopHeartbeat() {
        // The test holds no reference to the keep-alive thread, so it finds it by scanning every
        // live thread's stack for a HeartBeatService frame; the break stops scanning a thread's
        // remaining frames once that thread has been stopped.
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : t.getValue()) {
                if (frame.getClassName().startsWith("com.talnelin.heartstoneyp.serviceyp.HeartBeatService")) {
                    t.getKey().stop();
                    break;
                }
            }
        }
    }

    /**
     * Each of up to ten rounds settles the app first, then scans every intent the application has
     * broadcast so far, so a broadcast sent in an earlier round is still found; returns null after
     * ten rounds without a match.
     */
    private static Intent broadcast(String action) {
        for (int i = 0; i < 10; i++) {
            AppHost.settle();
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if (action.equals(sent.getAction())) {
                    return sent;
                }
            }
        }
        return null;
    }

    /**
     * populateItems makes the shadow ListView create its row views from the adapter, so
     * visibleTexts has rows to read.
     */
    private static List<String> rows(GMYMessageNotice notice) {
        ListView list = notice.findViewById(R.id.message_list);
        shadowOf(list).populateItems();
        return AppHost.visibleTexts(list);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void keepAliveBroadcastsAFriendRequestAndTheMessageScreenKeepsNotices() {
        // Fay sends Gus a friend request with the message hello while logged in as Fay; each
        // server call must answer with retn 0.
        String fay = GMYUserCentreActivityTest.newUser("Fay", "fay@example.com", "fay12345");
        String gus = GMYUserCentreActivityTest.newUser("Gus", "gus@example.com", "gus12345");
        Map<String, String> login = new HashMap<>();
        login.put("account", "fay@example.com");
        // The server is given the hash of the password, not the plain text.
        login.put("pass", Hash.hash("fay12345"));
        assertEquals(0, HttpProvider.login(HSAPI.LOGIN_URI, login).getRetn());
        Map<String, String> request = new HashMap<>();
        request.put("userid", gus);
        request.put("msg", "hello");
        assertEquals(0, HttpProvider.add_Friend(HSAPI.ADD_FRIEND, request).getRetn());

        // Gus logs in; the service the app asked for at start logs in again with the saved account.
        GMYUserCentreActivityTest.signIn("gus@example.com", "gus12345");
        // Runs the services the app asked for at start; the heartbeat finds Gus's pending request
        // and broadcasts it under the action acceptfriend.
        AppHost.runStartedServices();
        Intent sent = broadcast("acceptfriend");
        assertNotNull(sent);
        // The frlist extra carries the pending requests as a serialized list; its first entry must
        // come from Fay, and exactly one notification must be posted for it.
        List<Friend_request> requests = (List<Friend_request>) sent.getSerializableExtra("frlist");
        assertEquals("Fay", requests.get(0).getUser().getName());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // Stopped here, not only in the @After hook, so the heartbeat does not keep polling while
        // the message screen loads.
        stopHeartbeat();
        // A beat with only the request: the message screen binds its list and files no notice from it.
        GMYMessageNotice gusNotices = Robolectric.buildActivity(GMYMessageNotice.class).setup().get();
        ListView gusList = gusNotices.findViewById(R.id.message_list);
        // The adapter is set only after the screen's own fetch returns, so the test settles until
        // one exists before reading rows.
        AppHost.settleUntil(() -> gusList.getAdapter() != null);
        assertNotNull(gusList.getAdapter());
        assertFalse(rows(gusNotices).contains("hello"));

        // Gus's session, still current, accepts Fay's request, so the server queues an acceptance
        // notice for Fay.
        Map<String, String> accept = new HashMap<>();
        accept.put("friend_id", fay);
        assertEquals(0, HttpProvider.acceptFriend(HSAPI.ACCEPT_FRIEND, accept).getRetn());

        GMYUserCentreActivity centre = GMYUserCentreActivityTest.signIn("fay@example.com", "fay12345");
        centre.findViewById(R.id.usercentre_usermessage).performClick();
        // Builds the screen from the intent the user centre's message button started, as a tap in
        // the app does.
        GMYMessageNotice notice = Robolectric.buildActivity(GMYMessageNotice.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        ListView list = notice.findViewById(R.id.message_list);
        AppHost.settleUntil(() -> list.getAdapter() != null);
        assertTrue(rows(notice).contains("Gus 接受了你的好友请求"));
        // Once the screen has fetched the notice, Fay's message queue on the server is empty.
        assertEquals(0, AppHost.server().state().getAsJsonObject("messages").getAsJsonArray(fay).size());

        // Handed out once by the server, the notice stays in the app's database.
        GMYMessageNotice again = Robolectric.buildActivity(GMYMessageNotice.class).setup().get();
        ListView stored = again.findViewById(R.id.message_list);
        // The adapter present right after setup is kept, and the test waits until a new one
        // replaces it, so the check runs after the server fetch; the server queue is already
        // empty, so the row shown must come from what the app stored earlier.
        ListAdapter fromDatabase = stored.getAdapter();
        AppHost.settleUntil(() -> stored.getAdapter() != fromDatabase);
        assertTrue(rows(again).contains("Gus 接受了你的好友请求"));
    }

    @Test
    public void withoutASavedAccountTheServiceLogsInAnonymously() {
        // Counted first so the test can show that the anonymous login created a new server user.
        int before = AppHost.server().state().getAsJsonArray("users").size();
        // No account is saved in this test, so the heartbeat logs in anonymously and writes the
        // guest id under anonName in the anonUser preferences.
        AppHost.runStartedServices();
        SharedPreferences anon = RuntimeEnvironment.getApplication().getSharedPreferences("anonUser", Context.MODE_PRIVATE);
        // Settles at most ten times and stops as soon as anonName is non-empty.
        for (int i = 0; i < 10 && anon.getString("anonName", "").isEmpty(); i++) {
            AppHost.settle();
        }
        assertTrue(HSApplication.getInstance().isAnon());
        assertFalse(HSApplication.getInstance().isLogined());
        JsonObject guest = null;
        // Picks the server record whose id equals the stored guest name; it must be flagged anon.
        for (JsonElement u : AppHost.server().state().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("id").getAsString().equals(anon.getString("anonName", ""))) {
                guest = u.getAsJsonObject();
            }
        }
        assertTrue(guest.get("anon").getAsBoolean());
        assertTrue(AppHost.server().state().getAsJsonArray("users").size() > before);
    }

    @Test
    public void messageScreenWithoutASessionShowsTheRefusal() {
        // No session exists, so the screen's fetch is refused and the reason is shown in a toast.
        Robolectric.buildActivity(GMYMessageNotice.class).setup();
        AppHost.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未登录！失败原因：请先登录", ShadowToast.getTextOfLatestToast());
    }
}
