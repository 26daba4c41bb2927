package org.sample.liardetector;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
