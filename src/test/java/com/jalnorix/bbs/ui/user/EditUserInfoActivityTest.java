/*
 * Robolectric tests of the forum's profile editing. Before each test a fresh account is registered
 * and UserInfoActiviy is opened. edit() reaches EditUserInfoActivity through the profile's edit
 * button. Assertions read the stored user back from the server state by id through user(), so they
 * check what the server saved, not only what the screens show. The tests cover editing the
 * nickname, e-mail and gender, uploading an avatar, the form's local checks, changing the password
 * and binding a phone with a verification code.
 */
package com.jalnorix.bbs.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.ui.ForumUser;
import com.jalnorix.bbs.util.AppConstants;
import com.jalnorix.lib.util.SharedPreferencesUtils;
import com.talnelin.heartstoneyp.AppHost;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditUserInfoActivityTest {

    /**
     * The account name, its server id and its profile screen are set again before every test.
     */
    private String name;
    private int id;
    private UserInfoActiviy profile;

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    /** A new user on his own profile. */
    @Before
    public void signedInOnTheProfile() {
        // The name is kept so the form-check test can confirm the nickname stayed unchanged.
        name = Account.fresh("ed");
        id = Account.register(name, "pass1234");
        profile = Robolectric.buildActivity(UserInfoActiviy.class).setup().get();
        AppHost.settle();
    }

    private JsonObject user() {
        // Scans the users array in the live server state on every call, so a read after settle
        // sees writes the screens just caused. It returns null when no user has the id, so the
        // chained get calls would throw.
        for (JsonElement u : AppHost.server().state().getAsJsonObject("bbs").getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("Id").getAsInt() == id) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private EditUserInfoActivity edit() {
        // Each call starts a new edit screen from the profile's launch intent; the form-check test
        // relies on this to open the screen twice.
        profile.findViewById(R.id.userinfo_btn_edit).performClick();
        Intent intent = shadowOf(profile).getNextStartedActivity();
        return Robolectric.buildActivity(EditUserInfoActivity.class, intent).setup().get();
    }

    private static void text(Activity page, int field, String value) {
        ((EditText) page.findViewById(field)).setText(value);
    }

    @Test
    public void editingTheProfileSavesItAndTheProfileShowsIt() {
        EditUserInfoActivity edit = edit();
        String newName = Account.fresh("nn");
        text(edit, R.id.edit_et_nickname, newName);
        text(edit, R.id.edit_et_email, "me@example.com");
        // The gender read back below is 2 after this radio button is chosen.
        edit.findViewById(R.id.edit_rb_women).performClick();
        edit.findViewById(R.id.btn_submit).performClick();
        AppHost.settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(newName, user().get("Nickname").getAsString());
        assertEquals("me@example.com", user().get("Email").getAsString());
        assertEquals(2, user().get("Gender").getAsInt());

        // The profile's pending for-result launch supplies the request the result is matched to,
        // and the edit screen's result intent is handed back as RESULT_OK, as if the edit screen
        // had closed.
        shadowOf(profile).receiveResult(shadowOf(profile).peekNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        AppHost.settle();
        List<String> texts = AppHost.visibleTexts(profile.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(newName));
    }

    @Test
    public void aPickedAvatarIsUploaded() {
        EditUserInfoActivity edit = edit();
        String before = user().get("Avatar").getAsString();
        edit.findViewById(R.id.rlayout_head).performClick();
        // Item 1 of the avatar chooser is the one that asks for a picture by ACTION_GET_CONTENT.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // The picked picture comes back as a Bitmap under the "data" extra, not as a Uri.
        Intent picked = new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, picked);
        edit.findViewById(R.id.btn_submit).performClick();
        AppHost.settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertNotEquals(before, user().get("Avatar").getAsString());
    }

    @Test
    public void theFormsChecksStopTheSave() {
        // Nothing changed: the screen just closes.
        EditUserInfoActivity edit = edit();
        // The request log size is taken before the submit and passed to Account.sent with the
        // path, so the check concerns this submit.
        int requests = AppHost.server().requests().size();
        edit.findViewById(R.id.btn_submit).performClick();
        AppHost.settle();
        assertTrue(edit.isFinishing());
        assertFalse(Account.sent(requests, "/User/Profile"));

        edit = edit();
        // An address with nothing after the @ stops the save with the e-mail toast.
        text(edit, R.id.edit_et_email, "me@");
        edit.findViewById(R.id.btn_submit).performClick();
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        // Clearing the e-mail as well as the nickname makes the nickname check the one that fails,
        // so its toast can be told apart.
        text(edit, R.id.edit_et_email, "");
        text(edit, R.id.edit_et_nickname, "");
        edit.findViewById(R.id.btn_submit).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        AppHost.settle();
        assertFalse(edit.isFinishing());
        // Neither failed submit reached the server, so the stored nickname is still the one
        // registered in setup.
        assertEquals(name, user().get("Nickname").getAsString());
    }

    @Test
    public void changingThePasswordChecksTheFormAndTheOldPassword() {
        EditUserInfoActivity edit = edit();
        edit.findViewById(R.id.edit_ll_xiugaimima).performClick();
        UpdateMimaActivity mima = AppHost.follow(edit, UpdateMimaActivity.class);

        // An empty form shows the tips for both the old and the new password.
        mima.findViewById(R.id.btn_submit).performClick();
        assertEquals(View.VISIBLE, mima.findViewById(R.id.tv_yuanmima_tip).getVisibility());
        assertEquals(View.VISIBLE, mima.findViewById(R.id.tv_xinmima_tip).getVisibility());
        text(mima, R.id.et_yuanmima, "pass1234");
        // "new_pass" is refused although the confirmation matches. The accepted "newpass9" differs
        // from it only by dropping the underscore and adding a digit.
        text(mima, R.id.et_xinmima, "new_pass");
        text(mima, R.id.et_querenmima, "new_pass");
        mima.findViewById(R.id.btn_submit).performClick();
        assertEquals(View.VISIBLE, mima.findViewById(R.id.tv_xinmima_tip).getVisibility());
        text(mima, R.id.et_xinmima, "newpass9");
        mima.findViewById(R.id.btn_submit).performClick();
        assertEquals(View.GONE, mima.findViewById(R.id.tv_xinmima_tip).getVisibility());
        // The confirmation still holds "new_pass", so after the new password changes to "newpass9"
        // only the confirmation tip is shown.
        assertEquals(View.VISIBLE, mima.findViewById(R.id.tv_querenmima_tip).getVisibility());
        // No request has been sent yet, so the stored password is unchanged.
        assertEquals("pass1234", user().get("Password").getAsString());

        text(mima, R.id.et_querenmima, "newpass9");
        // Only the old password is wrong now, so the server's answer decides the toast.
        text(mima, R.id.et_yuanmima, "wrong1");
        mima.findViewById(R.id.btn_submit).performClick();
        AppHost.settle();
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());

        // The key from before the change is kept so the test can show that a successful change
        // replaces it.
        String oldKey = AppConstants.AccessKey;
        text(mima, R.id.et_yuanmima, "pass1234");
        mima.findViewById(R.id.btn_submit).performClick();
        AppHost.settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass9", user().get("Password").getAsString());
        assertNotEquals(oldKey, AppConstants.AccessKey);
        // The new key is written both to AppConstants and to the saved preferences.
        assertEquals(AppConstants.AccessKey, SharedPreferencesUtils.getInstance(mima).getConfig("AccessKey", ""));
        assertEquals(UserInfoActiviy.class.getName(), shadowOf(mima).getNextStartedActivity().getComponent().getClassName());
        // Logging in with the new password must work, which proves the server stored it.
        assertEquals(UserInfoActiviy.class.getName(), ForumUser.login(name, "newpass9").getComponent().getClassName());
    }

    @Test
    public void bindingAPhoneChecksTheNumberAndTheCode() throws Exception {
        EditUserInfoActivity edit = edit();
        edit.findViewById(R.id.edit_ll_mobile).performClick();
        UpdateMobileActivity mobile = AppHost.follow(edit, UpdateMobileActivity.class);
        int requests = AppHost.server().requests().size();

        // Each number is refused locally, with the same toast and the tip. They have only ten
        // digits, a 120 prefix, a comma, and a 154 prefix.
        for (String bad : new String[] {"1381234567", "12012345678", "18,12345678", "15412345678"}) {
            text(mobile, R.id.et_mobile, bad);
            mobile.findViewById(R.id.tv_get_yanzhengma).performClick();
            assertEquals("请将手机信息填写完整", ShadowToast.getTextOfLatestToast());
            assertEquals(bad, View.VISIBLE, mobile.findViewById(R.id.tv_mobile_tip).getVisibility());
        }
        // None of the refused numbers led to a verification-code request.
        assertFalse(Account.sent(requests, "/User/VerifyCode"));

        // Builds an eleven-digit number unique to the account: "1895" plus the id modulo 10^7,
        // padded to seven digits. For example, id 42 gives "18950000042".
        String number = "1895" + String.format("%07d", id % 10000000);
        text(mobile, R.id.et_mobile, number);
        mobile.findViewById(R.id.tv_get_yanzhengma).performClick();
        AppHost.settle();
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The link gives way to the countdown.
        assertEquals(View.GONE, mobile.findViewById(R.id.tv_get_yanzhengma).getVisibility());
        String countdown = ((TextView) mobile.findViewById(R.id.tv_get_yanzhengma_res)).getText().toString();
        // Strips every non-digit to get the seconds left; a started countdown must show between 1
        // and 59.
        int seconds = Integer.parseInt(countdown.replaceAll("\\D", ""));
        assertTrue(countdown, seconds > 0 && seconds < 60);

        String code = AppHost.server().lastCode(number);
        // A five-digit code is refused locally with the code tip, before any request.
        text(mobile, R.id.et_yanzhengma, "12345");
        mobile.findViewById(R.id.btn_submit).performClick();
        assertEquals(View.VISIBLE, mobile.findViewById(R.id.tv_yanzhengma_tip).getVisibility());
        // Picks a six-digit code that is certain to differ from the one the server issued.
        text(mobile, R.id.et_yanzhengma, code.equals("111111") ? "222222" : "111111");
        mobile.findViewById(R.id.btn_submit).performClick();
        AppHost.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A wrong code leaves the stored phone empty.
        assertEquals("", user().get("Phone").getAsString());

        text(mobile, R.id.et_yanzhengma, code);
        mobile.findViewById(R.id.btn_submit).performClick();
        AppHost.settle();
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(number, user().get("Phone").getAsString());
        assertTrue(mobile.isFinishing());
        // Hands the phone screen's result intent back to the edit screen as RESULT_OK, which then
        // shows the bound number.
        shadowOf(edit).receiveResult(new Intent(edit, UpdateMobileActivity.class), Activity.RESULT_OK, shadowOf(mobile).getResultIntent());
        assertEquals(number, ((TextView) edit.findViewById(R.id.edit_tv_mobile)).getText().toString());

        // The screen never stops its countdown; stop it here so that it does not keep the looper busy in later tests.
        Field timer = UpdateMobileActivity.class.getDeclaredField("timer");
        timer.setAccessible(true);
        ((Timer) timer.get(mobile)).cancel();
    }
}
