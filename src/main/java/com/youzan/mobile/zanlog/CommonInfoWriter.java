/*
 * Singleton that goes through the printers on the shared logger and asks each DiskLogPrinter among
 * them to write its header.
 */
package com.youzan.mobile.zanlog;

import java.util.List;

public class CommonInfoWriter {

    private CommonInfoWriter() {

    }

    /**
     * The holder class loads only on the first getInstance call, so the instance is created
     * lazily, once, under the JVM's class-initialization lock.
     */
    private static class CommonInfoWriterHolder {

        private static final CommonInfoWriter instance = new CommonInfoWriter();
    }

    public static CommonInfoWriter getInstance() {
        return CommonInfoWriterHolder.instance;
    }

    public void flushDiskLogs() {
        List<Printer> printers = Log.getLogger().getPrinters();
        // Before Log.init registers printers the list is empty, so this returns without work.
        if (printers == null || printers.size() == 0) {
            return;
        }
        for (int i = 0; i < printers.size(); i++) {
            Printer printer = printers.get(i);
            if(printer != null && printer instanceof DiskLogPrinter){
                DiskLogPrinter diskLogPrinter = (DiskLogPrinter)printer;
                diskLogPrinter.writeHeader();
            }
        }
    }

}
