/*
 * A RelativeLayout that inflates a layout holding an image view and a text label, and forwards
 * clicks on that inflated root to a listener along with an attached data object. The two-argument
 * constructor runs initAttributes before initView, because initView reads buttonText,
 * buttonTextColor and buttonIconRes. The one-argument constructor skips attributes, so those
 * fields stay null or 0 and initView applies none of them. The setters change the image, text and
 * colour afterwards. The listener and operateData are read only at click time, so they can be set
 * at any point.
 */
package com.dornevik.kdt.business.marketing.ui.widget.iconbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.marketing.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.yzimg.YzImgView;

public class IconTextButton extends RelativeLayout {

    /**
     * Kept so that initAttributes and initView, which run inside the constructors, can read
     * resources and inflate.
     */
    private Context context;
    private YzImgView buttonImageView;
    private TextView buttonTextView;
    /**
     * Zero means no icon; initView applies the resource only when it is above 0.
     */
    @DrawableRes
    private int buttonIconRes;
    private String buttonText;
    /**
     * Applied only together with a non-empty buttonText, so a colour attribute on its own has no
     * effect.
     */
    private int buttonTextColor;
    /**
     * 点击时回传给监听器的数据
     */
    private Object operateData;
    private ButtonClickListener buttonClickListener;

    public IconTextButton(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void setButtonClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public void setButtonImageViewRes(int resId) {
        if (buttonImageView != null) {
            buttonImageView.setImageRes(resId);
        }
    }

    public void setButtonImageViewUrl(String url) {
        buttonImageView.load(url);
    }

    public void setButtonTextViewColor(int color) {
        buttonTextView.setTextColor(color);
    }

    public void setButtonTextViewText(String text) {
        buttonTextView.setText(text);
    }

    /**
     * Passed unchanged as the second argument of onButtonClick; each click reads the value current
     * at that moment.
     */
    public void setOperateData(Object data){
        this.operateData = data;
    }

    /**
     * Reads the icon resource (default 0), the text (null when absent) and the text colour
     * (default R.color.item_text), then recycles the TypedArray to release it; it must run before
     * initView.
     */
    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.wsc_marketing_IconTextButton);
        buttonIconRes = typedArray.getResourceId(R.styleable.wsc_marketing_IconTextButton_wsc_marketing_zuiButtonIcon, 0);
        buttonText = typedArray.getString(R.styleable.wsc_marketing_IconTextButton_wsc_marketing_zuiButtonText);
        buttonTextColor = typedArray.getColor(
                R.styleable.wsc_marketing_IconTextButton_wsc_marketing_zuiButtonTextColor,
                context.getResources().getColor(R.color.item_text));
        typedArray.recycle();
    }

    public IconTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(attrs);
        initView();
    }

    private void initView() {
        // With attachToRoot false, inflate returns the inflated root itself, so findViewById
        // searches it and addView at the end attaches it exactly once.
        View root = LayoutInflater.from(context).inflate(R.layout.zui_icon_text_button_layout, this, false);
        buttonImageView = (YzImgView) root.findViewById(R.id.icon_text_button_img);
        buttonTextView = (TextView) root.findViewById(R.id.icon_text_button_tv);
        if (!TextUtils.isEmpty(buttonText)) {
            buttonTextView.setText(buttonText);
            buttonTextView.setTextColor(buttonTextColor);
        }
        if (buttonIconRes > 0) {
            buttonImageView.setImageRes(buttonIconRes);
        }
        // The listener sits on the inflated root, not on this layout. Each click is first tracked
        // for analytics, and then forwarded only if a listener is set.
        root.setOnClickListener(new OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                if (buttonClickListener != null) {
                    buttonClickListener.onButtonClick(v,operateData);
                }
            }
        });
        addView(root);
    }

    /**
     * Receives the clicked view, which is the inflated root rather than the IconTextButton,
     * together with the current operateData.
     */
    public interface ButtonClickListener{
        void onButtonClick(View v,Object data);
    }

}
