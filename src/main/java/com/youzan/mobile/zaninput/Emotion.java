package com.youzan.mobile.zaninput;

/**
 * One cell of the emotion pad. Its value is what gets typed: the text of an emoticon ("[微笑]"),
 * or an emoji code point. Type 1 is a text emoticon, 2 a Unicode emoji, 3 the delete key; other
 * types carry caller data (a remote sticker, a drawable id) that the caller's adapter shows.
 */
public class Emotion {

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_EMOJI = 2;
    public static final int TYPE_DELETE = 3;

    public static final Emotion deleteEmotion = new Emotion(null, TYPE_DELETE);

    private final Object value;
    private final int type;

    public Emotion(Object value, int type) {
        this.value = value;
        this.type = type;
    }

    /** A text emoticon such as "[微笑]" or "/:showlove". */
    public static Emotion create(String text) {
        return new Emotion(text, TYPE_TEXT);
    }

    /** A Unicode emoji by code point. */
    public static Emotion create(int codePoint) {
        return new Emotion(codePoint, TYPE_EMOJI);
    }

    public Object getValue() {
        return value;
    }

    public Object getData() {
        return value;
    }

    public int getType() {
        return type;
    }

    /** The image of this emotion: its drawable for data that is a drawable id, else the one its text or code point maps to (0 when none). */
    public int getResId() {
        if (type == TYPE_DELETE) {
            return R.drawable.zaninput_del;
        }
        if (type != TYPE_TEXT && type != TYPE_EMOJI) {
            return value instanceof Integer ? (Integer) value : 0;
        }
        return EmotionCache.getEmotionRes(value, 0);
    }

    public int getDrawableRes() {
        return getResId();
    }
}
