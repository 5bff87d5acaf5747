package com.jalnomex.qzdsm;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
