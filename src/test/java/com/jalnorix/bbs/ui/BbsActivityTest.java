/*
 * Drives the forum home screen against the test server and checks what it shows and where its taps
 * lead. Each test first clears the static login state, then opens the screen through open(), which
 * builds it with the isOther extra and settles. Every tap is checked by reading the next activity
 * the screen started. The check-in test also reads the server's JSON state to see that the tap
 * reached it.
 */
package com.jalnorix.bbs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.ui.user.CenterWebCenterActivity;
import com.jalnorix.bbs.ui.user.ForumLoginActivity;
import com.jalnorix.lib.widget.ViewFlow;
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
public class BbsActivityTest {

    @BeforeClass
    public static void startServer() {
        // Called once for the class so the server exists before any screen is built; each test
        // then works against its state.
        AppHost.server();
    }

    @Before
    public void nobodyLoggedIn() {
        // Login state lives in static fields that outlive a test, so each test starts with nobody
        // logged in.
        ForumUser.loggedOut();
    }

    private static BbsActivity open() {
        BbsActivity activity = Robolectric.buildActivity(BbsActivity.class, new Intent().putExtra("isOther", true)).setup().get();
        // Settling here means the zone list and banner are filled before a test reads them.
        AppHost.settle();
        return activity;
    }

    @Test
    public void zonesAndBannerOpenForumsTopicsAndArticles() {
        BbsActivity activity = open();
        List<String> texts = AppHost.visibleTexts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("游戏专区") && texts.contains("卡牌对战") && texts.contains("灌水区"));
        assertTrue(texts.toString(), texts.contains("新手卡组搭配指南"));   // the first banner's title

        ExpandableListView zones = (ExpandableListView) activity.findViewById(R.id.elv_forum_list);
        // Group 1, child 0 of the zone list is the entry that must open forum 1306; clicking the
        // child view starts the list screen with that id.
        zones.getExpandableListAdapter().getChildView(1, 0, true, null, zones).performClick();
        Intent forum = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForumListActivity.class.getName(), forum.getComponent().getClassName());
        assertEquals("1306", forum.getStringExtra("id"));

        ViewFlow banner = (ViewFlow) activity.findViewById(R.id.bannerview_viewflow);
        String[] routed = new String[3];
        for (int i = 0; i < 3; i++) {
            // Each banner page is built fresh and clicked, so page 0 must open a topic, page 1 a
            // forum list and page 2 an article.
            banner.getAdapter().getView(i, null, banner).performClick();
            routed[i] = shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
        }
        assertEquals(ForumInfoActivity2.class.getName(), routed[0]);
        assertEquals(ForumListActivity.class.getName(), routed[1]);
        assertEquals(ArticleActivity.class.getName(), routed[2]);
    }

    @Test
    public void checkInAsksForLoginThenChecksTheUserIn() {
        // Logging in before open() means the screen is built with a user, so the sign button
        // shows.
        ForumUser.login("admin", "admin123");
        BbsActivity activity = open();
        View sign = activity.findViewById(R.id.img_sign);
        assertEquals(View.VISIBLE, sign.getVisibility());
        sign.performClick();
        AppHost.settle();
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, sign.getVisibility());
        assertEquals(CenterWebCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The server side is checked too: the third user record in the state must now carry a
        // Checkin entry.
        assertTrue(AppHost.server().state().getAsJsonObject("bbs").getAsJsonArray("users").get(2).getAsJsonObject().has("Checkin"));

        ForumUser.loggedOut();
        // After logging out, the same button must send the user to the login screen instead of
        // checking in.
        activity.findViewById(R.id.img_sign).performClick();
        assertEquals(ForumLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
