// Stand-in for Paging (android.arch.paging:common 1.0, not served on Maven Central): a list that loads its data
// page by page from a DataSource as items near its ends are read (loadAround). Pages arrive on the main thread;
// placeholders are not supported (items loaded so far are the list).
package android.arch.paging;

import java.lang.ref.WeakReference;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public class PagedList<T> extends AbstractList<T> {
    private final DataSource<?, T> mDataSource;
    private final Config mConfig;
    private final Executor mMainThreadExecutor;
    private final Executor mBackgroundThreadExecutor;
    private final BoundaryCallback<T> mBoundaryCallback;
    private final ArrayList<T> mStorage = new ArrayList<>();
    private final ArrayList<WeakReference<Callback>> mCallbacks = new ArrayList<>();
    private Object mPrevKey;
    private Object mNextKey;
    private int mPositionOffset;
    private boolean mHasBefore;
    private boolean mHasAfter;
    private boolean mLoadingBefore;
    private boolean mLoadingAfter;
    private volatile boolean mDetached;
    private int mLastLoad;
    private Thread mConstructingThread;

    @SuppressWarnings("unchecked")
    PagedList(DataSource<?, T> dataSource, Config config, Executor mainThreadExecutor, Executor backgroundThreadExecutor,
              BoundaryCallback<T> boundaryCallback, Object initialKey) {
        mDataSource = dataSource;
        mConfig = config;
        mMainThreadExecutor = mainThreadExecutor;
        mBackgroundThreadExecutor = backgroundThreadExecutor;
        mBoundaryCallback = boundaryCallback;
        mConstructingThread = Thread.currentThread();
        try {
            if (dataSource instanceof PageKeyedDataSource) {
                ((PageKeyedDataSource<Object, T>) dataSource).loadInitial(
                        new PageKeyedDataSource.LoadInitialParams<>(config.initialLoadSizeHint, config.enablePlaceholders),
                        new PageKeyedDataSource.LoadInitialCallback<Object, T>() {
                            @Override
                            public void onResult(List<T> data, int position, int totalCount, Object previousPageKey, Object nextPageKey) {
                                onResult(data, previousPageKey, nextPageKey);
                            }

                            @Override
                            public void onResult(final List<T> data, final Object previousPageKey, final Object nextPageKey) {
                                deliver(new Runnable() {
                                    @Override
                                    public void run() {
                                        mPrevKey = previousPageKey;
                                        mNextKey = nextPageKey;
                                        mHasBefore = previousPageKey != null;
                                        mHasAfter = nextPageKey != null;
                                        onInitialPage(data);
                                    }
                                });
                            }
                        });
            } else if (dataSource instanceof PositionalDataSource) {
                int start = initialKey instanceof Integer ? Math.max(0, (Integer) initialKey - config.initialLoadSizeHint / 2) : 0;
                ((PositionalDataSource<T>) dataSource).loadInitial(
                        new PositionalDataSource.LoadInitialParams(start, config.initialLoadSizeHint, config.pageSize,
                                config.enablePlaceholders),
                        new PositionalDataSource.LoadInitialCallback<T>() {
                            @Override
                            public void onResult(final List<T> data, final int position, final int totalCount) {
                                deliver(new Runnable() {
                                    @Override
                                    public void run() {
                                        mPositionOffset = position;
                                        mHasBefore = position > 0;
                                        mHasAfter = position + data.size() < totalCount;
                                        onInitialPage(data);
                                    }
                                });
                            }

                            @Override
                            public void onResult(final List<T> data, final int position) {
                                deliver(new Runnable() {
                                    @Override
                                    public void run() {
                                        mPositionOffset = position;
                                        mHasBefore = position > 0;
                                        mHasAfter = data.size() >= config.pageSize;
                                        onInitialPage(data);
                                    }
                                });
                            }
                        });
            } else {
                // This stub builds lists only from PageKeyedDataSource and PositionalDataSource;
                // the library also accepts ItemKeyedDataSource.
                throw new IllegalArgumentException("unsupported data source " + dataSource);
            }
        } finally {
            mConstructingThread = null;
        }
        if (dataSource.isInvalid()) {
            detach();
        }
    }

    /** Runs at once while the list is being built on this thread, else on the main thread. */
    private void deliver(Runnable r) {
        if (Thread.currentThread() == mConstructingThread) {
            r.run();
        } else {
            mMainThreadExecutor.execute(r);
        }
    }

    private void onInitialPage(List<T> data) {
        if (mDetached) {
            return;
        }
        int start = mStorage.size();
        mStorage.addAll(data);
        if (!data.isEmpty()) {
            notifyInserted(start, data.size());
        }
        if (mBoundaryCallback != null) {
            if (mStorage.isEmpty()) {
                mBoundaryCallback.onZeroItemsLoaded();
            } else {
                if (!mHasBefore) {
                    mBoundaryCallback.onItemAtFrontLoaded(mStorage.get(0));
                }
                if (!mHasAfter) {
                    mBoundaryCallback.onItemAtEndLoaded(mStorage.get(mStorage.size() - 1));
                }
            }
        }
    }

    public static class Config {
        public final int pageSize;
        public final int prefetchDistance;
        public final boolean enablePlaceholders;
        public final int initialLoadSizeHint;

        private Config(int pageSize, int prefetchDistance, boolean enablePlaceholders, int initialLoadSizeHint) {
            this.pageSize = pageSize;
            this.prefetchDistance = prefetchDistance;
            this.enablePlaceholders = enablePlaceholders;
            this.initialLoadSizeHint = initialLoadSizeHint;
        }

        public static final class Builder {
            private int mPageSize = -1;
            private int mPrefetchDistance = -1;
            private int mInitialLoadSizeHint = -1;
            private boolean mEnablePlaceholders = true;

            public Builder setPageSize(int pageSize) {
                mPageSize = pageSize;
                return this;
            }

            public Builder setPrefetchDistance(int prefetchDistance) {
                mPrefetchDistance = prefetchDistance;
                return this;
            }

            public Builder setEnablePlaceholders(boolean enablePlaceholders) {
                mEnablePlaceholders = enablePlaceholders;
                return this;
            }

            public Builder setInitialLoadSizeHint(int initialLoadSizeHint) {
                mInitialLoadSizeHint = initialLoadSizeHint;
                return this;
            }

            public Config build() {
                // This stub never checks that placeholders are enabled or that the prefetch
                // distance is above zero. The library throws when placeholders are off and
                // prefetch is 0, because the list could then never load more.
                if (mPageSize < 1) {
                    throw new IllegalArgumentException("Page size must be a positive number");
                }
                int prefetch = mPrefetchDistance < 0 ? mPageSize : mPrefetchDistance;
                int initial = mInitialLoadSizeHint < 0 ? mPageSize * 3 : mInitialLoadSizeHint;
                return new Config(mPageSize, prefetch, mEnablePlaceholders, initial);
            }
        }
    }

    public abstract static class Callback {
        public abstract void onChanged(int position, int count);

        public abstract void onInserted(int position, int count);

        public abstract void onRemoved(int position, int count);
    }

    public abstract static class BoundaryCallback<T> {
        public void onZeroItemsLoaded() {
        }

        public void onItemAtFrontLoaded(T itemAtFront) {
        }

        public void onItemAtEndLoaded(T itemAtEnd) {
        }
    }

    @Override
    public T get(int index) {
        return mStorage.get(index);
    }

    @Override
    public int size() {
        return mStorage.size();
    }

    public Config getConfig() {
        return mConfig;
    }

    public DataSource<?, T> getDataSource() {
        return mDataSource;
    }

    public boolean isDetached() {
        return mDetached;
    }

    public void detach() {
        mDetached = true;
    }

    public boolean isImmutable() {
        return mDetached;
    }

    public List<T> snapshot() {
        // This stub returns a plain unmodifiable copy, whereas the library's snapshot is itself an
        // immutable PagedList.
        return Collections.unmodifiableList(new ArrayList<>(mStorage));
    }

    public int getPositionOffset() {
        return mPositionOffset;
    }

    /** The position to reload around after invalidation (positional sources); null for keyed ones. */
    public Object getLastKey() {
        return mDataSource instanceof PositionalDataSource ? (Object) (mPositionOffset + mLastLoad) : null;
    }

    /** Tells the list an item near index is being shown, so pages near either end get loaded. */
    public void loadAround(int index) {
        mLastLoad = index;
        if (mDetached || mDataSource.isInvalid()) {
            return;
        }
        if (mHasAfter && !mLoadingAfter && index >= mStorage.size() - 1 - mConfig.prefetchDistance) {
            scheduleAppend();
        }
        if (mHasBefore && !mLoadingBefore && index <= mConfig.prefetchDistance) {
            schedulePrepend();
        }
    }

    @SuppressWarnings("unchecked")
    private void scheduleAppend() {
        mLoadingAfter = true;
        final int start = mPositionOffset + mStorage.size();
        final Object key = mNextKey;
        mBackgroundThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mDataSource instanceof PageKeyedDataSource) {
                    ((PageKeyedDataSource<Object, T>) mDataSource).loadAfter(
                            new PageKeyedDataSource.LoadParams<>(key, mConfig.pageSize),
                            new PageKeyedDataSource.LoadCallback<Object, T>() {
                                @Override
                                public void onResult(List<T> data, Object adjacentPageKey) {
                                    appended(data, adjacentPageKey, adjacentPageKey != null);
                                }
                            });
                } else {
                    ((PositionalDataSource<T>) mDataSource).loadRange(
                            new PositionalDataSource.LoadRangeParams(start, mConfig.pageSize),
                            new PositionalDataSource.LoadRangeCallback<T>() {
                                @Override
                                public void onResult(List<T> data) {
                                    appended(data, null, data.size() >= mConfig.pageSize);
                                }
                            });
                }
            }
        });
    }

    private void appended(final List<T> data, final Object nextKey, final boolean hasMore) {
        mMainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mLoadingAfter = false;
                if (mDetached || mDataSource.isInvalid()) {
                    detach();
                    return;
                }
                int start = mStorage.size();
                mStorage.addAll(data);
                mNextKey = nextKey;
                mHasAfter = hasMore && !data.isEmpty();
                if (!data.isEmpty()) {
                    notifyInserted(start, data.size());
                }
                if (!mHasAfter && mBoundaryCallback != null && !mStorage.isEmpty()) {
                    mBoundaryCallback.onItemAtEndLoaded(mStorage.get(mStorage.size() - 1));
                }
                loadAround(mLastLoad);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void schedulePrepend() {
        mLoadingBefore = true;
        final Object key = mPrevKey;
        final int end = mPositionOffset;
        mBackgroundThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mDataSource instanceof PageKeyedDataSource) {
                    ((PageKeyedDataSource<Object, T>) mDataSource).loadBefore(
                            new PageKeyedDataSource.LoadParams<>(key, mConfig.pageSize),
                            new PageKeyedDataSource.LoadCallback<Object, T>() {
                                @Override
                                public void onResult(List<T> data, Object adjacentPageKey) {
                                    prepended(data, adjacentPageKey, adjacentPageKey != null, 0);
                                }
                            });
                } else {
                    final int start = Math.max(0, end - mConfig.pageSize);
                    ((PositionalDataSource<T>) mDataSource).loadRange(
                            new PositionalDataSource.LoadRangeParams(start, end - start),
                            new PositionalDataSource.LoadRangeCallback<T>() {
                                @Override
                                public void onResult(List<T> data) {
                                    prepended(data, null, start > 0, data.size());
                                }
                            });
                }
            }
        });
    }

    private void prepended(final List<T> data, final Object prevKey, final boolean hasMore, final int offsetShift) {
        mMainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mLoadingBefore = false;
                if (mDetached || mDataSource.isInvalid()) {
                    detach();
                    return;
                }
                mStorage.addAll(0, data);
                mPrevKey = prevKey;
                mPositionOffset -= offsetShift;
                mHasBefore = hasMore && !data.isEmpty();
                mLastLoad += data.size();
                if (!data.isEmpty()) {
                    notifyInserted(0, data.size());
                }
                if (!mHasBefore && mBoundaryCallback != null && !mStorage.isEmpty()) {
                    mBoundaryCallback.onItemAtFrontLoaded(mStorage.get(0));
                }
                loadAround(mLastLoad);
            }
        });
    }

    private void notifyInserted(int position, int count) {
        for (WeakReference<Callback> ref : new ArrayList<>(mCallbacks)) {
            Callback callback = ref.get();
            if (callback != null) {
                callback.onInserted(position, count);
            }
        }
    }

    /** Registers for page inserts; with a previous snapshot, first reports what was added since it. */
    public void addWeakCallback(List<T> previousSnapshot, Callback callback) {
        // This stub reports only growth in size, as an insert at the end of the snapshot. The
        // library compares the snapshot's storage and reports items prepended and appended since
        // then separately.
        if (previousSnapshot != null && previousSnapshot != this) {
            int added = mStorage.size() - previousSnapshot.size();
            if (added > 0) {
                callback.onInserted(previousSnapshot.size(), added);
            }
        }
        for (int i = mCallbacks.size() - 1; i >= 0; i--) {
            if (mCallbacks.get(i).get() == null) {
                mCallbacks.remove(i);
            }
        }
        mCallbacks.add(new WeakReference<>(callback));
    }

    public void removeWeakCallback(Callback callback) {
        for (int i = mCallbacks.size() - 1; i >= 0; i--) {
            Callback current = mCallbacks.get(i).get();
            if (current == null || current == callback) {
                mCallbacks.remove(i);
            }
        }
    }
}
