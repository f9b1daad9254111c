/*
 * Exercises the news tab against the test server. Each tile opens a list for its category, a row
 * opens an article page, a picture in the article opens a caching image viewer, and the
 * competition page loads the community forum. Helpers chain the screens together: openList taps a
 * tile and waits for rows, and openArticle builds on it and waits for the article HTML. Pages are
 * checked through the WebView shadows, requests through the server log, and the viewer's cache
 * through HttpCacheApplier. A local settleUntil asserts after waiting, so a late answer fails at
 * the wait itself.
 */
package com.talnelin.heartstoneyp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import com.talnelin.heartstoneyp.AppHost;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.api.HSAPI;
import com.talnelin.heartstoneyp.loadwebimg.HttpCacheApplier;
import com.talnelin.heartstoneyp.loadwebimg.WebRequest;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Job 9: news tiles, a category's list, the article page, the image viewer and the competition page. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * Tile ids in the same order as CATEGORIES, so index k pairs a tile with the category key of
     * its seeded news.
     */
    private static final int[] TILES = {R.id.hshotnews_rl, R.id.hsbluetie_rl, R.id.hsmatch_rl, R.id.hsplay_rl,
            R.id.hseverydaycard_rl, R.id.hsguess_rl, R.id.hscardrecommend_rl, R.id.hsgongluexinde_rl, R.id.hssubject_rl,
            R.id.hsweekly_rl};
    /**
     * Category names used as keys into the seeded news. They must stay aligned with TILES.
     */
    private static final String[] CATEGORIES = {"新闻资讯", "官方蓝贴", "赛事活动", "玩转炉石", "每日一卡", "趣味谜题", "牌组推荐",
            "攻略心得", "专题集锦", "每周趋势"};

    /** The address settings must point at the server before the application reads them. */
    @BeforeClass
    public static void startServer() {
        // Touching the server is what starts it, and it has to be running before any activity
        // reads the address settings.
        AppHost.server();
    }

    /** Settles until the screen shows what its background request brought (a busy machine can answer late). */
    private static void settleUntil(BooleanSupplier shown) {
        AppHost.settleUntil(shown);
        // AppHost.settleUntil can return while the condition is still false, so this check turns a
        // timeout into a failure here.
        assertTrue(shown.getAsBoolean());
    }

    private static List<String> texts(Activity activity) {
        // Gathers the visible texts from the whole window, headers included, not only the list
        // rows.
        return AppHost.visibleTexts(activity.getWindow().getDecorView());
    }

    /** News tab → a tile → its list. */
    private static GMYWebViewActivity openList(int tile) {
        GMYNewsActivity news = Robolectric.buildActivity(GMYNewsActivity.class).setup().get();
        news.findViewById(TILES[tile]).performClick();
        GMYWebViewActivity list = AppHost.follow(news, GMYWebViewActivity.class);
        ListView rows = list.findViewById(R.id.webview_listview);
        // Waits for more than one laid-out child, so that rows 0 and 1 exist for the callers that
        // click them.
        settleUntil(() -> rows.getAdapter() != null && rows.getChildCount() > 1);
        return list;
    }

    /** News tab → a tile → its list → a row → the article. */
    private static GMYWebViewItemActivity openArticle(int tile, int row) {
        GMYWebViewActivity list = openList(tile);
        ListView rows = list.findViewById(R.id.webview_listview);
        // Passes the real row view so that the click handler sees the tapped child.
        rows.performItemClick(rows.getChildAt(row), row, row);
        GMYWebViewItemActivity item = AppHost.follow(list, GMYWebViewItemActivity.class);
        // The article is shown with loadDataWithBaseURL, so a non-null record means its HTML has
        // arrived.
        settleUntil(() -> web(item, R.id.webview_item).getLastLoadDataWithBaseURL() != null);
        return item;
    }

    private static ShadowWebView web(Activity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id));
    }

    /**
     * Down, then up 50 ms later at a second point. The same points make a tap, and points far
     * apart make a drag.
     */
    private static void touch(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void eachTileOpensItsCategorysFeed() {
        for (int k = 0; k < TILES.length; k++) {
            List<String> shown = texts(openList(k));
            // Only the first two seeded titles of each category are checked.
            assertTrue(shown.toString(), shown.contains(AppHost.seed("news", CATEGORIES[k], "0", "title")));
            assertTrue(shown.toString(), shown.contains(AppHost.seed("news", CATEGORIES[k], "1", "title")));
        }
        // Tile 2 is the match tile. Its list must also show this extra fixed text.
        assertTrue(texts(openList(2)).contains("赛事资讯"));
    }

    @Test
    public void newsListShowsTitlesAndOpensTheTappedPost() {
        GMYWebViewActivity list = openList(4);
        assertTrue(texts(list).contains("每日一卡"));
        // The loading dialog is closed once the list has loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ListView rows = list.findViewById(R.id.webview_listview);
        assertEquals(2, rows.getCount());
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent article = shadowOf(list).getNextStartedActivity();
        assertEquals(GMYWebViewItemActivity.class.getName(), article.getComponent().getClassName());
        // The article URL is the news server base plus the post path with the seeded post id of
        // row 1.
        assertEquals(AppHost.server().base("hs.news") + "/api/gg/post/?id=" + AppHost.seed("news", "每日一卡", "1", "id"),
                article.getStringExtra("url"));

        list.findViewById(R.id.webview_back_im).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void articleLoadsItsHtmlWithTheLocalAssets() throws Exception {
        GMYWebViewItemActivity item = openArticle(0, 1);
        ShadowWebView.LoadDataWithBaseURL page = web(item, R.id.webview_item).getLastLoadDataWithBaseURL();
        // The base URL is the news server base with a trailing slash.
        assertEquals(AppHost.server().base("hs.news") + "/", page.baseUrl);
        assertTrue(page.data.contains(AppHost.seed("news", "新闻资讯", "1", "title")));
        for (String asset : new String[] {"app2.css", "app.js", "jquery-2.1.0.min.js", "jquery.lazyload.min.js"}) {
            assertTrue(asset, page.data.contains("\"file:///android_asset/" + asset + "\""));
            assertTrue(asset, item.getAssets().open(asset).read() >= 0);
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        item.findViewById(R.id.webviewitem_back_im).performClick();
        assertTrue(item.isFinishing());
    }

    @Test
    public void tappingTheArticleImageOpensTheViewer() {
        GMYWebViewItemActivity item = openArticle(1, 0);
        WebView page = item.findViewById(R.id.webview_item);
        // A move of 2 px by 1 px counts as a tap, so the page loads the script that wires pictures
        // to the imageClick bridge.
        touch(page, 40, 60, 42, 61);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("window.imageClick.click(obj.src)"));

        // What the injected script does on a picture: it calls the bridge with the picture's address.
        String data = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // Adding 10 skips the length of the opening text of the img tag, leaving the index at the
        // first character of the address.
        int at = data.indexOf("<img src=\"") + 10;
        String src = data.substring(at, data.indexOf('"', at));
        ((GMYWebViewItemActivity.JsInterface) shadowOf(page).getJavascriptInterface("imageClick")).click(src);
        TJLImgUrlActivity viewer = AppHost.follow(item, TJLImgUrlActivity.class);
        // The viewer hides its loading view once the picture has been fetched.
        settleUntil(() -> viewer.findViewById(R.id.loadview).getVisibility() == View.GONE);

        assertEquals(View.VISIBLE, viewer.findViewById(R.id.webView).getVisibility());
        assertTrue(web(viewer, R.id.webView).getLastLoadDataWithBaseURL().data.contains("<img src='" + src + "'/>"));
        // The fetched picture must be left in the viewer's cache.
        assertTrue(new HttpCacheApplier(viewer, src).existCacheFile());
        viewer.findViewById(R.id.img_web_close).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void articleIgnoresDragsFollowsLinksOnceAndReloadsAfterTheViewer() {
        GMYWebViewItemActivity item = openArticle(5, 1);
        WebView page = item.findViewById(R.id.webview_item);
        String before = shadowOf(page).getLastLoadedUrl();
        // A 50 px horizontal move is a drag, so no script is injected and the last loaded URL
        // stays the same.
        touch(page, 40, 60, 90, 60);
        assertEquals(before, shadowOf(page).getLastLoadedUrl());

        String link = AppHost.server().base("hs.news") + "/other";
        // Returning true means the page handles the link itself, which it does by loading it into
        // the same WebView.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        assertEquals(link, shadowOf(page).getLastLoadedUrl());

        // The exact log line of the article fetch for趣味谜题 post 1, so count() only matches this
        // request.
        String post = "GET /hs.news/api/gg/post/?id=" + AppHost.seed("news", "趣味谜题", "1", "id");
        int fetched = count(post);
        ((GMYWebViewItemActivity.JsInterface) shadowOf(page).getJavascriptInterface("imageClick")).click(link);
        // Hands back a cancelled result for the viewer the bridge started. The article then
        // fetches its post once more.
        shadowOf(item).receiveResult(shadowOf(item).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        settleUntil(() -> count(post) == fetched + 1);
    }

    private static int count(String request) {
        int n = 0;
        for (String r : AppHost.server().requests()) {
            // Only exact matches count, so a request for another id or path is not counted.
            n += r.equals(request) ? 1 : 0;
        }
        return n;
    }

    private static TJLImgUrlActivity viewer(String url) {
        TJLImgUrlActivity viewer = Robolectric.buildActivity(TJLImgUrlActivity.class,
                new Intent().putExtra("url", url)).setup().get();
        // Each built viewer is waited on until loading has ended, whether it succeeded or failed.
        settleUntil(() -> viewer.findViewById(R.id.loadview).getVisibility() == View.GONE);
        return viewer;
    }

    @Test
    public void imageViewerCachesShowsTheFallbackOnFailureAndClosesOnTheImageLink() {
        String img = AppHost.server().base("hs.news") + "/img/news/cached.png";
        viewer(img);
        TJLImgUrlActivity again = viewer(img);
        // Two viewers of the same address made one request, so the second one was served from the
        // cache.
        assertEquals(1, count("GET /hs.news/img/news/cached.png"));
        assertTrue(web(again, R.id.webView).getLastLoadDataWithBaseURL().data.contains("<img src='" + img + "'/>"));

        TJLImgUrlActivity failed = viewer(AppHost.server().base("hs.news") + "/no-such-picture.png");
        // On a failed fetch the page data is exactly "TAG".
        assertEquals("TAG", web(failed, R.id.webView).getLastLoadDataWithBaseURL().data);

        WebView shown = again.findViewById(R.id.webView);
        // Any other address is handled by the client and leaves the viewer open.
        assertTrue(shadowOf(shown).getWebViewClient().shouldOverrideUrlLoading(shown, "http://elsewhere.example/"));
        assertFalse(again.isFinishing());
        // Only the address "img" closes the viewer.
        shadowOf(shown).getWebViewClient().shouldOverrideUrlLoading(shown, "img");
        assertTrue(again.isFinishing());
    }

    @Test
    public void competitionPageShowsTheCommunityForum() throws Exception {
        TJLCompetitionActivity page = Robolectric.buildActivity(TJLCompetitionActivity.class).setup().get();
        ShadowWebView web = web(page, R.id.comepetition_webview);
        assertEquals(HSAPI.COMMUNITY, web.getLastLoadedUrl());
        // Pins the community address to the community server's base followed by this forum path.
        assertEquals(AppHost.server().base("hs.community") + "/Forum/1304", HSAPI.COMMUNITY);
        // Fetches the same page synchronously to show that the server really serves the seeded
        // topic there.
        String html = new String(new WebRequest(HSAPI.COMMUNITY).SyncGet(HSAPI.COMMUNITY, null), StandardCharsets.UTF_8);
        assertTrue(html, html.contains(AppHost.seed("bbs", "topics", "0", "Title")));

        // The loading dialog stays up until the page reports it has finished.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Calls onPageFinished by hand because the shadow WebView does not finish pages itself.
        web.getWebViewClient().onPageFinished(page.findViewById(R.id.comepetition_webview), HSAPI.COMMUNITY);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        page.findViewById(R.id.comepetition_back).performClick();
        assertTrue(page.isFinishing());
    }
}
