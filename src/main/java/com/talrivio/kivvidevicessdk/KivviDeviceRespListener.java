package com.talrivio.kivvidevicessdk;

/**
 * Hears the outcome of a command started with KivviDevice.execute(key, listener).
 */
public interface KivviDeviceRespListener {
    void onResponse(KivviDeviceResp resp);
}
