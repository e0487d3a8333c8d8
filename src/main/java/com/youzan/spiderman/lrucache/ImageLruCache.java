/*
 * Holds the single LRU index of cached image files. Each entry maps an image key to its file
 * length, and that length counts against the maximum from CacheSizes. Snapshots are saved and
 * loaded through CacheStore, and any removal deletes the matching file under the image directory.
 */
package com.youzan.spiderman.lrucache;

import com.youzan.spiderman.cache.CachePaths;
import com.youzan.spiderman.utils.Logger;

import java.io.File;
import java.util.LinkedHashMap;

// LRU index of cached image files sized by file length; evicted entries have their files deleted.
class ImageLruCache extends SizedLruCache<String, Long> {
    private String imageDir;

    private static ImageLruCache INSTANCE;

    private ImageLruCache(int maxSize) {
        super(maxSize);
        this.imageDir = CachePaths.getImageDir();
    }

    static ImageLruCache getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ImageLruCache(CacheSizes.getImageMaxSize());
        }
        return INSTANCE;
    }

    @Override
    protected long sizeOf(String key, Long value) {
        // Each entry weighs its stored byte length, so a 2,000-byte image and a 3,000-byte image
        // use 5,000 of the limit.
        return value;
    }

    void save() {
        CacheStore.saveImages(snapshot());
    }

    void load() {
        restore((LinkedHashMap) CacheStore.loadImages());
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, Long oldValue, Long newValue) {
        // The base bookkeeping runs first. The file is deleted for every reported removal,
        // whatever the evicted flag says.
        super.entryRemoved(evicted, key, oldValue, newValue);

        File imageFile = new File(imageDir, key);
        if (imageFile.exists()) {
            if (!imageFile.delete()) {
                Logger.warn("ImageLruCache", "delete return false, file:" + imageFile);
            }
        }
    }

    @Override
    protected long getSize() {
        return 0;
    }
}
