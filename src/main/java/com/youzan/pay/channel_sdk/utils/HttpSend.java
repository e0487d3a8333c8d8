/*
 * Sends signed HTTP requests through one shared OkHttp client with a 10 s connect timeout and 5 s
 * read and write timeouts. postXml and postJson add a random string to the caller's map and sign
 * and serialize it with HttpUtils.format. They then post asynchronously, retry up to three
 * attempts in total on transport failure, and report the outcome as a NoticeEvent on the default
 * EventBus, carrying the map's "retCode". postSn instead blocks and returns the response body
 * directly.
 */
package com.youzan.pay.channel_sdk.utils;

import android.content.Context;

import com.youzan.pay.channel_sdk.bean.NoticeEvent;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class HttpSend {
    private boolean flag = true;
    private OkHttpClient client;
    public static final MediaType XML_MEDIA_TYPE = MediaType.parse("text/xml;charset=utf-8");
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json;charset=utf-8");

    /**
     * Created lazily by either getInstance. Both variants build the same client, and the Context
     * argument is not used.
     */
    private static HttpSend instance;
    private static final SecureRandom RANDOM = new SecureRandom();

    private HttpSend() {
    }

    public static HttpSend getInstance() {
        if (instance == null) {
            OkHttpClient client = new OkHttpClient();
            instance = new HttpSend(client);
        }
        return instance;
    }

    public static HttpSend getInstance(Context context) {
        if (instance == null) {
            OkHttpClient client = new OkHttpClient();
            instance = new HttpSend(client);
        }
        return instance;
    }

    public void postXml(final String url, final Map<String, Object> map) {
        postXml(url, map, 0);
    }

    /**
     * The random length is nextInt(20) % 11 + 10, which ranges from 10 to 20; for example, 15
     * gives 15 % 11 = 4, so 14 characters. The value goes into the caller's map, so each retry
     * overwrites it and re-signs with a fresh string.
     */
    private void postXml(final String url, final Map<String, Object> map, final int attempt) {
        //随机字符串
        map.put("randomStr", randomString(RANDOM.nextInt(20) % (20 - 10 + 1) + 10));

        String json = HttpUtils.format(map, "YOUR_XML_SIGN_KEY", "Xml");//format(Map 转 Xml 或 Json(参数1->参数2->签名)时 签名KEY跟type规定)
        RequestBody body = RequestBody.create(XML_MEDIA_TYPE, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // The callbacks run on OkHttp's threads rather than the caller's, so NoticeEvents are
        // posted from those threads.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //3次重连机制
                if (attempt + 1 < 3) {
                    // attempt starts at 0, so calls are made with attempts 0, 1 and 2. After the
                    // third failure, a failure event with a null body is posted.
                    postXml(url, map, attempt + 1);
                } else {
                    EventBus.getDefault().post(new NoticeEvent(null, false, (String) map.get("retCode")));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP response, including an error status, ends the attempts without retry. A
                // non-2xx status gives a false event with a null body, and reading the body here
                // also releases the response.
                String body = response.body().string();
                boolean ok = response.isSuccessful();
                EventBus.getDefault().post(new NoticeEvent(ok ? body : null, ok, (String) map.get("retCode")));
            }
        });
    }

    /**
     * newBuilder derives a copy of the passed client with the timeouts applied, and that copy is
     * the one stored and used.
     */
    private HttpSend(OkHttpClient client) {
        //设置超时
        this.client = client.newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build();
    }

    /**
     * 根据设备SN发起请求,同步返回
     */
    public String postSn(String url, String sn) {
        // This value is returned unchanged when the status is not 2xx or the call throws, so an
        // empty string means there was no usable response.
        String result = "";
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("pos_sn", sn);
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();

        Call call = client.newCall(request);
        try {
            // execute blocks the calling thread until a response arrives or a timeout occurs.
            Response response = call.execute();
            if (response.isSuccessful()) {
                result = response.body().string();
            } else {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void postJson(final String url, final Map<String, Object> map) {
        postJson(url, map, 0);
    }

    private void postJson(final String url, final Map<String, Object> map, final int attempt) {
        //随机字符串
        map.put("randStr", HttpSend.randomString(RANDOM.nextInt(20) % (20 - 10 + 1) + 10));
        // The JSON variant stores its random string under "randStr", while postXml uses
        // "randomStr".
        String keyKey = "YOUR_JSON_SIGN_KEY";
        String json = HttpUtils.format(map, keyKey, "Json");
        // Logs the whole signed payload, including the sign field.
        LogUtil.info("test-传给后台的数据", json);
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.info("test-http未收到响应", e.getMessage());
                //3次重连机制
                if (attempt + 1 < 3) {
                    postJson(url, map, attempt + 1);
                } else {
                    EventBus.getDefault().post(new NoticeEvent(null, false, (String) map.get("retCode")));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                boolean ok = response.isSuccessful();
                EventBus.getDefault().post(new NoticeEvent(ok ? body : null, ok, (String) map.get("retCode")));
            }
        });
    }

    //返回一个定长的随机字符串(只包含小写字母、数字)
    public static String randomString(int length) {
        SecureRandom random = RANDOM;
        StringBuffer sf = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from 26 lowercase letters and 10 digits.
            int number = random.nextInt(36);
            sf.append("abcdefghijklmnopqrstuvwxyz0123456789".charAt(number));
        }
        return sf.toString();
    }
}
