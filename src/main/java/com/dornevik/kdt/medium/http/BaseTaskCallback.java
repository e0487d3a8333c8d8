package com.dornevik.kdt.medium.http;

import com.youzan.metroplex.JsonResultCallback;

/**
 * 请求Callback，提供3种回调方式，成功回调、错误处理、结束处理
 * 成功回调：处理请求完成
 * 错误处理：处理请求错误
 * 结束处理：结束请求的处理，如关闭请求加载条等
 * @param <T> RequestApi请求，body部分对应的任意类型，不支持基本类型、{@link String}字符串类型
 */
@Deprecated
public abstract class BaseTaskCallback<T> extends JsonResultCallback<T> {
    /**
     * 请求结束，当前请求结束，提供关闭请求进度等
     */
    public void onRequestEnd() {}

    /**
     * 请求错误回调
     * @param errorResponse 错误信息
     */
    public void onRequestError(ErrorResponse errorResponse) {}

    /**
     * 接口返回错误信息
     * @param errorResponse 错误信息
     */
    public void onApiError(ErrorResponse errorResponse) {}
}
