/*
 * Holds the single LRU index of cached HTML pages, keyed by page path, with its maximum taken from
 * CacheSizes. save and load pass a snapshot of the index through CacheStore. When an entry is
 * removed, the file of the same name is deleted from both the HTML cache directory and the HTML
 * data directory, and each failed delete is logged.
 */
package com.youzan.spiderman.lrucache;

import com.youzan.spiderman.cache.CachePaths;
import com.youzan.spiderman.utils.Logger;

import java.io.File;
import java.util.LinkedHashMap;

// LRU index of cached HTML files; evicted entries have their files deleted.
class HtmlDataLruCache extends SizedLruCache<String, Long> {
    private static HtmlDataLruCache INSTANCE;

    private String dataDir;
    private String cacheDir;

    private HtmlDataLruCache(long maxSize) {
        super(maxSize);
        this.dataDir = CachePaths.getHtmlDataDir();
        this.cacheDir = CachePaths.getHtmlCacheDir();
    }

    static HtmlDataLruCache getInstance() {
        if (INSTANCE == null) {
            // Created lazily on first use, so the size limit is read only once; later calls return
            // the same instance.
            INSTANCE = new HtmlDataLruCache(CacheSizes.getHtmlMaxSize());
        }
        return INSTANCE;
    }

    void save() {
        CacheStore.saveHtml(snapshot());
    }

    void load() {
        restore((LinkedHashMap) CacheStore.loadHtml());
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, Long oldValue, Long newValue) {
        // The base bookkeeping runs first. The evicted flag is not checked, so files are deleted
        // for every removal the base class reports here.
        super.entryRemoved(evicted, key, oldValue, newValue);

        File cacheFile = new File(cacheDir, key);
        File dataFile = new File(dataDir, key);
        if (cacheFile.exists()) {
            if (!cacheFile.delete()) {
                Logger.warn("HtmlDataLruCache", "delete return false, file: " + cacheFile);
            }
        }

        if (dataFile.exists()) {
            if (!dataFile.delete()) {
                Logger.warn("HtmlDataLruCache", "delete return false, file: " + dataFile);
            }
        }
    }

    @Override
    protected long getSize() {
        return 0;
    }
}
