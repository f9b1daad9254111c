// Stand-in for xUtils 2.x (com.lidroid.xutils), which no Maven registry serves: the database settings (an SQLite
// file name and version). The app builds a DaoConfig and opens nothing with it.
package com.lidroid.xutils;

import android.content.Context;

public class DbUtils {

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;

        public DaoConfig(Context context) {
            this.context = context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }
    }
}
