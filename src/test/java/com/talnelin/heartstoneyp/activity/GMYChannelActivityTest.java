/*
 * Robolectric tests that start GMYChannelActivity against the shared AppHost server and check its
 * ViewPager pages through the ListView inside each page's fragment. The helpers find a page's list
 * by the "channelId" argument of its fragment and look up a seeded video's title by its id, so the
 * assertions follow the server's seed data rather than fixed strings. The first test waits for two
 * pages to load, checks the adapter and titles, moves to the third page and follows clicks to the
 * detail and search activities. The second opens the pager on a chosen page at a fixed screen size
 * and drags its list to load the remaining videos.
 */
package com.talnelin.heartstoneyp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.talnelin.heartstoneyp.AppHost.settleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;
import com.talnelin.heartstoneyp.AppHost;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.bean.ChannelVideo;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 3: the sub-channel pager (GMYChannelActivity), one Fragment_Channel per sub-channel. */
@RunWith(RobolectricTestRunner.class)
public class GMYChannelActivityTest {

    @BeforeClass
    public static void startServer() {
        // Called before any activity is built, so the server that the app's requests go to exists
        // first; the tests call AppHost.server() again later to read its state.
        AppHost.server();
    }

    /** The list of the page that shows one sub-channel. */
    private static ListView list(GMYChannelActivity pager, String channelId) {
        // Only fragments the pager has already created are found here, which is why callers wrap
        // this in settleUntil and wait for the third fragment after setCurrentItem(2).
        for (Fragment f : pager.getFragmentManager().getFragments()) {
            if (channelId.equals(f.getArguments().getString("channelId"))) {
                return f.getView().findViewById(R.id.absListView);
            }
        }
        // No fragment carries this id, so the test fails with the missing id in the message.
        throw new AssertionError("no page for " + channelId);
    }

    private static String title(String videoId) {
        // The loop has no upper bound and stops only on a matching id, so it relies on the id
        // being among the seeded videos.
        for (int i = 0; ; i++) {
            if (AppHost.seed("videos", String.valueOf(i), "id").equals(videoId)) {
                return AppHost.seed("videos", String.valueOf(i), "title");
            }
        }
    }

    @Test
    public void pagesShowTheSpecialListAndEachSubChannel() {
        GMYChannelActivity pager = Robolectric.buildActivity(GMYChannelActivity.class).setup().get();
        // Both conditions are needed because the two pages load separately; comparing titles
        // looked up by id ties the check to the seed rather than to row positions.
        settleUntil(() -> AppHost.visibleTexts(list(pager, "201")).contains(title("5009"))
                && AppHost.visibleTexts(list(pager, "198702")).contains(title("5008")));
        ViewPager view = pager.findViewById(R.id.viewPager);
        assertEquals(3, view.getAdapter().getCount());
        assertEquals("职业联赛", view.getAdapter().getPageTitle(1));
        assertTrue("the pages show their names", AppHost.visibleTexts(view).contains("职业联赛"));
        List<String> special = AppHost.visibleTexts(list(pager, "198702"));
        // special.toString() is the failure message, so a failed check prints every row that was
        // visible.
        assertTrue(special.toString(), special.contains(title("5005")) && special.contains(title("5008")));
        assertTrue(AppHost.visibleTexts(list(pager, "201")).contains(title("5009")));

        view.setCurrentItem(2);
        // Page 2 is created only once the pager moves to it, so the wait covers both its fragment
        // appearing and its list showing video 5002.
        settleUntil(() -> pager.getFragmentManager().getFragments().size() == 3
                && AppHost.visibleTexts(list(pager, "101")).contains(title("5002")));
        assertTrue(AppHost.visibleTexts(list(pager, "101")).contains(title("5002")));

        // A null view with position 0 and id 0 drives the list's item-click listener directly,
        // with no laid-out row needed.
        list(pager, "101").performItemClick(null, 0, 0);
        Intent detail = shadowOf(pager).getNextStartedActivity();
        assertEquals(GMYPrePlayActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5002", ((ChannelVideo) detail.getSerializableExtra("channelvideo")).getId());
        // getNextStartedActivity consumes the queued intent, so once the detail intent is taken,
        // the next one must be the search activity started by the search icon.
        pager.findViewById(R.id.channel_search_im).performClick();
        assertEquals(GMYSearchActivity.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The fixed 360x640dp hdpi screen keeps the list's height, and with it how far drag scrolls,
     * the same on every run.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    public void scrollingTheBestListLoadsItsSecondAndLastPage() {
        // The intent is built with 2, and the test then expects the list of channel 198701 on the
        // pager.
        Intent best = GMYChannelActivity.createIntent(RuntimeEnvironment.getApplication(), 2);
        GMYChannelActivity pager = Robolectric.buildActivity(GMYChannelActivity.class, best).setup().get();
        settleUntil(() -> list(pager, "198701").getAdapter().getCount() > 0);
        ListView list = list(pager, "198701");
        assertEquals(7, list.getAdapter().getCount());
        // all is the server's full video count; the first load shows 7 rows, so the second page
        // must add all - 7 rows. With 12 videos, for example, it would add 5 rows and the toast
        // would name 5.
        int all = AppHost.server().state().getAsJsonArray("videos").size();
        drag(list);
        settleUntil(() -> list.getAdapter().getCount() == all);
        drag(list);
        // A plain settle rather than a condition, because the second drag on the full list should
        // load nothing; the count must stay at all and the toast reports the last page's size.
        AppHost.settle();
        assertEquals(all, list.getAdapter().getCount());
        TextView toast = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals("已全部加载（每页" + (all - 7) + "条）", toast.getText().toString());
    }

    /** A finger drags the list up, as a user scrolls to its end. */
    private static void drag(ListView list) {
        // Every event shares down time t and the MOVE events come 10 ms apart. Each one moves the
        // finger up by a tenth of the list height, so with a height of 600 the finger starts at
        // 590, is at 410 after step 3 and at -10 after step 10.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() - 10f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x, y - step * list.getHeight() / 10f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 10f, 0));
    }
}
