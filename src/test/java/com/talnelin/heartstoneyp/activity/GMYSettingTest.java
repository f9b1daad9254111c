/*
 * Walks the settings screen with a signed-in user. It checks that one row only answers with a
 * fixed toast, that the about page shows a version text starting with the app name and can be
 * closed, and that feedback is stored on the server under the signed-in user. A second test feeds
 * the feedback form blank, short and overlong text, and checks the toast for each case and that
 * the screen stays open. Navigation from screen to screen uses AppHost.follow on the activity that
 * started the next one.
 */
package com.talnelin.heartstoneyp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talnelin.heartstoneyp.AppHost;
import com.talnelin.heartstoneyp.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 13: settings, feedback and about. */
@RunWith(RobolectricTestRunner.class)
public class GMYSettingTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void settingsLeadToFeedbackAndAboutAndTheOtherRowsAreNotBuiltYet() {
        // Signing in first is what lets the stored feedback entry below carry seeded user 3's id.
        GMYUserCentreActivity centre = GMYUserCentreActivityTest.signIn(3);
        centre.findViewById(R.id.shezhi).performClick();
        // Reaches the screen that the settings icon started, so the rest of the test acts on that
        // instance.
        GMYSetting setting = AppHost.follow(centre, GMYSetting.class);
        setting.findViewById(R.id.setting_clearcache_rl).performClick();
        // The cache row starts nothing, only the fixed toast.
        assertEquals("功能正在建设中...", ShadowToast.getTextOfLatestToast());

        setting.findViewById(R.id.anboutus_fl).performClick();
        GMYAboutUsActivity about = AppHost.follow(setting, GMYAboutUsActivity.class);
        String version = ((TextView) about.findViewById(R.id.aboutus_version_tv)).getText().toString();
        // Only the prefix is checked, so the text after the app name may be anything.
        assertTrue(version, version.startsWith(about.getString(R.string.app_name)));
        about.findViewById(R.id.aboutus_back_im).performClick();
        assertTrue(about.isFinishing());

        setting.findViewById(R.id.setting_feedback_rl).performClick();
        GMYFeedBackActivity feedback = AppHost.follow(setting, GMYFeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.feedbakc_content_ev)).setText("希望增加更多赛事回放");
        // Submission goes through a request, so the test waits for the answering toast instead of
        // reading it at once.
        GMYUserCentreActivityTest.tapForToast(feedback.findViewById(R.id.feedback_submit_btn));
        assertEquals(feedback.getString(R.string.submitok), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        JsonArray sent = AppHost.server().state().getAsJsonArray("feedback");
        // The newest entry is the last element of the server's feedback array, since earlier tests
        // may have added their own.
        JsonObject last = sent.get(sent.size() - 1).getAsJsonObject();
        assertEquals("希望增加更多赛事回放", last.get("content").getAsString());
        assertEquals(AppHost.seed("users", "3", "id"), last.get("user").getAsString());
    }

    @Test
    public void feedbackChecksItsLength() {
        // Built directly without signing in, because every check here is refused before any
        // request is sent.
        GMYFeedBackActivity feedback = Robolectric.buildActivity(GMYFeedBackActivity.class).setup().get();
        EditText text = feedback.findViewById(R.id.feedbakc_content_ev);
        // Whitespace-only text counts as empty.
        text.setText("   ");
        feedback.findViewById(R.id.feedback_submit_btn).performClick();
        assertEquals(feedback.getString(R.string.connentcantnull), ShadowToast.getTextOfLatestToast());
        // Trimmed, this is a single character, which is refused as too short.
        text.setText(" a ");
        feedback.findViewById(R.id.feedback_submit_btn).performClick();
        assertEquals(feedback.getString(R.string.connentless), ShadowToast.getTextOfLatestToast());
        StringBuilder longText = new StringBuilder();
        // 201 characters is over the accepted length.
        for (int i = 0; i < 201; i++) {
            longText.append('x');
        }
        text.setText(longText);
        feedback.findViewById(R.id.feedback_submit_btn).performClick();
        assertEquals(feedback.getString(R.string.connenttoolang), ShadowToast.getTextOfLatestToast());
        // Every refusal leaves the form open.
        assertTrue(!feedback.isFinishing());
    }
}
