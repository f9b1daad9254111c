/*
 * Robolectric tests of the forum login screen against the shared test server: signing in from a
 * forum page's header, refusing empty fields, and keeping a session across a simulated restart.
 * Every test starts signed out. The type helper fills both fields, clicks login and waits on
 * AppHost.settle before anything is asserted. Login state is read from static AppConstants fields,
 * so one login can be checked on several screens: the forum header, the profile that login starts,
 * and the forum module's start-up in restart.
 */
package com.jalnorix.bbs.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.ui.ForumListActivity;
import com.jalnorix.bbs.ui.ForumUser;
import com.jalnorix.bbs.util.AppConstants;
import com.jalnorix.lib.util.InitUtils;
import com.talnelin.heartstoneyp.AppHost;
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
public class ForumLoginActivityTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before any test in the class, so every test talks to the same server and reads
        // the same seed data.
        AppHost.server();
    }

    @Before
    public void signedOut() {
        // Login state lives in static fields such as AppConstants.isLogined, which outlast a
        // single test, so each test resets it first.
        ForumUser.loggedOut();
    }

    private static ForumLoginActivity type(ForumLoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.center_login_name)).setText(name);
        ((EditText) login.findViewById(R.id.center_login_pwd)).setText(password);
        // The click sends the login request, and the wait follows it, so callers can read the
        // toast and the login state as soon as type returns.
        login.findViewById(R.id.center_login_login).performClick();
        AppHost.settle();
        return login;
    }

    @Test
    public void loginFromTheForumHeaderReachesTheHeaderAndTheProfile() {
        // The id and title extras open one forum page. While signed out, its header offers the
        // login link checked below.
        ForumListActivity forum = Robolectric.buildActivity(ForumListActivity.class,
                new Intent().putExtra("id", "1304").putExtra("title", "炉石")).setup().get();
        AppHost.settle();
        View loginLink = forum.findViewById(R.id.home_head_login);
        assertEquals(View.VISIBLE, loginLink.getVisibility());
        loginLink.performClick();
        // The login screen is built from the intent the link started, which keeps the forum page
        // alive to show the header change after login.
        Intent next = shadowOf(forum).getNextStartedActivity();
        ForumLoginActivity login = Robolectric.buildActivity(ForumLoginActivity.class, next).setup().get();

        type(login, "bob", "wrong-pw");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(AppConstants.isLogined);

        // Password of the seed user at index 1. The later nickname check shows that this user is
        // bob.
        type(login, "bob", AppHost.seed("bbs", "users", "1", "Password"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertEquals("bob", AppConstants.userInfo.Nickname);
        // The forum header now shows the user icon with the unread count in place of the login link.
        assertEquals(View.GONE, loginLink.getVisibility());
        assertEquals(View.VISIBLE, forum.findViewById(R.id.home_head_user).getVisibility());
        // The header count is the sum of both unread kinds; for example, 3 private and 1 system
        // show as 4.
        int unread = AppConstants.userInfo.UnreadPrivateMessageCount + AppConstants.userInfo.UnreadSystemMessageCount;
        assertTrue(AppHost.visibleTexts(forum.findViewById(R.id.home_head_user)).contains(String.valueOf(unread)));

        // After a successful login, the login screen also starts the profile, so that intent is
        // read from the login's shadow, not the forum's.
        Intent profile = shadowOf(login).getNextStartedActivity();
        assertEquals(UserInfoActiviy.class.getName(), profile.getComponent().getClassName());
        UserInfoActiviy me = Robolectric.buildActivity(UserInfoActiviy.class, profile).setup().get();
        AppHost.settle();
        List<String> texts = AppHost.visibleTexts(me.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("bob") && texts.contains("退出登录"));
    }

    @Test
    public void emptyFieldsAreRefused() {
        ForumLoginActivity login = Robolectric.buildActivity(ForumLoginActivity.class).setup().get();
        // Only the name is empty here, so the name check alone can fail.
        type(login, "", "x");
        assertEquals("请输入昵称！", ShadowToast.getTextOfLatestToast());
        // Now the name is filled and only the password is missing.
        type(login, "bob", "");
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
    }

    /** The next start of the app: the forum module checks the kept key with the server. */
    private static void restart() {
        ForumUser.loggedOut();
        InitUtils.initForum(RuntimeEnvironment.getApplication());
        AppHost.settle();
    }

    @Test
    public void autoLoginKeepsTheSessionForTheNextStart() {
        // Seed user at index 0, whose nickname the last assertion expects to be alice.
        String password = AppHost.seed("bbs", "users", "0", "Password");
        ForumLoginActivity login = Robolectric.buildActivity(ForumLoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.center_login_auto)).setChecked(false);
        type(login, "alice", password);
        assertTrue(AppConstants.isLogined);
        restart();
        assertFalse(AppConstants.isLogined);
        // The name is kept either way.
        assertEquals("alice", ((EditText) Robolectric.buildActivity(ForumLoginActivity.class).setup().get()
                .findViewById(R.id.center_login_name)).getText().toString());

        // The second login checks auto-login, and restart then signs alice back in on its own.
        login = Robolectric.buildActivity(ForumLoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.center_login_auto)).setChecked(true);
        type(login, "alice", password);
        restart();
        assertTrue(AppConstants.isLogined);
        assertEquals("alice", AppConstants.userInfo.Nickname);
    }
}
