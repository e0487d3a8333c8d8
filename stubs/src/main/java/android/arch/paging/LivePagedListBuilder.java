// Stand-in for Paging (android.arch.paging:runtime 1.0, not served on Maven Central): a LiveData of PagedLists
// built from a DataSource.Factory; when the data source is invalidated, a new source and list replace them.
package android.arch.paging;

import android.arch.core.executor.ArchTaskExecutor;
import android.arch.lifecycle.LiveData;

import java.util.concurrent.Executor;

public final class LivePagedListBuilder<Key, Value> {
    private final DataSource.Factory<Key, Value> mDataSourceFactory;
    private final PagedList.Config mConfig;
    private Key mInitialLoadKey;
    private PagedList.BoundaryCallback<Value> mBoundaryCallback;
    private Executor mFetchExecutor = ArchTaskExecutor.getIOThreadExecutor();

    public LivePagedListBuilder(DataSource.Factory<Key, Value> dataSourceFactory, PagedList.Config config) {
        if (config == null) {
            throw new IllegalArgumentException("PagedList.Config must be provided");
        }
        if (dataSourceFactory == null) {
            throw new IllegalArgumentException("DataSource.Factory must be provided");
        }
        mDataSourceFactory = dataSourceFactory;
        mConfig = config;
    }

    public LivePagedListBuilder(DataSource.Factory<Key, Value> dataSourceFactory, int pageSize) {
        this(dataSourceFactory, new PagedList.Config.Builder().setPageSize(pageSize).build());
    }

    public LivePagedListBuilder<Key, Value> setInitialLoadKey(Key key) {
        mInitialLoadKey = key;
        return this;
    }

    public LivePagedListBuilder<Key, Value> setBoundaryCallback(PagedList.BoundaryCallback<Value> boundaryCallback) {
        mBoundaryCallback = boundaryCallback;
        return this;
    }

    public LivePagedListBuilder<Key, Value> setFetchExecutor(Executor fetchExecutor) {
        mFetchExecutor = fetchExecutor;
        return this;
    }

    public LiveData<PagedList<Value>> build() {
        final Executor fetchExecutor = mFetchExecutor;
        final Executor mainExecutor = ArchTaskExecutor.getMainThreadExecutor();
        return new LiveData<PagedList<Value>>() {
            private boolean mStarted;
            private PagedList<Value> mList;
            private DataSource<Key, Value> mDataSource;
            private final Runnable mCompute = new Runnable() {
                @Override
                public void run() {
                    compute();
                }
            };
            private final DataSource.InvalidatedCallback mCallback = new DataSource.InvalidatedCallback() {
                @Override
                public void onInvalidated() {
                    // This stub recomputes on invalidation even when no observer is active,
                    // whereas the library's ComputableLiveData refreshes only while the LiveData
                    // has active observers.
                    fetchExecutor.execute(mCompute);
                }
            };

            @Override
            protected void onActive() {
                synchronized (this) {
                    if (mStarted) {
                        return;
                    }
                    mStarted = true;
                }
                fetchExecutor.execute(mCompute);
            }

            @SuppressWarnings("unchecked")
            private synchronized void compute() {
                Object initialKey = mInitialLoadKey;
                if (mList != null) {
                    Object lastKey = mList.getLastKey();
                    if (lastKey != null) {
                        initialKey = lastKey;
                    }
                }
                do {
                    if (mDataSource != null) {
                        mDataSource.removeInvalidatedCallback(mCallback);
                    }
                    mDataSource = mDataSourceFactory.create();
                    mDataSource.addInvalidatedCallback(mCallback);
                    mList = new PagedList<>(mDataSource, mConfig, mainExecutor, fetchExecutor, mBoundaryCallback, initialKey);
                } while (mList.isDetached());
                postValue(mList);
            }
        };
    }
}
