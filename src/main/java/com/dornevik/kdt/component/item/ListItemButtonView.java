package com.dornevik.kdt.component.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.component.BezelImageView;
import com.dornevik.kdt.component.TypefacedTextView;
import com.dornevik.kdt.component.emojicon.EmojiconTextView;
import com.dornevik.kdt.utils.ImageLoaderUtils;
import com.dornevik.kdt.utils.StringUtils;

public class ListItemButtonView extends RelativeLayout {

    private TextView title;

    private TextView text;

    private TypefacedTextView numberText;

    private EmojiconTextView emojiText;

    private ImageView arrow;

    private Context context;

    private String itemTitle;

    private boolean rightArrowVisible;

    private String itemTextHint;

    private String itemText;

    private ImageView leftIcon;

    private int displayMode;

    private BezelImageView newSign;

    private TextView unreadSign;

    private boolean newSignVisible;

    public ListItemButtonView(Context context, String textTitle, String hint, boolean arrowVisibility,
                              boolean newSignVisibility, String imgUri) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.component_list_item_button_view, this,
                false);

        this.title = (TextView) view.findViewById(R.id.component_item_button_view_title);
        this.text = (TextView) view.findViewById(R.id.component_item_button_view_text);
        this.arrow = (ImageView) view.findViewById(R.id.component_item_button_view_arrow_icon);
        // newSign and unreadSign are looked up only in this constructor; in the XML constructor
        // they stay null, so setNewSignVisibility and setUnreadSign need this constructor.
        this.newSign = (BezelImageView) view.findViewById(R.id.new_sign);

        this.leftIcon = (ImageView) view.findViewById(R.id.component_item_button_left_icon);
        this.numberText = (TypefacedTextView) view.findViewById(R.id.component_item_button_view_number_text);
        this.emojiText = (EmojiconTextView) view.findViewById(R.id.component_item_button_view_emoji_text);

        this.unreadSign = (TextView) view.findViewById(R.id.unread_sign);

        this.numberText.setVisibility(View.GONE);
        this.text.setVisibility(View.VISIBLE);

        this.text.setHint(hint);
        // itemText is still null here in this constructor, so the text starts empty and only the
        // hint shows.
        this.text.setText(itemText);
        this.title.setText(textTitle);
        if (!StringUtils.isEmpty(imgUri)) {
            ImageLoaderUtils.loadImage(context, this.leftIcon, imgUri, null,
                    com.dornevik.kdt.R.drawable.image_empty);
            this.leftIcon.setVisibility(View.VISIBLE);
        } else {
            this.leftIcon.setVisibility(View.GONE);
        }

        if (arrowVisibility) {
            this.arrow.setVisibility(View.VISIBLE);
        } else {
            this.arrow.setVisibility(View.GONE);
        }
        this.title.setText(textTitle);
        this.setHint(hint);

        if (newSignVisibility) {
            newSign.setVisibility(View.VISIBLE);
        } else {
            newSign.setVisibility(View.GONE);
        }
        this.addView(view);
    }

    /**
     * Always returns true, so child views never receive touch events and the whole row handles
     * clicks.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 将拦截动作
        return true;
    }

    public ListItemButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.component_list_item_button_view, this,
                false);

        this.title = (TextView) view.findViewById(R.id.component_item_button_view_title);
        this.text = (TextView) view.findViewById(R.id.component_item_button_view_text);
        this.arrow = (ImageView) view.findViewById(R.id.component_item_button_view_arrow_icon);

        this.leftIcon = (ImageView) view.findViewById(R.id.component_item_button_left_icon);
        this.numberText = (TypefacedTextView) view.findViewById(R.id.component_item_button_view_number_text);
        this.emojiText = (EmojiconTextView) view.findViewById(R.id.component_item_button_view_emoji_text);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ListItemView);
        // Indices 0, 2, 3, 4, 8 and 9 are positions in the ListItemView styleable; they must match
        // the attribute order declared there.
        this.itemTitle = typedArray.getString(0);

        this.rightArrowVisible = typedArray.getBoolean(8, true);
        this.itemTextHint = typedArray.getString(2);
        this.itemText = typedArray.getString(3);

        this.title.setText(this.itemTitle);
        int leftIconResource = typedArray.getResourceId(9, 0);
        if (leftIconResource > 0) {
            this.leftIcon.setImageResource(leftIconResource);
            this.leftIcon.setVisibility(View.VISIBLE);
        } else {
            this.leftIcon.setVisibility(View.GONE);
        }
        // Mode 3 shows the number text, 4 the emoji text, anything else the plain text.
        this.displayMode = typedArray.getInteger(4, 0);

        // Must run after itemText and itemTextHint are read, since it copies them into the visible
        // view.
        refreshTextView();

        if (this.rightArrowVisible) {
            this.arrow.setVisibility(View.VISIBLE);
        } else {
            this.arrow.setVisibility(View.GONE);
        }

        typedArray.recycle();
        this.addView(view);
    }

    private void refreshTextView() {
        if (this.displayMode == 3) {
            this.numberText.setVisibility(View.VISIBLE);
            this.emojiText.setVisibility(View.GONE);
            this.text.setVisibility(View.GONE);

            this.numberText.setHint(itemTextHint);
            this.numberText.setText(itemText);

        } else if (this.displayMode == 4) {
            this.numberText.setVisibility(View.GONE);
            this.emojiText.setVisibility(View.VISIBLE);
            this.text.setVisibility(View.GONE);

        } else {
            this.numberText.setVisibility(View.GONE);
            this.emojiText.setVisibility(View.GONE);
            this.text.setVisibility(View.VISIBLE);

            this.text.setHint(itemTextHint);
            this.text.setText(itemText);
        }
    }

    public String getItemTextHint() {
        return itemTextHint;
    }

    /**
     * The mode is switched first because refreshTextView would otherwise overwrite the text just
     * set.
     */
    public void setNumberText(String numberText) {
        this.displayMode = 3;
        refreshTextView();
        this.numberText.setText(numberText);
    }

    public void setEmojiText(String emojiText) {
        this.displayMode = 4;
        refreshTextView();
        this.emojiText.setText(emojiText);
    }

    public void setHint(int hint) {
        this.itemTextHint = this.context.getResources().getString(hint);
        text.setHint(hint);
        emojiText.setHint(hint);
        numberText.setHint(hint);
    }

    public void setHint(String hint) {
        this.itemTextHint = hint;
        text.setHint(hint);
        emojiText.setHint(hint);
        numberText.setHint(hint);
    }

    public void setItemEnable(boolean enable) {
        if (!enable) {
            this.setEnabled(false);
            this.arrow.setVisibility(View.GONE);
        } else {
            this.setEnabled(true);
            this.arrow.setVisibility(View.VISIBLE);

        }
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
        title.setText(itemTitle);
    }

    /**
     * Only modes 3, 4 and 0 return text; any other mode returns an empty string.
     */
    public String getText() {
        String textStr = "";
        switch (displayMode) {
            case 3:
                textStr = numberText.getText().toString();
                break;
            case 4:
                textStr = emojiText.getText().toString();
                break;
            case 0:
                textStr = text.getText().toString();
                break;
            default:
                break;
        }
        return textStr;
    }

    public void setLeftIcon(int leftIconResourceId) {
        leftIcon.setImageResource(leftIconResourceId);
        leftIcon.setVisibility(View.VISIBLE);
    }

    public void setLeftIcon(String imageUri) {
        // A null uri passes this check and is handed to the image loader.
        if (!"".equals(imageUri)) {
            ImageLoaderUtils.loadImage(this.context, this.leftIcon, imageUri, null, 1);
            leftIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setNewSignVisibility(boolean isNew) {
        this.newSignVisible = isNew;
        if (this.newSignVisible) {
            newSign.setVisibility(View.VISIBLE);
        } else {
            newSign.setVisibility(View.GONE);
        }
    }

    public void setRightArrowVisibility(boolean isVisible) {
        this.rightArrowVisible = isVisible;
        if (rightArrowVisible) {
            arrow.setVisibility(View.VISIBLE);
        } else {
            arrow.setVisibility(View.GONE);
        }
    }

    public void setText(int resource) {
        this.displayMode = 0;
        refreshTextView();
        text.setText(resource);
    }

    public void setText(String value) {
        this.displayMode = 0;
        refreshTextView();
        text.setText(value);
    }

    public void setUnreadSign(int unreadCount) {
        if (unreadCount > 0) {
            unreadSign.setVisibility(View.VISIBLE);
            // Counts of zero or below hide the badge.
            unreadSign.setText("" + unreadCount);
        } else {
            unreadSign.setVisibility(View.GONE);
        }
    }

}
