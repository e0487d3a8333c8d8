/*
 * Callback carrying a group whose pages should be rebuilt and shown.
 */
package com.youzan.mobile.zaninput;

interface EmotionUpdateListener {
    void onEmotionUpdate(EmotionGroup emotion);
}
