/*
 * Loads config text for a key through a memory LRU, a disk LRU, a bundled asset and finally an
 * HTTP GET, and wraps the text in a Result tagged with its source. The companion keeps one
 * downloader per uri string, and each has its own caches and init state. init must run before
 * getFileContent, because until the disk cache opens every fetch fails. Network text passes an MD5
 * check outside debug mode, is then written to both caches, and is reported through a
 * DownloadReporter. Debug mode skips every cache read, cache write and report.
 */
package com.mobile.youzan.zcpconfig.downloader

import android.content.Context
import android.text.TextUtils
import android.util.LruCache

import com.mobile.youzan.zcpconfig.IZCPCacheConfiguration
import com.mobile.youzan.zcpconfig.ZCPConfig
import com.mobile.youzan.zcpconfig.ZConfigLog
import com.youzan.mobile.remote.ZanRemote

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.Util
import okhttp3.internal.cache.DiskLruCache
import okhttp3.internal.io.FileSystem

import okio.buffer
import okio.source

class ConfigDownloader private constructor() {

  companion object {

    /**
     * Source tags stored in Result.from; FROM marks the Int fields that carry them.
     */
    const val FROM_ASSETS = 0x4
    const val FROM_NETWORK = 0x3
    const val FROM_MEMORY = 0x1
    const val FROM_DISK = 0x2

    @Retention
    annotation class FROM

    /**
     * Keyed by the uri string passed to getInstance, so the same string gets back the same
     * downloader with its caches.
     */
    private val downloaders: MutableMap<String, ConfigDownloader> = ConcurrentHashMap()
    /**
     * Shared by all downloaders for the disk preload; it uses daemon threads, and the core size of
     * 0 lets idle threads end after 60 seconds.
     */
    val executor = ThreadPoolExecutor(0, 5, 60L, TimeUnit.SECONDS, LinkedBlockingQueue<Runnable>(),
        Util.threadFactory("ZConfig Preload DiskLruCache", true))

    @JvmStatic
    fun getInstance(uri: String): ConfigDownloader {
      // The first call for a uri creates and stores a downloader; later calls return the stored
      // one.
      var instance = downloaders[uri]
      if (instance == null) {
        instance = ConfigDownloader()
        downloaders[uri] = instance
      }
      return instance
    }
  }

  /**
   * Starting values only; init replaces both from the configuration before it creates the disk
   * cache.
   */
  private var maxCacheSize = 500 * 1024 * 1024 /* 500M */
  private var cacheDir = "zconfig"

  private val appVersion = 201105
  /**
   * Each disk entry holds a single value, read and written at valueIndex 0.
   */
  private val valueCount = 1
  private val valueIndex = 0
  /**
   * Caps how many disk entries preloadMemoryCache copies into memory.
   */
  private val snapshotLimit = 10
  private val httpClient: OkHttpClient = ZanRemote.getHttpClient()
  /**
   * Set at the end of init so that later init calls return at once.
   */
  private var initialized = false

  private var memoryCacheSize = 5

  /**
   * Sized from the field's initial value of 5; init later changes memoryCacheSize and resizes
   * this cache to match.
   */
  private val memoryCache = LruCache<String, String>(memoryCacheSize)
  private var diskCache: DiskLruCache? = null

  /**
   * Copies disk entries into memoryCache under the same keys, in the order snapshots() yields them
   * and at most snapshotLimit of them. The first null, unreadable or empty entry ends the loop, so
   * entries after it are not copied even if they are valid.
   */
  private fun preloadMemoryCache(diskCache: DiskLruCache) {
    val snapshots = diskCache.snapshots()
    for (snapshot in snapshots.asSequence().take(snapshotLimit)) {
      var content: String? = null
      if (snapshot != null) {
        try {
          content = snapshot.getSource(valueIndex).buffer().readUtf8()
        } catch (throwable: Exception) {
          // an unreadable entry stops the preload below
        }
      }
      if (TextUtils.isEmpty(content) || snapshot == null) {
        snapshot?.close()
        break
      }
      ZConfigLog.logDebug("[Cache] preload disk cache: ${snapshot.key()}")
      memoryCache.put(snapshot.key(), content)
      // Snapshots that end the loop through break are closed just before it.
      snapshot.close()
    }
  }

