/*
 * Contract for launching a picker from an Activity or support Fragment, given a MediaOption and
 * select and capture types; one Activity overload also takes a compress size.
 */
package com.youzan.mobile.picker.core.listener;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.youzan.mobile.picker.core.MediaOption;

public interface Starter {
    void startPicker(Activity context, MediaOption mediaOption, int selectType, int captureType);

    void startPicker(Fragment fragment, MediaOption mediaOption, int selectType, int captureType);

    void startPicker(Activity context, MediaOption mediaOption, int selectType, int captureType, int compressSize);
}
