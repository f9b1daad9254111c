/*
 * Tests the daily sign-in screen as opened from the home screen's sign icon. The expected day
 * count is read from the server's "signs" record for the user, and after a tap the test checks the
 * button state, the picture's resource and the server count. A second test shows that a guest only
 * gets a toast, and that when the server already holds today's sign the screen still offers the
 * button but reports the server's refusal.
 */
package com.talnelin.heartstoneyp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.talnelin.heartstoneyp.AppHost;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.http.HttpProvider;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 13: the daily sign-in, opened from the home screen's sign icon. */
@RunWith(RobolectricTestRunner.class)
public class TJLSignActivityTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    private static TJLSignActivity openFromHome() {
        // Home is settled before the tap so that its start-up work is done.
        GMYMainActivity home = Robolectric.buildActivity(GMYMainActivity.class).setup().get();
        AppHost.settle();
        home.findViewById(R.id.main_sign_iv).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TJLSignActivity.class.getName(), next.getComponent().getClassName());
        TJLSignActivity sign = Robolectric.buildActivity(TJLSignActivity.class, next).setup().get();
        Toast before = ShadowToast.getLatestToast();
        // Waits for either the count text or a new toast, because a guest gets only a toast and
        // the count is never filled.
        AppHost.settleUntil(() -> text(sign, R.id.sign_txt1).length() > 0 || ShadowToast.getLatestToast() != before);
        return sign;
    }

    private static String text(TJLSignActivity sign, int id) {
        return ((TextView) sign.findViewById(id)).getText().toString();
    }

    private static int picture(TJLSignActivity sign) {
        // Gives the resource id the shown drawable was created from, so the picture can be
        // compared against R.drawable values.
        return shadowOf(((ImageView) sign.findViewById(R.id.sign_img)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void signingInCountsTheDayAndIsRemembered() {
        GMYUserCentreActivityTest.signIn(0);
        String me = AppHost.seed("users", "0", "id");
        TJLSignActivity sign = openFromHome();
        // A user with no entry in "signs" has signed 0 days.
        int days = AppHost.server().state().getAsJsonObject("signs").has(me)
                ? AppHost.server().state().getAsJsonObject("signs").getAsJsonArray(me).size() : 0;
        assertEquals("累计签到 " + days + " 天", text(sign, R.id.sign_txt1));
        sign.findViewById(R.id.sign_site).performClick();
        // The button is disabled once the server accepts the sign.
        AppHost.settleUntil(() -> !sign.findViewById(R.id.sign_site).isEnabled());
        assertFalse(sign.findViewById(R.id.sign_site).isEnabled());
        assertEquals(R.drawable.sign_img1, picture(sign));
        // Accepting the sign adds one entry to the user's array on the server.
        assertEquals(days + 1, AppHost.server().state().getAsJsonObject("signs").getAsJsonArray(me).size());

        TJLSignActivity reopened = openFromHome();
        // A newly opened screen already shows the new count and a disabled button.
        assertFalse(reopened.findViewById(R.id.sign_site).isEnabled());
        assertEquals("累计签到 " + (days + 1) + " 天", text(reopened, R.id.sign_txt1));
    }

    @Test
    public void theServerRefusesASecondSignAndAGuest() {
        TJLSignActivity sign = openFromHome();
        // The test expects to start with no user signed in, which the guest toast confirms.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        GMYUserCentreActivityTest.signIn(1);
        // Bob already signed today on another device: this one does not know it, the server does.
        assertEquals(0, HttpProvider.signFunction(HSAPI.SIGN, null).getRetn());
        sign = openFromHome();
        // The screen offers the button because it has not recorded today's sign.
        assertTrue(sign.findViewById(R.id.sign_site).isEnabled());
        GMYUserCentreActivityTest.tapForToast(sign.findViewById(R.id.sign_site));
        assertEquals("签到失败！失败原因:今天已经签到过了", ShadowToast.getTextOfLatestToast());
        // After the refusal the button stays enabled and the unsigned picture is kept.
        assertTrue(sign.findViewById(R.id.sign_site).isEnabled());
        assertEquals(R.drawable.sign_img, picture(sign));
    }
}
