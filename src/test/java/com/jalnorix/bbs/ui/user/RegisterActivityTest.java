/*
 * Robolectric tests of the registration screen: a sign-up started from the login screen, and the
 * form's own checks. submit fills nickname, password and repeat, clicks submit and waits, and
 * shown reads whether a tip view is VISIBLE. userExists scans the server's bbs.users data by
 * nickname, so the tests can tell whether an account was really created. A successful sign-up must
 * sign in, close both the register and login screens and open the profile. A taken nickname and
 * every bad form must create nothing.
 */
package com.jalnorix.bbs.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import com.google.gson.JsonElement;
import com.jalnorix.bbs.R;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Before
    public void signedOut() {
        ForumUser.loggedOut();
    }

    private static void submit(RegisterActivity register, String name, String password, String again) {
        ((EditText) register.findViewById(R.id.regist_et_nickname)).setText(name);
        ((EditText) register.findViewById(R.id.regist_et_password)).setText(password);
        ((EditText) register.findViewById(R.id.regist_et_password_res)).setText(again);
        register.findViewById(R.id.regist_btn_submit).performClick();
        AppHost.settle();
    }

    /**
     * A tip counts as shown only when VISIBLE; GONE and INVISIBLE both count as hidden.
     */
    private static boolean shown(RegisterActivity register, int tip) {
        return register.findViewById(tip).getVisibility() == View.VISIBLE;
    }

    private static boolean userExists(String name) {
        for (JsonElement u : AppHost.server().state().getAsJsonObject("bbs").getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("Nickname").getAsString().equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void signUpFromTheLoginScreenSignsInAndOpensTheProfile() {
        ForumLoginActivity login = Robolectric.buildActivity(ForumLoginActivity.class).setup().get();
        // The right button in the login screen's header opens registration.
        login.findViewById(R.id.header).findViewById(R.id.home_head_right).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();

        String name = Account.fresh("new");
        submit(register, name, "pass1234", "pass1234");
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The account now exists in the server's data and the app is signed in without a separate
        // login.
        assertTrue(userExists(name));
        assertTrue(AppConstants.isLogined);
        // The login screen closes on the register screen's broadcast.
        assertTrue(register.isFinishing());
        assertTrue(login.isFinishing());
        Intent profile = shadowOf(register).getNextStartedActivity();
        UserInfoActiviy me = Robolectric.buildActivity(UserInfoActiviy.class, profile).setup().get();
        AppHost.settle();
        List<String> texts = AppHost.visibleTexts(me.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(name));

        // The name is taken now.
        ForumUser.loggedOut();
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The same nickname with a different password is refused by the server, and no session
        // starts.
        submit(register, name, "other12", "other12");
        assertEquals("该昵称已被注册", ShadowToast.getTextOfLatestToast());
        assertFalse(AppConstants.isLogined);
    }

    @Test
    public void theFormsChecksShowTheirTipsAndSendNothing() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Requests are counted here so the end of the test can check that no register request went
        // out.
        int before = AppHost.server().requests().size();

        // With every field empty, the name and password tips show while the repeat tip stays
        // hidden.
        submit(register, "", "", "");
        assertEquals("请将注册信息填写完整", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(register, R.id.regist_tv_nickname_tip));
        assertTrue(shown(register, R.id.regist_tv_password_tip));
        assertFalse(shown(register, R.id.regist_tv_password_res_tip));

        // Each of these must fail the password check: three characters, seventeen characters, one
        // with an underscore, and four Chinese characters. The name is fine, so its tip hides.
        String[] badPasswords = {"abc", "abcdefghijklmnopq", "ab_cd", "密码密码"};
        for (String password : badPasswords) {
            submit(register, "someone", password, password);
            assertFalse(shown(register, R.id.regist_tv_nickname_tip));
            assertTrue(password, shown(register, R.id.regist_tv_password_tip));
        }
        // abcd passes the password check, so only the mismatch tip for the repeat shows.
        submit(register, "someone", "abcd", "abce");
        assertFalse(shown(register, R.id.regist_tv_password_tip));
        assertTrue(shown(register, R.id.regist_tv_password_res_tip));

        // None of these submits reached the server, and no account was created.
        assertFalse(Account.sent(before, "/User/Register"));
        assertFalse(userExists("someone"));
    }
}
