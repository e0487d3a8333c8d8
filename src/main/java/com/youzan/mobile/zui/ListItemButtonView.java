package com.youzan.mobile.zui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.iconify.widget.IconTextView;
import com.youzan.mobile.zui.imageview.BezelImageView;
import com.youzan.mobile.zui.textview.RobotoTextView;
import com.youzan.yzimg.YzImgView;

/**
 * List row with a left icon, title, right text, arrow, new and unread markers. The type decides
 * which right-side text view is shown.
 */
public class ListItemButtonView extends RelativeLayout {

	private YzImgView leftIcon;
	private TextView titleView;
	private TextView hintTextView;
	private RobotoTextView numberHintView;
	private BezelImageView newSignView;
	private IconTextView rightArrowView;
	private TextView unreadNumberView;
	private ImageView newIconView;
	private int type;
	private String hint;
	private String text;
	private String title;

	public ListItemButtonView(Context context) {
		super(context);
		initViews();
	}

	/**
	 * With url icon, right arrow, new sign
	 */
	public ListItemButtonView(Context context, String title, String hint, boolean withArrow, boolean withNewSign, String iconUrl) {
		super(context);
		initViews();
		// The hint and text fields have not been assigned yet when they are passed to the hint
		// view below.
		this.title = title;
		titleView.setText(title);
		numberHintView.setVisibility(GONE);
		hintTextView.setVisibility(VISIBLE);
		hintTextView.setHint(this.hint);
		hintTextView.setText(text);
		// An empty or null URL hides the icon. Otherwise a placeholder resource shows while the
		// image loads.
		if (TextUtils.isEmpty(iconUrl)) {
			leftIcon.setVisibility(GONE);
		} else {
			leftIcon.setLoadingResource(R.drawable.image_default).load(iconUrl);
			leftIcon.setVisibility(VISIBLE);
		}
		setRightArrowVisibility(withArrow);
		setNewSignVisibility(withNewSign);
	}

