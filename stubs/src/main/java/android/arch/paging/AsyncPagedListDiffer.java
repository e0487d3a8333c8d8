// Stand-in for Paging (android.arch.paging:runtime 1.0, not served on Maven Central): keeps an adapter in step
// with the PagedList it is given: the difference to the previous list, then each page loaded.
package android.arch.paging;

import android.support.v7.util.AdapterListUpdateCallback;
import android.support.v7.util.DiffUtil;
import android.support.v7.util.ListUpdateCallback;
import android.support.v7.widget.RecyclerView;

import java.util.List;

public class AsyncPagedListDiffer<T> {
    private final ListUpdateCallback mUpdateCallback;
    private final DiffUtil.ItemCallback<T> mDiffCallback;
    private PagedList<T> mPagedList;

    private final PagedList.Callback mPagedListCallback = new PagedList.Callback() {
        @Override
        public void onChanged(int position, int count) {
            mUpdateCallback.onChanged(position, count, null);
        }

        @Override
        public void onInserted(int position, int count) {
            mUpdateCallback.onInserted(position, count);
        }

        @Override
        public void onRemoved(int position, int count) {
            mUpdateCallback.onRemoved(position, count);
        }
    };

    public AsyncPagedListDiffer(RecyclerView.Adapter adapter, DiffUtil.ItemCallback<T> diffCallback) {
        this(new AdapterListUpdateCallback(adapter), diffCallback);
    }

    public AsyncPagedListDiffer(ListUpdateCallback listUpdateCallback, DiffUtil.ItemCallback<T> diffCallback) {
        mUpdateCallback = listUpdateCallback;
        mDiffCallback = diffCallback;
    }

    public T getItem(int index) {
        if (mPagedList == null) {
            throw new IndexOutOfBoundsException("Item count is zero, getItem() call is invalid");
        }
        mPagedList.loadAround(index);
        return mPagedList.get(index);
    }

    public int getItemCount() {
        return mPagedList == null ? 0 : mPagedList.size();
    }

    public PagedList<T> getCurrentList() {
        return mPagedList;
    }

    public void submitList(final PagedList<T> pagedList) {
        if (pagedList == mPagedList) {
            return;
        }
        PagedList<T> previous = mPagedList;
        if (previous != null) {
            previous.removeWeakCallback(mPagedListCallback);
        }
        if (pagedList == null) {
            int removedCount = getItemCount();
            mPagedList = null;
            mUpdateCallback.onRemoved(0, removedCount);
            onCurrentListChanged(null);
            return;
        }
        final List<T> newSnapshot = pagedList.snapshot();
        if (previous == null) {
            mPagedList = pagedList;
            mUpdateCallback.onInserted(0, newSnapshot.size());
        } else {
            final List<T> oldSnapshot = previous.snapshot();
            // In this stub the diff is computed on the calling thread and dispatched at once. The
            // Paging library computes it on a background executor and applies it on the main
            // thread, so its adapter sees the change later.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return oldSnapshot.size();
                }

                @Override
                public int getNewListSize() {
                    return newSnapshot.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    T oldItem = oldSnapshot.get(oldItemPosition);
                    T newItem = newSnapshot.get(newItemPosition);
                    return oldItem == newItem || (oldItem != null && newItem != null && mDiffCallback.areItemsTheSame(oldItem, newItem));
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    T oldItem = oldSnapshot.get(oldItemPosition);
                    T newItem = newSnapshot.get(newItemPosition);
                    return oldItem == newItem || (oldItem != null && newItem != null && mDiffCallback.areContentsTheSame(oldItem, newItem));
                }
            });
            mPagedList = pagedList;
            result.dispatchUpdatesTo(mUpdateCallback);
        }
        pagedList.addWeakCallback(newSnapshot, mPagedListCallback);
        onCurrentListChanged(pagedList);
    }

    void onCurrentListChanged(PagedList<T> currentList) {
    }
}
