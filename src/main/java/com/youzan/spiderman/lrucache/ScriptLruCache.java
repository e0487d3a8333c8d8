/*
 * Holds the single LRU index of cached script files. Each entry maps a script key to its file
 * length, and that length counts against the maximum from CacheSizes. Snapshots are saved and
 * loaded through CacheStore, and any removal deletes the matching file under the script directory,
 * logging a failed delete.
 */
package com.youzan.spiderman.lrucache;

import com.youzan.spiderman.cache.CachePaths;
import com.youzan.spiderman.utils.Logger;

import java.io.File;
import java.util.LinkedHashMap;

// LRU index of cached script files sized by file length; evicted entries have their files deleted.
class ScriptLruCache extends SizedLruCache<String, Long> {
    private String scriptDir;

    private static ScriptLruCache INSTANCE;
    private ScriptLruCache(int maxSize) {
        super(maxSize);
        this.scriptDir = CachePaths.getScriptDir();
    }

    static ScriptLruCache getInstance() {
       if (INSTANCE == null) {
           // Created lazily on first call, with the size limit read from CacheSizes only at that
           // moment.
           INSTANCE = new ScriptLruCache(CacheSizes.getScriptMaxSize());
       }
       return INSTANCE;
    }

    void save() {
        CacheStore.saveScripts(snapshot());
    }

    void load() {
        restore((LinkedHashMap) CacheStore.loadScripts());
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, Long oldValue, Long newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);

        File scriptFile = new File(scriptDir, key);
        if (scriptFile.exists()) {
            if (!scriptFile.delete()) {
                Logger.warn("ScriptLruCache", "delete return false, file:" + scriptFile);
            }
        }
    }

    @Override
    protected long sizeOf(String key, Long value) {
        // Entries weigh their byte length: a 1,500-byte script and a 500-byte script together use
        // 2,000 of the limit.
        return value;
    }

    @Override
    protected long getSize() {
        return 0;
    }
}
