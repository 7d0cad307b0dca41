package com.quadatia.hotrod_puzzle;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
