/*
 * Lists the printers known to the DeviceManager singleton and splits them into Bluetooth and
 * non-Bluetooth by the device's class. It reads each printer's saved settings from private
 * preferences keyed by the printer's address, and it prints tickets. A ticket goes from print or
 * printAll to parseRows, which reads JSON rows or falls back to one text row per line, then to
 * toPrintInfo, which makes one PrintInfoList per row, then to doPrint, which submits the job to
 * the DeviceManager and reports to the PrintCallback. printOrder already has rows, so it enters at
 * toPrintInfo. Methods that need the DeviceManager return an empty list, do nothing or report
 * failure when getInstance gives null.
 */
package com.dornevik.kdt.business.print.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dornevik.kdt.business.print.service.entity.BtContentItem;
import com.dornevik.kdt.business.print.service.entity.BtPrintContentEntity;
import com.dornevik.kdt.business.print.service.entity.LocalPrinterSettingsEntity;
import com.dornevik.kdt.business.print.service.entity.PrintCallback;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.youzan.cashier.support.DeviceInfo;
import com.youzan.cashier.support.DeviceManager;
import com.youzan.cashier.support.core.BTPrinter;
import com.youzan.cashier.support.core.DeviceException;
import com.youzan.cashier.support.core.Format;
import com.youzan.cashier.support.model.ColumnItem;
import com.youzan.cashier.support.model.DivideItem;
import com.youzan.cashier.support.model.PrintInfoList;
import com.youzan.cashier.support.model.QrCodeItem;
import com.youzan.cashier.support.model.RowItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Action1;

/**
 * The local (Bluetooth / built-in) printers of the print module: lists them from the cashier
 * DeviceManager, keeps their auto-print settings and turns ticket content into print jobs.
 */
public class PrinterUtil {

    private static final String TAG = "PrinterUtil";
    /**
     * Preferences file of per-printer settings: each key is a printer address and each value is
     * the JSON of a LocalPrinterSettingsEntity; this class only reads it.
     */
    private static final String PREFS = "wsc_local_printer_settings";
    /** DeviceManager state flags: 1 disconnected, 2 connected. */
    private static final int ALL_STATES = 1 | 2;

    /**
     * Static helpers only, so the class is never instantiated.
     */
    private PrinterUtil() {
    }

    /**
     * All registered printers, connected or not; empty before the DeviceManager is set up.
     */
    public static List<DeviceInfo> getDeviceList() {
        DeviceManager manager = DeviceManager.getInstance();
        // getInstance can give null before setup; returning a fresh empty list lets callers
        // iterate without a null check.
        if (manager == null) {
            return new ArrayList<>();
        }
        // Passing both flags together asks for connected and disconnected printers alike.
        return manager.getPrinters(ALL_STATES);
    }

    /** Printers that are not reached over Bluetooth (built-in and cable printers). */
    public static List<DeviceInfo> getUsbDeviceInfoList() {
        List<DeviceInfo> result = new ArrayList<>();
        for (DeviceInfo info : getDeviceList()) {
            // A DeviceInfo whose getDevice() is null also lands in this list, because instanceof
            // is false for null.
            if (!(info.getDevice() instanceof BTPrinter)) {
                result.add(info);
            }
        }
        return result;
    }

