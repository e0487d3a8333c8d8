/*
 * Collects log records and keeps them in a pending list, persisted as JSON in a private
 * preferences file, then uploads them in batches of eight. addRecord and addRecords stamp missing
 * timestamps and post the list to a dedicated handler thread. There, handleMessage merges the list
 * into the pending records, trims them and starts an upload when none is in flight. A new upload
 * only starts inside handleMessage, so records left pending wait for the next incoming message.
 */
package com.mobile.youzan.zcpconfig.reporter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.youzan.zcpconfig.ZCPConfigJsonUtils;
import com.mobile.youzan.zcpconfig.ZCPConfigManager;
import com.mobile.youzan.zcpconfig.ZCPConfigRequest;
import com.mobile.youzan.zcpconfig.ZConfigLog;
import com.mobile.youzan.zcpconfig.ZConfigTokenCenter;
import com.mobile.youzan.zcpconfig.ZWeexUrlUtils;
import com.mobile.youzan.zcpconfig.reporter.entities.Record;
import com.mobile.youzan.zcpconfig.reporter.entities.RequestBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ReporterManager implements Handler.Callback {
    Context context;
    HandlerThread thread;
    Handler handler;
    private static ReporterManager instance;
    /**
     * Pending records stay null until first use, then are loaded from the cache file so records
     * from an earlier run are kept.
     */
    List<Record> records;

    /**
     * Set from the moment a batch is taken until its callback finishes, so handleMessage starts no
     * second batch while it is true.
     */
    boolean uploading = false;

    private ReporterManager(Context context) {
        this.context = context;
        thread = new HandlerThread("log-report");
        thread.start();
        // Passing this as the callback routes every message sent to handler into handleMessage on
        // the log-report thread.
        handler = new Handler(thread.getLooper(), ReporterManager.this);
    }

    private void saveRecords(List<Record> records) {
        // The whole list is rewritten each time and replaces the previous value under the single
        // content key.
        final String content = JSON.toJSONString(records);
        SharedPreferences cache = context.getSharedPreferences("weex-log-cache-file", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = cache.edit();
        editor.putString("content", content);
        editor.commit();
    }

    private void uploadRecords(final List<Record> records) {
        RequestBody requestBody = new RequestBody();
        requestBody.infos = records;
        requestBody.sdkVersion = "1.0";
        requestBody.deviceToken = ZCPConfigManager.staticInfoProvider.getUdid();
        requestBody.osVersion = ZCPConfigManager.staticInfoProvider.getOsVersion();
        requestBody.deviceType = Build.MANUFACTURER + " " + Build.BRAND + " " + Build.MODEL;

        Map<String, Object> params = new HashMap<>();
        params.put("params", JSON.toJSONString(requestBody));

        if (TextUtils.isEmpty(ZConfigTokenCenter.INSTANCE.getToken())) {
            ZConfigTokenCenter.INSTANCE.updateOpenAccessToken();
        }
        // On a network failure or an auth error, the batch goes back to the end of the pending
        // list and is saved. Callbacks run on the OkHttp thread, not the handler thread, so
        // records is touched from both, each time under the manager's lock.
        ZCPConfigRequest.getInstance().postForm("https://gateway.example/api/oauthentry/app.weex.message/1.0.0/upload", params, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ZConfigLog.logException(e);
                uploading = false;
                synchronized (ReporterManager.this) {
                    if (ReporterManager.this.records == null) {
                        ReporterManager.this.records = ReporterManager.this.loadCachedRecords();
                    }
                    ReporterManager.this.records.addAll(records);
                    saveRecords(ReporterManager.this.records);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ZConfigLog.logDebug("report success");
                try {
                    // A missing error_response yields a null object, which isAuthError treats as
                    // no error; any other response counts as delivered and the batch is not kept.
                    JSONObject object = ZCPConfigJsonUtils.parseObject(response.body().string()).getJSONObject("error_response");
                    if(ZWeexUrlUtils.isAuthError(object)) {
                        ZConfigTokenCenter.INSTANCE.updateOpenAccessToken();
                        synchronized (ReporterManager.this) {
                            if (ReporterManager.this.records == null) {
                                ReporterManager.this.records = ReporterManager.this.loadCachedRecords();
                            }
                            ReporterManager.this.records.addAll(records);
                            saveRecords(ReporterManager.this.records);
                        }
                    }
                } catch (Exception e) {
                    ZConfigLog.logException(e);
                }
                // Placed after the try, so uploading is cleared even when parsing the body fails.
                uploading = false;
            }
        });
    }

    @Override
    public synchronized boolean handleMessage(Message msg) {
        // In a debuggable build every message is dropped: nothing is stored, trimmed or uploaded.
        boolean isDebug = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        if (isDebug) {
            return true;
        }

        List<Record> rs = (List<Record>) msg.obj;
        if (records == null) {
            records = loadCachedRecords();
        }
        records.addAll(rs);
        // 存储数据大于1000条时，去掉最早的数据，只保留最新的1000条
        if (records.size() > 1000) {
            // With 1005 records, size is 5 and indices 4 down to 0 are removed from the front.
            int size = records.size() - 1000;
            for (int i = size - 1; i >= 0; i--) {
                records.remove(i);
            }
        }
        // 本地数据至少8条且不在上传中时，取出8条进行上传
        if (uploading == false) {
            if (records.size() >= 8) {
                List<Record> record = new LinkedList<>();
                // Removing from index 7 downward keeps the lower indices valid, so the batch holds
                // the eight oldest records in reverse order.
                for (int i = 7; i >= 0; i--) {
                    record.add(records.remove(i));
                }
                uploading = true;
                uploadRecords(record);
            }
        }

        // Saved after the batch is taken out, so the cache holds only what is still pending until
        // a failed upload adds the batch back.
        saveRecords(records);

        return true;
    }


    /**
     * Only the context from the first call is kept; contexts passed by later callers are ignored.
     */
    public static ReporterManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ReporterManager.class) {
                if (instance == null) {
                    instance = new ReporterManager(context);
                }
            }
        }
        return instance;
    }

    public void addRecord(Record r) {
        List<Record> rs = new ArrayList<Record>();
        rs.add(r);

        addRecords(rs);
    }

    /**
     * A record whose timestamps is 0 gets the current time in milliseconds; rs must not be null.
     */
    public void addRecords(List<Record> rs) {
        for (int i = 0; i < rs.size(); i++) {
            Record r = rs.get(i);
            if (r.timestamps == 0) {
                r.timestamps = System.currentTimeMillis();
            }
        }
        // The list is passed by reference and read later on the handler thread.
        Message message = Message.obtain(handler);
        message.obj = rs;
        handler.sendMessage(message);
    }

    private List<Record> loadCachedRecords() {
        SharedPreferences cache = context.getSharedPreferences("weex-log-cache-file", Context.MODE_PRIVATE);
        String content = cache.getString("content", null);
        if (content == null) {
            return new ArrayList<>();
        }
        // Records written by saveRecords in an earlier run are read back here, so pending logs
        // survive a restart.
        return JSON.parseArray(content, Record.class);
    }
}
