package com.dornevik.kdt.medium.http;

import com.youzan.metroplex.JsonResultCallback;
import com.youzan.metroplex.RequestApi;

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
     * 请求成功：转换后的结果与状态码交给 onResponse
     */
    @Override
    public void onSuccess(T result, int statusCode) {
        onResponse(result, statusCode);
    }

    /**
     * 请求成功回调；也收到 SELF_HANDLE 模式下的原始错误内容
     */
    public void onResponse(T result, int statusCode) {}

    /**
     * 请求发出前：交给 onBefore
     */
    @Override
    public void onStart(RequestApi api) {
        onBefore(api);
    }

    /**
     * 请求发出前回调，如显示加载条
     */
    public void onBefore(RequestApi api) {}

    /**
     * 请求结束（成功或失败之后）：交给 onAfter
     */
    @Override
    public void onFinish() {
        onAfter();
    }

    /**
     * 请求结束回调，如关闭加载条
     */
    public void onAfter() {
        onComplete();
    }

    /**
     * Same hook as onAfter, under the name other screens override.
     */
    public void onComplete() {}

    /**
     * 请求结束，当前请求结束，提供关闭请求进度等
     */
    public void onRequestEnd() {}

    /**
     * 请求取消回调（Metroplex 不报告取消，默认不做处理）
     */
    public void onCancel() {}

    /**
     * 请求错误回调，默认交给 onFailure
     * @param errorResponse 错误信息
     */
    public void onRequestError(ErrorResponse errorResponse) {
        onFailure(errorResponse);
    }

    /**
     * Request failure with its error, under the name other screens override; goes on to
     * onFailure().
     */
    public void onFailure(ErrorResponse errorResponse) {
        onFailure();
    }

    /**
     * 请求失败（网络等）回调
     */
    public void onFailure() {}

    /**
     * 接口返回错误信息，默认交给 onError
     * @param errorResponse 错误信息
     */
    public void onApiError(ErrorResponse errorResponse) {
        onError(errorResponse);
    }

    /**
     * 接口错误回调
     * @param errorResponse 错误信息
     */
    public void onError(ErrorResponse errorResponse) {
        onErrorResponse(errorResponse);
    }

    /**
     * Same hook as onError, under the name other screens override.
     */
    public void onErrorResponse(ErrorResponse errorResponse) {}
}
