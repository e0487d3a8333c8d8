/*
 * JSON response rebuilt from a DiskLruCache snapshot. Stream 1 of the snapshot holds the body,
 * read through a buffered source whose close also closes the snapshot. The timestamp holds the
 * time the entry was stored.
 */
package com.youzan.metroplex;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.IOException;

import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class JsonCacheResponse extends JsonResponse {

  private final DiskLruCache.Snapshot snapshot;
  private final BufferedSource bodySource;
  private long timestamp;

  public JsonCacheResponse(final DiskLruCache.Snapshot snapshot) {
    this.snapshot = snapshot;
    Source source = Okio.source(snapshot.getInputStream(1));
    bodySource = Okio.buffer(new ForwardingSource(source) {
      @Override public void close() throws IOException {
        snapshot.close();
        super.close();
      }
    });
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public String readBody() {
    String body = null;
    try {
      // Reads to the end of the stream, so a second call returns an empty string. On an
      // IOException the result is null.
      body = bodySource.readUtf8();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return body;
  }
}
