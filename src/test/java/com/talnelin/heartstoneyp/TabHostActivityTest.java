/*
 * Checks that the tab host builds five tabs whose embedded activities show data taken from the
 * stub server's seed. It also checks that a change-tab broadcast moves the current tab and that a
 * back key press raises the expected toast. show switches a tab, settles so that tab's network
 * loads land, and then reads the texts of the activity that the LocalActivityManager reports as
 * current.
 */
package com.talnelin.heartstoneyp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TabHost;
import com.jalnorix.bbs.ui.ForumListActivity;
import com.talnelin.heartstoneyp.activity.GMYLiveActivity;
import com.talnelin.heartstoneyp.activity.GMYMainActivity;
import com.talnelin.heartstoneyp.activity.GMYNewsActivity;
import com.talnelin.heartstoneyp.activity.GMYUserCentreActivity;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabHostActivityTest {

    /** The address settings must point at the server before the application reads them. */
    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    /**
     * Asserts the tab's activity class before reading its texts, so a wrong tab order fails as a
     * class mismatch and not as a missing text.
     */
    private static List<String> show(TabHostActivity host, int tab, Class<?> expected) {
        host.getTabHost().setCurrentTab(tab);
        AppHost.settle();
        // Tab contents are embedded activities, so their views live in the current child
        // activity's window, not in the host's.
        Activity current = host.getLocalActivityManager().getCurrentActivity();
        assertEquals(expected, current.getClass());
        return AppHost.visibleTexts(current.getWindow().getDecorView());
    }

    @Test
    public void fiveTabsShowTheServersDataAndSwitch() {
        TabHostActivity host = Robolectric.buildActivity(TabHostActivity.class).setup().get();
        AppHost.settle();
        TabHost tabs = host.getTabHost();
        assertEquals(5, tabs.getTabWidget().getTabCount());

        List<String> home = show(host, 0, GMYMainActivity.class);
        // Expected values are read from the server's seed, so the test still holds when the seed
        // data changes.
        assertTrue(home.toString(), home.contains(AppHost.seed("categories", "0", "name")));
        assertTrue(home.toString(), home.contains(AppHost.seed("videos", "0", "title")));
        assertTrue(show(host, 1, GMYNewsActivity.class).contains("每周趋势"));
        assertTrue(show(host, 2, GMYLiveActivity.class).contains(AppHost.seed("live", "0", "title")));
        List<String> forum = show(host, 3, ForumListActivity.class);
        assertTrue(forum.toString(), forum.contains(AppHost.seed("bbs", "topics", "0", "Title")));
        List<String> user = show(host, 4, GMYUserCentreActivity.class);
        assertTrue(user.toString(), user.contains("登录") && user.contains("注册"));

        // The broadcast names the tab by tag, and TAB_two is expected to select index 1.
        host.sendBroadcast(new Intent(TabHostActivity.FLAG_CHANGE_TAB).putExtra("tab_tag", TabHostActivity.TAB_two));
        AppHost.settle();
        assertEquals(1, tabs.getCurrentTab());

        // Only ACTION_DOWN is sent, and the host is expected to answer it with the toast alone.
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
    }
}
