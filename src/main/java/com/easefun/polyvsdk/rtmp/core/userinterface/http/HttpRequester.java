/*
 * Sends one GET or POST over HttpURLConnection and returns the body as text, with fixed-delay
 * retries on I/O failures. A caller gets an instance from create and calls an execute method,
 * which stores the body and optional output stream in fields. connectAndResponse then opens the
 * connection, writes the body and checks for 200, and readResponse drains the input. The
 * connection, retry count and result text are shared instance state, so calls on one instance must
 * not overlap. On failure the result is resultText if set, else null or "" depending on
 * nullOnEmpty.
 */
package com.easefun.polyvsdk.rtmp.core.userinterface.http;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.ReadableByteChannel;
import java.util.Locale;

/**
 * Requester，通过HttpUrlConnection发送请求，请求方式GET/POST,请求内容可为application/json
 */
public class HttpRequester {
    private final static String TAG = "b";
    /**
     * 请求url
     */
    private String url;
    /**
     * 请求方式
     */
    private String method;
    /**
     * 是否是json请求
     */
    private boolean jsonContent;

    /**
     * 当结果为空时是否返回null
     */
    private boolean nullOnEmpty;
    // 重试
    /**
     * 最大重试数
     */
    private int maxRetries;
    /**
     * 当前重试数
     */
    private int retryCount;
    /**
     * HttpURLConnection
     */
    private HttpURLConnection connection;
    /**
     * 请求内容
     */
    private String requestBody;
    /**
     * 响应内容的输出流
     */
    private OutputStream outputStream;
    /**
     * 连接失败时的结果文本
     */
    private String resultText;

    /**
     * HttpRequester的私有构造器
     *
     * @param url         请求url
     * @param method      请求方式
     * @param maxRetries  最大错误重连数
     * @param jsonContent 是否是json请求
     * @param nullOnEmpty 当结果为空时是否返回null
     */
    private HttpRequester(String url, String method, int maxRetries, boolean jsonContent, boolean nullOnEmpty) {
        this.url = url;
        this.method = method;
        this.maxRetries = maxRetries;
        this.jsonContent = jsonContent;
        this.nullOnEmpty = nullOnEmpty;
    }

    /**
     * 构造器
     *
     * @param url        请求url
     * @param method     请求方式
     * @param maxRetries 最大错误重连数
     * @return 返回当前HttpRequester
     */
    public static HttpRequester create(String url, String method, int maxRetries) {
        return create(url, method, maxRetries, false, false);
    }

    /**
     * 构造器
     *
     * @param url         请求url
     * @param method      请求方式
     * @param maxRetries  最大错误重连数
     * @param json        是否是json请求
     * @param nullOnEmpty 当结果为空时是否返回null
     * @return 返回当前HttpRequester
     */
    public static HttpRequester create(String url, String method, int maxRetries, boolean json, boolean nullOnEmpty) {
        return new HttpRequester(url, method, maxRetries, json, nullOnEmpty);
    }

