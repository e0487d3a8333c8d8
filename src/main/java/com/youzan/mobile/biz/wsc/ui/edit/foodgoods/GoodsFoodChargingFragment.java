package com.youzan.mobile.biz.wsc.ui.edit.foodgoods;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.api.entity.IngredientCategoryEntity;
import com.youzan.mobile.biz.wsc.ui.adapter.GoodsFoodChargingAdapter;
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * The add-on (charging) categories of catering goods: each row is a category with its
 * ingredients; a row opens {@link GoodsFoodChargingDetailActivity} to edit it, the add button
 * opens it for a new category.
 */
public class GoodsFoodChargingFragment extends BaseFragment {

    private static final String ARG_CATEGORIES = "food_goods_attribute";

    private ArrayList<IngredientCategoryEntity> categories;
    private GoodsFoodChargingAdapter adapter;
    private View emptyView;

    public static GoodsFoodChargingFragment newInstance(ArrayList<IngredientCategoryEntity> categories) {
        GoodsFoodChargingFragment fragment = new GoodsFoodChargingFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_CATEGORIES, categories);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categories = getArguments() == null ? null
                : getArguments().<IngredientCategoryEntity>getParcelableArrayList(ARG_CATEGORIES);
        if (categories == null) {
            categories = new ArrayList<>();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_sdk_fragment_goods_food_charging, container, false);
        emptyView = view.findViewById(R.id.food_charging_empty);
        RecyclerView listView = (RecyclerView) view.findViewById(R.id.food_charging_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new GoodsFoodChargingAdapter(getActivity(), categories, this);
        listView.setAdapter(adapter);
        view.findViewById(R.id.food_charging_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position -1 marks a new category.
                Intent intent = new Intent(getActivity(), GoodsFoodChargingDetailActivity.class);
                intent.putExtra(GoodsFoodChargingDetailActivity.EXTRA_POSITION, -1);
                getActivity().startActivityForResult(intent, GoodsFoodChargingDetailActivity.REQUEST_CODE_EDIT);
            }
        });
        refreshAddButton();
        return view;
    }

    /** Shows the empty hint when no category is left. */
    public void refreshAddButton() {
        if (emptyView != null) {
            emptyView.setVisibility(categories.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /** Puts an edited category at its position, or appends a new one (position -1). */
    public void onCategoryEdited(IngredientCategoryEntity category, int position) {
        if (category == null) {
            return;
        }
        if (position >= 0 && position < categories.size()) {
            categories.set(position, category);
        } else {
            categories.add(category);
        }
        adapter.notifyDataSetChanged();
        refreshAddButton();
    }

    public ArrayList<IngredientCategoryEntity> getCategories() {
        return categories;
    }
}
