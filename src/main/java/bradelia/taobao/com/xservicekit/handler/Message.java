package bradelia.taobao.com.xservicekit.handler;

/**
 * 消息：一次从 Flutter 发来的调用，有名字和参数
 */
public interface Message {

    /**
     * @return 消息名（处理器按它分发）
     */
    String name();

    /**
     * @return 参数，通常是 Map
     */
    Object arguments();
}
