package com.lorvabex.HealthAssistant;

public final class BuildConfig {
    public final static boolean DEBUG = true;

}
