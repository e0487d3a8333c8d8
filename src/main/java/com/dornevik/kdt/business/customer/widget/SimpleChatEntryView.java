/*
 * Inflates its row layout into itself from each constructor, then lets a caller bind one fan
 * search result and toggle the divider under the row. The three child views are looked up once in
 * initViews. setFans and setBottomLineVisible therefore rely on the layout holding the avatar,
 * nick_name and bottom_line ids.
 */
package com.dornevik.kdt.business.customer.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.customer.R;
import com.dornevik.kdt.business.customer.model.FansSearchItem;
import com.youzan.yzimg.YzImgView;

/**
 * One customer found by the chat search: avatar and name (the nickname, else the account), laid
 * out from chat_entry_item_view.
 */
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

    private void initViews() {
        // With attachToRoot true, the layout's views go directly under this RelativeLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.chat_entry_item_view, this, true);
        avatarView = (YzImgView) findViewById(R.id.avatar);
        nameView = (TextView) findViewById(R.id.nick_name);
        bottomLine = findViewById(R.id.bottom_line);
    }

    public void setFans(@NonNull FansSearchItem fans) {
        avatarView.load(fans.avatar);
        // A null or empty nickname falls back to the account; e.g. nickName null and account
        // "amy01" shows "amy01".
        nameView.setText(TextUtils.isEmpty(fans.nickName) ? fans.account : fans.nickName);
    }

    public void setBottomLineVisible(boolean visible) {
        // GONE frees the line's space, unlike INVISIBLE.
        bottomLine.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
