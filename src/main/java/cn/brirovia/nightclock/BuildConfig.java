package cn.brirovia.nightclock;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
