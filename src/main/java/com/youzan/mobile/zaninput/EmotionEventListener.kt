package com.youzan.mobile.zaninput

/**
 * What the input bar tells its screen: taps on the text box, the emotion panel opening and
 * closing, the keyboard showing. Every method has an empty default, so a screen overrides only
 * what it needs.
 */
interface EmotionEventListener {
    fun onInputClick() {}

    fun onEmotionPanelToggle(show: Boolean) {}

    fun onEmotionShow() {}

    fun onPanelStateChanged(shown: Boolean) {}

    fun onPanelShown(onlyKeyboard: Boolean) {}

    fun onPanelHidden() {}

    fun onKeyboardStateChanged(isShowKeyboard: Boolean) {}

    fun onNextStep() {}
}
