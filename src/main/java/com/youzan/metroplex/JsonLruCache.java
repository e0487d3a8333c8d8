/*
 * Disk cache for JSON responses, keyed by a hash of the base URL, path, key-sorted body params and
 * tag. Each entry has two streams: stream 0 holds metadata (URL, method, status, message, store
 * time, headers) and stream 1 holds the body JSON. get parses the metadata into Entry, rebuilds a
 * JsonCacheResponse and accepts it only if the URL and method match. put writes both streams and
 * commits, aborting on IOException. Failures come back as null or false rather than exceptions.
 */
package com.youzan.metroplex;

import android.text.TextUtils;

import com.jakewharton.disklrucache.DiskLruCache;
import com.youzan.metroplex.base.HttpHeaders;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

/**
 * File:  结果缓存
 */
public class JsonLruCache {

  /**
   * Stays null if opening failed, and get and put then return null or false.
   */
  private DiskLruCache diskCache;

  public JsonLruCache(String directory, long maxSize) {
    this(new File(directory), maxSize);
  }

  JsonLruCache(File directory, long maxSize) {
    try {
      // Opens two values per entry, matching streams 0 and 1. DiskLruCache treats an existing
      // cache with a different app version as invalid, so changing 201607 drops stored entries.
      diskCache = DiskLruCache.open(directory, 201607, 2, maxSize);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /** 计算缓存键 */
  private String buildCacheKey(RequestApi requestApi) {
    // For example, base "B", path "/p", params {y=2, x=1} and tag "t" build
    // "B/p&x=1&y=2&cache_sign=t", which is then hashed.
    StringBuilder cacheKey = new StringBuilder(requestApi.getBaseUrl());
    if (!TextUtils.isEmpty(requestApi.getPath())) {
      cacheKey.append(requestApi.getPath());
    }
    if (requestApi.getBodyParams() != null && requestApi.getBodyParams().size() > 0) {
      cacheKey.append(encodeParams(requestApi.getBodyParams()));
    }
    if (!TextUtils.isEmpty(requestApi.getTag())) {
      cacheKey.append("&cache_sign=").append(requestApi.getTag());
    }
    return Utils.hashKey(cacheKey.toString());
  }


  /**
   * Sorting by key makes the key independent of map iteration order. {b=2, a=1} becomes "&a=1&b=2"
   * once the trailing '&' is cut.
   */
  private String encodeParams(Map<String, String> params) {
    if (params == null || params.size() == 0) {
      return "";
    }
    List<Map.Entry<String, String>> listEntry = new ArrayList<>(params.entrySet());
    Collections.sort(listEntry, new Comparator<Map.Entry<String, String>>() {
      @Override public int compare(Map.Entry<String, String> entry, Map.Entry<String, String> entry1) {
        return entry.getKey().compareTo(entry1.getKey());
      }
    });
    StringBuilder builder = new StringBuilder("&");
    for (Map.Entry<String, String> entry : listEntry) {
      builder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
    }
    String result = builder.toString();
    return result.substring(0, result.length() - 1);
  }

  /**
   * Reads a decimal number and then requires the rest of its line to be empty. Negative values,
   * values above Integer.MAX_VALUE and parse errors all become IOException, so the caller sees a
   * single failure type.
   */
  private static int readInt(BufferedSource source) throws IOException {
    try {
      long result = source.readDecimalLong();
      String line = source.readUtf8LineStrict();
      if (result < 0 || result > Integer.MAX_VALUE || !line.isEmpty()) {
        throw new IOException("expected an int but was \"" + result + line + "\"");
      }
      return (int) result;
    } catch (NumberFormatException e) {
      throw new IOException(e.getMessage());
    }
  }

  public JsonCacheResponse get(RequestApi requestApi) {
    String cacheKey = buildCacheKey(requestApi);
    DiskLruCache.Snapshot snapshot = null;
    if (diskCache == null) {
      return null;
    }
    try {
      snapshot = diskCache.get(cacheKey);
    } catch (IOException e) {
      return null;
    }
    if (snapshot == null) {
      return null;
    }
    JsonCacheResponse response;
    try {
      // The Entry constructor closes stream 0. toResponse reads the body from stream 1 and closes
      // the snapshot.
      Entry entry = new Entry(Okio.source(snapshot.getInputStream(0)));
      response = entry.toResponse(snapshot);
      // Stored URL or method differs from the request: the entry is treated as a miss.
      if (!entry.matches(requestApi, response)) {
        return null;
      }
    } catch (IOException e) {
      // Only the failure path closes the snapshot here; on success toResponse has already closed
      // it.
      Utils.closeQuietly(snapshot);
      return null;
    }
    return response;
  }

  public boolean put(JsonResponse response) throws IOException {
    DiskLruCache.Editor editor = null;
    // receivedTime is stamped here, when the entry is created.
    Entry entry = new Entry(response);
    if (diskCache == null) {
      return false;
    }
    try {
      String cacheKey = buildCacheKey(response.getRequestApi());
      editor = diskCache.edit(cacheKey);
      // DiskLruCache returns null when another edit of this key is in progress.
      if (editor == null) {
        return false;
      }
      entry.write(editor);
      BufferedSink sink = Okio.buffer(Okio.sink(editor.newOutputStream(1)));
      // Stores JSON re-serialized from convertBody, not the raw body. A body that does not parse
      // is written as the text "null".
      sink.writeUtf8(response.toJsonString());
      sink.close();
      // Commit publishes both streams together; the catch aborts so a half-written entry is
      // discarded.
      editor.commit();
      return true;
    } catch (IOException e) {
      abortEdit(editor);
      return false;
    }
  }

  private void abortEdit(DiskLruCache.Editor editor) {
    try {
      if (editor != null) {
        editor.abort();
      }
    } catch (IOException e) {
      // A failed abort is only logged.
      MetroLog.log("edit abort exception");
    }
  }

  private static final class Entry {

    private final String url;
    private final String method;
    private final int statusCode;
    private final String message;
    private final long receivedTime;
    private final HttpHeaders headers;

    /**
     * Must read the lines in exactly the order write emits them. The source is closed whether
     * parsing succeeds or not.
     */
    public Entry(Source source) throws IOException {
      try {
        BufferedSource bufferedSource = Okio.buffer(source);
        this.url = bufferedSource.readUtf8LineStrict();
        this.method = bufferedSource.readUtf8LineStrict();
        this.statusCode = Integer.parseInt(bufferedSource.readUtf8LineStrict());
        this.message = bufferedSource.readUtf8LineStrict();
        this.receivedTime = Long.parseLong(bufferedSource.readUtf8LineStrict());
        HttpHeaders.Builder headerBuilder = new HttpHeaders.Builder();
        int headerCount = JsonLruCache.readInt(bufferedSource);
        for (int i = 0; i < headerCount; i++) {
          headerBuilder.addLine(bufferedSource.readUtf8LineStrict());
        }
        this.headers = headerBuilder.build();
      } finally {
        source.close();
      }

    }

    public Entry(JsonResponse response) {
      this.url = response.getRequestApi().buildUrl();
      this.method = response.getRequestApi().getMethod();
      this.statusCode = response.getStatusCode();
      this.message = response.getMessage();
      this.headers = response.getHeaders();
      this.receivedTime = System.currentTimeMillis();
    }

    /**
     * One field per line, then the header count, then one "name: value" line per header. Any
     * change must be mirrored in Entry(Source).
     */
    public void write(DiskLruCache.Editor editor) throws IOException {

      BufferedSink sink = Okio.buffer(Okio.sink(editor.newOutputStream(0)));
      sink.writeUtf8(url);
      sink.writeByte('\n');
      sink.writeUtf8(method);
      sink.writeByte('\n');
      sink.writeUtf8(statusCode + "");
      sink.writeByte('\n');
      sink.writeUtf8(message);
      sink.writeByte('\n');
      sink.writeUtf8(receivedTime + "");
      sink.writeByte('\n');
      sink.writeDecimalLong((long) headers.size());
      sink.writeByte('\n');
      for (int i = 0, size = headers.size(); i < size; i++) {

        sink.writeUtf8(headers.name(i));
        sink.writeUtf8(": ");
        sink.writeUtf8(headers.value(i));
        sink.writeByte('\n');
      }

      sink.close();
    }


    public JsonCacheResponse toResponse(DiskLruCache.Snapshot snapshot) {
      // Stored headers go onto the rebuilt RequestApi, not onto the response.
      RequestApi requestApi = new RequestApi(url).setMethod(method).setHeaders(headers);
      JsonCacheResponse response = new JsonCacheResponse(snapshot);
      response.setRequestApi(requestApi);
      // The body is read fully before the snapshot is closed on the next line.
      response.setRawBody(response.readBody());
      Utils.closeQuietly(snapshot);
      response.setMessage(message);
      response.setStatusCode(statusCode);
      response.setTimestamp(receivedTime);
      return response;
    }

    public boolean matches(RequestApi requestApi, JsonResponse response) {
      // Only URL and method are compared.
      return url.equals(requestApi.buildUrl()) && method.equals(requestApi.getMethod());
    }
  }
}
