package com.talsavex.taxicab;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
