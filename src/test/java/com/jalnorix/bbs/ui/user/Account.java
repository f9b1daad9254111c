package com.jalnorix.bbs.ui.user;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import com.jalnorix.bbs.R;
import com.jalnorix.bbs.util.AppConstants;
import com.talnelin.heartstoneyp.AppHost;
import java.util.concurrent.ThreadPoolExecutor;
import org.robolectric.Robolectric;

/** Forum sign-in steps the tests share, done through the app's own screens. */
final class Account {

    private static int count;

    private Account() {
    }

    /**
     * AppHost.settle, again while the forum module's requests are still running or their answers
     * wait on the main looper: on a loaded machine the server answers later than one settle waits.
     */
    static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int rounds = 0;
        do {
            AppHost.settle();
        } while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle())
                && ++rounds < 4);
    }

    /** A nickname no other test has used in this run. */
    static String fresh(String prefix) {
        return prefix + System.nanoTime() % 100000 + (++count);
    }

    /** Whether a request to path reached the server after the first `since` requests. */
    static boolean sent(int since, String path) {
        java.util.List<String> all = AppHost.server().requests();
        return all.subList(since, all.size()).stream().anyMatch(r -> r.contains(path));
    }

    /** The forum state of a new process: nobody signed in (the module keeps it in statics). */
    static void signedOut() {
        AppConstants.AccessKey = "";
        AppConstants.isLogined = false;
        AppConstants.isVerifyLogined = false;
        AppConstants.userInfo = null;
    }

    /** Signs in on the login screen; returns the screen it opened next (the own profile). */
    static Intent login(String name, String password) {
        signedOut();
        ForumLoginActivity login = Robolectric.buildActivity(ForumLoginActivity.class, new Intent()).setup().get();
        ((EditText) login.findViewById(R.id.center_login_name)).setText(name);
        ((EditText) login.findViewById(R.id.center_login_pwd)).setText(password);
        login.findViewById(R.id.center_login_login).performClick();
        settle();
        return shadowOf(login).getNextStartedActivity();
    }

    /** Signs up on the register screen (signed in afterwards); returns the new user's id. */
    static int register(String name, String password) {
        signedOut();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.regist_et_nickname)).setText(name);
        ((EditText) register.findViewById(R.id.regist_et_password)).setText(password);
        ((EditText) register.findViewById(R.id.regist_et_password_res)).setText(password);
        register.findViewById(R.id.regist_btn_submit).performClick();
        settle();
        login(name, password);
        return AppConstants.userInfo.Id;
    }
}
