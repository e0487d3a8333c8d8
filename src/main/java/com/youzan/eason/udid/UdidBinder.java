package com.youzan.eason.udid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Parcel;

/**
 * The OpenUDID answer to apps that bind the service: the caller's random number back (so it can
 * match the answer), then this app's stored OpenUDID (null when it has none yet).
 */
public class UdidBinder extends Binder {

    static final String PREFS_NAME = "openudid_prefs";
    static final String PREF_KEY = "openudid";

    private final Context context;

    public UdidBinder(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (reply == null) {
            return false;
        }
        reply.writeInt(data.readInt());
        reply.writeString(preferences.getString(PREF_KEY, null));
        return true;
    }
}
