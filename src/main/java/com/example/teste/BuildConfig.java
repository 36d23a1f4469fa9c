package com.example.teste;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.radioplayer";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "9.13";
    public static final int VERSION_CODE = 524;
}
