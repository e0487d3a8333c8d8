/*
 * Static helpers for the SDK's network code. They turn traces into text with an optional length
 * cap, run a blocking HTTP(S) GET that reports errors into caller lists instead of throwing, check
 * connectivity, rebase URLs onto a configured server and make MD5 hex digests. httpGet routes its
 * URL through toServer, the same rebasing HttpRequester uses, and formats failures with
 * stackTraceToLimitedString. No method keeps state between calls.
 */
package com.easefun.polyvsdk.rtmp.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class PolyvRTMPSDKUtil {
    //tag
    private static final String TAG = PolyvRTMPSDKUtil.class.getSimpleName();

    /**
     * 返回错误堆栈，最长500长度
     *
     * @return 错误堆栈
     */
    public static String stackTraceToString(Throwable e) {
        // Caps the text at 500 characters after line feeds are removed.
        return stackTraceToLimitedString(e, 500);
    }

    //错误堆栈
    public static String stackTraceToLimitedString(Throwable throwable, int limit) {
        if (throwable == null) {
            return "";
        }

        StringWriter stringWriter = null;
        PrintWriter printWriter = null;
        try {
            stringWriter = new StringWriter();
            printWriter = new PrintWriter(stringWriter);
            throwable.printStackTrace(printWriter);
            String trace = stringWriter.toString();
            if (TextUtils.isEmpty(trace)) {
                return "";
            }

            // 去掉trace中的换行符
            String noTableStr = trace.replaceAll("\n", "");

            // limit为-1表示不限制
            if (limit == -1) {
                // Example: a 1200-character trace returns its first 500 characters with limit 500,
                // and all 1200 with limit 2000 or -1. Any other negative limit makes substring
                // throw, and the catch turns that into "".
                limit = noTableStr.length();
            } else if (noTableStr.length() < limit) {
                // 如果字符小于限制的最大字节数，以较小的为准
                limit = noTableStr.length();
            }
            // 取前limit个字符
            return noTableStr.substring(0, limit);
        } catch (Exception e) {
            return "";
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
            if (stringWriter != null) {
                try {
                    stringWriter.close();
                } catch (IOException e) {
                    Log.e(TAG, stackTraceToLimitedString(e, -1));
                }
            }
        }
    }

    /**
     * 同步发get请求
     *
     * @param urlString         请求url
     * @param connectionTimeout 连接超时
     * @param readTimeout       读取超时
     * @param errorTextList     错误信息列表
     * @param logTextList       日志信息列表
     * @return 响应内容，失败时为空字符串
     */
    @NonNull
    public static String httpGet(@NonNull String urlString, int connectionTimeout, int readTimeout, @Nullable List<String> errorTextList, @Nullable List<String> logTextList) {
        HttpURLConnection conn = null;
        InputStream is = null;
        ReadableByteChannel readChannel = null;
        ByteArrayOutputStream outputStream = null;
        WritableByteChannel writeChannel = null;
        try {
            URL url = toServer(urlString);
            // For https, a fresh TLS context with the default key and trust managers supplies the
            // socket factory.
            if ("https".equals(url.getProtocol())) {
                conn = (HttpsURLConnection) url.openConnection();
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(null, null, new SecureRandom());
                ((HttpsURLConnection) conn).setSSLSocketFactory(ssl.getSocketFactory());
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setConnectTimeout(connectionTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.addRequestProperty("User-Agent", "polyv-android-rtmp-sdk2.2.0-20200116");
            conn.connect();
            int responseCode = conn.getResponseCode();
            // A non-200 code is logged and added to errorTextList with the requested URL, and the
            // call returns "".
            if (responseCode != 200) {
                String error = String.format(Locale.getDefault(), "%s response code %d", urlString, responseCode);
                Log.e(TAG, error);
                if (errorTextList != null) {
                    errorTextList.add(error);
                }
                conn.disconnect();
                return "";
            }

            is = conn.getInputStream();
            readChannel = Channels.newChannel(is);
            outputStream = new ByteArrayOutputStream();
            writeChannel = Channels.newChannel(outputStream);

            // Copies the body chunk by chunk through the buffer until the input reports end of
            // stream.
            ByteBuffer bb = ByteBuffer.allocate(20244);
            while (readChannel.read(bb) != -1) {
                ((Buffer) bb).flip();
                writeChannel.write(bb);
                ((Buffer) bb).clear();
            }
            ((Buffer) bb).clear();
            if (logTextList != null) {
                // The log entry holds the whole body as text decoded with the platform default
                // charset.
                logTextList.add("请求" + urlString + "读取数据完成,length=" + outputStream.toString().length() + ",body[" + outputStream.toString() + "]");
            }
            return outputStream.toString();
        } catch (Exception e) {
            // Any exception, including a malformed URL or a TLS setup error, is logged with its
            // full trace and ends in "". An empty 200 body also gives "", so only errorTextList
            // tells the two apart.
            String error = stackTraceToLimitedString(e, -1);
            Log.e(TAG, error);
            if (errorTextList != null) {
                errorTextList.add(error);
            }
        } finally {
            // Each resource is closed in its own try, so one failing close does not skip the rest.
            if (writeChannel != null) {
                try {
                    writeChannel.close();
                } catch (IOException e) {
                    Log.e(TAG, stackTraceToLimitedString(e, -1));
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, stackTraceToLimitedString(e, -1));
                }
            }
            if (readChannel != null) {
                try {
                    readChannel.close();
                } catch (IOException e) {
                    Log.e(TAG, stackTraceToLimitedString(e, -1));
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, stackTraceToLimitedString(e, -1));
                }
            }
        }

        return "";
    }

    /**
     * 判断网络是否可以用
     *
     * @param context 上下文
     * @return boolean 是否可以用
     */
    public static boolean isNetworkConnected(Context context) {
        // Returns false when the service is missing or there is no active network. Otherwise both
        // isConnected and the CONNECTED state must hold.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isConnected() && mNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
            }
        }
        return false;
    }

    /**
     * The URL to open for one of the vendor's fixed addresses: the app's "kdt.server" setting sends
     * it to that server (path and query kept, as the app's own requests go).
     */
    public static URL toServer(String url) throws java.net.MalformedURLException {
        // Throws MalformedURLException for an unparsable url or server setting.
        URL u = new URL(url);
        String server = com.youzan.mobile.remote.CarmenServiceFactory.getServerUrl();
        // Without a configured server, the url is used as given.
        if (server == null) return u;
        URL base = new URL(server);
        // Scheme, host and port come from the server. Its path loses one trailing slash and gets
        // the url's path and query appended, while the url's fragment is dropped. Example: server
        // path "/api/" and url file "/v1/list?id=3" give "/api/v1/list?id=3".
        return new URL(base, base.getPath().replaceAll("/$", "") + u.getFile());
    }

    /**
     * md5转换为16进制
     * @param str    转换的字符串
     * @return 转换结果
     */
    public static String md5Hex(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // across devices.
            byte[] bs = md5.digest(str.getBytes());
            StringBuffer hexValue = new StringBuffer();
            for (int i = 0; i < bs.length; i++) {
                int val = ((int) bs[i]) & 0xff;
                // OR-ing with 0x100 forces three hex digits, and substring(1, 3) keeps the last
                // two, zero-padding each byte. For example, 0x0a becomes "10a", then "0a", giving
                // 32 lowercase hex characters in all.
                hexValue.append(Integer.toHexString(0x100 | val).substring(1, 3));
            }
            return hexValue.toString();
        } catch (NoSuchAlgorithmException e) {
            // 不支持MD5时返回空字符串
        }
        // Reached only when MD5 is unavailable; returns "" instead of throwing.
        return "";
    }

}
