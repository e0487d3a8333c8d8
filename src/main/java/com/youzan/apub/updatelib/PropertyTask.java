/*
 * Puts one key-value pair into the worker's shared properties map, logging an error when the key
 * already exists and then overwriting it.
 */
package com.youzan.apub.updatelib;

import android.util.Log;

class PropertyTask implements Runnable {

  String key;
  String value;
  UpdateManagerWorker worker;

  @Override
  public void run() {
    if (worker.share.getProperties().containsKey(key)) {
      Log.e("UpdateManagerWorker", String.format("条件关联的key(%s)冲突", key));
    }
    worker.share.getProperties().put(key, value);
  }
}
