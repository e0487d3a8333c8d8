package cn.zenvavan.pos.sdk.impl;

import static org.junit.Assert.assertEquals;

import android.os.IBinder;

import cn.zenvavan.pos.sdk.IPrint;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.print.IPrintService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The terminal's printer: text goes to the print service, looked up again when it was missing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrinterImplTest {

    /** The terminal's main service; it has a print service once printer is set. */
    private static final class Terminal extends IWeiposService.Stub {
        IBinder printer;

        @Override
        public IBinder getService(String name) {
            return PrinterImpl.SERVICE_NAME.equals(name) ? printer : null;
        }
    }

    /** A print service that keeps the text it was given. */
    private static final class PrintService extends IPrintService.Stub {
        final List<String> printed = new ArrayList<String>();

        public void printText(String content, int fontFamily, int fontSize, int fontStyle, int gravity) { printed.add(content); }
        public void printQrCode(String content, int size, int gravity) { }
        public void printImage(byte[] png, int gravity) { }
        public void feed(int lines) { }
        public int queryPrinterState() { return 0; }
        public int[] getTextFontSize(String content, int fontFamily, int fontSize, int fontStyle) { return new int[0]; }
        public void setLineSpacing(double amount) { }
        public void checkKeyPress() { }
        public void submitPrint() { }
        public void goBlackLabel() { }
        public int readData(byte[] data, int timeout) { return 0; }
        public void writeData(byte[] data, int length) { }
    }

    @Test
    public void textIsPrintedOnceThePrintServiceHasComeUp() throws Exception {
        WeiposImpl weipos = (WeiposImpl) WeiposImpl.as();
        Terminal terminal = new Terminal();
        ReflectionHelpers.setField(weipos, "weiposService", terminal);
        // the print service is not up yet when the printer is made
        PrinterImpl printer = new PrinterImpl(weipos);
        PrintService service = new PrintService();
        terminal.printer = service;
        printer.printText("订单 1001", IPrint.FontFamily.SONG, IPrint.FontSize.MEDIUM, IPrint.FontStyle.NORMAL,
                IPrint.Gravity.LEFT);
        assertEquals(Arrays.asList("订单 1001"), service.printed);
    }
}
