package com.obraren.stepaward.business;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.obraren.stepaward.business";
    public static final String BUILD_TYPE = "release";
    public static final String NORMAL_DATA_SERVER_ADDRESS = "https://data.example/";
    public static final String TEST_SERVER_ADDRESS = "http://staging.example/";
    public static final String SDCARD_FOLDER_NAME = "xmaili";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 147;
    public static final String VERSION_NAME = "1.4.7";
    public static final Integer PVERSON = 1;
}
