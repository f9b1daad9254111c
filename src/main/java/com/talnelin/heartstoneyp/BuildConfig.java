package com.talnelin.heartstoneyp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
