package com.jalnorix.bbs.ui;

import android.widget.EditText;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.ui.user.ForumLoginActivity;
import com.jalnorix.bbs.util.AppConstants;
import com.talnelin.heartstoneyp.AppHost;
import org.robolectric.Robolectric;

/** Test glue for the forum screens: a seeded forum user logs in through the login screen, or nobody is logged in. */
final class ForumUser {

    private ForumUser() {
    }

    static void login(String name, String password) {
        ForumLoginActivity login = Robolectric.buildActivity(ForumLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.center_login_name)).setText(name);
        ((EditText) login.findViewById(R.id.center_login_pwd)).setText(password);
        login.findViewById(R.id.center_login_login).performClick();
        // two requests in a row (login, then the profile): a cold first one may outlast one settle
        for (int i = 0; i < 5 && !AppConstants.isLogined; i++) {
            AppHost.settle();
        }
        if (!AppConstants.isLogined) {
            throw new IllegalStateException("login failed for " + name + ": " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }

    /** The module's login state lives in static fields, which outlive one test: start each test logged out. */
    static void loggedOut() {
        AppConstants.isLogined = false;
        AppConstants.AccessKey = "";
        AppConstants.userInfo = null;
    }
}
