package de.md.meinmd;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "de.talkline.mytalkline";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "tl";
    public static final int VERSION_CODE = 30;
    public static final String VERSION_NAME = "2.3.1";
}
