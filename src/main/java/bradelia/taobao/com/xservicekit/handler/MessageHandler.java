package bradelia.taobao.com.xservicekit.handler;

import java.util.List;
import java.util.Map;

/**
 * 消息处理器
 *
 * @param <T> The type parameter
 */
public interface MessageHandler<T> {

    /**
     * 设置 Host
     *
     * @param host The host
     */
    void setHost(Object host);

    /**
     * 处理调用
     *
     * @param action 行为
     * @param params 参数
     * @param result 回调
     */
    boolean handle(String action, Map params, MessageResult<T> result);

    /**
     * 获取 Name
     *
     * @return 当前 Handler 的 Name
     */
    String getName();

    /**
     * 获取要注册的关键字
     *
     * @return 当前处理器处理的 Action 列表
     */
    List<String> getKeys();
}
