package com.galneno;

public final class BuildConfig {
    public final static boolean DEBUG = false;
    public final static String PROVIDER_AUTHORITY = "com.galneno.GalneNoProvider";
}
