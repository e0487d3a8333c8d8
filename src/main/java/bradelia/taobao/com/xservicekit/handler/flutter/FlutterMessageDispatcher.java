/*
 * Routes each Message to a MessageHandler by looking up the message's name in a key-to-handler map
 * filled by register. A handler must be registered before dispatch can reach it. When it is
 * registered, the handler receives the dispatcher's current host, so setHost should be called
 * first, since a later setHost does not reach handlers already registered. Messages whose name
 * matches no key are dropped, and their result is never touched.
 */
package bradelia.taobao.com.xservicekit.handler.flutter;

import bradelia.taobao.com.xservicekit.handler.Message;
import bradelia.taobao.com.xservicekit.handler.MessageDispatcher;
import bradelia.taobao.com.xservicekit.handler.MessageHandler;
import bradelia.taobao.com.xservicekit.handler.MessageResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Flutter 专用消息分发器
 * 通过 key, name 来实现消息的分发
 */
public class FlutterMessageDispatcher implements MessageDispatcher {

    /**
     * Each key maps to one handler, and one handler may sit under several keys.
     */
    private Map<String, MessageHandler> handlers = new HashMap<>();
    private Object host;

    /**
     * 消息分发
     *
     * @param message The message
     * @param result  The result
     */
    @Override
    public void dispatch(Message message, MessageResult result) {
        if (message == null || result == null) {
            return;
        }
        MessageHandler handler = handlers.get(message.name());
        if (handler != null) {
            handler.handle(message.name(), (Map) message.arguments(), result);
        }
    }

    /**
     * 注册 Handler
     *
     * @param handler The handler
     */
    @Override
    public void register(MessageHandler handler) {
        if (handler == null) {
            return;
        }

        handler.setHost(getHost());

        List<String> keys = handler.getKeys();
        for (String key : keys) {
            // The first registration of a key wins, so a later handler listing the same key is not
            // stored for it.
            if (handlers.get(key) == null) {
                handlers.put(key, handler);
            }
        }
    }

    /**
     * 获取宿主
     *
     * @return The host
     */
    public Object getHost() {
        return host;
    }

    /**
     * 设置宿主
     *
     * @param host The host
     */
    @Override
    public void setHost(Object host) {
        this.host = host;
    }
}
