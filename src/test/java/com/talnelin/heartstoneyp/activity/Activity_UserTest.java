/*
 * Robolectric tests of the video app's own profile (Activity_User), its edit screen
 * (Activity_AlterInfo) and the phone and e-mail binding screens. They sign in seed users or new
 * users through GMYUserCentreActivityTest's helpers and open the profile the way the user centre
 * does. They follow each started activity through AppHost.follow. Results are checked three ways:
 * through toasts, visible texts, and the server's stored user read with
 * GMYUserCentreActivityTest.user. The avatar tests follow the intent chain from the chooser
 * through gallery or camera to crop, feeding each result back with receiveResult.
 */
package com.talnelin.heartstoneyp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.JsonObject;
import com.talnelin.heartstoneyp.AppHost;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.app.HSApplication;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 11: the own profile with its avatar, the profile edit and binding a phone or an e-mail. */
@RunWith(RobolectricTestRunner.class)
public class Activity_UserTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    /** Opens the profile the way the user centre's "个人资料" row does. */
    private static Activity_User openProfile(GMYUserCentreActivity centre) {
        // The profile is built from the intent the row click started, so it gets exactly the
        // extras the user centre sends.
        centre.findViewById(R.id.usercentre_userinfo).performClick();
        Activity_User profile = Robolectric.buildActivity(Activity_User.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        AppHost.settle();
        return profile;
    }

    /** A new user signs in and opens the edit screen from the profile. */
    private static Activity_AlterInfo editAsNewUser(String name, String email, String password) {
        // newUser is called before signIn, so the account exists when the sign-in is made.
        GMYUserCentreActivityTest.newUser(name, email, password);
        Activity_User profile = openProfile(GMYUserCentreActivityTest.signIn(email, password));
        // The button with this id is the one that leads to Activity_AlterInfo.
        profile.findViewById(R.id.button_User_ViewContribution).performClick();
        return AppHost.follow(profile, Activity_AlterInfo.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheUserAndUploadsACroppedGalleryPicture() {
        // Signs in seed user 2, whose name, region and female sex are checked against the profile.
        Activity_User profile = openProfile(GMYUserCentreActivityTest.signIn(2));
        List<String> texts = AppHost.visibleTexts(profile.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(AppHost.seed("users", "2", "name")) && texts.contains(AppHost.seed("users", "2", "region")));
        assertEquals(R.id.text_User_Sex_Female, ((RadioGroup) profile.findViewById(R.id.radio_User_Sex)).getCheckedRadioButtonId());
        assertEquals(View.GONE, profile.findViewById(R.id.button_User_SendMail).getVisibility());
        String before = AppHost.seed("users", "2", "img");

        profile.findViewById(R.id.image_User_Avatar).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the avatar chooser starts the gallery request.
        shadowOf(choose).clickOnItem(0);
        Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // A content Uri returned from the gallery makes the profile start the crop step.
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop asks for a 320-pixel output width, so the test picture is made 320 by 320.
        assertEquals(320, crop.getIntExtra("outputX", 0));
        Bitmap picture = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // Keeps the current toast object so the wait ends on a new toast, even if its text matches
        // an earlier one.
        Toast shown = ShadowToast.getLatestToast();
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        AppHost.settleUntil(() -> ShadowToast.getLatestToast() != shown);
        assertEquals(profile.getString(R.string.uploadfaceok), ShadowToast.getTextOfLatestToast());
        String after = AppHost.seed("users", "2", "img");
        assertNotEquals(before, after);
        // The upload updates both the server's image and the app's cached full user.
        assertEquals(after, HSApplication.getInstance().getFullUser().getImg());

        profile.findViewById(R.id.image_User_Avatar).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A camera result with null data is refused with the storage toast until external storage
        // reports mounted. After that, the same result leads to a crop of the saved faceimage.jpg.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("未找到存储卡，无法存储照片！", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertTrue(crop.getData().toString(), crop.getData().toString().endsWith("faceimage.jpg"));
    }

    @Test
    public void profileAsksTheServerWhenNoUserIsLoaded() {
        // With no full user cached, the profile must load user 3 from the server using the userId
        // and userName extras.
        HSApplication.getInstance().setFullUser(null);
        Intent intent = new Intent().putExtra("userId", AppHost.seed("users", "3", "id")).putExtra("userName", AppHost.seed("users", "3", "name"));
        Activity_User profile = Robolectric.buildActivity(Activity_User.class, intent).setup().get();
        // Waits until the name field is filled, which marks the server's answer as applied.
        AppHost.settleUntil(() -> text(profile, R.id.text_User_Name).length() > 0);
        assertEquals(AppHost.seed("users", "3", "name"), text(profile, R.id.text_User_Name));
        assertEquals(AppHost.seed("users", "3", "desc"), text(profile, R.id.text_User_Bio));
        assertEquals(R.id.text_User_Sex_Unknown, ((RadioGroup) profile.findViewById(R.id.radio_User_Sex)).getCheckedRadioButtonId());
    }

    @Test
    public void alterInfoChecksTheNicknameAndSavesTheProfile() {
        Activity_AlterInfo edit = editAsNewUser("Hal", "hal@example.com", "hal12345");
        assertEquals("Hal", text(edit, R.id.edit_nike_name));
        EditText nick = edit.findViewById(R.id.edit_nike_name);

        nick.setText("");
        edit.findViewById(R.id.userinfo_submit).performClick();
        assertEquals(edit.getString(R.string.nike_name_cantnull), ShadowToast.getTextOfLatestToast());
        // A 21-character nickname is refused as too long.
        nick.setText("A23456789012345678901");
        edit.findViewById(R.id.userinfo_submit).performClick();
        assertEquals(edit.getString(R.string.nike_name_toolang), ShadowToast.getTextOfLatestToast());
        // Seed user 1's name is taken, so the server refuses it and its reason is appended to the
        // error string.
        nick.setText(AppHost.seed("users", "1", "name"));
        GMYUserCentreActivityTest.tapForToast(edit.findViewById(R.id.userinfo_submit));
        assertEquals(edit.getString(R.string.userinfoaltererror) + "该昵称已被使用", ShadowToast.getTextOfLatestToast());

        nick.setText("Hal Lee");
        ((EditText) edit.findViewById(R.id.edit_location)).setText("杭州");
        ((EditText) edit.findViewById(R.id.edit_qq)).setText("20002");
        edit.findViewById(R.id.male).performClick();
        GMYUserCentreActivityTest.tapForToast(edit.findViewById(R.id.userinfo_submit));
        assertEquals(edit.getString(R.string.userinfoalterok), ShadowToast.getTextOfLatestToast());
        JsonObject hal = GMYUserCentreActivityTest.user("hal@example.com");
        // The nickname was entered as "Hal Lee" and is stored as "HalLee", without the space.
        assertEquals("HalLee", hal.get("name").getAsString());
        assertEquals("杭州", hal.get("region").getAsString());
        assertEquals("20002", hal.get("qq").getAsString());
        // Choosing the male button stores sex "1".
        assertEquals("1", hal.get("sex").getAsString());
        // After a successful save the edit screen starts the profile, which shows the saved
        // values.
        Activity_User again = AppHost.follow(edit, Activity_User.class);
        assertEquals("HalLee", text(again, R.id.text_User_Name));
        assertEquals("20002", text(again, R.id.text_User_QQ));
    }

    @Test
    public void alterInfoKeepsAnUnsetSexWhenOnlyTheNicknameChanges() {
        Activity_AlterInfo edit = editAsNewUser("Kay", "kay@example.com", "kay12345");
        ((EditText) edit.findViewById(R.id.edit_nike_name)).setText("Kay2");
        GMYUserCentreActivityTest.tapForToast(edit.findViewById(R.id.userinfo_submit));
        assertEquals(edit.getString(R.string.userinfoalterok), ShadowToast.getTextOfLatestToast());
        // Changing only the nickname leaves a new user's sex at "0".
        assertEquals("0", GMYUserCentreActivityTest.user("kay@example.com").get("sex").getAsString());
    }

    @Test
    public void bindingChecksTheFormatThenVerifiesTheServersCode() {
        GMYUserCentreActivityTest.newUser("Ivy", "ivy@example.com", "ivy12345");
        Activity_User profile = openProfile(GMYUserCentreActivityTest.signIn("ivy@example.com", "ivy12345"));
        profile.findViewById(R.id.button_User_BundlePhone).performClick();
        Activity_BundlePhone phone = AppHost.follow(profile, Activity_BundlePhone.class);
        EditText number = phone.findViewById(R.id.bundlephonenum);
        // An empty number and then the five-digit "12345" are refused locally, each with its own
        // toast, before the valid number opens Activity_Verify.
        phone.findViewById(R.id.submit).performClick();
        assertEquals(phone.getString(R.string.phonenumcantnull), ShadowToast.getTextOfLatestToast());
        number.setText("12345");
        phone.findViewById(R.id.submit).performClick();
        assertEquals(phone.getString(R.string.phoneformate), ShadowToast.getTextOfLatestToast());
        number.setText("13700000004");
        phone.findViewById(R.id.submit).performClick();
        Activity_Verify verify = AppHost.follow(phone, Activity_Verify.class);
        // Waits until the server holds a code for the number, so the code is known before it is
        // typed.
        AppHost.settleUntil(() -> AppHost.server().lastCode("13700000004") != null);
        // The verify screen's prompt names the phone as the target.
        assertTrue(text(verify, R.id.verfiyString), text(verify, R.id.verfiyString).contains(phone.getString(R.string.tel)));
        ((EditText) verify.findViewById(R.id.verify_code)).setText(AppHost.server().lastCode("13700000004"));
        GMYUserCentreActivityTest.tapForToast(verify.findViewById(R.id.verify_submit));
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("13700000004", GMYUserCentreActivityTest.user("ivy@example.com").get("tel").getAsString());

        profile.findViewById(R.id.button_User_BundleEmail).performClick();
        Activity_BundleEmail email = AppHost.follow(profile, Activity_BundleEmail.class);
        EditText address = email.findViewById(R.id.bundlepemailnum);
        email.findViewById(R.id.submit).performClick();
        assertEquals(email.getString(R.string.emailcantnull), ShadowToast.getTextOfLatestToast());
        address.setText("ivy.example.com");
        email.findViewById(R.id.submit).performClick();
        assertEquals(email.getString(R.string.emailformate), ShadowToast.getTextOfLatestToast());
        address.setText("ivy@work.example.com");
        email.findViewById(R.id.submit).performClick();
        verify = AppHost.follow(email, Activity_Verify.class);
        AppHost.settleUntil(() -> AppHost.server().lastCode("ivy@work.example.com") != null);
        assertTrue(text(verify, R.id.verfiyString), text(verify, R.id.verfiyString).contains(email.getString(R.string.email_l)));
        ((EditText) verify.findViewById(R.id.verify_code)).setText("999999x");
        GMYUserCentreActivityTest.tapForToast(verify.findViewById(R.id.verify_submit));
        assertEquals("验证失败，失败原因：验证码错误", ShadowToast.getTextOfLatestToast());
        ((EditText) verify.findViewById(R.id.verify_code)).setText(AppHost.server().lastCode("ivy@work.example.com"));
        GMYUserCentreActivityTest.tapForToast(verify.findViewById(R.id.verify_submit));
        // After the right code, the bound address replaces the user's stored e-mail.
        assertEquals("ivy@work.example.com", GMYUserCentreActivityTest.user("ivy@example.com").get("email").getAsString());

        // The server refuses an address another user has, and the screen says so.
        profile.findViewById(R.id.button_User_BundleEmail).performClick();
        email = AppHost.follow(profile, Activity_BundleEmail.class);
        ((EditText) email.findViewById(R.id.bundlepemailnum)).setText("alice@example.com");
        GMYUserCentreActivityTest.tapForToast(email.findViewById(R.id.submit));
        assertEquals(email.getString(R.string.changepasserror) + "该账号已被绑定", ShadowToast.getTextOfLatestToast());
    }
}
