package com.youzan.mobile.growinganalytics.auto;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.mobile.growinganalytics.ITrackPage;
import com.youzan.mobile.growinganalytics.enums.AutoEventEnum;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The calls that bytecode instrumentation put into click listeners and fragment lifecycle
 * methods: each records an automatic event (view click, page enter, page leave) through
 * {@link AnalyticsAPI}. Page events name the screen by {@link ITrackPage#getPageName()} or else
 * by its class name; clicks carry the view's id name and its text.
 */
public final class AutoTrackHelper {

    /** The root views of the fragments, with their page names. */
    private static final Map<View, String> fragmentViews =
            Collections.synchronizedMap(new WeakHashMap<View, String>());

    private AutoTrackHelper() {
    }

    public static void trackViewOnClick(View view) {
        if (view == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("view_id", idName(view));
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null) {
                params.put("view_content", text.toString());
            }
        }
        params.put("view_class", view.getClass().getName());
        click(view, params);
    }

    public static void trackListView(AdapterView<?> parent, View view, int position) {
        if (parent == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("view_id", idName(parent));
        params.put("position", position);
        if (view instanceof TextView && ((TextView) view).getText() != null) {
            params.put("view_content", ((TextView) view).getText().toString());
        }
        click(parent, params);
    }

    public static void trackRadioGroup(RadioGroup group, int checkedId) {
        if (group == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("view_id", idName(group));
        View checked = group.findViewById(checkedId);
        if (checked != null) {
            params.put("checked_id", idName(checked));
            if (checked instanceof TextView && ((TextView) checked).getText() != null) {
                params.put("view_content", ((TextView) checked).getText().toString());
            }
        }
        click(group, params);
    }

    public static void trackTabLayoutSelected(Object listener, TabLayout.Tab tab) {
        if (tab == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("view_id", "tab");
        params.put("position", tab.getPosition());
        if (tab.getText() != null) {
            params.put("view_content", tab.getText().toString());
        }
        View host = tab.getCustomView();
        if (host == null && listener instanceof android.support.v4.app.Fragment) {
            host = ((android.support.v4.app.Fragment) listener).getView();
        } else if (host == null && listener instanceof View) {
            host = (View) listener;
        }
        click(host, params);
    }

    public static void onFragmentViewCreated(Object fragment, View view, Bundle savedInstanceState) {
        if (view != null && fragment != null) {
            fragmentViews.put(view, pageName(fragment));
        }
    }

    public static void trackFragmentResume(Object fragment) {
        if (isShown(fragment)) {
            page(fragment, AutoEventEnum.EnterPage);
        }
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        if (!isResumed(fragment)) {
            return;
        }
        page(fragment, isVisibleToUser ? AutoEventEnum.EnterPage : AutoEventEnum.LeavePage);
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
        if (!isResumed(fragment)) {
            return;
        }
        page(fragment, hidden ? AutoEventEnum.LeavePage : AutoEventEnum.EnterPage);
    }

    public static void trackFragmentDestroy(Object fragment) {
        if (isShown(fragment)) {
            page(fragment, AutoEventEnum.LeavePage);
        }
    }

    /**
     * A click's page: the fragment whose view holds the clicked view, else the activity.
     */
    private static void click(View view, Map<String, Object> params) {
        String page = null;
        for (Object v = view; v instanceof View && page == null; v = ((View) v).getParent()) {
            page = fragmentViews.get(v);
        }
        Context context = view != null ? view.getContext() : null;
        AnalyticsAPI.instance(context)
                .buildAutoEvent(AutoEventEnum.ViewClick)
                .pageType(page != null ? page : screenName(context))
                .params(params)
                .track();
    }

    private static void page(Object fragment, AutoEventEnum event) {
        Map<String, Object> params = new HashMap<>();
        if (fragment instanceof ITrackPage) {
            Map<String, String> extra = ((ITrackPage) fragment).getTrackParams();
            if (extra != null) {
                params.putAll(extra);
            }
        }
        AnalyticsAPI.instance(contextOf(fragment))
                .buildAutoEvent(event)
                .pageType(pageName(fragment))
                .params(params)
                .track();
    }

    private static String pageName(Object page) {
        if (page instanceof ITrackPage && ((ITrackPage) page).getPageName() != null) {
            return ((ITrackPage) page).getPageName();
        }
        return page.getClass().getName();
    }

    private static String screenName(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? pageName(context) : "";
    }

    private static String idName(View view) {
        int id = view.getId();
        if (id == View.NO_ID) {
            return "";
        }
        try {
            return view.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return String.valueOf(id);
        }
    }

    private static Context contextOf(Object fragment) {
        if (fragment instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) fragment).getContext();
        }
        if (fragment instanceof android.app.Fragment) {
            return ((android.app.Fragment) fragment).getActivity();
        }
        return null;
    }

    private static boolean isResumed(Object fragment) {
        if (fragment instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) fragment).isResumed();
        }
        if (fragment instanceof android.app.Fragment) {
            return ((android.app.Fragment) fragment).isResumed();
        }
        return false;
    }

    private static boolean isShown(Object fragment) {
        if (fragment instanceof android.support.v4.app.Fragment) {
            android.support.v4.app.Fragment f = (android.support.v4.app.Fragment) fragment;
            return !f.isHidden() && f.getUserVisibleHint();
        }
        if (fragment instanceof android.app.Fragment) {
            android.app.Fragment f = (android.app.Fragment) fragment;
            return !f.isHidden() && f.getUserVisibleHint();
        }
        return false;
    }
}
