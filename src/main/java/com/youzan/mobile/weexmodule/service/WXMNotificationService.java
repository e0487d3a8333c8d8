/*
 * Holds an ordered list of observers for one notification and delivers each payload to them in the
 * order they were added. The constructors seed the list with one observer and addObserver appends
 * more. notifyObservers calls onEvent on each one, while notifyContextObservers routes
 * ContextNotificationObserver instances to onContextEvent with the Context.
 */
package com.youzan.mobile.weexmodule.service;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WXMNotificationService implements WXMBaseService {
    /**
     * Observers are never removed; the list only grows.
     */
    private List<NotificationObserver> observers = new ArrayList();

    public WXMNotificationService() {
    }

    public void notifyObservers(JSONObject data) {
        if (this.observers.size() > 0) {
            for (int i = 0; i < this.observers.size(); i++) {
                this.observers.get(i).onEvent(data);
            }
        }
    }

    public WXMNotificationService(NotificationObserver notificationObserver) {
        this.observers.add(notificationObserver);
    }

    /**
     * Observers run in list order, and an exception from one stops delivery to the ones after it.
     */
    public void notifyContextObservers(Context context, JSONObject data) {
        if (this.observers.size() > 0) {
            for (int i = 0; i < this.observers.size(); i++) {
                NotificationObserver notificationObserver = this.observers.get(i);
                if (notificationObserver instanceof ContextNotificationObserver) {
                    ((ContextNotificationObserver) notificationObserver).onContextEvent(context, data);
                } else {
                    notificationObserver.onEvent(data);
                }
            }
        }
    }

    /**
     * Picked at compile time over the NotificationObserver constructor when the argument's static
     * type is ContextNotificationObserver; both only add it.
     */
    public WXMNotificationService(ContextNotificationObserver contextNotificationObserver) {
        this.observers.add(contextNotificationObserver);
    }

    public void addObserver(NotificationObserver notificationObserver) {
        this.observers.add(notificationObserver);
    }
}
