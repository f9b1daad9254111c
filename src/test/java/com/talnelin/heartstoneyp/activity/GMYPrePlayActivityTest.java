package com.talnelin.heartstoneyp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import com.talnelin.heartstoneyp.AppHost;
import com.talnelin.heartstoneyp.R;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GMYPrePlayActivityTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    /** Opens the detail page of the home screen's first video, as a tap on its thumbnail does. */
    private static GMYPrePlayActivity openFromHome() {
        GMYMainActivity home = Robolectric.buildActivity(GMYMainActivity.class).setup().get();
        AppHost.settle();
        home.findViewById(R.id.home_Thumbnail7).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(GMYPrePlayActivity.class.getName(), detail.getComponent().getClassName());
        GMYPrePlayActivity page = Robolectric.buildActivity(GMYPrePlayActivity.class, detail).setup().get();
        AppHost.settle();
        return page;
    }

    @Test
    public void explore() {
        GMYPrePlayActivity page = openFromHome();
        List<String> texts = AppHost.visibleTexts(page.getWindow().getDecorView());
        System.out.println("TEXTS " + texts);
        EditText box = page.findViewById(R.id.write_comment_et);
        page.findViewById(R.id.send_comment_tv).performClick();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        box.setText("好视频");
        page.findViewById(R.id.send_comment_tv).performClick();
        AppHost.settle();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("DIALOG " + dialog);
        if (dialog != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppHost.settle();
        }
        page.findViewById(R.id.send_comment_tv).performClick();
        AppHost.settle();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("TEXTS " + AppHost.visibleTexts(page.getWindow().getDecorView()));
        page.findViewById(R.id.player_search_im).performClick();
        AppHost.settle();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.player_search_im).performClick();
        AppHost.settle();
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.about_tv).performClick();
        AppHost.settle();
        System.out.println("TEXTS " + AppHost.visibleTexts(page.getWindow().getDecorView()));
        System.out.println("STATE " + AppHost.server().state().get("comments") + AppHost.server().state().get("favs"));
        page.findViewById(R.id.video_img).performClick();
        System.out.println("NEXT " + shadowOf(page).getNextStartedActivity());
    }
}
