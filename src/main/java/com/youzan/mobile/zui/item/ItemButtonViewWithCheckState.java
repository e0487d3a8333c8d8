/*
 * A button row with a checked look. setChecked(true) swaps in the check icon and the check title,
 * value and background colors. setChecked(false) restores the resting values stored by the parent
 * classes. Both set the badge's checked state. The check values are read through the
 * applyExtraAttributes hook while the parent's styled array is open.
 */
package com.youzan.mobile.zui.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.youzan.mobile.zui.R;

public class ItemButtonViewWithCheckState extends ItemButtonView {

    @ColorInt
    private int checkBgColor;

    @ColorInt
    private int checkTitleColor;

    @ColorInt
    private int checkHintColor;

    @DrawableRes
    private int checkLeftIconRes;

    public ItemButtonViewWithCheckState(Context context) {
        super(context);
    }

    public ItemButtonViewWithCheckState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Without XML attributes the check colors take their defaults and no checked icon is set. The
     * badge inverts the row colors.
     */
    private void applyCheckAttributes(Context context, TypedArray ta) {
        checkBgColor = ta.getColor(R.styleable.ZuiItemView_zivBgCheck,
                ContextCompat.getColor(context, android.R.color.darker_gray));
        checkTitleColor = ta.getColor(R.styleable.ZuiItemView_zivTitleColorCheck,
                ContextCompat.getColor(context, android.R.color.white));
        checkHintColor = ta.getColor(R.styleable.ZuiItemView_zivHintColorCheck,
                ContextCompat.getColor(context, android.R.color.white));
        checkLeftIconRes = ta.getResourceId(R.styleable.ZuiItemView_zivLeftIconCheck, 0);
        badgeView.setBgColorChecked(checkTitleColor);
        badgeView.setTextColorChecked(checkBgColor);
    }

    /**
     * With no zivLeftIconCheck the check icon id is 0, so checking hides the left icon. Unchecking
     * uses refreshTextColors, so a hinted value returns to the hint color rather than textColor.
     */
    public void setChecked(boolean checked) {
        if (checked) {
            setLeftIcon(checkLeftIconRes);
            titleView.setTextColor(checkTitleColor);
            textHintView.setTextColor(checkHintColor);
            numberHintView.setTextColor(checkHintColor);
            setBackgroundColor(checkBgColor);
        } else {
            setLeftIcon(leftIconRes);
            titleView.setTextColor(titleColor);
            refreshTextColors();
            setBackgroundColor(backgroundColor);
        }
        badgeView.setChecked(checked);
    }

    @Override
    protected void applyExtraAttributes(Context context, TypedArray ta) {
        // Called from the parent's initAttributes after badgeView is bound, so
        // applyCheckAttributes can set the badge colors.
        super.applyExtraAttributes(context, ta);
        applyCheckAttributes(context, ta);
    }

    /**
     * Only stores the color; the row shows it on the next setChecked(true).
     */
    public void setItemBgColorCheck(@ColorInt int color) {
        checkBgColor = color;
    }
}
