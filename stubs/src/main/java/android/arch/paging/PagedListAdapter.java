// Stand-in for Paging (android.arch.paging:runtime 1.0, not served on Maven Central): a RecyclerView adapter
// over PagedLists; reading an item near either end loads the next page.
package android.arch.paging;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

public abstract class PagedListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final AsyncPagedListDiffer<T> mDiffer;

    protected PagedListAdapter(DiffUtil.ItemCallback<T> diffCallback) {
        final PagedListAdapter<T, VH> adapter = this;
        mDiffer = new AsyncPagedListDiffer<T>(this, diffCallback) {
            @Override
            void onCurrentListChanged(PagedList<T> currentList) {
                adapter.onCurrentListChanged(currentList);
            }
        };
    }

    public void submitList(PagedList<T> pagedList) {
        mDiffer.submitList(pagedList);
    }

    protected T getItem(int position) {
        return mDiffer.getItem(position);
    }

    @Override
    public int getItemCount() {
        return mDiffer.getItemCount();
    }

    public PagedList<T> getCurrentList() {
        return mDiffer.getCurrentList();
    }

    public void onCurrentListChanged(PagedList<T> currentList) {
    }
}
