/*
 * Robolectric tests of the profile screen, as the owner's own page and as another user's page. The
 * own-profile test follows one new account through check-in, the lucky web page it opens, every
 * row's target screen, and logging out through a confirm dialog. The other test checks that
 * someone else's profile shows only a message button and that user's rows. The tap helper drains
 * earlier started intents first, so each row's result is read on its own. Server effects are
 * checked through the server's bbs.users data and its request log.
 */
package com.jalnorix.bbs.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.http.response.UserInfoResponse;
import com.jalnorix.bbs.ui.ForumUser;
import com.jalnorix.bbs.util.AppConstants;
import com.talnelin.heartstoneyp.AppHost;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActiviyTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Before
    public void signedOut() {
        ForumUser.loggedOut();
    }

    private static JsonObject user(int id) {
        // Scans users by Id and returns null when none matches.
        for (JsonElement u : AppHost.server().state().getAsJsonObject("bbs").getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("Id").getAsInt() == id) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private static UserInfoActiviy open(Intent intent) {
        UserInfoActiviy page = Robolectric.buildActivity(UserInfoActiviy.class, intent).setup().get();
        AppHost.settle();
        return page;
    }

    private static List<String> texts(UserInfoActiviy page) {
        return AppHost.visibleTexts(page.getWindow().getDecorView());
    }

    /** Taps a row and returns the screen it starts. */
    private static Intent tap(UserInfoActiviy page, int row) {
        // Drains the intents already started, so the one returned belongs to this tap; null means
        // the tap started nothing.
        while (shadowOf(page).getNextStartedActivity() != null) {
            // screens started before
        }
        page.findViewById(row).performClick();
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void ownProfileChecksInOpensItsRowsAndLogsOutAfterConfirming() {
        String name = Account.fresh("me");
        int id = Account.register(name, "pass1234");
        // Userid 0 opens the signed-in user's own profile, which shows the name and 0 points.
        UserInfoActiviy me = open(new Intent().putExtra("userid", 0));
        assertTrue(texts(me).toString(), texts(me).contains(name) && texts(me).contains("0"));

        me.findViewById(R.id.userinfo_btn_sign).performClick();
        AppHost.settle();
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // The new account goes from 0 to 10 points on the server, and the profile shows 10.
        assertEquals(10, user(id).get("Point").getAsInt());
        assertTrue(texts(me).contains("10"));
        assertEquals(View.GONE, me.findViewById(R.id.userinfo_btn_sign).getVisibility());
        // Check-in also opens the lucky page, with the current access key in its url.
        Intent lucky = shadowOf(me).getNextStartedActivity();
        assertEquals(CenterWebCenterActivity.class.getName(), lucky.getComponent().getClassName());
        assertTrue(lucky.getStringExtra("redirect_url").contains("/Lucky?ak=" + AppConstants.AccessKey));
        // The lucky page loads, and its points link has the profile read again.
        CenterWebCenterActivity luckyPage = Robolectric.buildActivity(CenterWebCenterActivity.class, lucky).setup().get();
        WebView web = luckyPage.findViewById(R.id.webView_luck);
        assertEquals(lucky.getStringExtra("redirect_url"), shadowOf(web).getLastLoadedUrl());
        int requests = AppHost.server().requests().size();
        // Hands the points link to the WebView's client as if the page had followed it. That must
        // send a fresh user request.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tq://point");
        AppHost.settle();
        assertTrue(Account.sent(requests, "GET /bbs.access/User?"));

        assertEquals(UserArticlesActivity.class.getName(), tap(me, R.id.userinfo_ll_zhiti).getComponent().getClassName());
        assertEquals(UserCommentArticlesActivity.class.getName(), tap(me, R.id.userinfo_ll_huifu).getComponent().getClassName());
        assertEquals(UserForumActivity.class.getName(), tap(me, R.id.userinfo_ll_ruzhu).getComponent().getClassName());
        assertEquals(MessageActivity.class.getName(), tap(me, R.id.userinfo_ll_xiaoxi).getComponent().getClassName());
        assertEquals(CenterWebCenterActivity.class.getName(), tap(me, R.id.userinfo_ll_shishouqi).getComponent().getClassName());
        // The gift row starts nothing and shows the not-ready toast instead.
        assertNull(tap(me, R.id.userinfo_ll_libao));
        assertEquals("该功能正在实现", ShadowToast.getTextOfLatestToast());

        // Logging out asks first; cancelling keeps the session.
        requests = AppHost.server().requests().size();
        me.findViewById(R.id.userinfo_btn_exit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.visibleTexts(confirm.getWindow().getDecorView()).contains("确定要退出登录？"));
        // Cancelling the dialog keeps the session.
        confirm.findViewById(R.id.btn_dialog_cancel).performClick();
        assertTrue(AppConstants.isLogined);
        me.findViewById(R.id.userinfo_btn_exit).performClick();
        // Only confirming logs out. The access key is cleared, the profile finishes, the login
        // screen opens and a logout request is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confim).performClick();
        AppHost.settle();
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertFalse(AppConstants.isLogined);
        assertEquals("", AppConstants.AccessKey);
        assertTrue(me.isFinishing());
        assertEquals(ForumLoginActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Account.sent(requests, "/User/Logout"));
    }

    @Test
    public void anotherUsersProfileOffersAMessageAndHisRows() {
        // Bob signs in to view alice's profile.
        ForumUser.login("bob", AppHost.seed("bbs", "users", "1", "Password"));
        int alice = Integer.parseInt(AppHost.seed("bbs", "users", "0", "Id"));
        UserInfoActiviy other = open(new Intent().putExtra("userid", alice));
        List<String> texts = texts(other);
        assertTrue(texts.toString(), texts.contains("alice") && texts.contains("发私信"));
        // None of the own-profile actions appear on someone else's page.
        assertFalse(texts.contains("退出登录") || texts.contains("编辑资料") || texts.contains("试手气") || texts.contains("我的主题"));

        Intent rows = tap(other, R.id.userinfo_ll_zhiti);
        // Row intents carry the viewed user's id, not 0.
        assertEquals(alice, rows.getIntExtra("userid", 0));
        Intent chat = tap(other, R.id.userinfo_btn_sendmsg);
        assertEquals(MsgPrivateDetailActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is given the profile's UserInfoResponse as toUser, not a Contact.
        assertEquals(alice, ((UserInfoResponse) chat.getSerializableExtra("toUser")).Id);
    }
}
