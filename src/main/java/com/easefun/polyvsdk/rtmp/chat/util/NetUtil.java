/*
 * Performs one blocking HTTP GET or POST per execute call and returns the response body as a
 * string. A static factory builds an instance that holds the URL, method and retry options.
 * executeWithOutput stores the body and output stream, connectAndResponse opens a fresh
 * connection, writes the body and checks for status 200, and readResponse then drains the stream.
 * Failures come back as a "response code is N" string, or as null or an empty string depending on
 * returnNullOnFail. Connection, retry count and failure message live in fields, so calls on one
 * instance share that state.
 */
package com.easefun.polyvsdk.rtmp.chat.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.ReadableByteChannel;
import java.util.Locale;

/**
 * 联网工具类，每次请求都会对同一地址重新建连
 * <p>
 * 请记得在子线程中执行请求
 * </p>
 */
public class NetUtil {
    private static final String LOG_TAG = "NetUtil";
    /**
     * Pause in milliseconds before each reconnect after an IOException.
     */
    private static final int RETRY_SLEEP = 5000;
    private String url;
    private String method;
    private int maxRetries;
    /**
     * Set by openConnection and set to null once retries run out; readResponse treats a null value
     * as failure.
     */
    private HttpURLConnection connection;
    private String requestBody;
    private boolean jsonBody;
    private boolean returnNullOnFail;
    private OutputStream outputStream;
    /**
     * Counts failed attempts against maxRetries and is reset to 0 only when readResponse starts,
     * so a reconnect made from readResponse gets the full budget again.
     */
    private int retryCount;
    /**
     * Set only when the server answers with a status other than 200.
     */
    private String failMessage;

    private NetUtil(String url, String method, int maxRetries, boolean jsonBody, boolean returnNullOnFail) {
        this.url = url;
        this.method = method;
        this.maxRetries = maxRetries;
        this.jsonBody = jsonBody;
        this.returnNullOnFail = returnNullOnFail;
    }

    /**
     * 创建NetUtil实例
     *
     * @param path       路径
     * @param method     GET/POST
     * @param maxRetries 重连次数
     * @return NetUtil实例
     */
    public static NetUtil create(String path, String method, int maxRetries) {
        return createWithOptions(path, method, maxRetries, false, false);
    }

    /**
     * Recognises the failure string built in connectAndResponse: "response code is 404" gives
     * true, and null gives false.
     */
    public static boolean isResponseError(String response) {
        return response != null && response.startsWith("response code is ");
    }

    /**
     * Any method other than POST, compared case-insensitively, falls back to GET, and both
     * timeouts are 5 seconds. On IOException it logs the stack trace and returns the field as it
     * then stands.
     */
    private HttpURLConnection openConnection() {
        try {
            connection = (HttpURLConnection) com.easefun.polyvsdk.rtmp.core.util.PolyvRTMPSDKUtil.toServer(url).openConnection();
            if (method.toUpperCase(Locale.getDefault()).equals("POST")) {// 设置请求方式，默认是GET
                connection.setRequestMethod("POST");
                // 设置是否向connection输出，如果是post请求，参数要放在http流中，所以需要设置为true。默认情况下是false
                connection.setDoOutput(true);
                // POST请求不能使用缓存
                connection.setUseCaches(false);
                if (jsonBody)
                    connection.setRequestProperty("Content-Type", "application/json");
            } else {
                connection.setRequestMethod("GET");
            }
            // 设置连接主机超时
            connection.setConnectTimeout(5000);
            // 设置从主机读取数据超时
            connection.setReadTimeout(5000);
        } catch (IOException e) {
            Log.w(LOG_TAG, "setConnectInfo:" + stackTraceToString(e));
        }
        return connection;
    }

    /**
     * 创建NetUtil实例
     *
     * @param path               路径
     * @param method             GET/POST
     * @param maxRetries         重连次数
     * @param jsonBody           请求体是否是json
     * @param returnNullOnFail   是否失败时返回null而不是返回空字符串
     * @return NetUtil实例
     */
    public static NetUtil createWithOptions(String path, String method, int maxRetries, boolean jsonBody, boolean returnNullOnFail) {
        return new NetUtil(path, method, maxRetries, jsonBody, returnNullOnFail);
    }

