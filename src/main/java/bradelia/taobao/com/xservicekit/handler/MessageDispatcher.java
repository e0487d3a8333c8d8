package bradelia.taobao.com.xservicekit.handler;

/**
 * 消息分发器
 */

public interface MessageDispatcher {

    /**
     * 分发消息
     *
     * @param message The message
     * @param result  The result
     */
    void dispatch(Message message, MessageResult result);

    /**
     * 注册处理器
     *
     * @param handler The handler
     */
    void register(MessageHandler handler);

    /**
     * 设置 Host
     *
     * @param host The host
     */
    void setHost(Object host);
}