    /**
     * 打开连接并设置请求参数
     */
    private void openConnection() {
        try {
            // The URL passes through toServer, so a configured server replaces the scheme, host
            // and path prefix.
            connection = (HttpURLConnection) com.easefun.polyvsdk.rtmp.core.util.PolyvRTMPSDKUtil.toServer(url).openConnection();
            // Any method other than POST, in any letter case, becomes GET.
            if (method.toUpperCase(Locale.getDefault()).equals("POST")) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                if (jsonContent) {
                    connection.setRequestProperty("Content-Type", "application/json");
                }
            } else {
                connection.setRequestMethod("GET");
            }
            //设置读写超时
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
        } catch (IOException e) {
            // The error is only logged, and connection keeps its earlier value, which is null on a
            // first attempt, so the caller stops.
            Log.w(TAG, "setConnectInfo:" + stackTraceToString(e));
        }
    }

    /**
     * connectAndResponse:连接并发送请求内容，失败时重试
     *
     * @return 是否可以读取响应内容
     */
    private boolean connectAndResponse() {
        openConnection();
        if (connection == null) {
            return false;
        }
        PrintWriter writer = null;
        IOException error = null;
        try {
            // The body is sent only when non-empty. It must be written before getResponseCode,
            // which completes the request.
            if (!TextUtils.isEmpty(requestBody)) {
                writer = new PrintWriter(connection.getOutputStream());
                writer.print(requestBody);
                writer.flush();
            }
            int responseCode = connection.getResponseCode();
            // Any non-200 code ends the request without retry and becomes the returned text, e.g.
            // "response code is 404".
            if (responseCode != HttpURLConnection.HTTP_OK) {
                this.resultText = "response code is " + responseCode;
                connection.disconnect();
                return false;
            }
            return true;
        } catch (IOException e) {
            error = e;
            connection.disconnect();
        } finally {
            closeQuietly(writer);
        }
        // Only I/O errors reach here, and each one waits 5 seconds first. With maxRetries 2 there
        // are up to three attempts: the third failure's wait makes retryCount 3, which ends the
        // retries. An interrupt during the wait forces the give-up path.
        if (maxRetries > 0) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                retryCount = maxRetries + 1;
            }
            retryCount++;
            if (retryCount > maxRetries) {
                Log.w(TAG, "connectAndResponse:" + stackTraceToString(error));
                // Giving up clears connection yet returns true, so readResponse takes its
                // null-connection branch and yields the fallback text.
                connection = null;
            } else {
                // 失败重连
                return connectAndResponse();
            }
            return true;
        }
        // With maxRetries 0 or less, a failed attempt returns false at once.
        return false;
    }

    /**
     * 获取响应内容
     *
     * @return 获取响应内容字符串
     */
    private String readResponse() {
        if (connection == null) {
            return resultText != null ? resultText : (nullOnEmpty ? null : "");
        }
        // Resetting here gives reconnects after a read failure a fresh retry budget.
        retryCount = 0;
        ReadableByteChannel inputChannel = null;
        ByteArrayOutputStream stream = null;
        try {
            inputChannel = Channels.newChannel(connection.getInputStream());
            stream = new ByteArrayOutputStream();
            ByteBuffer buffer = ByteBuffer.allocate(5 * 1024);
            int len;
            // The buffer is cleared after every read, so the len new bytes always sit at the start
            // of its backing array.
            while ((len = inputChannel.read(buffer)) != -1) {
                ((Buffer) buffer).flip();
                stream.write(buffer.array(), 0, len);
                ((Buffer) buffer).clear();
            }
            if (outputStream != null) {
                // The whole body is buffered first and then copied to the caller's stream, which
                // the finally block closes.
                stream.writeTo(outputStream);
            }
            // The bytes are decoded with the platform default charset.
            return stream.toString();
        } catch (ClosedByInterruptException e) {
            // 读取被中断时返回空结果
        } catch (IOException e) {
            // 读取失败时重新连接，并返回重读的内容
            if (!connectAndResponse()) {
                // When reconnecting fails, resultText or the nullOnEmpty default is returned.
                return resultText != null ? resultText : (nullOnEmpty ? null : "");
            }
            // Returns the re-read result.
            return readResponse();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            closeQuietly(inputChannel);
            // The caller's output stream is closed on every path through this try, including the
            // recursive re-read.
            closeQuietly(outputStream);
            closeQuietly(stream);
        }
        // Reached after an interrupted read; returns null or "" according to nullOnEmpty.
        return nullOnEmpty ? null : "";
    }

    /**
     * closeQuietly:关闭Closeable
     *
     * @param closeable
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ioe) {
                // ignore
            }
        }
    }

    /**
     * stackTraceToString:异常转字符串
     *
     * @param e 异常
     * @return String　异常字符串
     */
    private String stackTraceToString(Throwable e) {
        StringWriter writer = null;
        PrintWriter pw = null;
        try {
            writer = new StringWriter();
            pw = new PrintWriter(writer);
            // The full trace is kept, line breaks included, unlike the capped utility version.
            e.printStackTrace(pw);
            return writer.toString();
        } finally {
            if (pw != null)
                pw.close();
        }
    }

    /**
     * execute:不带请求内容请求url
     *
     * @return String 响应内容
     */
    public String execute() {
        return executeWithBody(null);
    }

    /**
     * executeWithBody:带请求内容请求url
     *
     * @param requestBody 请求内容
     * @return String 响应内容
     */
    public String executeWithBody(String requestBody) {
        return executeWithBodyTo(requestBody, null);
    }

    /**
     * executeWithBodyTo:带请求内容请求url，并把响应内容写入输出流
     *
     * @param requestBody  请求内容
     * @param outputStream 输出流
     * @return String 响应内容
     */
    public String executeWithBodyTo(String requestBody, OutputStream outputStream) {
        // Kept in fields because connectAndResponse and readResponse, including their retries and
        // re-reads, reuse them.
        this.requestBody = requestBody;
        this.outputStream = outputStream;
        if (!connectAndResponse()) {
            return resultText != null ? resultText : (nullOnEmpty ? null : "");
        }
        return readResponse();
    }

}
