package bradelia.taobao.com.xservicekit.handler;

/**
 * 标识消息的宿主（例如一个 Flutter 页面），交给处理器以便它知道消息来自哪里
 */
public interface MessageHost {
}
