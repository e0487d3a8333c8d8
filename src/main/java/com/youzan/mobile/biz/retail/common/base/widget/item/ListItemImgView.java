/*
 * Builds a white list row with a title, an image shown through YzImgView and a trailing arrow, all
 * configured once from XML attributes. Both constructors inflate the layout into this view and
 * then read the styled attributes, so every child field is set before any public method can run.
 * Later, callers replace the title or load an image by URL, and setEnabled hides or shows the
 * arrow to match the enabled state.
 */
package com.youzan.mobile.biz.retail.common.base.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.yzimg.YzImgView;

public class ListItemImgView extends RelativeLayout {

    private TextView titleView;
    private YzImgView avatarView;
    private ImageView arrowView;
    /**
     * Holds the XML title only during setup; getTitle reads the TextView instead, so this field
     * does not follow later setTitle calls.
     */
    private String title;

    public ListItemImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ListItemImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.item_sdk_retail_view_layout_img_list_item, this);

        titleView = findViewById(R.id.view_list_item_img_title);
        avatarView = findViewById(R.id.view_list_item_img_avatar);
        arrowView = findViewById(R.id.view_list_item_img_arrow);

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.item_sdk_retail_ListItemImgView);
        title = t.getString(R.styleable.item_sdk_retail_ListItemImgView_item_sdk_retail_imgItemTitle);
        boolean showArrow = t.getBoolean(R.styleable.item_sdk_retail_ListItemImgView_item_sdk_retail_imgItemShowArrow, true);
        boolean avatarAsCircle = t.getBoolean(R.styleable.item_sdk_retail_ListItemImgView_item_sdk_retail_imgItemAsCircle, false);
        // -1 marks an absent size; a given dimension such as 48dp comes back already converted to
        // pixels for the screen density.
        float avatarSize = t.getDimension(R.styleable.item_sdk_retail_ListItemImgView_item_sdk_retail_imgItemIconSize, -1);
        int defImg = t.getResourceId(R.styleable.item_sdk_retail_ListItemImgView_item_sdk_retail_imgItemDefaultImg, -1);
        int img = t.getResourceId(R.styleable.item_sdk_retail_ListItemImgView_item_sdk_retail_imgItemImg, -1);

        int textSize = getResources().getDimensionPixelSize(R.dimen.item_sdk_retail_text_size_middle);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // With a size given, the avatar is pinned to the right edge, centred vertically, given
        // dp_10 margins on both sides and made square; a size of 40.6px is cut to 40px by the int
        // cast.
        if (avatarSize != -1) {
            int margin = getResources().getDimensionPixelOffset(R.dimen.dp_10);
            LayoutParams params = (LayoutParams) avatarView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.setMargins(margin, 0, margin, 0);
            params.width = params.height = (int) avatarSize;
            avatarView.setLayoutParams(params);
        }

        // getResourceId returns the -1 default when the attribute is absent, so the layout's image
        // settings stay as they are.
        if (defImg != -1) {
            avatarView.setLoadingResource(defImg);
        }

        avatarView.setAsCircle(avatarAsCircle);

        if (img != -1) {
            avatarView.setImageRes(img);
        }

        arrowView.setVisibility(showArrow ? View.VISIBLE : View.GONE);

        // Every attribute has been read by now; the TypedArray must not be touched after recycle.
        t.recycle();

        // Only horizontal padding is set; the row's height comes from the layout.
        int padding15dp = getResources().getDimensionPixelSize(R.dimen.dp_15);
        setPadding(padding15dp, 0, padding15dp, 0);

        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // An arrow hidden with GONE by the showArrow attribute stays gone. A shown arrow becomes
        // INVISIBLE while disabled, so it keeps its space and the row does not shift, and it shows
        // again on re-enable.
        if (arrowView.getVisibility() != View.GONE) {
            arrowView.setVisibility(enabled ? VISIBLE : INVISIBLE);
        }
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setImg(String url) {
        avatarView.load(url);
    }

    /**
     * Forces the title visible in case it was hidden, then replaces the text that getTitle will
     * return.
     */
    public void setTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }
}
