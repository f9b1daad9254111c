// Stand-in for OpenUDID (org.openudid), which no Maven registry serves: a device id made once (a random UUID) and
// kept in SharedPreferences.
package org.openudid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OpenUDID_manager {

    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";

    private static String openUDID = null;

    private OpenUDID_manager() {
    }

    /** Reads the kept id, or makes and keeps a new one. */
    public static synchronized void sync(Context context) {
        // Done when this returns, using only this app's preferences; OpenUDID may first ask other
        // apps for a shared id and finish later.
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(PREF_KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(PREF_KEY, id).commit();
        }
        openUDID = id;
    }

    public static synchronized boolean isInitialized() {
        return openUDID != null;
    }

    public static synchronized String getOpenUDID() {
        return openUDID;
    }
}
