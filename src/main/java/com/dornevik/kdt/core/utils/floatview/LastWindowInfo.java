/*
 * Keeps one process-wide record of the last floating view params, plus the default view size: 126
 * dp wide and 164 dp high, in pixels through PhoneUtils.
 */
package com.dornevik.kdt.core.utils.floatview;

import android.content.Context;

import com.dornevik.kdt.core.utils.PhoneUtils;

public class LastWindowInfo {
    private static class SingletonHolder {
        /**
         * Built when SingletonHolder is first used, which the JVM's class initialization makes
         * happen once.
         */
        private static final LastWindowInfo instance = new LastWindowInfo();
    }

    private LastWindowInfo () {
    }

    public static LastWindowInfo getInstance() {
        return SingletonHolder.instance;
    }
    /**
     * Null until the first saveParams, which makes createParams use the defaults.
     */
    private FloatViewParams savedParams = null;

    /**
     * 获取最后一次的浮窗位置数据
     *
     * @return viewParams
     */
    public FloatViewParams getSavedParams() {
        return savedParams;
    }

    /**
     * 保存浮窗的位置数据
     *
     * @param viewParams viewParams
     */
    public void saveParams(FloatViewParams viewParams) {
        // Keeps the given object itself, so later changes to it show up in getSavedParams.
        savedParams = viewParams;
    }

    /**
     * 获取浮窗默认的宽度
     *
     * @param context context
     * @return px
     */
    public int getDefaultWidth(Context context) {
        return PhoneUtils.dpToPx(context, 126.0);
    }

    /**
     * 获取浮窗默认的高度
     *
     * @param context context
     * @return px
     */
    public int getDefaultHeight (Context context) {
        return PhoneUtils.dpToPx(context, 164.0);
    }

}
