package com.youzan.mobile.updater;

public class AppUpdater {
    /** Helper to build a {@link AppUpdater} object */
    public static class Builder {

    }
}
