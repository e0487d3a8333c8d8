/*
 * Wraps HttpURLConnection. get and post read the whole body as UTF-8, parse it with Gson into a
 * CarmenResponse and return a Response holding either that result or any Throwable, so they never
 * throw. download streams a reply into a file and reports through DownListener instead. All three
 * open through openConnection2, which may reroute the host and sets 15-second timeouts, and treat
 * any status other than 200 as an error.
 */
package com.youzan.apub.updatelib.http;

import android.support.annotation.NonNull;

import com.youzan.apub.updatelib.DownListener;
import com.youzan.apub.updatelib.util.GsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

/**
 * 封装HttpUrlConnection
 */
public class HTTP {

    /**
     * type must describe a CarmenResponse parameterization; a mismatch fails the cast, is caught,
     * and comes back as an error Response.
     */
    @NonNull
    public static <T> Response<T> get(@NonNull String url, Type type) {
        HttpURLConnection con = null;
        InputStream in = null;
        Response<T> response;
        try {
            con = openConnection2(url, "GET");

            int responseCode = con.getResponseCode();
            // Any status but 200, including other 2xx codes, ends up as an error Response.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new Throwable("请求错误" + responseCode);
            }

            in = con.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int len;
            byte[] buf = new byte[4096];
            while ((len = in.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            baos.flush();
            // trim drops surrounding whitespace before parsing; an empty body parses to null,
            // giving a Response whose success value is null.
            String resultTxt = new String(baos.toByteArray(), "UTF-8").trim();
            baos.close();
            CarmenResponse<T> result = GsonUtils.gson.fromJson(resultTxt, type);
            response = new Response<T>(result);
        } catch (Throwable e) {
            response = new Response<T>(e);
        } finally {
            if (con != null) {
                con.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    @NonNull
    public static <T> Response<T> post(@NonNull String url, Map<String, Object> param, Type type) {
        HttpURLConnection con = null;
        InputStream in = null;
        OutputStream out = null;

        Response<T> response;
        try {
            con = openConnection2(url, "POST");

            // With a null map no body is written, though the request stays a POST.
            if (param != null) {
                out = con.getOutputStream();

                StringBuilder sb = new StringBuilder();
                Set<Map.Entry<String, Object>> set = param.entrySet();

                // Writes a form body such as "a=1&b=2" in map iteration order; keys and values go
                // in as-is without URL encoding.
                for (Map.Entry<String, Object> key : set) {
                    sb.append(key.getKey()).append("=");
                    sb.append(key.getValue());
                    sb.append("&");
                }
                int sz = sb.length();
                // Drops the trailing '&'; an empty map leaves an empty body.
                if (sz > 0) {
                    sb.deleteCharAt(sz - 1);
                }
                out.write(sb.toString().getBytes("UTF-8"));
                out.flush();
            }

            // The status is read only after the body has been written and flushed.
            int responseCode = con.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new Throwable("请求错误" + responseCode);
            }

            in = con.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int len;
            byte[] buf = new byte[4096];
            while ((len = in.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            baos.flush();
            String resultTxt = new String(baos.toByteArray(), "UTF-8").trim();
            baos.close();

            CarmenResponse<T> result = GsonUtils.gson.fromJson(resultTxt, type);
            response = new Response<T>(result);
        } catch (Throwable e) {
            response = new Response<T>(e);
        } finally {
            if (con != null) {
                con.disconnect();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return response;
    }

    /**
     * Failures, including a non-200 status, reach downListener.onError rather than being thrown.
     * The listener is used on every path, so it must not be null.
     */
    public static void download(@NonNull String url, File dest, DownListener downListener) {
        HttpURLConnection con = null;
        InputStream in = null;
        FileOutputStream fos = null;
        try {
            con = openConnection2(url, "GET");

            int responseCode = con.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new Throwable("请求错误" + responseCode);
            }

            in = con.getInputStream();
            // fos is closed on success, and in finally when a read fails.
            fos = new FileOutputStream(dest);

            // getContentLength returns -1 when the length is unknown, so total can be -1 in
            // onProgress.
            long total = con.getContentLength();
            long current = 0;
            int len;
            byte[] buf = new byte[4096];

            while ((len = in.read(buf)) != -1) {
                fos.write(buf, 0, len);
                current += len;
                // Called after each chunk of up to 4096 bytes with the running byte count.
                downListener.onProgress(current, total);
            }
            fos.flush();
            // onComplete runs only after the stream is closed, so the listener sees the whole
            // file. If a callback throws, onError is called as well.
            fos.close();
            downListener.onComplete(dest);
        } catch (Throwable e) {
            downListener.onError(e);
        } finally {
            if (con != null) {
                con.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 打开链接
     */
    private static HttpURLConnection openConnection2(String url, String method) throws IOException {
        HttpURLConnection con;
        URL u = new URL(url);
        // The "kdt.server" setting sends the fixed host's requests to that server (as ServerInterceptor does).
        String server = com.youzan.mobile.remote.CarmenServiceFactory.getServerUrl();
        if (server != null) {
            URL base = new URL(server);
            u = new URL(base, base.getPath().replaceAll("/$", "") + u.getFile());
        }
        con = (HttpURLConnection) u.openConnection();
        // Both connect and read give up after 15 seconds.
        con.setConnectTimeout(15 * 1000);
        con.setReadTimeout(15 * 1000);
        con.setRequestMethod(method);
        if (method.equals("POST")) {
            // Must come before connect(), otherwise post could not obtain the output stream.
            con.setDoOutput(true);
        }
        con.connect();
        return con;
    }

}
