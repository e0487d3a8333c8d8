/*
 * Posts a byte array as an application/octet-stream body over HttpURLConnection and returns the
 * whole reply body. Connect and read timeouts are 20 and 40 seconds.
 */
package cn.zenvavan.wall.remote;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Binary HTTP exchanges with the wall server.
 */
public class IoUtil {
    private static final int CONNECT_TIMEOUT = 20000;
    private static final int READ_TIMEOUT = 40000;

    /**
     * The same exchange with no extra headers.
     */
    public static byte[] getBytesByURL(URL url, byte[] data) throws IOException {
        return getBytesByURL(url, data, null);
    }

    /**
     * Posts data with the given extra request headers (none for null) and returns the reply body,
     * or null when the server answers anything but 200.
     */
    public static byte[] getBytesByURL(URL url, byte[] data, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Extra headers are set after this one, so a caller's Content-Type replaces it.
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            // The body is sent with a fixed Content-Length instead of being buffered first, so
            // data must be non-null.
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
            // Any status other than 200, including other 2xx codes, returns null, so callers must
            // tell null apart from an empty reply.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            try {
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
            } finally {
                in.close();
            }
            return buf.toByteArray();
        } finally {
            // In the finally block so the connection is released on every path, including the null
            // return and exceptions.
            conn.disconnect();
        }
    }
}
