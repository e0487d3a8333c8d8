package com.dornevik.kdt.business.print.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.youzan.scan.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scans the QR code on a cloud printer's label and returns its device number and key to
 * WifiConnectPrinterFragment (extras "scan_device_no" and "scan_device_key").
 * The label is read as a JSON object, as labelled text ("SN:... KEY:..."), or as the two values
 * separated by a delimiter; a code with a single value gives the device number only.
 */
public class DeviceScanActivity extends CaptureActivity {

    public static final String EXTRA_DEVICE_NO = "scan_device_no";
    public static final String EXTRA_DEVICE_KEY = "scan_device_key";

    private static final Pattern LABELLED_NO =
            Pattern.compile("(?i)(?:sn|no|device_?no|machine_?code)\\s*[:=：]\\s*([^\\s;,，；|&]+)");
    private static final Pattern LABELLED_KEY =
            Pattern.compile("(?i)(?:key|device_?key|msign)\\s*[:=：]\\s*([^\\s;,，；|&]+)");

    @Override
    public void onDecoded(String text) {
        String[] device = parseDevice(text);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DEVICE_NO, device[0]);
        intent.putExtra(EXTRA_DEVICE_KEY, device[1]);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * The device number and key read from the scanned text; an absent part is an empty string.
     */
    static String[] parseDevice(String text) {
        String no = "";
        String key = "";
        String content = text == null ? "" : text.trim();
        if (content.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(content);
                Iterator<String> names = json.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    String normal = name.toLowerCase().replace("_", "");
                    if (normal.equals("sn") || normal.equals("no") || normal.equals("deviceno")
                            || normal.equals("machinecode")) {
                        no = json.optString(name, "");
                    } else if (normal.equals("key") || normal.equals("devicekey") || normal.equals("msign")) {
                        key = json.optString(name, "");
                    }
                }
                return new String[]{no, key};
            } catch (JSONException ignored) {
                // not JSON after all: read it as text below
            }
        }
        Matcher noMatcher = LABELLED_NO.matcher(content);
        Matcher keyMatcher = LABELLED_KEY.matcher(content);
        if (noMatcher.find()) {
            no = noMatcher.group(1);
            if (keyMatcher.find()) {
                key = keyMatcher.group(1);
            }
            return new String[]{no, key};
        }
        String[] parts = content.split("[\\s;,，；|#&]+");
        if (parts.length > 0 && !TextUtils.isEmpty(parts[0])) {
            no = parts[0];
        }
        if (parts.length > 1) {
            key = parts[1];
        }
        return new String[]{no, key};
    }
}
