package com.youzan.mobile.biz.wsc.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.zui.imageview.BezelImageView;
import com.youzan.mobile.zui.textview.RobotoTextView;
import com.youzan.mobile.iconify.widget.IconTextView;
import com.youzan.yzimg.YzImgView;

import java.util.List;

/**
 * Fixed-height list row with a title, an optional left icon, a right-hand text or number, an
 * arrow, a new sign and an unread count. The row keeps all touches itself.
 */
public class ListItemButtonView extends RelativeLayout {
    private YzImgView leftIcon;
    private TextView textHint;
    private TextView titleView;
    private RobotoTextView numberHint;
    private BezelImageView newSign;
    private IconTextView rightArrow;
    private TextView unreadNumber;

    private String title;
    private String text;
    private String hint;
    /**
     * Selects the right-hand view: 3 shows numberHint, 4 shows neither, any other value shows
     * textHint.
     */
    private int type;

    public ListItemButtonView(Context context) {
        super(context);
        initViews();
    }

    public String getItemTitle() {
        return titleView.getText().toString();
    }

    /**
     * Returns "" for any type other than 0 or 3. For example, type 1 from XML still shows
     * textHint, but this returns "".
     */
    public String getText() {
        switch (type) {
            case 0:
                return textHint.getText().toString();
            case 3:
                return numberHint.getText().toString();
        }
        return "";
    }

    /**
     * Re-applies the stored hint and text to the view chosen by type. Hints set through
     * setJoinedHint are replaced here.
     */
    private void updateViews() {
        switch (type) {
            case 3:
                numberHint.setVisibility(VISIBLE);
                numberHint.setHint(hint);
                numberHint.setText(text);
                textHint.setVisibility(GONE);
                break;
            case 4:
                numberHint.setVisibility(GONE);
                textHint.setVisibility(GONE);
                break;
            default:
                textHint.setVisibility(VISIBLE);
                textHint.setHint(hint);
                textHint.setText(text);
                numberHint.setVisibility(GONE);
                break;
        }
    }

