package com.talrivio.kivvidevicessdk;

/**
 * The outcome of a command run with KivviDevice.execute: the result code read back from the
 * device service ("ret"), 80 where it could not be read.
 */
public class KivviDeviceResp {
    public int result;
}
