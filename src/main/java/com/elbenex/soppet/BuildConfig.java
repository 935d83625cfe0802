package com.elbenex.soppet;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
