package com.dornevik.kdt.core.utils.floatview;

public interface IFloatView {

    /**
     * 根据文本内容切换文本
     *
     * @param title 标题内容
     * @param des 描述内容
     */
    void updateContent(String title, String des);

    /**
     * 获取浮窗的位置等参数
     *
     * @return FloatViewParams
     */
    FloatViewParams getParams();

    /**
     * 设置浮窗的监听
     *
     * @param listener FloatViewListener
     */
    void setFloatViewListener(FloatViewListener listener);

    /**
     * 设置浮窗的触摸状态
     *
     * @param touchState 停止 | 正常触摸
     */
    void setTouchState(boolean touchState);
}