  /**
   * Only the first call has any effect, and a null configuration falls back to DEFAULT. If create
   * throws, diskCache stays null while initialized still becomes true, so every later
   * getFileContent call emits an error.
   */
  fun init(context: Context, configuration: IZCPCacheConfiguration?) {
    if (initialized) {
      return
    }
    val realConfiguration = configuration ?: IZCPCacheConfiguration.DEFAULT
    maxCacheSize = realConfiguration.getMaxSize()
    memoryCacheSize = realConfiguration.getMaxCount()
    memoryCache.resize(memoryCacheSize)
    cacheDir = realConfiguration.getName()
    // Uses the internal cache dir when no external one is available; with name "zconfig" the cache
    // lives in <cacheDir>/zconfig.
    val externalCacheDir = context.externalCacheDir ?: context.cacheDir
    val weexDir = File("${externalCacheDir.absolutePath}${File.separator}$cacheDir")
    ZConfigLog.logDebug("weexdir: ${weexDir.absolutePath}")
    diskCache = try {
      DiskLruCache.create(FileSystem.SYSTEM, weexDir, appVersion, valueCount,
          maxCacheSize.toLong())
    } catch (e: Exception) {
      null
    }
    // The preload runs in the background, so a fetch made right after init can miss memory and
    // read from disk instead.
    executor.submit {
      diskCache?.let {
        preloadMemoryCache(it)
      }
    }
    initialized = true
  }

  /**
   * Returns null for a null name or for any open or read failure; use closes the stream either
   * way.
   */
  private fun readAssetFile(assetName: String?, context: Context): String? {
    try {
      return assetName?.let {
        context.assets.open(assetName).source().buffer().use { source -> source.readUtf8() }
      }
    } catch (e: Exception) {
      return null
    }
  }

  /**
   * The key includes the config md5, so new content gets a new key and the old entry is no longer
   * found. For example, md5 "ab", id 7 and pageId 9 give the MD5 of "ab79".
   */
  fun buildCacheKey(config: ZCPConfig): String {
    val keyString = config.md5 + config.id + config.pageId
    return keyString.md5()
  }

