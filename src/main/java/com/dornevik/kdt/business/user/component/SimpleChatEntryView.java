/*
 * Shows one fan in a search or selection list as an avatar plus a display name, with an optional
 * bottom separator. Each constructor inflates the row layout into this view and caches the three
 * child views, and setFans then binds a FansSearchItem to them.
 */
package com.dornevik.kdt.business.user.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.user.util.FansDisplayUtils;
import com.dornevik.kdt.business.user.entity.FansSearchItem;
import com.youzan.yzimg.YzImgView;

public class SimpleChatEntryView extends RelativeLayout {

    private View bottomLine;
    private YzImgView avatarView;
    private TextView nameView;

    public SimpleChatEntryView(Context context) {
        super(context);
        initViews();
    }

    public SimpleChatEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SimpleChatEntryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * The four-argument super constructor exists only from Lollipop onward, so this constructor is
     * marked for that API level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SimpleChatEntryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * The layout is attached to this view, so the three lookups succeed right after inflating.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.chat_entry_item_view, this, true);
        avatarView = (YzImgView) findViewById(R.id.avatar);
        nameView = (TextView) findViewById(R.id.nick_name);
        bottomLine = findViewById(R.id.bottom_line);
    }

    /**
     * The name comes from FansDisplayUtils rather than the raw nickname, so which field is shown
     * is decided there.
     */
    public void setFans(@NonNull FansSearchItem fans) {
        avatarView.load(fans.avatar);
        nameView.setText(FansDisplayUtils.getDisplayName(fans));
    }

    public void setBottomLineVisible(boolean visible) {
        bottomLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
