/*
 * Sends command APDUs over an Android IsoDep tag, connecting first when it is not connected, and
 * splits each reply into its trailing status word and the data before it.
 */
package cn.zenvavan.nfc.cpu;

import android.nfc.tech.IsoDep;

import java.io.IOException;
import java.util.Arrays;

/**
 * APDUs over an NFC IsoDep tag; connects on first use.
 */
public class AdpuDevIsoDep extends AAdpuDev {
    private final IsoDep isoDep;

    public AdpuDevIsoDep(IsoDep isoDep) {
        this.isoDep = isoDep;
    }

    @Override
    public CpuCard.CmdResult doCmd(byte[] cmd) throws CpuCardException {
        byte[] resp;
        try {
            if (!isoDep.isConnected()) {
                isoDep.connect();
            }
            resp = isoDep.transceive(cmd);
        } catch (IOException e) {
            throw new CpuCardException("send err:" + e.getMessage());
        }
        if (resp == null || resp.length < 2) {
            throw new CpuCardException("send err");
        }
        // SW1 and SW2 are the last two bytes, so a reply ending 90 00 gives 0x9000; the data is
        // everything before them.
        int sw = ((resp[resp.length - 2] & 0xFF) << 8) | (resp[resp.length - 1] & 0xFF);
        return new CpuCard.CmdResult(sw, Arrays.copyOf(resp, resp.length - 2));
    }
}
