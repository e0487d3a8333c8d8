/*
 * Builds its screen in code, without a layout file: a selectable TextView inside a ScrollView,
 * padded by 16 dp. buildInfo gathers the lines from the package manager, Build and the display
 * metrics, one line per item.
 */
package com.youzan.mobile.shakelib;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the device and app information a report needs: app version, Android version, device
 * model and screen size.
 */
public class SystemInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16 dp in pixels, e.g. 48 at density 3.0.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        TextView text = new TextView(this);
        text.setPadding(pad, pad, pad, pad);
        // Selectable so the report can be copied.
        text.setTextIsSelectable(true);
        text.setText(buildInfo());
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
        setTitle("系统信息");
    }

    String buildInfo() {
        StringBuilder sb = new StringBuilder();
        // If the package lookup throws, the app line is still written and the version line is left
        // out.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            sb.append("应用: ").append(getPackageName()).append('\n');
            sb.append("版本: ").append(info.versionName).append(" (").append(info.versionCode).append(")\n");
        } catch (Exception e) {
            sb.append("应用: ").append(getPackageName()).append('\n');
        }
        sb.append("系统: Android ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n");
        sb.append("设备: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Pixel size plus density, e.g. "1080x1920 @480dpi".
        sb.append("屏幕: ").append(dm.widthPixels).append('x').append(dm.heightPixels)
                .append(" @").append(dm.densityDpi).append("dpi\n");
        return sb.toString();
    }
}
