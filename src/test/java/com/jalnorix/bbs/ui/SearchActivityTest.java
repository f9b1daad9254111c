/*
 * Drives the search screen against the test server. It checks the hot words, searching posts from
 * a hot word and opening one, that loading more stops with a toast, switching to sections through
 * the type popup, and that too-short or unknown terms are refused. Each test builds a fresh
 * activity. The search helper types a key, presses the search icon and settles, and every
 * assertion then reads the decor view's visible texts.
 */
package com.jalnorix.bbs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import com.jalnorix.bbs.R;
import com.talnelin.heartstoneyp.AppHost;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    private static List<String> texts(SearchActivity search) {
        return AppHost.visibleTexts(search.getWindow().getDecorView());
    }

    /**
     * Text is set before the click, so the search reads the new key. Settling afterwards lets the
     * answer reach the list before the caller asserts.
     */
    private static void search(SearchActivity search, String key) {
        ((EditText) search.findViewById(R.id.et_search_key)).setText(key);
        search.findViewById(R.id.iv_search).performClick();
        AppHost.settle();
    }

    @Test
    public void hotWordsFindPostsAndSections() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        AppHost.settle();
        assertTrue(texts(search).toString(), texts(search).containsAll(List.of("卡组", "新手", "快攻", "竞技场")));

        // a hot word searches posts; a post opens its topic; pulling up finds no more
        java.util.ArrayList<View> words = new java.util.ArrayList<>();
        // findViewsWithText matches views whose text contains the word, so only the first match is
        // clicked.
        search.findViewById(R.id.fl_content).findViewsWithText(words, "卡组", View.FIND_VIEWS_WITH_TEXT);
        words.get(0).performClick();
        AppHost.settle();
        assertTrue(texts(search).toString(), texts(search).containsAll(List.of("新手卡组搭配指南", "快攻卡组分享")));
        ListView posts = (ListView) search.findViewById(R.id.list);
        posts.performItemClick(null, 0, 0);
        // performItemClick only starts the topic activity, and the shadow records that intent
        // without launching it.
        assertEquals(ForumInfoActivity2.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        // The seed's results fit on one page, so a load-more drag only raises the toast.
        Pull.up(search.findViewById(R.id.main_pull_refresh_view));
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

        // sections, through the type popup
        search.findViewById(R.id.tv_serach_type).performClick();
        // The type popup is a PopupWindow, not a dialog, so it is reached through the application
        // shadow's latest popup.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = (ListView) pop.getContentView().findViewById(R.id.lv_pop);
        // Row 1 of the popup is the type that makes the next search return sections into the grid.
        types.performItemClick(null, 1, 1);
        search(search, "卡组");
        GridView sections = (GridView) search.findViewById(R.id.gridview);
        // The first cell is built straight from the adapter rather than from the laid-out grid.
        // Its click must carry "1305" as the id extra.
        View section = sections.getAdapter().getView(0, null, sections);
        assertTrue(AppHost.visibleTexts(section).contains("卡组交流"));
        section.performClick();
        assertEquals("1305", shadowOf(search).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void shortOrUnknownTermsAreRefused() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        AppHost.settle();
        // A one-character key is refused before any answer is awaited.
        search(search, "卡");
        assertEquals("搜索内容必须介于2个字和20个字之间", ShadowToast.getTextOfLatestToast());
        search(search, "没有这个词");
        assertEquals("未找到符合搜索条件的帖子", ShadowToast.getTextOfLatestToast());
        // After a search that finds nothing, the hot words are shown again.
        assertTrue(texts(search).contains("竞技场"));   // back to the hot words
    }
}