    /**
     * Returns false on a non-200 status, which is not retried, or on an IOException when
     * maxRetries is 0 or less. Otherwise an IOException waits 5 seconds and retries by recursion;
     * the outcome then travels in the connection field, left set or nulled, while the method
     * returns true so that readResponse decides. With maxRetries 2 there are up to three attempts
     * and three waits before connection becomes null.
     */
    private boolean connectAndResponse() {
        openConnection();
        if (connection == null) {
            return false;
        }
        PrintWriter printWriter = null;
        try {
            if (!TextUtils.isEmpty(requestBody)) {
                printWriter = new PrintWriter(connection.getOutputStream());
                // 参数写入body中
                printWriter.print(requestBody);
                printWriter.flush();
            }
            // 获取响应状态码
            int response = connection.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {
                return true;
            } else {
                failMessage = "response code is " + response;
                return false;
            }
        } catch (IOException e) {
            if (maxRetries <= 0) {
                return false;
            }
            try {
                Thread.sleep(RETRY_SLEEP);
            } catch (InterruptedException interruptedException) {
                // An interrupt during the wait pushes the count past the limit, so the check below
                // gives up at once.
                retryCount = maxRetries + 1;
            }
            retryCount++;
            if (retryCount > maxRetries) {
                Log.w(LOG_TAG, "connectAndResponse:" + stackTraceToString(e));
                connection = null;
            } else {
                connectAndResponse();
            }
            return true;
        } finally {
            closeQuietly(printWriter);
        }
    }

    /**
     * 请求接口，不带有请求体
     *
     * @return 服务器返回信息
     */
    public String execute() {
        return executeWithBody(null);
    }

    /**
     * 请求接口，带有请求体
     *
     * @return 服务器返回信息
     */
    public String executeWithBody(String body) {
        return executeWithOutput(body, null);
    }

    /**
     * 请求接口，带有请求体，同时将响应体以字节写到输出流中（仅成功请求会写入）
     *
     * @return 服务器返回信息
     */
    public String executeWithOutput(String body, OutputStream outputStream) {
        // Once readResponse runs, it closes the caller's stream on every path, whether or not
        // anything was written to it.
        this.requestBody = body;
        this.outputStream = outputStream;
        if (!connectAndResponse()) {
            if (failMessage != null)
                return failMessage;
            return returnNullOnFail ? null : "";
        }
        return readResponse();
    }

    /**
     * Reads the whole body into memory through a 5 KB buffer, copies it to the output stream if
     * one was given, and decodes it with the platform default charset. An interrupt while reading
     * returns null or an empty string, and any other IOException reconnects and reads again.
     */
    private String readResponse() {
        if (connection == null) {
            return failMessage != null ? failMessage : (returnNullOnFail ? null : "");
        }
        retryCount = 0;
        ReadableByteChannel readableByteChannel = null;
        ByteArrayOutputStream byteArrays = null;
        try {
            readableByteChannel = Channels.newChannel(connection.getInputStream());
            byteArrays = new ByteArrayOutputStream();
            ByteBuffer buffer = ByteBuffer.allocate(1024 * 5);// 5KB
            int length;
            while (((length = readableByteChannel.read(buffer)) != -1)) {
                // The buffer is cleared on each pass, so its bytes from index 0 up to length are
                // the ones just read.
                buffer.flip();
                byteArrays.write(buffer.array(), 0, length);
                buffer.clear();
            }
            if (outputStream != null) {
                byteArrays.writeTo(outputStream);
            }
            return byteArrays.toString();
        } catch (ClosedByInterruptException e) {
            if (returnNullOnFail) {
                return null;
            }
            return "";
        } catch (IOException e) {
            if (connectAndResponse()) {
                return readResponse();
            }
            if (failMessage != null)
                return failMessage;
            return returnNullOnFail ? null : "";
        } finally {
            // Cleanup also closes the caller's output stream, even when the read failed.
            if (connection != null)
                connection.disconnect();
            closeQuietly(readableByteChannel);
            closeQuietly(outputStream);
            closeQuietly(byteArrays);
        }
    }

    /**
     * Close errors are ignored so that cleanup in finally blocks cannot replace the method's
     * result.
     */
    private void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null)
                closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Renders a throwable's stack trace as text for the log messages.
     */
    private String stackTraceToString(Throwable throwable) {
        PrintWriter printWriter = null;
        try {
            StringWriter stringWriter = new StringWriter();
            printWriter = new PrintWriter(stringWriter);
            throwable.printStackTrace(printWriter);
            return stringWriter.toString();
        } finally {
            if (printWriter != null)
                printWriter.close();
        }
    }

}
