/*
 * Robolectric tests of the private chat screen between two newly registered users, A and B. Each
 * chat is reached the way a user reaches it: by opening the other user's profile and pressing its
 * send button, which chatFromProfile does. Switching accounts with ForumUser.login lets one test
 * send as A, read and reply as B, and read the whole thread again as A. The paging test counts
 * list rows net of header and footer rows to check that pulling down adds older messages until
 * none are left. A last test checks that a signed-out chat leaves for the login screen.
 */
package com.jalnorix.bbs.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.db.entity.Contact;
import com.jalnorix.bbs.db.entity.MessageInfo;
import com.jalnorix.bbs.ui.ForumUser;
import com.jalnorix.bbs.ui.Pull;
import com.jalnorix.bbs.util.AppConstants;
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
public class MsgPrivateDetailActivityTest {

    /**
     * Filled in by twoUsers before each test, so each test works with its own pair of accounts.
     */
    private String nameA;
    private String nameB;
    private int idA;
    private int idB;

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    /** Two new users; A is signed in. */
    @Before
    public void twoUsers() {
        nameB = Account.fresh("pb");
        idB = Account.register(nameB, "pass1234");
        nameA = Account.fresh("pa");
        idA = Account.register(nameA, "pass1234");
    }

    /** The chat with a user, opened from his profile as the signed-in user. */
    private static MsgPrivateDetailActivity chatFromProfile(int userid) {
        // The userid extra picks whose profile opens; its send button then starts the chat with
        // that user.
        UserInfoActiviy profile = Robolectric.buildActivity(UserInfoActiviy.class, new Intent().putExtra("userid", userid)).setup().get();
        AppHost.settle();
        profile.findViewById(R.id.userinfo_btn_sendmsg).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        MsgPrivateDetailActivity page = Robolectric.buildActivity(MsgPrivateDetailActivity.class, chat).setup().get();
        AppHost.settle();
        return page;
    }

    private static void send(MsgPrivateDetailActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        AppHost.settle();
    }

    private static List<String> texts(MsgPrivateDetailActivity chat) {
        return AppHost.visibleTexts(chat.getWindow().getDecorView());
    }

    private static int rows(MsgPrivateDetailActivity chat) {
        ListView list = ((PullToRefreshListView) chat.findViewById(R.id.ptrlv)).getRefreshableView();
        // Counts only message rows. For example, an adapter of 12 with one header and one footer
        // gives 10; with no adapter yet, 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void aMessageSentByOneUserReachesTheOther() {
        MsgPrivateDetailActivity chat = chatFromProfile(idB);
        assertTrue(texts(chat).contains(nameB));
        // The request count is taken before sending, so Account.sent looks only at requests made
        // after this point.
        int requests = AppHost.server().requests().size();
        // An empty text must not post a message to the server.
        send(chat, "");
        assertFalse(Account.sent(requests, "POST /bbs.msg/pmsgapi/privatemsg"));
        send(chat, "你好");
        send(chat, "在吗");
        assertTrue(texts(chat).toString(), texts(chat).containsAll(List.of("你好", "在吗")));
        // After a successful send, the input field is empty again.
        assertEquals("", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());

        ForumUser.login(nameB, "pass1234");
        // Both of A's messages count as unread for B when B signs in.
        assertEquals(2, AppConstants.userInfo.UnreadPrivateMessageCount);
        chat = chatFromProfile(idA);
        assertTrue(texts(chat).toString(), texts(chat).containsAll(List.of(nameA, "你好", "在吗")));
        send(chat, "收到");

        ForumUser.login(nameA, "pass1234");
        chat = chatFromProfile(idB);
        assertTrue(texts(chat).toString(), texts(chat).containsAll(List.of("你好", "在吗", "收到")));
    }

    @Test
    public void pullingDownBringsOlderMessagesUntilThereAreNone() {
        MsgPrivateDetailActivity chat = chatFromProfile(idB);
        // Eleven messages, one more than the ten rows the chat loads on opening.
        for (int i = 1; i <= 11; i++) {
            send(chat, "第" + i + "条");
        }
        // Reopening the chat loads only the newest ten messages.
        chat = chatFromProfile(idB);
        assertEquals(10, rows(chat));
        // Scrolled to the top, the list is pulled down.
        ListView list = ((PullToRefreshListView) chat.findViewById(R.id.ptrlv)).getRefreshableView();
        // Moved to the top before each pull, so the list is at its start when it is pulled down.
        list.setSelection(0);
        AppHost.settle();
        Pull.down(chat.findViewById(R.id.ptrlv));
        assertEquals(11, rows(chat));
        // The older message goes in front: the first row after the header is now message 1.
        assertEquals("第1条", ((MessageInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).Body);
        list.setSelection(0);
        AppHost.settle();
        Pull.down(chat.findViewById(R.id.ptrlv));
        // A second pull finds nothing older, shows the toast and leaves the count at 11.
        assertEquals("没有更多消息", ShadowToast.getTextOfLatestToast());
        assertEquals(11, rows(chat));
    }

    @Test
    public void signedOutTheChatSendsToTheLoginScreen() {
        ForumUser.loggedOut();
        // Signed out, the chat shows the toast, finishes and starts the login screen; the Contact
        // passed is empty.
        MsgPrivateDetailActivity chat = Robolectric.buildActivity(MsgPrivateDetailActivity.class,
                new Intent().putExtra("toUser", new Contact())).setup().get();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(chat.isFinishing());
        assertEquals(ForumLoginActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }
}