	public ListItemButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListItemView);

		// 处理左上角icon
		int leftIconId = a.getResourceId(R.styleable.ListItemView_itemLeftIcon, 0);
        // Resource id 0 means the attribute is absent.
        if (leftIconId > 0) {
            leftIcon.setImageRes(leftIconId);
			leftIcon.setVisibility(VISIBLE);
        } else {
			leftIcon.setVisibility(GONE);
		}

		// 处理标题
		title = a.getString(R.styleable.ListItemView_itemTitle);
		titleView.setText(title);
		int titleColor = a.getColor(R.styleable.ListItemView_itemTitleColor, context.getResources().getColor(R.color.item_text));
		titleView.setTextColor(titleColor);


		// 处理hint,text
		hint = a.getString(R.styleable.ListItemView_itemHint);
		text = a.getString(R.styleable.ListItemView_itemText);
		int rightTextColor = a.getColor(R.styleable.ListItemView_itemRightTextColor, context.getResources().getColor(R.color.item_text));
		hintTextView.setTextColor(rightTextColor);

		// 处理right text的align，默认right
		int textAlign = a.getInteger(R.styleable.ListItemView_itemTextAlign, 2);
		// 1 aligns the right text to the start. Any other value, including the default 2, aligns
		// it to the end.
		if (1 == textAlign) {
			hintTextView.setGravity(Gravity.START|Gravity.CENTER);
		} else{
			hintTextView.setGravity(Gravity.END|Gravity.CENTER);
		}

		boolean withArrow = a.getBoolean(R.styleable.ListItemView_itemWithArrow, true);
		rightArrowView.setVisibility(withArrow ? VISIBLE : GONE);
		type = a.getInteger(R.styleable.ListItemView_itemType, 0);
		// This must run after hint, text and type are read, since it copies them into the view
		// chosen by type.
		refreshTextState();
		a.recycle();
	}

	private void refreshTextState() {
		// Type 3 uses the number view, type 4 shows no right text, and every other type uses the
		// plain hint view.
		if (type == 3) {
			numberHintView.setVisibility(VISIBLE);
			numberHintView.setHint(hint);
			numberHintView.setText(text);
			hintTextView.setVisibility(GONE);
		} else if (type == 4) {
			numberHintView.setVisibility(GONE);
			hintTextView.setVisibility(GONE);
		} else {
			hintTextView.setVisibility(VISIBLE);
			hintTextView.setHint(hint);
			hintTextView.setText(text);
			numberHintView.setVisibility(GONE);
		}
	}

	private void initViews() {

        setGravity(Gravity.CENTER_VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.item_padding_horizontal);
        setPadding(padding, 0, padding, 0);
        // The row takes focus instead of its children.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		// This is attached directly to this view, so findViewById below searches the inflated
		// children.
		LayoutInflater.from(getContext()).inflate(R.layout.zui_component_list_item_button_view, this, true);
		leftIcon = (YzImgView) findViewById(R.id.left_icon);
		titleView = (TextView) findViewById(R.id.title);
		newIconView = (ImageView) findViewById(R.id.img_new);
		hintTextView = (TextView) findViewById(R.id.text_hint);
		rightArrowView = (IconTextView) findViewById(R.id.right_arrow);
		numberHintView = (RobotoTextView) findViewById(R.id.number_hint);
		newSignView = (BezelImageView) findViewById(R.id.new_sign);
		unreadNumberView = (TextView) findViewById(R.id.unread_number);

	}

	public String getItemTitle() {
		return titleView.getText().toString();
	}

	public String getText() {
		String result = "";
		// Only types 0 and 3 report text. Any other type returns an empty string, even when the
		// hint view is visible.
		switch (type){
			case 3:
				result = numberHintView.getText().toString();
				break;
			case 0:
				result = hintTextView.getText().toString();
				break;
			default:
				break;
		}
		return result;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is always forced to item_general_height, whatever layout_height or the parent
		// asks for.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R.dimen.item_general_height), MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 *
	 * @param hint right hint string
	 */
	public void setHint(String hint) {
		// Both views get the hint, so it survives a later type change. The stored value is what
		// refreshTextState reapplies.
		this.hint = hint;
		hintTextView.setHint(hint);
		numberHintView.setHint(hint);
	}

	/**
	 * @param resId hint right hint string res id
	 */
	public void setHint(@StringRes int resId) {
		setHint(getResources().getString(resId));
	}

	/**
	 * @param color color
     */
	public void setHintColor(int color) {
		hintTextView.setHintTextColor(color);
	}

	/**
	 * @param title title string
	 */
	public void setItemTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * @param url left icon url
	 */
	public void setLeftIcon(String url) {
		// An empty URL returns early and leaves the icon's current visibility and image as they
		// are.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		leftIcon.setVisibility(VISIBLE);
		leftIcon.load(url);
	}

	/**
	 * @param visible set/hide new icon
	 */
	public void setNewIconVisibility(boolean visible) {
		newIconView.setVisibility(visible ? VISIBLE : GONE);
		if (visible) {
			// Showing the new icon hides the red sign. Hiding the icon does not bring the sign
			// back.
			setNewSignVisibility(false);
		}
	}

	/**
	 * @param visible set/hide red round sign
	 */
	public void setNewSignVisibility(boolean visible) {
		newSignView.setVisibility(visible ? VISIBLE : GONE);
	}

	/**
	 * @param visible set/hide right value "V" shape icon
	 */
	public void setRightArrowVisibility(boolean visible) {
		rightArrowView.setVisibility(visible ? VISIBLE : GONE);
	}

	/**
	 * @param text right text string
	 */
	public void setText(String text) {
		// Setting text always switches the row to type 0, the plain hint view, replacing types 3
		// or 4.
		type = 0;
		this.text = text;
		refreshTextState();
	}

	/**
	 * @param strRes set right text res id
	 */
	public void setText(@StringRes int strRes) {
		setText(getContext().getString(strRes));
	}

	public void setTextColor(int color) {
		hintTextView.setTextColor(color);
	}

	/**
	 * @param number unread number, 0 means no unread sign
     */
	public void setUnreadSign(int number) {
		// Zero and negative numbers both hide the badge.
		if (number > 0) {
			unreadNumberView.setVisibility(VISIBLE);
			unreadNumberView.setText(String.valueOf(number));
		} else {
			unreadNumberView.setVisibility(GONE);
		}

	}

	// children never get touch events; the whole row handles them
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}
}