    /** Printers reached over Bluetooth. */
    public static List<DeviceInfo> getBtDeviceInfoList() {
        List<DeviceInfo> result = new ArrayList<>();
        for (DeviceInfo info : getDeviceList()) {
            if (info.getDevice() instanceof BTPrinter) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * The auto-print settings saved for this printer (by its address), or null when none were saved.
     */
    public static LocalPrinterSettingsEntity getPrinterSettings(DeviceInfo device) {
        Context context = appContext();
        // Without a device, its inner printer or an application context there is no key to look
        // up, so this null means the same as nothing saved.
        if (device == null || device.getDevice() == null || context == null) {
            return null;
        }
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(device.getDevice().getAddress(), null);
        // A missing key yields null from getString, and isEmpty catches that as well as an empty
        // value.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Malformed JSON is logged and reported as no settings, so callers cannot tell a corrupt
        // entry from an absent one.
        try {
            return new Gson().fromJson(json, LocalPrinterSettingsEntity.class);
        } catch (JsonSyntaxException e) {
            Log.w(TAG, "bad printer settings", e);
            return null;
        }
    }

    /**
     * Bluetooth printers need an adapter that is switched on; the user is told when it is not.
     */
    public static boolean canConnect(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter gives null on hardware without Bluetooth; each refusal shows a short
        // toast on the given context before returning false.
        if (adapter == null) {
            Toast.makeText(context, "当前设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!adapter.isEnabled()) {
            Toast.makeText(context, "请先打开蓝牙", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Registers a newly connected printer so that it is kept across restarts; a printer already
     * registered is left as it is (its state is saved by DeviceInfo itself).
     */
    public static void saveDevice(Context context, DeviceInfo deviceInfo) {
        DeviceManager manager = DeviceManager.getInstance();
        if (manager == null || deviceInfo == null) {
            return;
        }
        // A linear scan with isSameDevice keeps one registration per printer, so calling this
        // again for a known printer does nothing.
        for (DeviceInfo known : manager.getPrinters(ALL_STATES)) {
            if (known.isSameDevice(deviceInfo.getDevice())) {
                return;
            }
        }
        manager.register(deviceInfo.getDevice());
    }

    /**
     * Only logs the error: a DeviceException adds its code to the message, nothing is shown to the
     * user and no state changes.
     */
    public static void handleConnectError(Throwable throwable) {
        if (throwable instanceof DeviceException) {
            Log.e(TAG, "connect printer failed, code " + ((DeviceException) throwable).getCode(), throwable);
        } else {
            Log.e(TAG, "connect printer failed", throwable);
        }
    }

    /**
     * A printer was added: the built-in printer and the saved ones are loaded again.
     */
    public static void onPrinterAdded() {
        DeviceManager manager = DeviceManager.getInstance();
        if (manager != null) {
            // Delegates entirely to DeviceManager.addPrinter; nothing happens when the manager is
            // not set up.
            manager.addPrinter();
        }
    }

    /**
     * Prints one order's ticket rows on the device.
     */
    public static void printOrder(Context context, DeviceInfo device, String orderNo,
                                  List<List<BtContentItem>> rows, PrintCallback callback) {
        Log.i(TAG, "print order " + orderNo);
        // The rows are already in ticket-row form, so parsing is skipped and they go straight to
        // conversion.
        doPrint(device, toPrintInfo(rows), callback);
    }

    /**
     * Prints one converted ticket (the JSON of a {@link BtPrintContentEntity}, or plain text).
     */
    public static void print(Context context, String content, DeviceInfo device, PrintCallback callback) {
        // Conversion does not throw here: empty content gives no rows, and that empty job is still
        // handed to doPrint.
        doPrint(device, toPrintInfo(parseRows(content)), callback);
    }

    /**
     * Prints each ticket of the list; the callback hears once per ticket.
     */
    public static void printAll(Context context, DeviceInfo device, List<String> contents, PrintCallback callback) {
        // A null list prints nothing and never calls back. Each ticket is a separate submission
        // with its own callback call, so three tickets bring three onSuccess or onFailure calls.
        if (contents == null) {
            return;
        }
        for (String content : contents) {
            print(context, content, device, callback);
        }
    }

    /**
     * Submits the job to one device and reports the outcome through the callback, which may be
     * null.
     */
    private static void doPrint(DeviceInfo device, List<PrintInfoList> printInfo, final PrintCallback callback) {
        DeviceManager manager = DeviceManager.getInstance();
        // Failure is reported at once, on the calling thread, without touching the manager.
        if (manager == null || device == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        // The result list holds one code per device; with the single device given here, only the
        // first entry is read.
        manager.print(Collections.singletonList(device), printInfo, false).subscribe(new Action1<List<Integer>>() {
            @Override
            public void call(List<Integer> results) {
                if (callback == null) {
                    return;
                }
                // 0 is a printed ticket; any other code is the device's error.
                if (results != null && !results.isEmpty() && results.get(0) != null && results.get(0) == 0) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors from the print stream are logged and turned into onFailure, so the
                // callback hears on the error path too.
                Log.e(TAG, "print failed", throwable);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Null or empty content gives no rows. Content that starts with "{" after trimming is read as
     * a BtPrintContentEntity and its printData is used. Otherwise, or when that JSON fails or has
     * no printData, each line becomes a one-item text row.
     */
    private static List<List<BtContentItem>> parseRows(String content) {
        if (TextUtils.isEmpty(content)) {
            return new ArrayList<>();
        }
        String trimmed = content.trim();
        if (trimmed.startsWith("{")) {
            try {
                BtPrintContentEntity entity = new Gson().fromJson(trimmed, BtPrintContentEntity.class);
                if (entity != null && entity.printData != null) {
                    return entity.printData;
                }
            } catch (JsonSyntaxException e) {
                Log.w(TAG, "ticket is not json, printed as text", e);
            }
        }
        List<List<BtContentItem>> rows = new ArrayList<>();
        // Splits the untrimmed content, so leading blank lines stay as empty rows while split
        // drops trailing empty strings: "\nTotal 5\n" gives the rows "" and "Total 5".
        for (String line : content.split("\n")) {
            BtContentItem item = new BtContentItem();
            item.content = line;
            item.contentType = "text";
            rows.add(Collections.singletonList(item));
        }
        return rows;
    }

    /** One print block per ticket row. */
    static List<PrintInfoList> toPrintInfo(List<List<BtContentItem>> rows) {
        List<PrintInfoList> result = new ArrayList<>();
        if (rows == null) {
            return result;
        }
        for (List<BtContentItem> row : rows) {
            if (row == null || row.isEmpty()) {
                continue;
            }
            BtContentItem first = row.get(0);
            PrintInfoList block = new PrintInfoList();
            block.format = new Format().setAlignment(alignmentOf(first.textAlign))
                    .setFontSize(fontSizeOf(first.fontSize));
            if ("bold".equalsIgnoreCase(first.typeFace)) {
                block.format.setTypeface(Typeface.DEFAULT_BOLD);
            }
            // A row holding a single qrcode item becomes a QR block, and a single line or divide
            // item becomes a divider carrying its content. Any other row, including a lone text
            // item, becomes one RowItem of columns.
            if (row.size() == 1 && "qrcode".equalsIgnoreCase(first.contentType)) {
                block.format.setItemType(1);
                block.items.add(new QrCodeItem(first.content));
            } else if (row.size() == 1 && ("line".equalsIgnoreCase(first.contentType)
                    || "divide".equalsIgnoreCase(first.contentType))) {
                block.items.add(new DivideItem(first.content));
            } else {
                RowItem rowItem = new RowItem();
                for (BtContentItem item : row) {
                    ColumnItem.ColumnFormat format = new ColumnItem.ColumnFormat()
                            .setWidth(item.weight > 0 ? item.weight : 1);
                    rowItem.addColumn(new ColumnItem(item.content == null ? "" : item.content, format));
                }
                block.items.add(rowItem);
            }
            result.add(block);
        }
        return result;
    }

    /** BTPrinter alignment: 0 left, 1 right, 2 centre. */
    private static int alignmentOf(String textAlign) {
        if ("right".equalsIgnoreCase(textAlign)) {
            return 1;
        }
        if ("center".equalsIgnoreCase(textAlign) || "centre".equalsIgnoreCase(textAlign)) {
            return 2;
        }
        return 0;
    }

    private static int fontSizeOf(String fontSize) {
        // Missing, non-numeric or below-1 sizes fall back to 1: "3" gives 3, " 2 " gives 2 after
        // trimming, "0" and "-1" give 1, and "big" gives 1.
        if (TextUtils.isEmpty(fontSize)) {
            return 1;
        }
        try {
            return Math.max(1, Integer.parseInt(fontSize.trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static Context appContext() {
        // The application instance may be absent, which getPrinterSettings checks for.
        return com.dornevik.kdt.core.base.BaseApplicationLike.appInstance();
    }
}
