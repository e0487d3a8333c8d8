/*
 * Keeps three LRU indexes of cached files, for images, scripts and HTML, and runs their loading,
 * recording and saving on one single-thread executor, so these tasks run one at a time in the
 * order they were queued. init queues the load. Once loading has finished, record tasks update an
 * index and mark the state dirty, and flush queues a save only if something changed. Record tasks
 * that run before loading has finished, or while a save is running, do nothing.
 */
package com.youzan.spiderman.lrucache;

import com.youzan.spiderman.cache.CachePaths;
import com.youzan.spiderman.cache.CacheUrl;
import com.youzan.spiderman.task.TaskManager;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CacheManager {
    private static CacheManager INSTANCE;

    /**
     * loaded is set once, after all three indexes have loaded. dirty marks changes that are not
     * yet saved. saving is true only while the save task runs.
     */
    private boolean loaded = false;
    private boolean dirty = false;
    private boolean saving = false;

    private ScriptLruCache scriptCache;
    private ImageLruCache imageCache;
    private HtmlDataLruCache htmlCache;

    private ExecutorService executor;
    private CacheManager() {
        scriptCache = ScriptLruCache.getInstance();
        imageCache = ImageLruCache.getInstance();
        htmlCache = HtmlDataLruCache.getInstance();

        executor = Executors.newFixedThreadPool(1);
    }

    private void scheduleSave() {
        // If nothing has changed since the last save was queued, no task is queued at all.
        if (!dirty) return;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    return;
                }

                saving = true;
                try {
                    imageCache.save();
                    scriptCache.save();
                    htmlCache.save();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    saving = false;
                }
            }
        });

        // dirty is cleared when the save is queued, not when it finishes, so changes recorded from
        // here on mark it again for the next flush.
        dirty = false;
    }

    private void loadCaches() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                imageCache.load();
                scriptCache.load();
                htmlCache.load();

                loaded = true;
                // persist runs only after loaded is true, so it submits an LruCacheTask and sets
                // dirty, and the next flush then saves.
                persist();
            }
        });

    }

    public void persist() {
        // Before loading completes this does nothing; afterwards each call submits an LruCacheTask
        // to TaskManager and marks the indexes dirty.
        if (!loaded) return;
        TaskManager.getInstance().submit(new LruCacheTask());
        dirty = true;
    }

    public void flush() {
        scheduleSave();
    }

    public static CacheManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CacheManager();
        }
        return INSTANCE;
    }

    private void recordHtmlEntry(final String htmlPath, File file) {
        dirty = true;
        // Only a path not yet in the index is added; dirty is set either way.
        if (htmlCache.get(htmlPath) == null) {
            htmlCache.put(htmlPath, file.length());
        }
    }

    public void init() {
        if (loaded) {
            return;
        }
        loadCaches();
    }

    private void recordImageEntry(final String imageUrl, File file) {
        dirty = true;
        if (imageCache.get(imageUrl) == null) {
            imageCache.put(imageUrl, file.length());
        }
    }

    public void recordFile(final CacheUrl cacheUrl, final File file) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    return;
                }

                if (saving) {
                    return;
                }

                if (cacheUrl.isImage()) {
                    // Only image and script URLs are recorded; any other kind of CacheUrl is
                    // ignored.
                    recordImageEntry(cacheUrl.getCacheKey(), file);
                } else if (cacheUrl.isScript()) {
                    recordScriptEntry(cacheUrl.getCacheKey(), file);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, not the executor. Unless a save is running, it restores the
     * HTML index from the given map and marks the state dirty.
     */
    void restoreHtml(LinkedHashMap<String, Long> entries) {
        if (saving) {
            return;
        }

        dirty = true;
        htmlCache.restore(entries);
    }

    public void recordHtmlFile(final String htmlPath) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    return;
                }

                if (saving) {
                    return;
                }

                File file = new File(CachePaths.getHtmlCacheDir());
                recordHtmlEntry(htmlPath, file);
            }
        });
    }

    private void recordScriptEntry(final String scriptUrl, File file) {
        dirty = true;
        if (scriptCache.get(scriptUrl) == null) {
            scriptCache.put(scriptUrl, file.length());
        }
    }

    void restoreImages(LinkedHashMap<String, Long> entries) {
        if (saving) {
            return;
        }

        dirty = true;
        imageCache.restore(entries);
    }

    void restoreScripts(LinkedHashMap<String, Long> entries) {
        if (saving) {
            return;
        }

        dirty = true;
        scriptCache.restore(entries);
    }
}
