/*
 * An abstract RelativeLayout that shows a text label from the buttonText attribute and forwards
 * clicks to one OnButtonClickListener. The constructor inflates the layout without attaching it,
 * reads the attribute and then adds the inflated view itself. The setters change the label's
 * colour or text afterwards.
 */
package com.dornevik.kdt.business.team.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.team.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public abstract class ButtonView extends RelativeLayout {
    private Context context;
    private TextView buttonTextView;
    private ButtonView.OnButtonClickListener onButtonClickListener;

    public ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.component_button_view, this, false);
        buttonTextView = (TextView) view.findViewById(R.id.button_view_textview);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.ButtonView);
        buttonTextView.setText(mTypedArray.getString(R.styleable.ButtonView_buttonText));
        mTypedArray.recycle();

        addView(view);
    }

    public void setButtonTextColor(int color){
        buttonTextView.setTextColor(color);
    }

    public void setButtonTextTitle(String title){
        buttonTextView.setText(title);
    }

    public void setOnButtonCliclListener(ButtonView.OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
        // Each call replaces the view's click listener. The handler logs the click for analytics
        // and calls the stored listener only when it is non-null, so passing null keeps clicks
        // tracked but unhandled.
        setOnClickListener(new OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                if (ButtonView.this.onButtonClickListener != null) {
                    ButtonView.this.onButtonClickListener.onButtonClick();
                }
            }
        });
    }

    /**
     * Takes a string resource id, while the String overload above sets literal text.
     */
    public void setButtonTextTitle(int title){
        buttonTextView.setText(title);
    }

    public interface OnButtonClickListener {
        void onButtonClick();
    }
}
