// Stand-in for WaterMarkView (com.github.AurelionX:WaterMarkView, JitPack only, not served): the shared
// watermark look and texts; views it hands out follow later text changes.
package me.aurelion.x.ui.view.watermark;

import android.app.Activity;
import java.util.ArrayList;
import java.util.List;

public class WaterMarkManager {
    static WaterMarkInfo INFO = WaterMarkInfo.create().generate();
    static String[] TEXTS = new String[]{""};
    static final List<WaterMarkView> VIEWS = new ArrayList<>();

    public static void setInfo(WaterMarkInfo info) {
        INFO = info == null ? WaterMarkInfo.create().generate() : info;
    }

    public static WaterMarkInfo getInfo() {
        return INFO;
    }

    /** The lines of text each watermark repeats; views already shown update. */
    public static void setText(String... texts) {
        TEXTS = texts == null || texts.length == 0 ? new String[]{""} : texts.clone();
        for (WaterMarkView view : VIEWS) {
            view.setSyncText(TEXTS);
        }
    }

    /** A full-size watermark view for the activity, drawn with the current look and texts. */
    public static WaterMarkView getView(Activity activity) {
        return new WaterMarkView(activity);
    }
}
