// Stand-in for Huawei HMS push (com.huawei.hms.push, not served): a message from the push service: its data
// (text, and as a map when it is a JSON object) and its notification part.
package com.huawei.hms.push;

import android.net.Uri;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RemoteMessage {
    private final String data;
    private final Notification notification;

    public RemoteMessage(String data, Notification notification) {
        this.data = data;
        this.notification = notification;
    }

    public String getData() {
        return data;
    }

    public Map<String, String> getDataOfMap() {
        Map<String, String> map = new HashMap<>();
        if (data == null) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(data);
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, json.optString(key));
            }
        } catch (Exception ignored) {
            // not a JSON object: no map form
        }
        return map;
    }

    public Notification getNotification() {
        return notification;
    }

    /**
     * Only title and body are kept in this stub, and every other getter returns null, an empty
     * array or 0 whatever was sent, where HMS returns the fields of the received notification.
     */
    public static class Notification {
        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public Uri getImageUrl() {
            return null;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleLocalizationKey() {
            return null;
        }

        public String[] getTitleLocalizationArgs() {
            return new String[0];
        }

        public String getBody() {
            return body;
        }

        public String getBodyLocalizationKey() {
            return null;
        }

        public String[] getBodyLocalizationArgs() {
            return new String[0];
        }

        public Uri getIcon() {
            return null;
        }

        public String getSound() {
            return null;
        }

        public String getTag() {
            return null;
        }

        public String getColor() {
            return null;
        }

        public String getClickAction() {
            return null;
        }

        public String getChannelId() {
            return null;
        }

        public Uri getLink() {
            return null;
        }

        public int getNotifyId() {
            return 0;
        }
    }
}
