/*
 * Marketing tab grid of server-defined tools shown three per row. loadActions fetches the tool
 * list as a JsonArray, parses each element into a ServerActionModel, and hands the list to
 * showActions. showActions seeds a preference entry per title and rebuilds the adapter. The
 * actionModels list stays on the fragment instance, so a recreated view reuses it instead of
 * fetching again. A click logs analytics, records the click time for items flagged new, and runs
 * the server action; six native action names open local activities.
 */
package com.dornevik.kdt.business.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.dornevik.kdt.R;
import com.dornevik.kdt.business.WSCApplicationLike;
import com.dornevik.kdt.business.main.model.TabUnreadSign;
import com.dornevik.kdt.business.marketing.adapter.AppMarketingGridViewAdapter;
import com.dornevik.kdt.business.marketing.task.MarketingTask;
import com.dornevik.kdt.business.marketing.ui.CouponActivity;
import com.dornevik.kdt.business.marketing.ui.GalleryManageActivity;
import com.dornevik.kdt.business.marketing.ui.NewGiftActivity;
import com.dornevik.kdt.business.marketing.ui.PayMainActivity;
import com.dornevik.kdt.business.marketing.ui.PromotionActivity;
import com.dornevik.kdt.business.marketing.ui.WishListActivity;
import com.dornevik.kdt.core.remote.action.ServerActionModel;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.app.AppUtil;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.base.fragment.FragmentCallback;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.http.ErrorResponse;
import com.dornevik.kdt.medium.remote.action.ServerActions;
import com.dornevik.kdt.medium.utils.PrefUtils;
import com.youzan.metroplex.RequestApi;
import com.youzan.mobile.analytics.ZanAnalytics;
import com.youzan.mobile.zui.recyclerview.RecyclerViewItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppMarketingGridFragment extends BaseFragment implements FragmentCallback, AppMarketingGridViewAdapter.OnClickListener {

    private View rootView;
    private RecyclerView recyclerView;
    private AppMarketingGridViewAdapter adapter;
    /**
     * Cached tool list shared by loading, rendering and click handling; positions in the adapter
     * index into it.
     */
    private List<ServerActionModel> actionModels = new ArrayList<>();

    private void loadActions() {
        // Request sends the app version name and the fixed type "android".
        Map<String, String> params = new HashMap<>();
        params.put("version", AppUtil.getVersionName());
        params.put("type", "android");

        MarketingTask marketingTask = new MarketingTask();
        marketingTask.getMarketingTools(activity, params, new BaseTaskCallback<JsonArray>() {

            @Override
            public void onCancel() {
                super.onCancel();
            }

            @Override
            public void onSuccess(JsonArray result, int flag) {
                // Clearing first makes a refresh replace the list instead of appending to it. If
                // the result array is empty, the grid is emptied.
                actionModels.clear();
                for (int i = 0, actionCount = result.size(); i < actionCount; i++) {
                    actionModels.add(new Gson().fromJson(result.get(i), ServerActionModel.class));
                }
                showActions();
            }

            @Override
            public void onFailure(ErrorResponse errorResponse) {
                super.onFailure(errorResponse);
            }

            @Override
            public void onBefore(RequestApi requestApi) {
                super.onBefore(requestApi);
                // The spinner shows only on the first load; while a refresh runs, the old grid
                // stays visible.
                if (actionModels.size() == 0) {
                    showProgress();
                }
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Hides the spinner shown in onBefore once the request ends.
                hideProgress();
            }

            @Override
            public void onRequestError(ErrorResponse errorResponse) {
                super.onRequestError(errorResponse);
                // Shows the server's error message as a toast.
                ToastUtils.showTextToast(activity, errorResponse.getMsg());
            }
        });
    }

    /**
     * Gives every title an entry in app preferences, storing an empty string only when the key is
     * absent, so existing values survive refreshes. Titles that repeat share one key.
     */
    private void showActions() {
        for (int i = 0; i < actionModels.size(); i++) {
            if (!PrefUtils.getApp().contains(actionModels.get(i).getTitle())) {
                PrefUtils.getApp().putValue(actionModels.get(i).getTitle(), (Object) "");
            }
        }

        // A new adapter is built on each call, bound to the same list object.
        adapter = new AppMarketingGridViewAdapter(getContext(), actionModels);
        adapter.setOnItemClickListener(this);

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void refresh() {
        loadActions();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_app_marketing_grid, container, false);

        initToolbar(rootView);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.app_marketing_grid);
        // Three columns per row; the decoration is constructed with 2.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        recyclerView.addItemDecoration(new RecyclerViewItemDecoration(getContext(), 2));

        // A view recreated after an earlier load draws the cached list; only an empty cache
        // triggers a request.
        if (actionModels.size() > 0) {
            showActions();
        } else {
            loadActions();
        }

        return rootView;
    }

    @Override
    public void onCompleted() {
        // Reloads only when the app's tab map has an entry for "TAB_CONTENT_MARKET"; with no
        // entry, the grid is left as it is.
        TabUnreadSign tabUnreadSign = WSCApplicationLike.getInstance().getTabMaps().get("TAB_CONTENT_MARKET");
        if (tabUnreadSign != null) {
            refresh();
        }
    }

    private void initToolbar(View rootView) {
        TextView title = (TextView) rootView.findViewById(R.id.toolbar_text_title);
        title.setText(R.string.tab_main_title_marketing);
    }

    /**
     * The position must be within actionModels, since it indexes the same list the adapter was
     * given.
     */
    @Override
    public void onItemClick(int position) {
        ServerActionModel serverActionModel = actionModels.get(position);
        int isNew = serverActionModel.getNewSign();
        String title = serverActionModel.getTitle();
        String createdTime = serverActionModel.getCreatedTime();

        ZanAnalytics.getInstance().onEventLabel(getContext(), "market.item", title);
        // When the item's new sign is 1, its createdTime replaces the empty value that showActions
        // seeded under its title.
        if (isNew == 1) {
            PrefUtils.getApp().putValue(title, (Object) createdTime);
        }

        ServerActions.create(getContext()).withActionModel(serverActionModel).executeWithCallback(new ServerActions.ActionCallbackImp() {
            @Override
            public void onNativeAction(String action, Object extra) {

                // Maps the action string to an index, then the index to an activity. For example,
                // "GIFT" becomes 2 and opens NewGiftActivity. Unknown strings keep -1 and reach
                // the default branch, which does nothing.
                int actionType = -1;
                switch (action) {
                    case "PROMOCARD":
                        actionType = 0;
                        break;
                    case "REWARD":
                        actionType = 1;
                        break;
                    case "GIFT":
                        actionType = 2;
                        break;
                    case "PEERPAY":
                        actionType = 3;
                        break;
                    case "WISH":
                        actionType = 4;
                        break;
                    case "BROCHURE":
                        actionType = 5;
                        break;
                }

                Intent intent;
                switch (actionType) {
                    case 0:
                        intent = new Intent(getContext(), CouponActivity.class);
                        AppMarketingGridFragment.this.startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(getContext(), PromotionActivity.class);
                        AppMarketingGridFragment.this.startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(getContext(), NewGiftActivity.class);
                        AppMarketingGridFragment.this.startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(getContext(), PayMainActivity.class);
                        AppMarketingGridFragment.this.startActivity(intent);
                        break;
                    case 4:
                        intent = new Intent(getContext(), WishListActivity.class);
                        AppMarketingGridFragment.this.startActivity(intent);
                        break;
                    case 5:
                        intent = new Intent(getContext(), GalleryManageActivity.class);
                        AppMarketingGridFragment.this.startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        
        // Redraws the grid after a new item's stored value changed.
        if (isNew == 1) {
            adapter.notifyDataSetChanged();
        }
    }
}
