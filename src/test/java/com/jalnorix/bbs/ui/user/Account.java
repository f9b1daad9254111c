/*
 * Provides shared account steps for the user tests. fresh makes nicknames unique within one run,
 * sent checks the server's request log after a remembered count, and register signs up through the
 * register screen and then logs in through ForumUser.
 */
package com.jalnorix.bbs.ui.user;

import android.widget.EditText;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.ui.ForumUser;
import com.jalnorix.bbs.util.AppConstants;
import com.talnelin.heartstoneyp.AppHost;
import org.robolectric.Robolectric;

/** Forum sign-in steps the tests share, done through the app's own screens. */
final class Account {

    /**
     * This counter grows with every fresh call in the run and is never reset.
     */
    private static int count;

    private Account() {
    }

    /** A nickname no other test has used in this run. */
    static String fresh(String prefix) {
        // The terms are joined as strings: "ed" + 4217 + 1 gives "ed42171". The counter keeps two
        // calls within the same nanoTime bucket distinct.
        return prefix + System.nanoTime() % 100000 + (++count);
    }

    /** Whether a request to path reached the server after the first `since` requests. */
    static boolean sent(int since, String path) {
        java.util.List<String> all = AppHost.server().requests();
        // since must be no larger than the current request count, or subList throws. Callers take
        // it from requests().size() just before the action.
        return all.subList(since, all.size()).stream().anyMatch(r -> r.contains(path));
    }

    /** Signs up on the register screen (signed in afterwards); returns the new user's id. */
    static int register(String name, String password) {
        ForumUser.loggedOut();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.regist_et_nickname)).setText(name);
        ((EditText) register.findViewById(R.id.regist_et_password)).setText(password);
        ((EditText) register.findViewById(R.id.regist_et_password_res)).setText(password);
        register.findViewById(R.id.regist_btn_submit).performClick();
        AppHost.settle();
        // Logging in explicitly after sign-up is what fills AppConstants.userInfo, whose Id is
        // returned.
        ForumUser.login(name, password);
        return AppConstants.userInfo.Id;
    }
}
