package com.valledor.telugumovies;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