    private void initViews() {
        this.setGravity(Gravity.CENTER_VERTICAL);
        int itemPadding = getResources().getDimensionPixelSize(R.dimen.item_sdk_item_padding_horizontal);
        setPadding(itemPadding, 0, itemPadding, 0);
        // Children never take focus, so the whole row behaves as one button.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // attachToRoot is true, so findViewById on this row finds the inflated children.
        LayoutInflater.from(getContext())
                .inflate(R.layout.item_sdk_component_list_item_button_view, this, true);
        leftIcon = (YzImgView) findViewById(R.id.left_icon);
        titleView = (TextView) findViewById(R.id.title);
        textHint = (TextView) findViewById(R.id.text_hint);
        rightArrow = (IconTextView) findViewById(R.id.right_arrow);
        numberHint = (RobotoTextView) findViewById(R.id.number_hint);
        newSign = (BezelImageView) findViewById(R.id.new_sign);
        unreadNumber = (TextView) findViewById(R.id.unread_number);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R.dimen.item_sdk_item_general_height),
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, height);
    }

    public void setContentEllipsize(TextUtils.TruncateAt where) {
        textHint.setEllipsize(where);
    }

    /**
     * The stored copy is what updateViews uses. Both views are set so that switching type keeps
     * the hint.
     */
    public void setHint(String hint) {
        this.hint = hint;
        textHint.setHint(hint);
        numberHint.setHint(hint);
    }

    public void setHint(@StringRes int strRedId) {
        setHint(getResources().getString(strRedId));
    }

    public void setItemTitle(String title) {
        titleView.setText(title);
    }

    /**
     * A null or empty url leaves the icon's current visibility and image as they are.
     */
    public void setLeftIcon(String leftIconUrl) {
        if (!TextUtils.isEmpty(leftIconUrl)) {
            leftIcon.setVisibility(VISIBLE);
            leftIcon.load(leftIconUrl);
        }
    }

    public void setNewSignVisibility(boolean isShow) {
        newSign.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setRightArrowVisibility(boolean isShow) {
        rightArrow.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setText(@StringRes int strResId) {
        setText(getContext().getString(strResId));
    }

    /**
     * Forces type 0, so a row declared as type 3 or 4 in XML switches to textHint.
     */
    public void setText(String text) {
        this.type = 0;
        this.text = text;
        updateViews();
    }

    public void setTextColor(int color) {
        textHint.setTextColor(color);
    }

    /**
     * Joins the list with separator, e.g. ["a","b","c"] and ", " give "a, b, c". A null or empty
     * list shows allString. The stored hint is not changed, so a later updateViews puts it back.
     */
    public void setJoinedHint(List<String> list, String separator, String allString) {
        if (list != null && list.size() > 0) {
            StringBuilder formatContent = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                formatContent.append(list.get(i));
                if (i != list.size() - 1) {
                    formatContent.append(separator);
                }
            }
            textHint.setHint(formatContent.toString());
            numberHint.setHint(formatContent.toString());
        } else {
            textHint.setHint(allString);
            numberHint.setHint(allString);
        }
    }

    /**
     * Zero or a negative count hides the badge.
     */
    public void setUnreadSign(int count) {
        if (count > 0) {
            unreadNumber.setVisibility(VISIBLE);
            unreadNumber.setText(String.valueOf(count));
        } else {
            unreadNumber.setVisibility(GONE);
        }
    }

    public ListItemButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.item_sdk_ListItemView);

        // 0 means the attribute is absent, and the icon is then hidden.
        int leftIconId = typedArray.getResourceId(R.styleable.item_sdk_ListItemView_item_sdk_itemLeftIcon, 0);
        if (leftIconId > 0) {
            leftIcon.setImageRes(leftIconId);
            leftIcon.setVisibility(VISIBLE);
        } else {
            leftIcon.setVisibility(GONE);
        }

        title = typedArray.getString(R.styleable.item_sdk_ListItemView_item_sdk_itemTitle);
        titleView.setText(title);
        titleView.setTextColor(typedArray.getColor(R.styleable.item_sdk_ListItemView_item_sdk_itemTitleColor,
                context.getResources().getColor(R.color.item_sdk_item_text)));
        hint = typedArray.getString(R.styleable.item_sdk_ListItemView_item_sdk_itemHint);
        text = typedArray.getString(R.styleable.item_sdk_ListItemView_item_sdk_itemText);

        textHint.setTextColor(typedArray.getColor(R.styleable.item_sdk_ListItemView_item_sdk_itemRightTextColor,
                context.getResources().getColor(R.color.item_sdk_item_text)));
        // 1 aligns the text to the start. The default 2, and any other value, aligns it to the
        // end.
        int gravity = typedArray.getInteger(R.styleable.item_sdk_ListItemView_item_sdk_itemTextAlign, 2);
        if (gravity == 1) {
            textHint.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        } else {
            textHint.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }

        // The arrow is shown unless the attribute is explicitly false.
        boolean withArrow = typedArray.getBoolean(R.styleable.item_sdk_ListItemView_item_sdk_itemWithArrow, true);
        rightArrow.setVisibility(withArrow ? VISIBLE : GONE);
        // Read last so that updateViews sees the hint and text already loaded above.
        type = typedArray.getInteger(R.styleable.item_sdk_ListItemView_item_sdk_itemType, 0);
        updateViews();
        typedArray.recycle();
    }

    public ListItemButtonView(Context context, String title, String text,
                              boolean withRightArrow, boolean isNewGoods, String leftIconUrl) {
        super(context);
        initViews();
        this.title = title;
        titleView.setText(title);
        numberHint.setVisibility(GONE);
        textHint.setVisibility(VISIBLE);
        textHint.setHint(hint);
        textHint.setText(this.text);
        // A null or empty url hides the icon.
        if (TextUtils.isEmpty(leftIconUrl)) {
            leftIcon.setVisibility(GONE);
        } else {
            leftIcon.setLoadingResource(R.drawable.item_sdk_image_default).load(leftIconUrl);
            leftIcon.setVisibility(VISIBLE);
        }
        setRightArrowVisibility(withRightArrow);
        setNewSignVisibility(isNewGoods);
    }

}
