package com.dalrotia.merci.app;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "bg.air.mobile";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "fb";
    public static final int VERSION_CODE = 7;
    public static final String VERSION_NAME = "2.1";
}
