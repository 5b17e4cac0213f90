package com.fenlezo.movie;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
