package com.example.honeycomb;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
