package com.garmerel.neonalarm.free;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
