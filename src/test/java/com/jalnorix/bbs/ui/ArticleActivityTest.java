/*
 * Robolectric tests for the article, picture and web-centre screens, run against a local server
 * that AppHost.server starts once for the class. Each page is started from an intent shaped like
 * the one the app builds. Link taps are simulated by calling the WebView's WebViewClient directly,
 * and outcomes are read from started intents, toasts, the clipboard and files on external storage.
 */
package com.jalnorix.bbs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.ui.user.CenterWebCenterActivity;
import com.jalnorix.bbs.ui.user.ForumLoginActivity;
import com.jalnorix.bbs.util.UiUtils;
import com.talnelin.heartstoneyp.AppHost;
import java.io.File;
import java.net.URLEncoder;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {

    @BeforeClass
    public static void startServer() {
        // Runs once, before any activity in the class is built.
        AppHost.server();
    }

    /** The address the banner's portal route builds for an article name. */
    private static Intent article(String name) {
        // Example: article("301") gives the bbs.portal base followed by the getcontent query with
        // name=301 and site=1. The tests use 301 for an article the server has and 999 for one it
        // lacks.
        return new Intent().putExtra("url", System.getProperty("bbs.portal") + "/index.php?c=Nzs&a=getcontent&name=" + name + "&site=1");
    }

    /** A tap on a link of the page: the page's WebViewClient decides where it goes. */
    private static void tap(WebView web, String url) {
        // Calls shouldOverrideUrlLoading the way a link click would. Its return value is ignored,
        // and the effects are checked afterwards.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void portalArticleShowsItsPageAndOpensItsPicture() throws Exception {
        ArticleActivity page = Robolectric.buildActivity(ArticleActivity.class, article("301")).setup().get();
        // Called after each build, before anything the page loaded is read.
        AppHost.settle();
        WebView web = (WebView) page.findViewById(R.id.webView);
        // The page is loaded as HTML data with a base URL rather than by URL, so the body is read
        // from the shadow's last loadDataWithBaseURL call.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // Checks for both a sentence from article 301 and the bundled stylesheet link, so the page
        // must carry the server text and the local styling together.
        assertTrue(html, html.contains("八支队伍将争夺冠军") && html.contains("file:///android_asset/assets/app.css"));

        String picture = System.getProperty("bbs.portal") + "/img/portal/301.png";
        tap(web, "img://" + URLEncoder.encode(picture, "utf-8"));
        Intent shown = shadowOf(page).getNextStartedActivity();
        assertEquals(picture, shown.getStringExtra("url"));
        ImageActivity image = Robolectric.buildActivity(ImageActivity.class, shown).setup().get();
        AppHost.settle();
        // Saving must show a toast that starts with the success text and write the file checked
        // below.
        image.findViewById(R.id.img_web_save).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("保存成功"));
        // The saved file takes its name from the last part of the picture's path, 301.png.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "18touch_helpers/picture/301.png").length() > 0);

        tap(web, "api://" + URLEncoder.encode(article("999").getStringExtra("url"), "utf-8"));
        ArticleActivity missing = Robolectric.buildActivity(ArticleActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        AppHost.settle();
        assertTrue(shadowOf((WebView) missing.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("网络不给力，请稍候再试！"));
    }

    @Test
    public void aPictureThatCannotBeFetchedIsNotSaved() {
        // A path the server does not serve, so the fetch fails.
        Intent intent = new Intent().putExtra("url", System.getProperty("bbs.portal") + "/none/none.png");
        ImageActivity image = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        AppHost.settle();
        image.findViewById(R.id.img_web_save).performClick();
        // The failure is reported as a toast with exactly the failure text, not as an exception.
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webCentreFollowsItsTqLinks() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Starting from a bare activity captures the intent that UiUtils builds for the lucky
        // page.
        UiUtils.gotoLuckyActivity(from);
        Intent lucky = shadowOf(from).getNextStartedActivity();
        CenterWebCenterActivity centre = Robolectric.buildActivity(CenterWebCenterActivity.class, lucky).setup().get();
        WebView web = (WebView) centre.findViewById(R.id.webView_luck);
        // Compares only the part before the query, so any parameters the activity adds do not
        // matter.
        assertEquals(System.getProperty("bbs.access") + "/Lucky", shadowOf(web).getLastLoadedUrl().split("\\?")[0]);
        // Text with this label must be visible somewhere in the window's view tree.
        assertTrue(AppHost.visibleTexts(centre.getWindow().getDecorView()).contains("试手气"));

        tap(web, "tq://login");
        assertEquals(ForumLoginActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        tap(web, "tq://clipboard/CODE-42");
        assertEquals("CODE-42", ((ClipboardManager) centre.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        tap(web, "tq://hidebar");
        assertEquals(android.view.View.GONE, centre.findViewById(R.id.loadview).getVisibility());
        String other = System.getProperty("bbs.access") + "/Forum/1304";
        tap(web, other);
        // An ordinary link loads into the same WebView.
        assertEquals(other, shadowOf(web).getLastLoadedUrl());
        tap(web, "tq://close");
        // isFinishing shows that finish() was called.
        assertTrue(centre.isFinishing());
    }
}
