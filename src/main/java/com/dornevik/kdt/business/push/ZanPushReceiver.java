/*
 * Empty abstract BroadcastReceiver subclass that GetuiPushMessageReceiver extends.
 */
package com.dornevik.kdt.business.push;

import android.content.BroadcastReceiver;

public abstract class ZanPushReceiver extends BroadcastReceiver {

}
