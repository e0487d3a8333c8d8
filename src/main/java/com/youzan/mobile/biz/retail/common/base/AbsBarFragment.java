/*
 * Builds the fragment's view in code rather than through the base class's layout hook:
 * onCreateView stacks a NavBar and the inflated content layout in a vertical LinearLayout, then
 * onViewCreated copies the activity's title into the bar. Both back paths, the bar's back button
 * and the toolbar's arrow from setupToolbar, route to the activity's onBackPressed. onCreateView
 * does not call super.onCreateView, so it alone decides the view tree. navBar is created there, so
 * onViewCreated and setupToolbar depend on it having run first.
 */
package com.youzan.mobile.biz.retail.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A screen made of a navigation bar above the content layout of getContentLayoutId(). The bar
 * shows the activity's title and its back button goes back; subclasses may hide it, or put their
 * layout's own toolbar in its place with setupToolbar.
 */
public abstract class AbsBarFragment extends BaseFragment {

    /**
     * Null until onCreateView runs; a new NavBar replaces it each time the view is rebuilt.
     */
    private NavBar navBar;

    @LayoutRes
    protected abstract int getContentLayoutId();

    /**
     * Read once in onCreateView, so changing the answer after the view exists does not show or
     * hide the bar.
     */
    protected boolean isNavBarVisible() {
        return true;
    }

    protected NavBar getNavBar() {
        return navBar;
    }

    /**
     * Reports the same layout as getContentLayoutId for the base class; the inflation that counts
     * happens in onCreateView below.
     */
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
        // A clickable root consumes touches that land on empty parts of this view, so they do not
        // fall through to views behind it.
        root.setClickable(true);

        navBar = new NavBar(context);
        navBar.setVisibility(isNavBarVisible() ? View.VISIBLE : View.GONE);
        navBar.setBarListener(new NavBar.BarListener() {
            // The menu action is left with no effect; only the back action is wired.
            @Override
            public void onMenuClick() {
            }

            @Override
            public void onBackClick() {
                Activity activity = getActivity();
                // getActivity is null once the fragment is detached, so a late click does nothing.
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        root.addView(navBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View content = inflater.inflate(getContentLayoutId(), root, false);
        // Height 0 with weight 1 gives the content all height left under the bar: a 640 px root
        // with a 56 px bar leaves 584 px, and 640 px when the bar is GONE.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity activity = getActivity();
        // No title is set when the bar has no title view.
        if (activity != null && navBar.getTitleTV() != null) {
            navBar.getTitleTV().setText(activity.getTitle());
        }
    }

    /**
     * Makes the layout's toolbar the activity's action bar, in place of the navigation bar: its
     * menu shows the fragment's options and its back arrow goes back.
     */
    protected void setupToolbar(Toolbar toolbar) {
        if (toolbar == null) {
            return;
        }
        if (navBar != null) {
            navBar.setVisibility(View.GONE);
        }
        Activity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).setSupportActionBar(toolbar);
            // The action bar's own title display is switched off, so the toolbar shows no title
            // from the action bar.
            if (((AppCompatActivity) activity).getSupportActionBar() != null) {
                ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }
        toolbar.setNavigationIcon(com.youzan.mobile.biz.R.drawable.item_sdk_ic_phone_back_arrow_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity current = getActivity();
                if (current != null) {
                    current.onBackPressed();
                }
            }
        });
    }
}
