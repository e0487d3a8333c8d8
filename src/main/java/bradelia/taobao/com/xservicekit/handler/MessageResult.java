/*
 * Carries a handler's reply to a message: a typed result, a coded error with details, or not
 * implemented.
 */
package bradelia.taobao.com.xservicekit.handler;

/**
 * 消息的回复：成功、失败或未实现，只回复一次
 *
 * @param <T> 成功结果的类型
 */
public interface MessageResult<T> {

    void success(T result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
