// Stand-in for NewbieGuide (com.github.huburt-Hu:NewbieGuide, JitPack only, not served): shows the pages of a guide over its anchor, one at a time,
// as often as the show count allows (counted per label in SharedPreferences).
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import com.app.hubert.guide.model.GuidePage;
import java.util.List;

public class Controller {
    public static final String PREFS = "NewbieGuide";

    private final Builder mBuilder;
    private final Activity mActivity;
    private final SharedPreferences mPrefs;
    private ViewGroup mAnchor;
    private GuideLayout mCurrent;
    private int mIndex = -1;
    private boolean mShowing;

    Controller(Builder builder) {
        mBuilder = builder;
        mActivity = builder.activity;
        mPrefs = mActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private ViewGroup anchor() {
        if (mAnchor == null) {
            View a = mBuilder.anchor != null ? mBuilder.anchor : mActivity.findViewById(android.R.id.content);
            mAnchor = a instanceof ViewGroup ? (ViewGroup) a : (ViewGroup) a.getRootView();
        }
        return mAnchor;
    }

    public void show() {
        if (mShowing) {
            return;
        }
        int shown = mPrefs.getInt(mBuilder.label, 0);
        if (!mBuilder.alwaysShow && shown >= mBuilder.showCounts) {
            return;
        }
        List<GuidePage> pages = mBuilder.guidePages;
        if (pages.isEmpty()) {
            return;
        }
        mShowing = true;
        anchor().post(new Runnable() {
            @Override
            public void run() {
                showPage(0);
                if (mBuilder.onGuideChangedListener != null) {
                    mBuilder.onGuideChangedListener.onShowed(Controller.this);
                }
                mPrefs.edit().putInt(mBuilder.label, mPrefs.getInt(mBuilder.label, 0) + 1).apply();
            }
        });
    }

    public void showPage(int position) {
        List<GuidePage> pages = mBuilder.guidePages;
        if (position < 0 || position >= pages.size()) {
            throw new IndexOutOfBoundsException("The Guide page position is out of range. current:" + position + ", range: [ 0, " + pages.size() + " )");
        }
        if (mCurrent != null) {
            anchor().removeView(mCurrent);
        }
        mIndex = position;
        mCurrent = new GuideLayout(mActivity, pages.get(position), this, anchor());
        anchor().addView(mCurrent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mBuilder.onPageChangedListener != null) {
            mBuilder.onPageChangedListener.onPageChanged(position);
        }
    }

    public void showPreviewPage() {
        if (mIndex > 0) {
            showPage(mIndex - 1);
        }
    }

    /** Moves to the next page, or removes the guide after the last one. */
    void next() {
        if (mIndex + 1 < mBuilder.guidePages.size()) {
            showPage(mIndex + 1);
        } else {
            remove();
        }
    }

    public void remove() {
        if (mCurrent != null) {
            anchor().removeView(mCurrent);
            mCurrent = null;
        }
        if (mShowing) {
            mShowing = false;
            if (mBuilder.onGuideChangedListener != null) {
                mBuilder.onGuideChangedListener.onRemoved(this);
            }
        }
    }

    public void resetLabel() {
        resetLabel(mBuilder.label);
    }

    public void resetLabel(String label) {
        mPrefs.edit().putInt(label, 0).apply();
    }
}
