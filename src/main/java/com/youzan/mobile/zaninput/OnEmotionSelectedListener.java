/*
 * Receives the emotion, or the delete cell, that a user taps.
 */
package com.youzan.mobile.zaninput;

public interface OnEmotionSelectedListener {
    void onEmotionSelected(Emotion emotion);
}
