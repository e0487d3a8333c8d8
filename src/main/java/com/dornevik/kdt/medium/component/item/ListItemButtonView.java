package com.dornevik.kdt.medium.component.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.medium.R;
import com.youzan.mobile.zui.emojiicon.EmojiconTextView;
import com.dornevik.kdt.medium.widget.textview.TypefacedTextView;
import com.youzan.mobile.zui.imageview.BezelImageView;
import com.youzan.yzimg.YzImgView;

import java.util.List;

/**
 * 设置项, 设置界面的列表项。
 */
public class ListItemButtonView extends RelativeLayout {

    private YzImgView leftIconView;
    private TextView titleView;
    private TextView textHintView;
    private ImageView rightArrowView;

    private TypefacedTextView numberHintView;
    private EmojiconTextView emojiHintView;
    private BezelImageView newSignView;
    private TextView unreadNumberView;

    private String title;
    private String hint;
    private String text;

    // 0: 文本, 3: 数字, 4: 表情
    private int textMode;

    public ListItemButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.dornevik.kdt.R.styleable.ListItemView);

        int imageRes = typedArray.getResourceId(10, 0);
        if (imageRes > 0) {
            leftIconView.loadResource(imageRes);
            leftIconView.setVisibility(View.VISIBLE);
        } else {
            leftIconView.setVisibility(View.GONE);
        }

        title = typedArray.getString(0);
        titleView.setText(title);
        titleView.setTextColor(typedArray.getColor(1, context.getResources().getColor(com.dornevik.kdt.R.color.item_text)));

        hint = typedArray.getString(3);
        text = typedArray.getString(4);

        textHintView.setTextColor(typedArray.getColor(2, context.getResources().getColor(com.dornevik.kdt.R.color.item_text)));

        // 1: 左对齐, 2: 右对齐
        int textAlign = typedArray.getInteger(7, 2);
        if(1 == textAlign) {
            textHintView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        } else {
            textHintView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }

        boolean rightArrowEnbaled = typedArray.getBoolean(9, true);
        rightArrowView.setVisibility(rightArrowEnbaled ? View.VISIBLE : View.GONE);

        textMode = typedArray.getInteger(5,
                0);

        updateTextVisibility();

        typedArray.recycle();
    }

    public ListItemButtonView(Context context, String title, String hint, boolean isRightEnabled, boolean isSignVisible, String iconUrl) {
        super(context);

        initViews();

        this.title = title;
        titleView.setText(title);

        numberHintView.setVisibility(GONE);
        emojiHintView.setVisibility(GONE);
        textHintView.setVisibility(VISIBLE);

        textHintView.setHint(this.hint);
        textHintView.setText(text);

        if(TextUtils.isEmpty(iconUrl)) {
            leftIconView.setVisibility(GONE);
        } else {
            leftIconView.placeholder(com.dornevik.kdt.R.drawable.image_default).load(iconUrl);
            leftIconView.setVisibility(VISIBLE);
        }

        setRightArrowVisibility(isRightEnabled);
        setNewSignVisibility(isSignVisible);
    }

    public ListItemButtonView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setGravity(Gravity.CENTER_VERTICAL);

        int paddingH = getResources().getDimensionPixelSize(R.dimen.item_padding_horizontal);
        setPadding(paddingH, 0, paddingH, 0);

        // 子控件不获取焦点
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        LayoutInflater.from(getContext()).inflate(com.dornevik.kdt.R.layout.component_list_item_button_view,
                this, true);

        leftIconView = (YzImgView) findViewById(com.dornevik.kdt.R.id.left_icon);
        titleView = (TextView) findViewById(R.id.title);
        textHintView = (TextView) findViewById(com.dornevik.kdt.R.id.text_hint);
        rightArrowView = (ImageView) findViewById(com.dornevik.kdt.R.id.right_arrow);
        numberHintView = (TypefacedTextView) findViewById(com.dornevik.kdt.R.id.number_hint);
        emojiHintView = (EmojiconTextView) findViewById(com.dornevik.kdt.R.id.emoji_hint);
        newSignView = (BezelImageView) findViewById(com.dornevik.kdt.R.id.new_sign);
        unreadNumberView = (TextView) findViewById(com.dornevik.kdt.R.id.unread_number);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                getResources().getDimensionPixelSize(R.dimen.item_general_height), MeasureSpec.EXACTLY));
    }

    /**
     * 拦截所有触摸事件, 子控件不接收
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    private void updateTextVisibility() {
        if(textMode == 3) {
            numberHintView.setVisibility(View.VISIBLE);
            numberHintView.setHint(hint);
            numberHintView.setText(text);
            emojiHintView.setVisibility(View.GONE);
            textHintView.setVisibility(View.GONE);
        } else if(textMode == 4) {
            emojiHintView.setVisibility(View.VISIBLE);
            numberHintView.setVisibility(View.GONE);
            textHintView.setVisibility(View.GONE);
        } else {
            textHintView.setVisibility(VISIBLE);
            textHintView.setHint(hint);
            textHintView.setText(text);
            numberHintView.setVisibility(View.GONE);
            emojiHintView.setVisibility(View.GONE);
        }
    }

    public void setText(String text) {
        textMode = 0;
        this.text = text;
        updateTextVisibility();
    }

    public void setText(int textId) {
        textMode = 0;
        updateTextVisibility();
    }

    public String getText() {
        String text = "";
        switch (textMode) {
            case 0:
                text = textHintView.getText().toString();
                break;
            case 3:
                text = numberHintView.getText().toString();
                break;
            case 4:
                text = emojiHintView.getText().toString();
                break;
            default:
                break;
        }
        return text;
    }

    public void setRightArrowVisibility(boolean visibility) {
        rightArrowView.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setNewSignVisibility(boolean visibility) {
        newSignView.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setHint(String hintText) {
        this.hint = hintText;
        textHintView.setHint(hintText);
        emojiHintView.setHint(hintText);
        numberHintView.setHint(hintText);
    }

    public void setHint(@StringRes int stringId) {
        setHint(getResources().getString(stringId));
    }

    public void setHintList(List<String> values, String divider, String emptyHint) {

        if(values != null && values.size()> 0) {
            StringBuilder b = new StringBuilder();
            for(int i = 0; i < values.size(); i++) {
                b = b.append(values.get(i));
                if(i != values.size() -1) {
                    b = b.append(divider);
                }
            }
            textHintView.setHint(b.toString());
            emojiHintView.setHint(b.toString());
            numberHintView.setHint(b.toString());
        } else {
            textHintView.setHint(emptyHint);
            emojiHintView.setHint(emptyHint);
            numberHintView.setHint(emptyHint);
        }
    }

    public void setItemTitle(String itemTitle) {
        titleView.setText(itemTitle);
    }

    public String getItemTitle() {
        return titleView.getText().toString();
    }

    public void setLeftIcon(String iconUrl) {
        if (!TextUtils.isEmpty(iconUrl)) {
            leftIconView.setVisibility(View.VISIBLE);
            leftIconView.load(iconUrl);
        }
    }

    public void setUnreadSign(int number) {
        if(number > 0) {
            unreadNumberView.setVisibility(View.VISIBLE);
            unreadNumberView.setText(String.valueOf(number));
        } else {
            unreadNumberView.setVisibility(View.GONE);
        }
    }

    public void setTextColor(int color){
        textHintView.setTextColor(color);
    }
}
