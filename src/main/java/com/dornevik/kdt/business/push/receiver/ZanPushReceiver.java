/*
 * Empty abstract BroadcastReceiver that the Getui receiver extends; it adds no members.
 */
package com.dornevik.kdt.business.push.receiver;

import android.content.BroadcastReceiver;

public abstract class ZanPushReceiver extends BroadcastReceiver {
}
