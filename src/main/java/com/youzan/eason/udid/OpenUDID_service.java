/*
 * Bound service that answers every bind request with a new UdidBinder constructed around this
 * service instance.
 */
package com.youzan.eason.udid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OpenUDID_service extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        return new UdidBinder(this);
    }
}
