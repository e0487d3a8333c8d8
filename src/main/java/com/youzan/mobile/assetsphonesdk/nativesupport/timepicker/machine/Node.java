package com.youzan.mobile.assetsphonesdk.nativesupport.timepicker.machine;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One part of a screen's filter (e.g. the time range tags): the nodes made for one screen (the
 * same context) hear each other's messages, so picking in one updates the others.
 */
public abstract class Node {

    private static final Map<Context, List<WeakReference<Node>>> MACHINES = new WeakHashMap<>();

    protected final Context context;

    private int nodeId;

    public Node(Context context) {
        this.context = context;
        synchronized (MACHINES) {
            List<WeakReference<Node>> nodes = MACHINES.get(context);
            if (nodes == null) {
                nodes = new ArrayList<>();
                MACHINES.put(context, nodes);
            }
            nodes.add(new WeakReference<>(this));
        }
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    /** Hands the message to every other node of this screen. */
    protected void sendMessage(Message message) {
        List<Node> receivers = new ArrayList<>();
        synchronized (MACHINES) {
            List<WeakReference<Node>> nodes = MACHINES.get(context);
            if (nodes == null) {
                return;
            }
            for (int i = nodes.size() - 1; i >= 0; i--) {
                Node node = nodes.get(i).get();
                if (node == null) {
                    nodes.remove(i);
                } else if (node != this) {
                    receivers.add(node);
                }
            }
        }
        for (Node node : receivers) {
            node.handleMessage(getClass(), message);
        }
    }

    protected abstract void handleMessage(Class<? extends Node> from, Message message);
}
