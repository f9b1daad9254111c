/*
 * Robolectric tests of the message box: reading private conversations and system notices, and
 * keeping the unread badge on the profile in step with them. Notices are written straight into the
 * server's bbs.systemMessages data through notice, and readOnServer checks the server's sysRead
 * record afterwards. A test registers two users, has one send two private messages to the other,
 * adds two notices, and then signs in as the receiver. From there the badge on the profile screen
 * is followed as each item is opened. The second test checks only which pager page the box opens
 * on and how its tabs switch.
 */
package com.jalnorix.bbs.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.Contact;
import com.jalnorix.bbs.ui.ForumUser;
import com.jalnorix.bbs.ui.Pull;
import com.jalnorix.bbs.util.AppConstants;
import com.talnelin.heartstoneyp.AppHost;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    /** A system message for one user in the server's data, as the forum's own notices are. */
    private static String notice(int to, String body, String url) {
        JsonObject bbs = AppHost.server().state().getAsJsonObject("bbs");
        // The id is 900000000 plus ten times the user id plus the current list size modulo 10. For
        // user 5 with 3 messages already stored, that gives 900000053.
        String id = String.valueOf(900000000 + to * 10 + bbs.getAsJsonArray("systemMessages").size() % 10);
        JsonObject m = new JsonObject();
        m.addProperty("Id", id);
        m.addProperty("To", to);
        m.addProperty("Body", body);
        m.addProperty("Url", url);
        m.addProperty("Time", "1765000000");
        bbs.getAsJsonArray("systemMessages").add(m);
        return id;
    }

    private static boolean readOnServer(int user, String id) {
        // A missing sysRead object and a missing array for this user both count as not read.
        JsonObject read = AppHost.server().state().getAsJsonObject("bbs").getAsJsonObject("sysRead");
        JsonArray ids = read == null ? null : read.getAsJsonArray(String.valueOf(user));
        if (ids != null) {
            for (JsonElement e : ids) {
                if (e.getAsString().equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static ListView list(Activity page, int ptr) {
        return ((PullToRefreshListView) page.findViewById(ptr)).getRefreshableView();
    }

    /** Taps the n-th row (from 0) of a pull-to-refresh list, whose own header row comes first. */
    private static void tapRow(ListView list, int n) {
        // Skips the list's header rows; with one header, n=0 taps position 1.
        int position = n + list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(position), position, 0);
        AppHost.settle();
    }

    private static UserInfoActiviy ownProfile() {
        UserInfoActiviy me = Robolectric.buildActivity(UserInfoActiviy.class).setup().get();
        AppHost.settle();
        return me;
    }

    private static String badge(UserInfoActiviy me) {
        // The badge text holds the unread total as a plain number, which the test parses and
        // compares.
        return ((TextView) me.findViewById(R.id.userinfo_tv_msg)).getText().toString();
    }

    @Test
    public void contactsAndSystemMessagesAreReadAndTheBadgeFollows() {
        // B is registered before A, so A is the account signed in when the chat to B opens and
        // sends.
        String nameB = Account.fresh("mb");
        int idB = Account.register(nameB, "pass1234");
        String nameA = Account.fresh("ma");
        Account.register(nameA, "pass1234");
        MsgPrivateDetailActivity chat = Robolectric.buildActivity(MsgPrivateDetailActivity.class,
                new Intent().putExtra("toUser", contact(idB, nameB))).setup().get();
        for (String text : new String[] {"你好", "在吗"}) {
            ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
            chat.findViewById(R.id.btn_send).performClick();
            AppHost.settle();
        }
        String plain = notice(idB, "你的帖子被设为精华。", null);
        notice(idB, "有人回复了你的帖子", AppHost.server().base("hs.community") + "/Topic/9001");

        // Signing in as B makes A's two messages and the two notices B's unread items.
        ForumUser.login(nameB, "pass1234");
        UserInfoActiviy me = ownProfile();
        int unread = Integer.parseInt(badge(me));
        // The badge equals the private and system unread counts added together.
        assertEquals(AppConstants.userInfo.UnreadPrivateMessageCount + AppConstants.userInfo.UnreadSystemMessageCount, unread);
        me.findViewById(R.id.userinfo_ll_xiaoxi).performClick();
        MessageActivity box = Robolectric.buildActivity(MessageActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
        AppHost.settle();
        List<String> texts = AppHost.visibleTexts(box.getWindow().getDecorView());
        // The box lists A's name, A's last message, a count of 2 for that conversation, and both
        // notice bodies.
        assertTrue(texts.toString(), texts.containsAll(List.of(nameA, "在吗", "2", "你的帖子被设为精华。", "有人回复了你的帖子")));

        // Opening the conversation marks its two messages read.
        tapRow(list(box, R.id.ptrl_private_msg), 0);
        Intent conversation = shadowOf(box).getNextStartedActivity();
        assertEquals(MsgPrivateDetailActivity.class.getName(), conversation.getComponent().getClassName());
        assertEquals(nameA, ((Contact) conversation.getSerializableExtra("toUser")).UserName);
        // Opening the conversation reads its two messages, so the badge drops by 2, for example
        // from 4 to 2. The shared observable carries the same number.
        assertEquals(String.valueOf(unread - 2), badge(me));
        assertEquals(unread - 2, AppConstants.myObservable.getCode());

        // The newest system message links to a page; the next one only has a text.
        ListView system = list(box, R.id.ptrl_system_msg);
        // Row 0 is the notice added last, the one with a url. It opens the web screen with that
        // url as redirect_url.
        tapRow(system, 0);
        Intent page = shadowOf(box).getNextStartedActivity();
        assertEquals(CenterWebCenterActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("redirect_url").endsWith("/Topic/9001"));
        // Row 1 has no url, so its body is shown in a dialog. Its id must also be recorded as read
        // on the server.
        tapRow(system, 1);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你的帖子被设为精华。", shadowOf(shown).getMessage().toString());
        assertTrue(readOnServer(idB, plain));
        // With both notices read as well, the badge has fallen by 4 in all from its first value.
        assertEquals(String.valueOf(unread - 4), badge(me));

        // There are no older system messages.
        Pull.up(box.findViewById(R.id.ptrl_system_msg));
        assertEquals("没有更多的系统消息", ShadowToast.getTextOfLatestToast());
    }

    private static Contact contact(int id, String name) {
        Contact c = new Contact();
        c.UserID = String.valueOf(id);
        c.UserName = name;
        return c;
    }

    @Test
    public void withOnlySystemMessagesUnreadTheBoxOpensOnThem() {
        Account.register(Account.fresh("ms"), "pass1234");
        // A newly registered account opens the box straight away, and the pager starts on page 1.
        MessageActivity box = Robolectric.buildActivity(MessageActivity.class).setup().get();
        AppHost.settle();
        ViewPager pager = box.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        // Tapping tv_msg moves the pager to page 0 and gives msg_line1 the color asserted below.
        box.findViewById(R.id.tv_msg).performClick();
        AppHost.settle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0xff3e8bc3, ((ColorDrawable) box.findViewById(R.id.msg_line1).getBackground()).getColor());
    }
}