  /**
   * Outside debug mode, it tries memory, then disk, then the asset, then the network. A disk hit
   * with isOnlyDisk stays out of memory, and an asset hit goes into memory but not onto disk. The
   * network request is sent only when the result is subscribed.
   */
  fun getFileContent(context: Context, config: ZCPConfig, url: String, assetName: String?,
      isDebug: Boolean, isOnlyDisk: Boolean): Observable<Result> {
    // Fails before any lookup, even in debug mode, when init was not called or the disk cache
    // could not open.
    val cache = diskCache ?: return Observable.error(Throwable("disk cache init fail"))
    val cacheKey = buildCacheKey(config)

    if (isDebug) {
      ZConfigLog.logDebug("[Cache] debug mode, fetch content directly")
    } else {
      val memoryValue = memoryCache.get(cacheKey)
      if (memoryValue != null) {
        ZConfigLog.logDebug("[Cache] read cache from memory: $url")
        return Observable.just(memoryValue).compose(
            ContentErrorChecker(config, isCheckMd5 = false, from = FROM_MEMORY))
      }

      // Any failure while reading counts as a miss; the finally block closes the snapshot whether
      // or not the read succeeds.
      val snapshot: DiskLruCache.Snapshot? = try {
        cache.get(cacheKey)
      } catch (throwable: Exception) {
        null
      }
      val diskValue = if (snapshot == null) {
        null
      } else {
        try {
          snapshot.getSource(valueIndex).buffer().readUtf8()
        } catch (e: Exception) {
          null
        } finally {
          snapshot.close()
        }
      }
      if (diskValue != null) {
        if (isOnlyDisk) {
          ZConfigLog.logDebug("[Cache] read cache from disk: $url")
        } else {
          ZConfigLog.logDebug("[Cache] read cache from disk & put into memory: $url")
          memoryCache.put(cacheKey, diskValue)
        }
        return Observable.just(diskValue).compose(
            ContentErrorChecker(config, isCheckMd5 = false, from = FROM_DISK))
      }
      if (!TextUtils.isEmpty(assetName)) {
        val assetContent = readAssetFile(assetName, context)
        if (!TextUtils.isEmpty(assetContent)) {
          ZConfigLog.logDebug("[Cache] read cache from asset & put into memory: $url")
          memoryCache.put(cacheKey, assetContent)
          // The !! holds because isEmpty returned false, so assetContent is not null.
          return Observable.just(assetContent!!).compose(
              ContentErrorChecker(config, isCheckMd5 = false, from = FROM_ASSETS))
        }
      }
    }

    val request = Request.Builder()
        .get()
        .url(url)
        .build()
    val reporter = DownloadReporter()
    // Emits one value per subscription. A null body becomes "", which ContentErrorChecker rejects
    // as empty, and a response that arrives after disposal is closed unread.
    val observable = Observable.create<String> { emitter ->
      httpClient.newCall(request)
          .enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
              if (!emitter.isDisposed) {
                emitter.onError(e)
              }
            }

            override fun onResponse(call: Call, response: Response) {
              if (!emitter.isDisposed) {
                val content = response.body()?.string() ?: ""
                emitter.onNext(content)
                emitter.onComplete()
              } else {
                response.close()
              }
            }
          })
    }.compose(ContentErrorChecker(config, !isDebug, FROM_NETWORK))
    if (isDebug) {
      return observable
    }
    // These steps run only after the checker passes, so only checked content is cached. The cache
    // write runs before reporter.onSuccess, and an exception in it reaches doOnError.
    return observable
        .doOnNext {
          val content = it.content
          memoryCache.put(cacheKey, content)
          ZConfigLog.logDebug("[Cache] write cache to memory cache: $url")
          // DiskLruCache.edit returns null while another edit of the key is open; in that case the
          // disk write is skipped.
          val editor = try {
            cache.edit(cacheKey)
          } catch (e: Exception) {
            null
          }
          if (editor != null) {
            val sink = editor.newSink(valueIndex).buffer()
            sink.writeUtf8(content)
            // The sink is closed before commit so that the value is fully written when the entry
            // is published.
            Util.closeQuietly(sink)
            ZConfigLog.logDebug("[Cache] write cache to disk cache: $url")
            editor.commit()
          }
        }
        .doOnSubscribe { reporter.onStart(config, context) }
        .doOnNext { reporter.onSuccess(config, context) }
        .doOnError {
          ZConfigLog.logException(Exception(it))
          reporter.onError(config, context, it)
        }
  }

  data class Result(val content: String, val config: ZCPConfig, @FROM val from: Int)

  /**
   * Final step for every source: empty text throws NullPointerException, and an MD5 mismatch
   * throws only when isCheckMd5 is set. Cached and asset text passes false, so it is not hashed
   * again.
   */
  class ContentErrorChecker(private val config: ZCPConfig, private val isCheckMd5: Boolean,
      @FROM private val from: Int) : ObservableTransformer<String, Result> {
    override fun apply(upstream: Observable<String>): ObservableSource<Result> {
      return upstream
          .map {
            val md5 = config.md5
            if (TextUtils.isEmpty(it)) {
              throw NullPointerException("[Config] config content null or empty")
            }
            if (isCheckMd5 && md5 != it.md5()) {
              throw Exception("[Config] Md5 check fail, this config: $it, realMd5: $md5")
            }
            Result(it, config, from)
          }
    }

  }
}
