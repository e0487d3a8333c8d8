/*
 * Opens the home screen when a custom-scheme intent uses one of two accepted schemes, and finishes
 * itself in every case, so it shows no screen of its own.
 */
package com.dornevik.kdt.business.main.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dornevik.kdt.business.home.HomeIntentFactory;

/**
 * 自定义协议跳转代理类
 */
public class ProxyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String scheme = intent.getScheme();
        Uri uri = intent.getData();
        if (uri != null) {
            String host = uri.getHost();
            // 获取url参数
            String pageTag = uri.getQueryParameter("page_tag");
            String path = uri.getPath();
            String enCodePath = uri.getEncodedPath();
            String query = uri.getQuery();
        }
        // The scheme may be null for intents without data; calling equals on the literals handles
        // that without a null check.
        if ("youzanwsc".equals(scheme) ||"youzanshj".equals(scheme)) {
            //匹配的自定义 scheme 打开首页
            startActivity(HomeIntentFactory.create(this));
        }
        finish();
    }
}
