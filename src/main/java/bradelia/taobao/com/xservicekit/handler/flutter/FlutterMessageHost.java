/*
 * Holds a name passed to its constructor and marks the object as a MessageHost.
 */
package bradelia.taobao.com.xservicekit.handler.flutter;

import bradelia.taobao.com.xservicekit.handler.MessageHost;

/**
 * FlutterMessageHost 类，用于标识 Host
 */
public class FlutterMessageHost implements MessageHost {

    private String name;

    public FlutterMessageHost(String name) {
        this.name = name;
    }
}
