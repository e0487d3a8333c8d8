/*
 * Offers a bottom popup with three gender choices and a cancel item, and dims the activity window
 * while it is open. showGenderPopup builds and shows the popup in one call, so the listener from
 * setOnGenderClickListener is attached after showing and must be in place before the user taps.
 * Each choice passes a fixed label string to the listener, if there is one. Every tap on the four
 * items dismisses the popup, and its dismiss listener restores the window alpha.
 */
package com.dornevik.kdt.business.user.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornevik.kdt.business.user.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class SelectGenderPopupWindow implements View.OnClickListener {

    private Activity mActivity;

    private PopupWindow mPopupWindow;

    private TextView cancelView;
    private TextView womenView, manView ,secretView;

    public OnGenderClickListener genderClickListener;

    private SelectGenderPopupWindow(Activity activity) {
        mActivity = activity;
        View contentView = createContentView();
        // Full width with wrapped height; show places it at the bottom of the content view.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.commitSelectPicStyle);
        mPopupWindow.setOutsideTouchable(true);
        // An empty BitmapDrawable background, together with outside-touchable and focusable, lets
        // touches outside the popup dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, including outside touches, so the 0.5 dim from show is
                // always undone.
                setWindowAlpha(1.0f);
            }
        });
    }

    private View createContentView() {
        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.popupwindow_select_gender, null);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
        manView = (TextView) rootView.findViewById(R.id.tv_men);
        womenView = (TextView) rootView.findViewById(R.id.tv_women);
        secretView = (TextView) rootView.findViewById(R.id.tv_secret);
        cancelView.setOnClickListener(this);
        womenView.setOnClickListener(this);
        secretView.setOnClickListener(this);
        manView.setOnClickListener(this);
        return rootView;
    }

    public void show() {
        View parentView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Dims before showing, which requires the activity to still have a window with a content
        // view.
        setWindowAlpha(0.5f);
        mPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        // Every tap is tracked, including cancel, before it is handled.
        AutoTrackHelper.trackViewOnClick(v);
        if (v == cancelView) {
            mPopupWindow.dismiss();
        } else if (v == manView) {
            // Without a listener the choice is dropped, and the popup still closes.
            if (null != genderClickListener) {
                genderClickListener.onGenderSelected("男");
            }
            mPopupWindow.dismiss();
        } else if (v == womenView) {
            if (null != genderClickListener) {
                genderClickListener.onGenderSelected("女");
            }
            mPopupWindow.dismiss();
        } else if (v == secretView) {
            if (null != genderClickListener) {
                genderClickListener.onGenderSelected("保密");
            }
            mPopupWindow.dismiss();
        }
    }

    public static SelectGenderPopupWindow showGenderPopup(Activity activity) {
        SelectGenderPopupWindow createItemPopuWindow = new SelectGenderPopupWindow(activity);
        createItemPopuWindow.show();
        return createItemPopuWindow;
    }

    public void setOnGenderClickListener(OnGenderClickListener listener) {
        genderClickListener = listener;
    }

    public boolean isShowing(){
        return mPopupWindow.isShowing();
    }

    private void setWindowAlpha(float alpha) {
        // Changes the alpha of the whole activity window, not just the area behind the popup.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mActivity.getWindow().setAttributes(lp);
    }

    public interface OnGenderClickListener {
        void onGenderSelected(String gender);
    }
}
