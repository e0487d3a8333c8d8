/*
 * Checks that a CountingRequestBody written twice puts the whole wrapped body into each sink it is
 * given, as a retried request does; no progress listener is passed.
 */
package com.youzan.mobile.zanuploader.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

public class CountingRequestBodyTest {

    @Test
    public void aBodyWrittenAgainGoesToTheNewSink() throws Exception {
        CountingRequestBody body = new CountingRequestBody(
                RequestBody.create(MediaType.parse("application/octet-stream"), "block"), null);
        Buffer first = new Buffer();
        Buffer second = new Buffer();
        body.writeTo(first);
        // a retry writes the body once more, to the new connection
        body.writeTo(second);
        // Each buffer must hold all of "block", with nothing lost to or carried over from the
        // first write.
        assertEquals("block", first.readUtf8());
        assertEquals("block", second.readUtf8());
    }
}
