package com.minolor.circlepainter;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
