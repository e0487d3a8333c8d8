package cn.zenvavan.nfc.cpu;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The trace of card reads: each line goes to standard output with the time it was logged.
 */
public class CpuCardLog {
    private static final CpuCardLog INS = new CpuCardLog();

    private CpuCardLog() {
    }

    public static CpuCardLog getIns() {
        return INS;
    }

    public void log(String msg) {
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.ROOT).format(new Date());
        System.out.println(time + " " + msg);
    }
}
