package com.youzan.mobile.biz.retail.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A screen made of a navigation bar above the content layout of getContentLayoutId(). The bar
 * shows the activity's title and its back button goes back; subclasses may hide it.
 */
public abstract class AbsBarFragment extends BaseFragment {

    private NavBar navBar;

    @LayoutRes
    protected abstract int getContentLayoutId();

    protected boolean isNavBarVisible() {
        return true;
    }

    protected NavBar getNavBar() {
        return navBar;
    }

    @Override
    protected int getLayoutId() {
        return getContentLayoutId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setClickable(true);

        navBar = new NavBar(context);
        navBar.setVisibility(isNavBarVisible() ? View.VISIBLE : View.GONE);
        navBar.setBarListener(new NavBar.BarListener() {
            @Override
            public void onMenuClick() {
            }

            @Override
            public void onBackClick() {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        root.addView(navBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View content = inflater.inflate(getContentLayoutId(), root, false);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity activity = getActivity();
        if (activity != null && navBar.getTitleTV() != null) {
            navBar.getTitleTV().setText(activity.getTitle());
        }
    }
}
