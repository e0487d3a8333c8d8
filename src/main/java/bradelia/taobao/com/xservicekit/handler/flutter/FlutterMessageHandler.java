/*
 * Registers under a single empty-string key and reports the name "root". It keeps the host it is
 * given and declines every call by returning false from handle without touching the result.
 */
package bradelia.taobao.com.xservicekit.handler.flutter;

import bradelia.taobao.com.xservicekit.handler.MessageHandler;
import bradelia.taobao.com.xservicekit.handler.MessageResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Flutter 根处理器
 */
public class FlutterMessageHandler implements MessageHandler {

    private Object host;

    @Override
    public void setHost(Object host) {
        this.host = host;
    }

    @Override
    public List<String> getKeys() {
        List<String> keys = new ArrayList<>();
        keys.add("");
        return keys;
    }

    @Override
    public boolean handle(String action, Map params, MessageResult result) {
        return false;
    }

    @Override
    public String getName() {
        return "root";
    }
}
