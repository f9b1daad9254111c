/*
 * Robolectric test of GMYFavAndHistoryActivity. It creates a user, records two plays through
 * HttpProvider, adds a favourite from a video's detail page, then opens the lists from the user
 * centre, checks both tabs and deletes one row from each. The helpers build a ListView's rows
 * before reading their texts, read the favourite or history array the server keeps for a user id,
 * and drive the delete flow through its confirm dialog. The order matters: the plays and the
 * favourite must reach the server before the lists activity loads, and each delete is checked
 * against server counts taken at that point. Sign-up, sign-in and toast-producing taps reuse
 * helpers from GMYUserCentreActivityTest.
 */
package com.talnelin.heartstoneyp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.google.gson.JsonArray;
import com.talnelin.heartstoneyp.AppHost;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.http.HttpProvider;
import java.util.HashMap;
import java.util.Map;
import com.talnelin.heartstoneyp.bean.ChannelVideo;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 12: favourites and history, both with delete. */
@RunWith(RobolectricTestRunner.class)
public class GMYFavAndHistoryActivityTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    private static List<String> rows(ListView list) {
        // populateItems makes the shadow create a child view for each adapter item, so the texts
        // are read from real rows and deleteFirstRow can call getChildAt(0).
        shadowOf(list).populateItems();
        return AppHost.visibleTexts(list);
    }

    private static JsonArray serverList(String what, String userId) {
        // The server state holds one array per user id under the "favs" or "history" key, which
        // lets the test count what the delete removed on the server side.
        return AppHost.server().state().getAsJsonObject(what).getAsJsonArray(userId);
    }

    /** Shows the delete buttons, taps the first row's and confirms (the confirm label is in the negative slot). */
    private static void deleteFirstRow(GMYFavAndHistoryActivity lists, ListView list) {
        // Clicking channel_search_ims switches the rows into delete mode; rows(list) then rebuilds
        // the children so the first row's button reflects that.
        lists.findViewById(R.id.channel_search_ims).performClick();
        rows(list);
        View delete = list.getChildAt(0).findViewById(R.id.btn_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button holds the label 取消, so confirming means tapping the negative one;
        // this check fails if the two labels ever swap.
        assertEquals("取消", confirm.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        GMYUserCentreActivityTest.tapForToast(confirm.getButton(AlertDialog.BUTTON_NEGATIVE));
    }

    @Test
    public void favouriteAddedOnTheDetailPageShowsUpAndBothListsDelete() {
        // The returned id is the key into the server's per-user favourite and history arrays read
        // later.
        String me = GMYUserCentreActivityTest.newUser("Jo", "jo@example.com", "jo123456");
        GMYUserCentreActivity centre = GMYUserCentreActivityTest.signIn("jo@example.com", "jo123456");
        for (String watched : new String[] {AppHost.seed("videos", "3", "id"), AppHost.seed("videos", "7", "id")}) {
            Map<String, String> played = new HashMap<>();   // what the player sends when a video starts
            played.put("video_id", watched);
            // The test expects a retn of 0 from each call; both plays must be stored before the
            // lists activity loads them.
            assertEquals(0, HttpProvider.add_Play_History(HSAPI.ADD_TO_HISTORY, played).getRetn());
        }

        GMYMainActivity home = Robolectric.buildActivity(GMYMainActivity.class).setup().get();
        AppHost.settle();
        // Robolectric only records the intent, so the detail page is built from it by hand, and
        // its video name is kept to find the favourite later.
        home.findViewById(R.id.home_Thumbnail7).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        String title = ((ChannelVideo) detail.getSerializableExtra("channelvideo")).getName();
        GMYPrePlayActivity page = Robolectric.buildActivity(GMYPrePlayActivity.class, detail).setup().get();
        AppHost.settle();
        // The toast check confirms the favourite was stored before the lists are opened.
        GMYUserCentreActivityTest.tapForToast(page.findViewById(R.id.player_search_im));
        assertEquals("添加收藏夹成功！", ShadowToast.getTextOfLatestToast());

        centre.findViewById(R.id.usercentre_shoucang).performClick();
        GMYFavAndHistoryActivity lists = Robolectric.buildActivity(GMYFavAndHistoryActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        ListView history = lists.findViewById(R.id.favandhis_hislist_lv);
        ListView favs = lists.findViewById(R.id.favandhis_favlist_lv);
        // History is the tab shown first; both adapters must exist before rows are read.
        AppHost.settleUntil(() -> history.getAdapter() != null && favs.getAdapter() != null);
        List<String> seen = rows(history);
        assertTrue(seen.toString(), seen.contains(AppHost.seed("videos", "7", "title")) && seen.contains(AppHost.seed("videos", "3", "title")));
        // The old favourites adapter is kept so that the wait ends only when clicking favorite_tv
        // installs a new one, after which the history list is hidden.
        ListAdapter loaded = favs.getAdapter();
        lists.findViewById(R.id.favorite_tv).performClick();
        AppHost.settleUntil(() -> favs.getAdapter() != loaded);
        assertEquals(View.GONE, history.getVisibility());
        assertTrue(rows(favs).contains(title));

        shadowOf(favs).performItemClick(0);
        Intent opened = shadowOf(lists).getNextStartedActivity();
        assertEquals(GMYPrePlayActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(title, ((ChannelVideo) opened.getSerializableExtra("channelvideo")).getName());

        deleteFirstRow(lists, favs);
        assertEquals("我的收藏删除成功！！", ShadowToast.getTextOfLatestToast());
        // Only one favourite was added, so after the delete the user's server array must be empty.
        assertEquals(0, serverList("favs", me).size());
        assertFalse(rows(favs).contains(title));

        // The same adapter-swap wait as for favourites ensures the history tab has reloaded before
        // its count is taken.
        ListAdapter shown = history.getAdapter();
        lists.findViewById(R.id.hisroty_tv).performClick();
        AppHost.settleUntil(() -> history.getAdapter() != shown);
        // before is read from the server after the reload; the delete must drop both the server
        // array and the adapter by one, for example from 2 to 1.
        int before = serverList("history", me).size();
        deleteFirstRow(lists, history);
        assertEquals("历史记录删除成功！！", ShadowToast.getTextOfLatestToast());
        assertEquals(before - 1, serverList("history", me).size());
        assertEquals(before - 1, history.getAdapter().getCount());
    }
}
