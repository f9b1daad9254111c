/*
 * Robolectric tests of the gift-pack hub, LiBaoActivity, run against the test server that AppHost
 * starts once for the class. Each test builds the activity, settles, and reads visible texts from
 * its banner and its three fragments (lblinghaofragment, lbtaohaofragmet, lbcunhaofragment). It
 * compares those texts with seed values read through pack and name. It also checks that clicks
 * start LiBaoInfoActivity with the pack's LIBAO_ID and that the list footer requests the next
 * page. Login fields are reset before each test, so every test sees a logged-out user.
 */
package com.jalnorix.bbs.ui.libao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.http.connection.LiBaoListConnector2;
import com.jalnorix.bbs.util.AppConstants;
import com.talnelin.heartstoneyp.AppHost;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiBaoActivityTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    /** The forum's login state lives in static fields, which outlive one test. */
    @Before
    public void loggedOut() {
        AppConstants.isLogined = false;
        AppConstants.AccessKey = "";
        AppConstants.userInfo = null;
    }

    /** The list row (a child of the list) that shows this text, or null. */
    static View row(View root, String text) {
        // Compares the whole text exactly; a TextView holding the text as part of a longer string
        // is not a match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            // Climbs from the matching text to the ancestor whose parent is the ListView, so the
            // caller gets the row and can look up that row's own itemBtn. The match must sit
            // inside a ListView, because the walk up has no other stop.
            while (!(v.getParent() instanceof ListView)) {
                v = (View) v.getParent();
            }
            return v;
        }
        if (root instanceof ViewGroup) {
            // Searches depth first in child order, so the first match in layout order wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String pack(int index, String key) {
        // Reads one field of the pack at this index in the seed's gifts/packs array, such as "Id"
        // or "Title".
        return AppHost.seed("gifts", "packs", String.valueOf(index), key);
    }

    private static String name(int index) {
        // A row shows the game name joined straight to the pack title, with no separator. For
        // example, game "G" and title "T" give "GT".
        return AppHost.seed("gifts", "packs", String.valueOf(index), "Game", "Name") + pack(index, "Title");
    }

    @Test
    public void bannerAndTabsListThePacksAndOpenTheirDetail() {
        // setup() takes the activity through create, start and resume, so the fragments and their
        // views exist before settle.
        LiBaoActivity hub = Robolectric.buildActivity(LiBaoActivity.class).setup().get();
        AppHost.settle();
        List<String> texts = AppHost.visibleTexts(hub.getWindow().getDecorView());
        // containsAll ignores order and position, so this checks only that the banner title and
        // the three tab labels are shown somewhere.
        assertTrue(texts.toString(), texts.containsAll(List.of(AppHost.seed("gifts", "sliders", "0", "Title"), "领号", "淘号", "存号箱")));

        // 领号, All: every pack from the first.
        List<String> all = AppHost.visibleTexts(hub.lblinghaofragment.getView());
        assertTrue(all.toString(), all.containsAll(List.of(name(0), name(1), "领取")));
        // JINX: only the packs that are not claimable yet.
        hub.lblinghaofragment.getView().findViewById(R.id.txt_tag02).performClick();
        AppHost.settle();
        List<String> jinx = AppHost.visibleTexts(hub.lblinghaofragment.getView());
        assertTrue(jinx.toString(), jinx.containsAll(List.of(name(2), name(4))));
        assertFalse(jinx.toString(), jinx.contains(name(0)));
        // 淘号: the packs given out; 存号箱 of a logged-out user: no codes.
        List<String> taohao = AppHost.visibleTexts(hub.lbtaohaofragmet.getView());
        assertTrue(taohao.toString(), taohao.contains(name(3)) && taohao.contains(name(5)));
        assertFalse(taohao.toString(), taohao.contains(name(0)));
        assertFalse(AppHost.visibleTexts(hub.lbcunhaofragment.getView()).toString().contains("-000"));

        // A row's button and the banner open the gift's detail.
        row(hub.lbtaohaofragmet.getView(), name(3)).findViewById(R.id.itemBtn).performClick();
        // getNextStartedActivity removes the intent it returns, so the call after the banner click
        // sees only the banner's intent.
        Intent detail = shadowOf(hub).getNextStartedActivity();
        assertEquals(LiBaoInfoActivity.class.getName(), detail.getComponent().getClassName());
        // The extra defaults to 0, so a missing LIBAO_ID fails here unless the seed id is itself
        // 0.
        assertEquals(Integer.parseInt(pack(3, "Id")), detail.getIntExtra("LIBAO_ID", 0));
        // The flow's selected view is the banner in front, which is slider 0 straight after setup.
        hub.mViewFlow.getSelectedView().performClick();
        detail = shadowOf(hub).getNextStartedActivity();
        assertEquals(Integer.parseInt(AppHost.seed("gifts", "sliders", "0", "Id")), detail.getIntExtra("LIBAO_ID", 0));
        // Each type keeps its own first-page cache: after 淘号's first page, 领号's still holds pack 0.
        LiBaoListConnector2 connector = new LiBaoListConnector2(hub);
        connector.getLibaoList(0, 0, result -> { });
        AppHost.settle();
        connector.getLibaoList(2, 0, result -> { });
        AppHost.settle();
        // The third call's return value is read without settling, so the pack-0 id must come from
        // the type-0 first page kept after the first call.
        assertEquals(Integer.parseInt(pack(0, "Id")), connector.getLibaoList(0, 0, result -> { }).List.get(0).Id);
    }

    @Test
    public void loadMoreAsksForTheNextPageAndStopsAtTheLast() {
        LiBaoActivity hub = Robolectric.buildActivity(LiBaoActivity.class).setup().get();
        AppHost.settle();
        ListView list = (ListView) hub.lblinghaofragment.getView().findViewById(R.id.libao_listview);
        // The count includes the footer row, so the footer is at position rows - 1.
        int rows = list.getAdapter().getCount();
        TextView more = (TextView) ((ViewGroup) list.getAdapter().getView(rows - 1, null, list)).getChildAt(0);
        assertEquals("加载更多", more.getText().toString());
        more.performClick();
        AppHost.settle();
        List<String> asked = AppHost.server().requests();
        String last = "";
        // The loop keeps overwriting last, so it ends as the most recent type=0 list request. If
        // there was none, it stays empty and the next assertion fails.
        for (String r : asked) {
            if (r.contains("/ActivityList") && r.contains("type=0")) {
                last = r;
            }
        }
        assertTrue(last, last.contains("page=1"));
        // The seed's packs fit on the first page: nothing is added and the footer says it was the last.
        assertEquals(rows, list.getAdapter().getCount());
        assertEquals("已经是最后一页了", more.getText().toString());
    }
}
