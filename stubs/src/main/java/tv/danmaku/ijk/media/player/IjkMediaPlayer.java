// Stand-in for ijkplayer (tv.danmaku.ijk.media:ijkplayer-java, not served): no native player here; keeps the
// profiling switch the app turns off when the live player closes.
package tv.danmaku.ijk.media.player;

public final class IjkMediaPlayer {
    private static volatile String sProfiledLibrary;

    private IjkMediaPlayer() {
    }

    public static void native_profileBegin(String libName) {
        sProfiledLibrary = libName;
    }

    public static void native_profileEnd() {
        sProfiledLibrary = null;
    }

    public static boolean isProfiling() {
        return sProfiledLibrary != null;
    }
}
