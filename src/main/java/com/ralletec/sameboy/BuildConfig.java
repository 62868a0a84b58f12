package com.ralletec.sameboy;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ralletec.sameboy";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "flavor14";
    public static final int VERSION_CODE = 33;
    public static final String VERSION_NAME = "1.4.0.33";
}
