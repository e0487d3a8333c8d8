/*
 * Avatar view built from XML that inflates a layout holding an image view and a text view. It
 * styles the text from its custom size and colour attributes. The setters store a value and push
 * it straight to the matching child view. Clicks anywhere on the layout are reported to the
 * analytics helper before an optional listener is called.
 */
package com.youzan.mobile.zui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.yzimg.YzImgView;

public class AdminAvatarFrameLayout extends FrameLayout {

    private static final int[] avatarDrawables = new int[]{R.drawable.round_admin_avatar_text_0, R.drawable.round_admin_avatar_text_1, R.drawable.round_admin_avatar_text_2, R.drawable.round_admin_avatar_text_3, R.drawable.round_admin_avatar_text_4, R.drawable.round_admin_avatar_text_5, R.drawable.round_admin_avatar_text_6, R.drawable.round_admin_avatar_text_7};
    private YzImgView avatarImageView;
    private TextView avatarTextView;
    private float textSize;
    private int textColor;
    private String avatarImage;
    private String avatarText;

    /**
     * Attributes must be read before initView, which applies textSize and textColor to the text
     * view.
     */
    public AdminAvatarFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initView(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdminAvatarFrameLayout);
        // The defaults are 36 pixels and white. The size is read in pixels, which is why initView
        // sets it with COMPLEX_UNIT_PX instead of letting it be scaled again as sp.
        textSize = a.getDimensionPixelSize(R.styleable.AdminAvatarFrameLayout_adminAvatarTextSize, 36);
        textColor = a.getColor(R.styleable.AdminAvatarFrameLayout_adminAvatarTextColor, getResources().getColor(android.R.color.white));
        a.recycle();
    }

    /**
     * Returns the last value passed to the setter, not anything read back from the child views.
     */
    public String getAvatarImage() {
        return this.avatarImage;
    }

    public String getAvatarText() {
        return this.avatarText;
    }

    public void setAvatarImage(String avatarUri) {
        this.avatarImage = avatarUri;
        avatarImageView.load(this.avatarImage);
    }

    public void setAvatarText(String avatarText) {
        this.avatarText = avatarText;
        avatarTextView.setText(this.avatarText);
    }

    /**
     * Replaces any click listener on the whole layout; with a null listener the click is still
     * tracked but nothing else happens.
     */
    public void setOnAvatarClickListener(final OnAvatarClickListener avatarClickListener) {
        setOnClickListener(new View.OnClickListener() {

            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                if (avatarClickListener != null) {
                    avatarClickListener.onAvatarClick();
                }
            }
        });
    }

    private void initView(Context context) {
        // Inflating without a parent drops the layout root's layout_ attributes, so addView gives
        // it this FrameLayout's default parameters.
        View rootView = LayoutInflater.from(context).inflate(R.layout.zui_admin_avatar_framelayout, null);
        avatarImageView = (YzImgView) rootView.findViewById(R.id.admin_avatar_image);
        avatarTextView = (TextView) rootView.findViewById(R.id.admin_avatar_text);
        avatarTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        avatarTextView.setTextColor(textColor);
        addView(rootView);
    }

    public interface OnAvatarClickListener {

        void onAvatarClick();
    }
}
