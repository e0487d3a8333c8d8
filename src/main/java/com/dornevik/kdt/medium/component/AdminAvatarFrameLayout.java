/*
 * Wraps an inflated child layout holding a YzImgView and a TextView inside a FrameLayout. The
 * constructor first reads the styled text size and colour, then inflates the child and applies
 * those values to the text view. Each setter stores its value and pushes it straight into the
 * matching child view, so each getter returns whatever was last set. Click handling is exposed
 * through a one-method listener attached to the whole frame.
 */
package com.dornevik.kdt.medium.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.youzan.yzimg.YzImgView;

public class AdminAvatarFrameLayout extends FrameLayout {
    private final static int[] avatarTextDrawables = {
            R.drawable.round_admin_avatar_text_0,
            R.drawable.round_admin_avatar_text_1,
            R.drawable.round_admin_avatar_text_2,
            R.drawable.round_admin_avatar_text_3,
            R.drawable.round_admin_avatar_text_4,
            R.drawable.round_admin_avatar_text_5,
            R.drawable.round_admin_avatar_text_6,
            R.drawable.round_admin_avatar_text_7
    };

    private String avatarImage;
    private String avatarText;

    private float textSize;
    private int textColor;

    private YzImgView avatarImageView;
    private TextView avatarTextView;

    private Context context;

    public AdminAvatarFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initAttributes must run before initView, because initView applies textSize and textColor
        // to the text view.
        initAttributes(context, attrs);
        initView(context);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdminAvatarFrameLayout);
        // Reads attributes by position in the AdminAvatarFrameLayout styleable array: index 1 is
        // the text size in pixels (default 36 px), and index 0 is the text colour (default white).
        textSize = typedArray.getDimensionPixelSize(1, 36);
        textColor = typedArray.getColor(0, getResources().getColor(android.R.color.white));
        // recycle returns the TypedArray to the system pool, so it must not be read after this
        // point.
        typedArray.recycle();
    }

    private void initView(Context context) {
        // With a null parent, the root's layout_ attributes in the XML are ignored, and addView
        // then gives it the FrameLayout's default match-parent params.
        View view = LayoutInflater.from(context).inflate(R.layout.admin_avatar_framelayout, null);
        avatarImageView = (YzImgView) view.findViewById(R.id.admin_avatar_image);
        avatarTextView = (TextView) view.findViewById(R.id.admin_avatar_text);
        // The unit is pixels because getDimensionPixelSize already converted the attribute; using
        // the default sp unit would scale the size a second time.
        avatarTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        avatarTextView.setTextColor(textColor);
        addView(view);
    }

    public void setAvatarImage(String avatarImage) {
        this.avatarImage = avatarImage;
        avatarImageView.load(this.avatarImage);
    }

    public String getAvatarImage() {
        return avatarImage;
    }

    public void setAvatarText(String avatarText) {
        this.avatarText = avatarText;
        avatarTextView.setText(this.avatarText);
    }

    public String getAvatarText() {
        return avatarText;
    }

    public void setOnAvatarClickListener(final OnAvatarClickListener listener) {
        // Replaces any earlier click listener on the frame. A null listener still installs a
        // handler that does nothing, so the frame stays clickable.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick();
                }
            }
        });
    }

    public interface OnAvatarClickListener {
        void onAvatarClick();
    }
}
