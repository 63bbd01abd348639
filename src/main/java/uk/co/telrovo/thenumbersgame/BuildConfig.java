package uk.co.telrovo.thenumbersgame;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
