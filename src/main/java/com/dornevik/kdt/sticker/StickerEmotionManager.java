/*
 * Extends the input library's emotion manager with a sticker tab, placed second among its emotion
 * groups. The constructor builds the sticker group from the context, and the group-creation hook
 * inserts that group along with its tab icon. The public methods pass refresh and click-listener
 * calls straight to the sticker group.
 */
package com.dornevik.kdt.sticker;

import android.content.Context;
import android.support.annotation.Keep;

import com.dornevik.kdt.sticker.emotion.R;
import com.youzan.mobile.zaninput.EmotionManager;
import com.youzan.mobile.zaninput.OnEmotionSelectedListener;

@Keep
public class StickerEmotionManager extends EmotionManager {

    private StickerEmotionGroup stickerEmotionGroup;
    private Context context;
    private OnEmotionSelectedListener listener;

    public StickerEmotionManager(Context context, OnEmotionSelectedListener listener) {
        super(context, listener);
        this.context = context;
        this.listener = listener;
        stickerEmotionGroup = new StickerEmotionGroup(context);
    }

    @Override
    protected void beforeEmojiGroupCreated() {
        super.beforeEmojiGroupCreated();
        // The group and its indicator are both inserted at index 1 so the tab icon lines up with
        // its page. This needs at least one entry already in each list after the superclass call,
        // or add throws IndexOutOfBoundsException.
        emotionGroups.add(1, stickerEmotionGroup);
        emotionIndicator.add(1, R.drawable.zaninput_tab_sticker);
    }

    public void refreshSticker() {
        stickerEmotionGroup.refreshSticker();
    }

    public void setStickerClickListener(StickerClickListener listener) {
        stickerEmotionGroup.setOnStickerClickListener(listener);
    }
}
