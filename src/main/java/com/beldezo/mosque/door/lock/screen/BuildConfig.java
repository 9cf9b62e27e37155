package com.beldezo.mosque.door.lock.screen;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
