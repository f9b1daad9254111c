/*
 * Holds the login, logout and registration tests for the user centre, plus static helpers that
 * other screen tests call to sign in or to make a fresh account. The helpers wait on toasts
 * because every form answer, local check or server reply, arrives as a toast. The registration
 * test follows the full chain from the user centre to the register screen, then the verify screen,
 * then the tab host, and back to login. Along the way it reads the verification code the server
 * issued and checks the server's user record at each step. Other test classes depend on signIn,
 * tapForToast, newUser and user.
 */
package com.talnelin.heartstoneyp.activity;

import static com.talnelin.heartstoneyp.AppHost.settleUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.talnelin.heartstoneyp.AppHost;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.TabHostActivity;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.app.HSApplication;
import com.talnelin.heartstoneyp.http.HttpProvider;
import java.util.HashMap;
import java.util.Map;
import com.google.gson.JsonObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GMYUserCentreActivityTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    /**
     * Resets the static HSApplication.signLogined flag before building, so that each test starts
     * from the same value whatever ran before it.
     */
    private static GMYUserCentreActivity open() {
        HSApplication.signLogined = false;
        return Robolectric.buildActivity(GMYUserCentreActivity.class).setup().get();
    }

    /** Taps a view and settles until a toast answers it. */
    static void tapForToast(View view) {
        // Toasts are compared by reference, so a new toast with the same text as the last one
        // still ends the wait.
        Toast before = ShadowToast.getLatestToast();
        view.performClick();
        // Also covers checks that toast at once without any request. In that case the wait ends
        // immediately.
        settleUntil(() -> ShadowToast.getLatestToast() != before);
    }

    private static void login(GMYUserCentreActivity centre, String account, String pass) {
        ((EditText) centre.findViewById(R.id.uname)).setText(account);
        ((EditText) centre.findViewById(R.id.pwd)).setText(pass);
        // Every login attempt answers with a toast, so waiting for one works for both field errors
        // and server replies.
        tapForToast(centre.findViewById(R.id.login_btn_tv));
    }

    /** Logs a user in through the user centre's login form, as the other account screens need. */
    static GMYUserCentreActivity signIn(String account, String pass) {
        // Always starts from a freshly built user centre.
        GMYUserCentreActivity centre = open();
        login(centre, account, pass);
        // Fails right here if the account did not log in, rather than in the caller's later steps.
        assertTrue(HSApplication.getInstance().isLogined());
        return centre;
    }

    static GMYUserCentreActivity signIn(int seededUser) {
        // Takes the account and password from the same seeded user index.
        return signIn(AppHost.seed("users", String.valueOf(seededUser), "account"), AppHost.seed("users", String.valueOf(seededUser), "pass"));
    }

    /** Registers and verifies an account with the app's own requests, so a test can change it freely; returns its id. */
    static String newUser(String name, String account, String pass) {
        Map<String, String> form = new HashMap<>();
        form.put("name", name);
        form.put("account", account);
        form.put("pass", pass);
        // The register call reports success with retn 1.
        assertEquals(1, HttpProvider.register(HSAPI.REGISTER, form).getRetn());
        Map<String, String> check = new HashMap<>();
        check.put("account", account);
        // The code is read from the server's record of the last code it issued for this account,
        // so no inbox is needed.
        check.put("check_code", AppHost.server().lastCode(account));
        // The verify call reports success with retn 0, not 1 as register does.
        assertEquals(0, HttpProvider.checkVerifyCode(HSAPI.CHECK_ACCOUNT, check).getRetn());
        // The id comes from the server's own record, which is only found once registration has
        // added the account.
        return user(account).get("id").getAsString();
    }

    static JsonObject user(String account) {
        // Linear scan of the server's users array by account. It returns the live JsonObject, so a
        // caller sees later changes to the record.
        for (com.google.gson.JsonElement u : AppHost.server().state().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("account").getAsString().equals(account)) {
                return u.getAsJsonObject();
            }
        }
        // Null when no user has this account.
        return null;
    }

    @Test
    public void loginShowsTheUserPanelAndLogoutTheLoginPanel() {
        GMYUserCentreActivity centre = open();
        // Seeded user 1 has a valid account and password, so the server accepts the login.
        login(centre, AppHost.seed("users", "1", "account"), AppHost.seed("users", "1", "pass"));
        assertEquals(centre.getString(R.string.login_ok), ShadowToast.getTextOfLatestToast());
        // After login the user panel is shown and the login panel is gone, with the seeded name in
        // user_name.
        assertEquals(View.VISIBLE, centre.findViewById(R.id.centre_usercentre).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.centre_login).getVisibility());
        assertEquals(AppHost.seed("users", "1", "name"), ((TextView) centre.findViewById(R.id.user_name)).getText().toString());
        assertTrue(HSApplication.getInstance().isLogined());

        centre.findViewById(R.id.usercentre_userinfo).performClick();
        // The profile intent must carry the logged-in user's seeded id as "userId".
        Intent profile = shadowOf(centre).getNextStartedActivity();
        assertEquals(Activity_User.class.getName(), profile.getComponent().getClassName());
        assertEquals(AppHost.seed("users", "1", "id"), profile.getStringExtra("userId"));
        centre.findViewById(R.id.usercentre_userpayfor).performClick();
        assertEquals("模块正在开发中，敬请期待！", ShadowToast.getTextOfLatestToast());

        // Logout answers with a toast, after which the two panels swap back.
        tapForToast(centre.findViewById(R.id.usercentre_logout_tv));
        assertEquals("注销成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.centre_login).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.centre_usercentre).getVisibility());
    }

    @Test
    public void loginChecksItsFieldsAndShowsTheServersRefusal() {
        GMYUserCentreActivity centre = open();
        // A whitespace-only name is treated as empty.
        login(centre, "  ", "x");
        assertEquals(centre.getString(R.string.user_name_cantnull), ShadowToast.getTextOfLatestToast());
        // This name is 31 characters long and is refused as too long before any request.
        login(centre, "a234567890123456789012345678901", "x");
        assertEquals(centre.getString(R.string.usernametolang), ShadowToast.getTextOfLatestToast());
        // A single-space password is treated as empty.
        login(centre, AppHost.seed("users", "0", "account"), " ");
        assertEquals(centre.getString(R.string.user_psw_cantnull), ShadowToast.getTextOfLatestToast());
        login(centre, AppHost.seed("users", "0", "account"), "wrong-pass");
        // The server's refusal reason is appended to the local login_failed prefix.
        assertEquals(centre.getString(R.string.login_failed) + "密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.centre_login).getVisibility());
    }

    @Test
    public void registerThenVerifyWithTheServersCodeThenLogin() {
        GMYUserCentreActivity centre = open();
        // The register button only starts an intent, which is then built by hand as the next
        // screen.
        centre.findViewById(R.id.register_btn).performClick();
        Intent next = shadowOf(centre).getNextStartedActivity();
        GMYRegisterActivity register = Robolectric.buildActivity(GMYRegisterActivity.class, next).setup().get();
        ((EditText) register.findViewById(R.id.rg_nike)).setText("Erin");
        ((EditText) register.findViewById(R.id.rg_phone)).setText("erin@example.com");
        ((EditText) register.findViewById(R.id.rg_pwd)).setText("erin1234");
        register.findViewById(R.id.phone_submit).performClick();
        // Registration waits for the server, so the test settles until the register screen has
        // started something.
        settleUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        next = shadowOf(register).getNextStartedActivity();
        assertEquals(GMYVerify_Activity.class.getName(), next.getComponent().getClassName());
        // The server record holds the typed password and stays unverified until the code is
        // checked.
        assertEquals("erin1234", user("erin@example.com").get("pass").getAsString());
        assertFalse(user("erin@example.com").get("verified").getAsBoolean());

        GMYVerify_Activity verify = Robolectric.buildActivity(GMYVerify_Activity.class, next).setup().get();
        // Lets the verify screen's start-up work run before its text is read.
        AppHost.settle();
        // The prompt is built from verifyText, then email_l, then the account.
        assertEquals(verify.getString(R.string.verifyText) + verify.getString(R.string.email_l) + "erin@example.com",
                ((TextView) verify.findViewById(R.id.verfiyString)).getText().toString());
        TextView resend = verify.findViewById(R.id.reSubmit);
        // The resend label only shows the countdown suffix once the countdown has started.
        settleUntil(() -> resend.getText().toString().endsWith("秒后可重新发送"));
        // One or two digits from 0 to 69 followed by the suffix, so any second of the countdown
        // passes.
        assertTrue(resend.getText().toString(), resend.getText().toString().matches("[1-6]?[0-9]秒后可重新发送"));
        // The code is taken before the early resend tap, so a new code would show up as a changed
        // lastCode.
        String code = AppHost.server().lastCode("erin@example.com");
        resend.performClick();  // no resend before the 60 s countdown ends
        AppHost.settle();
        assertEquals(code, AppHost.server().lastCode("erin@example.com"));
        ((EditText) verify.findViewById(R.id.verify_code)).setText("000000x");
        tapForToast(verify.findViewById(R.id.verify_submit));
        assertEquals("验证失败，失败原因：验证码错误", ShadowToast.getTextOfLatestToast());
        ((EditText) verify.findViewById(R.id.verify_code)).setText(code);
        tapForToast(verify.findViewById(R.id.verify_submit));
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
        // The correct code flips the server's verified flag on the same live record.
        assertTrue(user("erin@example.com").get("verified").getAsBoolean());

        // Back on the tab host's user centre, with the new account filled in.
        TabHostActivity host = Robolectric.buildActivity(TabHostActivity.class, shadowOf(verify).getNextStartedActivity()).setup().get();
        // The user centre is the tab host's current local activity, not a separate started screen.
        AppHost.settle();
        centre = (GMYUserCentreActivity) host.getLocalActivityManager().getCurrentActivity();
        // The registered account is already filled in, so only the password has to be typed here.
        assertEquals("erin@example.com", ((EditText) centre.findViewById(R.id.uname)).getText().toString());
        login(centre, "erin@example.com", "erin1234");
        // The name typed during registration is what the user panel shows.
        assertEquals("Erin", ((TextView) centre.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void registerChecksItsFieldsAndShowsTheServersRefusal() {
        // Each click below fixes only the field the previous check refused, so the toasts come in
        // validation order.
        GMYRegisterActivity register = Robolectric.buildActivity(GMYRegisterActivity.class).setup().get();
        EditText account = register.findViewById(R.id.rg_phone);
        EditText pass = register.findViewById(R.id.rg_pwd);
        ((EditText) register.findViewById(R.id.rg_nike)).setText("Zed");
        // An empty account is refused with the same user_name_cantnull message that the login form
        // uses.
        register.findViewById(R.id.phone_submit).performClick();
        assertEquals(register.getString(R.string.user_name_cantnull), ShadowToast.getTextOfLatestToast());
        // 31 characters is refused here with nametolang, a different message from the login
        // form's.
        account.setText("a234567890123456789012345678901");
        register.findViewById(R.id.phone_submit).performClick();
        assertEquals(register.getString(R.string.nametolang), ShadowToast.getTextOfLatestToast());
        // Seeded user 1's account already exists, so once a password is given only the server can
        // refuse it.
        account.setText(AppHost.seed("users", "1", "account"));
        register.findViewById(R.id.phone_submit).performClick();
        assertEquals(register.getString(R.string.user_psw_cantnull), ShadowToast.getTextOfLatestToast());
        pass.setText("zed12345");
        tapForToast(register.findViewById(R.id.phone_submit));
        // The server's reason is appended to registerfailed.
        assertEquals(register.getString(R.string.registerfailed) + "该账号已注册", ShadowToast.getTextOfLatestToast());
        // A refused registration starts no verify screen.
        assertNull(shadowOf(register).getNextStartedActivity());
    }
}
