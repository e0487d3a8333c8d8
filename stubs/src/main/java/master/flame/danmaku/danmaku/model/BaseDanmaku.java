// Stand-in for DanmakuFlameMaster (com.github.ctiao:DanmakuFlameMaster, not served): one bullet comment with the
// size it was measured at.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public CharSequence text;
    public int textColor;
    public float textSize = -1;
    /** inner space around the text, in pixels */
    public int padding;
    public float paintWidth = -1;
    public float paintHeight = -1;
}
