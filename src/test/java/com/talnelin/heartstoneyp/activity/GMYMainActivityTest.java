/*
 * Robolectric tests of the home screen, GMYMainActivity, and its update check. The first test
 * waits for the channel rows and banner gallery to load and compares them with seed values. It
 * then checks that banners, thumbnails and rows start GMYPrePlayActivity or GMYNEWChannelActivity
 * with the right extras, and that refresh sends one more /get_start request. The update tests
 * change the server's stored version inside try/finally, count update-check requests with checks()
 * and count(), and read shown dialogs or toasts to see whether an update was offered.
 */
package com.talnelin.heartstoneyp.activity;

import static com.talnelin.heartstoneyp.AppHost.settleUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.talnelin.heartstoneyp.AppHost;
import com.talnelin.heartstoneyp.R;
import com.talnelin.heartstoneyp.bean.Channel;
import com.talnelin.heartstoneyp.bean.ChannelVideo;
import com.talnelin.heartstoneyp.tools.UpdateManager;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the home screen (banner gallery, channel rows) and the update check it starts. */
@RunWith(RobolectricTestRunner.class)
public class GMYMainActivityTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    private static String videoTitle(String id) {
        // The loop has no upper bound and returns only when a seed video has the id.
        for (int i = 0; ; i++) {
            if (AppHost.seed("videos", String.valueOf(i), "id").equals(id)) {
                return AppHost.seed("videos", String.valueOf(i), "title");
            }
        }
    }

    private static ChannelVideo opened(GMYMainActivity home) {
        // Removes the next started intent, requires it to target GMYPrePlayActivity and returns
        // its ChannelVideo extra.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(GMYPrePlayActivity.class.getName(), next.getComponent().getClassName());
        return (ChannelVideo) next.getSerializableExtra("channelvideo");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void homeShowsBannersAndRowsAndOpensVideosAndChannels() {
        GMYMainActivity home = Robolectric.buildActivity(GMYMainActivity.class).setup().get();
        ListView rows = home.findViewById(R.id.absListView_id);
        String firstBannerVideo = AppHost.seed("banners", "0", "videos", "0");
        // Waits until the rows exist and the first banner's video title is shown, so both loads
        // have finished.
        settleUntil(() -> rows.getChildCount() > 0
                && AppHost.visibleTexts(home.getWindow().getDecorView()).contains(videoTitle(firstBannerVideo)));
        List<String> texts = AppHost.visibleTexts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(videoTitle(firstBannerVideo)));
        assertTrue(texts.toString(), texts.contains(AppHost.seed("categories", "0", "name")));
        // Builds row 1's view from scratch, without reusing a view, and checks its channel name.
        List<String> second = AppHost.visibleTexts(rows.getAdapter().getView(1, null, rows));
        assertTrue(second.toString(), second.contains(AppHost.seed("categories", "1", "name")));
        // A row view reused for a channel with fewer videos (the seed's rows have 7 and 6) hides the rest.
        View reused = rows.getAdapter().getView(0, null, rows);
        rows.getAdapter().getView(1, reused, rows);
        assertEquals(View.GONE, reused.findViewById(R.id.home_Title7).getVisibility());

        // Moving the gallery shows a video banner's title; a link banner keeps the last one.
        Gallery banners = home.findViewById(R.id.banner_gallery);
        TextView bannerTitle = home.findViewById(R.id.ll_txttitle);
        // Selecting banner 1 shows its video title; selecting banner 2, a link banner, leaves that
        // title in place.
        banners.setSelection(1);
        AppHost.settle();
        assertEquals(videoTitle(AppHost.seed("banners", "1", "videos", "0")), bannerTitle.getText().toString());
        banners.setSelection(2);
        AppHost.settle();
        assertEquals(videoTitle(AppHost.seed("banners", "1", "videos", "0")), bannerTitle.getText().toString());

        // A banner opens its video; a thumbnail opens its own.
        banners.performItemClick(null, 1, 1);
        assertEquals(AppHost.seed("banners", "1", "videos", "0"), opened(home).getId());
        rows.getChildAt(0).findViewById(R.id.home_Thumbnail2).performClick();
        // The title is read from the same row, so it names the video the thumbnail should open.
        String title = ((TextView) rows.getChildAt(0).findViewById(R.id.home_Title2)).getText().toString();
        assertEquals(title, opened(home).getName());

        // A row opens the channel page with its name and channels.
        rows.performItemClick(null, 1, 1);
        Intent channel = shadowOf(home).getNextStartedActivity();
        assertEquals(GMYNEWChannelActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals(AppHost.seed("categories", "1", "name"), channel.getStringExtra("title_str"));
        ArrayList<Channel> channels = (ArrayList<Channel>) channel.getSerializableExtra("channels");
        // The channels extra keeps the seed's channel order, checked at index 4.
        assertEquals(AppHost.seed("categories", "1", "channels", "4"), channels.get(4).getId());

        // The refresh icon loads the rows again; the search icon opens the search.
        int before = count(AppHost.server().requests(), "/get_start");
        home.findViewById(R.id.main_refresh_iv).performClick();
        settleUntil(() -> count(AppHost.server().requests(), "/get_start") == before + 1);
        assertEquals(before + 1, count(AppHost.server().requests(), "/get_start"));
        home.findViewById(R.id.main_search_iv).performClick();
        assertEquals(GMYSearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private static int checks() {
        // Counts requests to the update-check endpoint.
        return count(AppHost.server().requests(), "get_android_ver.php");
    }

    private static int count(List<String> requests, String part) {
        int n = 0;
        for (String r : requests) {
            // Matches substrings, so a request counts once however often the part occurs in it.
            if (r.contains(part)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void updateCheckOffersTheServersNewerVersionAndDownloadsIt() {
        // The version is changed in the live server state, and the finally block restores it so
        // later tests see the original.
        JsonObject version = AppHost.server().state().getAsJsonObject("version");
        String was = version.get("version").getAsString();
        version.addProperty("version", "1.1.0");
        try {
            GMYMainActivity home = Robolectric.buildActivity(GMYMainActivity.class).setup().get();
            settleUntil(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            String offer = ((EditText) dialog.findViewById(R.id.tv_content_update_dialog)).getText().toString();
            assertTrue(offer, offer.contains("1.1.0"));
            dialog.findViewById(R.id.btn_download_update_dialog).performClick();
            settleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
            Intent install = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The downloaded package must be 64 KiB, that is 65536 bytes.
            assertEquals(64 * 1024, new File(install.getData().getPath()).length());
        } finally {
            version.addProperty("version", was);
        }
    }

    @Test
    public void onlyANewerVersionIsOfferedAndTheSettingsCheckSaysLatest() {
        int asked = checks();
        GMYMainActivity home = Robolectric.buildActivity(GMYMainActivity.class).setup().get();
        settleUntil(() -> checks() > asked);
        AppHost.settle();
        // At startup the server's version equals the app's, so no dialog is shown.
        assertEquals("the server's version equals the app's", 0, ShadowDialog.getShownDialogs().size());
        JsonObject version = AppHost.server().state().getAsJsonObject("version");
        String was = version.get("version").getAsString();
        try {
            String[] versions = {"0.9.0", "1.0.1", "2.0.0"};
            // getShownDialogs counts every dialog shown in the test, so the expected totals add
            // up. 0.9.0 adds none (0), 1.0.1 adds one (1), and 2.0.0 adds another (2).
            int[] dialogs = {0, 1, 2};
            for (int i = 0; i < versions.length; i++) {
                version.addProperty("version", versions[i]);
                int n = checks();
                new UpdateManager(home).checkApkVersion();
                settleUntil(() -> checks() > n);
                AppHost.settle();
                assertEquals(versions[i], dialogs[i], ShadowDialog.getShownDialogs().size());
            }
            version.addProperty("version", was);
            // The check started with "setting" answers an equal version with a toast instead of
            // staying silent.
            new UpdateManager(home, "setting").checkApkVersion();
            settleUntil(() -> "该版本为最新！".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("该版本为最新！", ShadowToast.getTextOfLatestToast());
        } finally {
            version.addProperty("version", was);
        }
    }
}
