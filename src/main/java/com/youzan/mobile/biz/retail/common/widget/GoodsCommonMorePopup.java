/*
 * Drop-down popup menu with up to three text items. Tapping an item notifies an optional listener
 * and then dismisses the popup. Item texts are set from strings or string resources after
 * construction. The third item and its divider are hidden when the module is in mode one or two
 * and the store lacks the online mini permission. showAsDropDown is overridden to right-align the
 * popup with its anchor.
 */
package com.youzan.mobile.biz.retail.common.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.youzan.mobile.biz.MobileItemModule;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.utils.StoreUtil;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

@SuppressWarnings({"UnnecessaryInterfaceModifier", "ConstantConditions"})
public class GoodsCommonMorePopup extends PopupWindow implements View.OnClickListener {

    // Kept for string lookups; the resource-based setters return early when it is null.
    private Context context;
    private TextView firstText;
    private TextView secondText;
    private TextView thirdText;
    @Nullable
    private OnMoreClickListener moreClickListener;

    public GoodsCommonMorePopup(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the popup's size comes from the setWidth and setHeight
        // calls below rather than from the XML root.
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_sdk_retail_goods_common_more_pop_view, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        firstText = contentView.findViewById(R.id.goods_more_first);
        secondText = contentView.findViewById(R.id.goods_more_second);
        thirdText = contentView.findViewById(R.id.goods_more_third);
        View thirdLine = contentView.findViewById(R.id.goods_more_third_line);
        firstText.setOnClickListener(this);
        secondText.setOnClickListener(this);
        thirdText.setOnClickListener(this);
        if (MobileItemModule.INSTANCE.isModeOneOrTwo() && !StoreUtil.INSTANCE.getHasOnlineMiniPermission()) {
            thirdText.setVisibility(View.GONE);
            thirdLine.setVisibility(View.GONE);
        }
        // A background, together with focusable and outside-touchable, lets a tap outside the
        // popup or the back key dismiss it.
        setBackgroundDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.mipmap.item_sdk_retail_icon_action_pop_bg));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        // Records the click for analytics before dispatching it.
        AutoTrackHelper.trackViewOnClick(v);
        int viewId = v.getId();
        // Each matched item dismisses the popup even when no listener is set; any other view id
        // does nothing.
        if (viewId == R.id.goods_more_first) {
            if (moreClickListener != null) {
                moreClickListener.onSecondClick();
            }
            dismiss();
        } else if (viewId == R.id.goods_more_second) {
            if (moreClickListener != null) {
                moreClickListener.onFirstClick();
            }
            dismiss();
        } else if (viewId == R.id.goods_more_third) {
            if (moreClickListener != null) {
                moreClickListener.onThirdClick();
            }
            dismiss();
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On API 21 and up, gravity END aligns the popup's right edge with the anchor's. Older
        // versions instead compute the x offset from the anchor width and the popup width. Both
        // branches use the same upward y offset.
        if (Build.VERSION.SDK_INT >= 21) {
            showAsDropDown(anchor, 0, -35, Gravity.END);
        } else {
            showAsDropDown(anchor, anchor.getWidth() - getWidth(), -35);
        }
    }

    public GoodsCommonMorePopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public GoodsCommonMorePopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void setOnMoreClickListener(@Nullable OnMoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public void setTwoTexts(@StringRes int firstRes, @StringRes int secondRes) {
        if (this.context == null) {
            return;
        }
        // Passing null for the third text leaves the third item's current text untouched.
        setTexts(this.context.getString(firstRes), this.context.getString(secondRes), null);
    }

    public void setThreeTexts(@StringRes int firstRes, @StringRes int secondRes, @StringRes int thirdRes) {
        if (this.context == null) {
            return;
        }
        setTexts(this.context.getString(firstRes), this.context.getString(secondRes), this.context.getString(thirdRes));
    }

    public void setTexts(String firstStr, String secondStr, @Nullable String thirdStr) {
        if (firstText != null) {
            firstText.setText(firstStr);
        }
        if (secondText != null) {
            secondText.setText(secondStr);
        }
        // A null third string is ignored, which setTwoTexts relies on.
        if (thirdStr != null && thirdText != null) {
            thirdText.setText(thirdStr);
        }
    }

    // Callbacks for the three items; each runs before the popup dismisses.
    public interface OnMoreClickListener {
        public void onFirstClick();

        public void onSecondClick();

        public void onThirdClick();
    }
}
