/*
 * Keeps one process-wide set of Flutter MethodChannel and EventChannel objects, keyed by channel
 * name, on top of a BinaryMessenger. Channels and handlers requested before setMessenger receives
 * a non-null messenger wait in pending maps. setMessenger then replays them through flushPending,
 * which creates each channel and attaches its waiting handler. After that, invokeMethod sends
 * calls to Flutter, and the set-handler methods attach handlers to existing channels directly.
 * Passing a null handler detaches the handler and forgets that channel.
 */
package bradelia.taobao.com.xservicekit.message;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息门面
 */
public class MessengerFacade {

    private BinaryMessenger messenger;

    private Map<String, MethodChannel> methodChannels = new HashMap<>();
    private Map<String, EventChannel> eventChannels = new HashMap<>();

    private Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    private Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();

    /**
     * The pending maps use the channel name as both key and value, acting as sets of names waiting
     * for a messenger.
     */
    private Map<String, String> pendingEventChannels = new HashMap<>();
    private Map<String, String> pendingMethodChannels = new HashMap<>();

    /**
     * The singleton is created eagerly, and the private constructor prevents any other instance.
     */
    private static MessengerFacade instance = new MessengerFacade();

    private MessengerFacade() {
    }

    public static MessengerFacade getInstance() {
        return instance;
    }

    /**
     * 处理挂起的 MessageChannel
     */
    private void flushPending() {

        // Each channel is created before its handler is set, so setMethodCallHandler finds the
        // channel and attaches the handler instead of parking it again.
        for (String pendingChannel : pendingMethodChannels.keySet()) {
            createMethodChannel(pendingChannel);
            if (methodHandlers.containsKey(pendingChannel)) {
                setMethodCallHandler(methodHandlers.get(pendingChannel), pendingChannel);
            }
        }

        for (String pendingChannel : pendingEventChannels.keySet()) {
            createEventChannel(pendingChannel);
            if (streamHandlers.containsKey(pendingChannel)) {
                setStreamHandler(streamHandlers.get(pendingChannel), pendingChannel);
            }
        }

        // Clearing the handler maps also drops any parked handler whose name had no pending
        // channel, so that handler is not kept.
        pendingMethodChannels.clear();
        pendingEventChannels.clear();
        streamHandlers.clear();
        methodHandlers.clear();
    }

    private EventChannel getEventChannel(String name) {
        if (name == null) {
            return null;
        }
        return eventChannels.get(name);
    }

    private MethodChannel getMethodChannel(String name) {
        if (name == null) {
            return null;
        }

        return methodChannels.get(name);
    }

    /**
     * 设置消息载体
     *
     * @param messenger 消息载体
     */
    public void setMessenger(BinaryMessenger messenger) {
        this.messenger = messenger;
        // A null messenger only clears the field, and channels that were already created stay in
        // the maps.
        if (this.messenger != null) {
            flushPending();
        }
    }

    /**
     * 调用 Flutter 中的方法
     *
     * @param method   方法名
     * @param obj      对象
     * @param name     Name
     * @param callback 回调
     */
    public void invokeMethod(String method, Object obj, String name, MethodChannel.Result callback) {
        if (method == null) return;

        MethodChannel channel = getMethodChannel(name);
        // A call to a name with no created channel, including one still pending, is skipped, and
        // the callback is never invoked.
        if (channel != null) {
            channel.invokeMethod(method, obj, callback);
        }
    }

    /**
     * 设置方法调用时的回调
     *
     * @param handler 方法回调
     * @param name    消息通道名称
     */
    public void setMethodCallHandler(MethodChannel.MethodCallHandler handler, String name) {
        // A null handler with a name detaches the handler and removes the channel from the map, so
        // invokeMethod on that name does nothing until createMethodChannel runs again.
        if (handler == null && name != null) {
            MethodChannel removed = methodChannels.remove(name);
            if (removed != null) {
                removed.setMethodCallHandler(null);
            }
            return;
        } else if (name == null) {
            return;
        }
        MethodChannel channel = getMethodChannel(name);
        if (channel != null) {
            channel.setMethodCallHandler(handler);
        } else {
            // Only flushPending reads parked handlers, so a parked handler takes effect only for a
            // name that is still pending when a messenger arrives.
            methodHandlers.put(name, handler);
        }
    }

    /**
     * 设置流操作的回调
     *
     * @param handler 回调方法
     * @param name    名称
     */
    public void setStreamHandler(EventChannel.StreamHandler handler, String name) {
        if (handler == null && name != null) {
            EventChannel removed = eventChannels.remove(name);
            if (removed != null) {
                removed.setStreamHandler(null);
            }
            return;
        } else if (name == null) {
            return;
        }

        EventChannel channel = getEventChannel(name);
        if (channel != null) {
            channel.setStreamHandler(handler);
        } else {
            // A parked stream handler follows the same rule: flushPending alone applies it.
            streamHandlers.put(name, handler);
        }
    }


    /**
     * 创建 MethodCallChannel
     *
     * @param name 名称
     */
    public void createMethodChannel(String name) {
        if (name == null) {
            return;
        }

        if (messenger == null) {
            pendingMethodChannels.put(name, name);
        } else {
            // An existing channel is reused, so repeated calls with the same name keep a single
            // channel.
            MethodChannel channel = methodChannels.get(name);
            if (channel != null) {
                return;
            }
            channel = new MethodChannel(messenger, name);
            methodChannels.put(name, channel);
        }
    }

    /**
     * 创建事件通道
     *
     * @param name 名称
     */
    public void createEventChannel(String name) {
        if (messenger == null) {
            pendingEventChannels.put(name, name);
        } else {
            EventChannel channel = eventChannels.get(name);
            if (channel != null) {
                return;
            }
            channel = new EventChannel(messenger, name);
            eventChannels.put(name, channel);
        }
    }
}
