/*
 * Runs the parent's pre-creation step for emoji groups only in guest sessions. The constructor
 * reads the IM instance's isGuest() flag once, and the overridden hook checks that stored flag.
 */
package com.youzan.mobile.zanim.frontend.conversation;

import android.content.Context;
import android.support.annotation.Keep;

import com.dornevik.kdt.sticker.StickerEmotionManager;
import com.youzan.mobile.zanim.Factory;
import com.youzan.mobile.zanim.ZanIM;
import com.youzan.mobile.zaninput.OnEmotionSelectedListener;

@Keep
public class CustomStickerEmotionManager extends StickerEmotionManager {
    /**
     * Stays false when the factory has no IM instance at construction time, so the parent hook is
     * then skipped.
     */
    private boolean fromSideB = false;
    public CustomStickerEmotionManager(Context context, OnEmotionSelectedListener emotionSelectedListener) {
        super(context, emotionSelectedListener);
        ZanIM im = Factory.getInstance().getIM();
        if (im != null){
            fromSideB = im.isGuest();
        }
    }

    /**
     * Calls the parent's step only when the flag is set; otherwise it does nothing.
     */
    @Override
    protected void beforeEmojiGroupCreated() {
        if (fromSideB) {
            super.beforeEmojiGroupCreated();
        }
    }
}
