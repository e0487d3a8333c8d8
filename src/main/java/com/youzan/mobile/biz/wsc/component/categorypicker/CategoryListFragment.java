/*
 * Shows one level of the picker as a list. Its categories arrive in one of two ways: pushed in
 * through setCategories, or fetched through setCategoryId, which requests the children of that id
 * and converts each result into a CategoryModel. The adapter exists only after onViewCreated, so
 * data that arrives earlier is kept in categories and copied in when the view is made. A row click
 * marks that row as selected and reports this fragment's level index to the listener, with isNext
 * set to true.
 */
package com.youzan.mobile.biz.wsc.component.categorypicker;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.youzan.mobile.biz.wsc.api.WscItemRemoteApi;
import com.youzan.mobile.biz.wsc.api.convert.GoodsCategoryConvert;
import com.youzan.mobile.biz.wsc.api.entity.ItemCategory;
import com.youzan.mobile.biz.wsc.api.response.GetCategoryResponse;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx2.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class CategoryListFragment extends ListFragment {

    /**
     * Null until onViewCreated, which is why every use before that point checks it.
     */
    private CategoryListAdapter adapter;
    /**
     * The level index; newInstance sets it as a plain field, not as a fragment argument.
     */
    private int                position;
    private OnCategoryPickedListener listener;
    private List<CategoryModel> categories;
    private Long categoryId;
    private WscItemRemoteApi remoteApi;

    private void loadCategories() {
        // A new service proxy is created on each load.
        remoteApi = CarmenServiceFactory.createService(WscItemRemoteApi.class);

        remoteApi.getCategoryList(categoryId)
                .compose(new RemoteTransformer<GetCategoryResponse>(getContext()))
                .map(new Function<GetCategoryResponse, List<ItemCategory>>() {
                    @Override
                    public List<ItemCategory> apply(final GetCategoryResponse response) throws Exception {
                        return response.getCategoryList();
                    }
                })
                .subscribe(new ToastSubscriber<List<ItemCategory>>(getContext()) {
                    @Override
                    public void onNext(List<ItemCategory> itemList) {
                        // If setCategories supplied the list, that same list object is cleared and
                        // refilled in place.
                        if (categories == null) {
                            categories = new ArrayList<CategoryModel>();
                        }

                        categories.clear();

                        for (ItemCategory itemDo : itemList) {
                            CategoryModel model = new GoodsCategoryConvert().convert(itemDo);
                            categories.add(model);

                            // The adapter is refilled after each item, so the last pass holds the
                            // whole list. An empty response clears categories but leaves the
                            // adapter's rows unchanged.
                            if (adapter != null) {
                                adapter.clear();
                                adapter.addAll(categories);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });

    }

    public static CategoryListFragment newInstance(int position) {
        CategoryListFragment fragment = new CategoryListFragment();
        fragment.position = position;
        return fragment;
    }

    /**
     * The list is kept by reference. ArrayAdapter's clear and addAll notify the view by default,
     * so no explicit refresh is needed.
     */
    public void setCategories(List<CategoryModel> categories) {
        this.categories = categories;

        if (adapter != null) {
            adapter.clear();
            adapter.addAll(categories);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The parameter here is the row; the level index reported below is the field
        // this.position.
        adapter.selectPosition(position);

        if (listener != null) {
            listener.onCategoryPicked(this.position, (CategoryModel) l.getItemAtPosition(position), true);
        }
    }

    @AutoTrackInstrumented
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The analytics hook runs before the superclass sets up the view.
        AutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);

        super.onViewCreated(view, savedInstanceState);
        // Data received before the view existed is copied in here.
        adapter = new CategoryListAdapter(getActivity());
        if (categories != null) {
            adapter.clear();
            adapter.addAll(categories);
        }

        setListAdapter(adapter);
        getListView().setDivider(null);
        getListView().setVerticalScrollBarEnabled(false);
    }

    /**
     * Each call starts a remote load, even when the id is unchanged.
     */
    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;

        loadCategories();
    }

    public void setOnCategoryPickedListener(OnCategoryPickedListener listener) {
        this.listener = listener;
    }
}
