/*
 * Exercises the gift-pack detail screen against the live server state. The footer button claims,
 * reserves or scavenges a pack depending on the pack's state and the user; it sends a logged-out
 * user to login and refuses users without a bound phone or enough points. Each test logs out and
 * settles first, then opens the screen with a LIBAO_ID extra. It presses the footer through tap
 * and compares toasts, started intents, the clipboard and the server's pack JSON. The pack helper
 * reads that JSON afresh on every call, so it sees the server state after a claim or reservation.
 */
package com.jalnorix.bbs.ui.libao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.ui.ForumUser;
import com.jalnorix.bbs.ui.user.ForumLoginActivity;
import com.jalnorix.bbs.ui.user.RegisterActivity;
import com.jalnorix.bbs.ui.user.UpdateMobileActivity;
import com.jalnorix.bbs.util.AppConstants;
import com.talnelin.heartstoneyp.AppHost;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiBaoInfoActivityTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    /**
     * The forum's login state lives in static fields, which outlive one test. The application's own
     * start-up check of the saved key answers first, so that it cannot log out the user a test logs in.
     */
    @Before
    public void loggedOut() {
        AppConstants.isLogined = false;
        AppConstants.AccessKey = "";
        AppConstants.userInfo = null;
        AppHost.settle();
    }

    private static LiBaoInfoActivity open(int id) {
        // Each call builds a new activity, so a second open re-reads the pack's state from the
        // server.
        LiBaoInfoActivity info = Robolectric.buildActivity(LiBaoInfoActivity.class, new Intent().putExtra("LIBAO_ID", id)).setup().get();
        AppHost.settle();
        return info;
    }

    private static TextView foot(LiBaoInfoActivity info) {
        return (TextView) info.findViewById(R.id.btn_libao_foot);
    }

    private static String hint(LiBaoInfoActivity info) {
        return ((TextView) info.findViewById(R.id.text_libaoinfo_needbindphone)).getText().toString();
    }

    /** Clicks the footer button and lets the answer arrive. */
    private static void tap(LiBaoInfoActivity info) {
        foot(info).performClick();
        AppHost.settle();
    }

    private static String clipboard() {
        // getPrimaryClip gives null when nothing was copied, so this fails with an exception
        // rather than returning an empty string.
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static JsonObject pack(int id) {
        // Pack ids start at 1 and map to array positions, so pack(1) is element 0 of gifts.packs.
        return AppHost.server().state().getAsJsonObject("gifts").getAsJsonArray("packs").get(id - 1).getAsJsonObject();
    }

    @Test
    public void claimSendsALoggedOutUserToLoginThenPutsACodeInTheCodeBox() {
        // The pool size is taken before the claim, so a claim must shrink it by exactly one, for
        // example from 5 to 4.
        int left = pack(1).getAsJsonArray("pool").size();
        LiBaoInfoActivity info = open(1);
        List<String> texts = AppHost.visibleTexts(info.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of(pack(1).get("Title").getAsString(), pack(1).get("Details").getAsString(), "领取")));
        tap(info);
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(ForumLoginActivity.class.getName(), next.getComponent().getClassName());
        // Login goes through the intent the detail screen started, so the session is in place when
        // the same info screen is tapped again.
        ForumUser.login(next, "alice", "alice123");

        // The hub is built before the claim so that its code box is alive to receive the claim's
        // broadcast.
        LiBaoActivity hub = Robolectric.buildActivity(LiBaoActivity.class).setup().get();
        AppHost.settle();
        tap(info);
        assertEquals("领取成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("已领取", foot(info).getText().toString());
        // After the claim, the pack's claimed entry under "7" holds one code.
        JsonArray mine = pack(1).getAsJsonObject("claimed").getAsJsonArray("7");
        assertEquals(1, mine.size());
        assertEquals(left - 1, pack(1).getAsJsonArray("pool").size());
        // The claim's broadcast reloads the code box, which now shows the code, to copy.
        String code = mine.get(0).getAsString();
        assertTrue(AppHost.visibleTexts(hub.lbcunhaofragment.getView()).contains(code));
        LiBaoActivityTest.row(hub.lbcunhaofragment.getView(), code).findViewById(R.id.itemBtn).performClick();
        assertEquals(code, clipboard());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        // A fresh screen for the same pack shows the claimed state, and tapping it only toasts.
        // The claimed list stays at one code, so a second claim is never made.
        LiBaoInfoActivity again = open(1);
        assertEquals("已领取", foot(again).getText().toString());
        tap(again);
        assertEquals("已领取", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pack(1).getAsJsonObject("claimed").getAsJsonArray("7").size());
    }

    @Test
    public void reserveMarksThePackReserved() {
        // A bare Intent is passed, because no login screen was started here.
        ForumUser.login(new Intent(), "bob", "bob12345");
        LiBaoInfoActivity info = open(3);
        assertEquals("预定", foot(info).getText().toString());
        tap(info);
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
        // The reserved array is matched as JSON text, so the id must appear as the quoted string
        // "8".
        assertTrue(pack(3).getAsJsonArray("reserved").toString().contains("\"8\""));

        LiBaoInfoActivity again = open(3);
        assertEquals("已预定", foot(again).getText().toString());
        tap(again);
        assertEquals("已预定", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scavengeShowsClaimedCodesToCopy() {
        ForumUser.login(new Intent(), "bob", "bob12345");
        LiBaoInfoActivity info = open(4);
        assertEquals("淘号", foot(info).getText().toString());
        tap(info);
        // The latest dialog must be the scavenge dialog, or the cast fails.
        TaohaoCodesDialog dialog = (TaohaoCodesDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> codes = AppHost.visibleTexts(dialog.getWindow().getDecorView());
        String code = codes.get(0);
        // The first visible text in the dialog is taken as a code. It must start with "OPEN-" and
        // appear among the pack's claimed codes.
        assertTrue(codes.toString(), code.startsWith("OPEN-") && pack(4).getAsJsonObject("claimed").toString().contains(code));

        LiBaoActivityTest.row(dialog.getWindow().getDecorView(), code).findViewById(R.id.itemBtn).performClick();
        assertEquals(code, clipboard());
        // Unlike the code box, this dialog's toast starts with the code itself.
        assertEquals(code + "已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClaimNeedsABoundPhoneAndEnoughPoints() {
        // A freshly registered user has no bound phone, which is the first refusal this test
        // needs.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.regist_et_nickname)).setText("giftfan");
        ((EditText) register.findViewById(R.id.regist_et_password)).setText("gift1234");
        ((EditText) register.findViewById(R.id.regist_et_password_res)).setText("gift1234");
        register.findViewById(R.id.regist_btn_submit).performClick();
        AppHost.settle();
        // The pool size is read before either attempt, so that the end can show that neither
        // refusal used up a code.
        int left = pack(2).getAsJsonArray("pool").size();
        LiBaoInfoActivity info = open(2);
        assertEquals("需绑定手机才可领取", hint(info));
        tap(info);
        assertEquals("礼包领取需要绑定手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals(UpdateMobileActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        // The reset method is called directly to switch from the new user to bob within one test.
        loggedOut();
        ForumUser.login(new Intent(), "bob", "bob12345");
        info = open(2);
        // The hint shows the logged-in user's Point value, read from the same static user info the
        // app fills.
        assertEquals("当前积分：" + AppConstants.userInfo.Point + "积分", hint(info));
        tap(info);
        assertEquals("积分不够", ShadowToast.getTextOfLatestToast());
        // The pool still has its starting size, so the refused claim took no code.
        assertEquals(left, pack(2).getAsJsonArray("pool").size());
    }

    @Test
    public void packsWithoutAnActionOnlyTellTheirState() {
        // A logged-out user learns from the pack itself that a phone is needed.
        assertEquals("需绑定手机才可领取", hint(open(2)));
        // The states and ids arrays run in parallel: pack 5 must show and toast the first state,
        // pack 6 the second, and pack 7 the third.
        String[] states = {"未开始", "等待淘号", "已结束"};
        int[] ids = {5, 6, 7};
        for (int i = 0; i < ids.length; i++) {
            LiBaoInfoActivity info = open(ids[i]);
            assertEquals(states[i], foot(info).getText().toString());
            tap(info);
            assertEquals(states[i], ShadowToast.getTextOfLatestToast());
            // These states start no other screen.
            assertNull(shadowOf(info).getNextStartedActivity());
        }
        // Id 99 has no pack in the state, so the load view shows the failure message instead of
        // the detail.
        LiBaoInfoActivity missing = open(99);
        assertEquals("礼包信息获取失败", ((TextView) missing.findViewById(R.id.loadview_msg)).getText().toString());
    }
}
