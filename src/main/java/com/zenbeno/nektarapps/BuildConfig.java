package com.zenbeno.nektarapps;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.arcsset.arcssetandroid";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "arcsset";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 207;
    public static final String VERSION_NAME = "9.0.85";
}
