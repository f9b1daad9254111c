/*
 * Logs a forum user in through the real login screen, or clears the module's static login state,
 * for the forum tests. login builds the login screen, fills in the name and password, taps login,
 * and waits for the static flag to turn true. If the flag stays false it throws with the last
 * toast. Otherwise it returns whatever the login screen started next.
 */
package com.jalnorix.bbs.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.ui.user.ForumLoginActivity;
import com.jalnorix.bbs.util.AppConstants;
import com.talnelin.heartstoneyp.AppHost;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Test glue for the forum screens: a forum user logs in through the login screen, or nobody is logged in. */
public final class ForumUser {

    private ForumUser() {
    }

    /** Logs in on the login screen that the app opened with this intent; returns the screen it opened next. */
    public static Intent login(Intent intent, String name, String password) {
        ForumLoginActivity login = Robolectric.buildActivity(ForumLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.center_login_name)).setText(name);
        ((EditText) login.findViewById(R.id.center_login_pwd)).setText(password);
        login.findViewById(R.id.center_login_login).performClick();
        // two requests in a row (login, then the profile)
        AppHost.settleUntil(() -> AppConstants.isLogined);
        // If the wait ended without a login, the latest toast holds the app's reason, which the
        // exception carries.
        if (!AppConstants.isLogined) {
            throw new IllegalStateException("login failed for " + name + ": " + ShadowToast.getTextOfLatestToast());
        }
        return shadowOf(login).getNextStartedActivity();
    }

    /** Logs out whoever is logged in, then logs in on a login screen of its own. */
    public static Intent login(String name, String password) {
        // Clearing first matters: if the flag were already true from an earlier login, the wait in
        // the other overload would end at once.
        loggedOut();
        return login(new Intent(), name, password);
    }

    /** The module keeps its login state in static fields, which outlive one test: nobody logged in. */
    public static void loggedOut() {
        AppConstants.isLogined = false;
        AppConstants.isVerifyLogined = false;
        AppConstants.AccessKey = "";
        AppConstants.userInfo = null;
    }
}
