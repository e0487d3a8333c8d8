package com.youzan.mobile.shopkeeperloansdk.remote;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * A multipart/form-data body: its content type names the boundary, and the body ends with the
 * closing boundary.
 */
public class MultipartEntity {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");

    public Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(("--" + boundary + "--\r\n").getBytes(UTF_8));
        out.flush();
    }
}
