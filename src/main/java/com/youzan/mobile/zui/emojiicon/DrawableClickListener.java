/*
 * A callback for a tap on one of a view's compound drawables, naming the side through
 * DrawablePosition; EmojiconEditText reports only RIGHT.
 */
package com.youzan.mobile.zui.emojiicon;

public interface DrawableClickListener {

    void onDrawableClick(DrawablePosition position);

    enum DrawablePosition {
        TOP, BOTTOM, LEFT, RIGHT
    }
}
