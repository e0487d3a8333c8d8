/*
 * One row of the fan search list, showing an avatar image, a display name and a bottom divider
 * inflated from fans_entry_item_view. Every constructor calls initViews, so the three view fields
 * are set before setFans or setBottomLineVisible can run.
 */
package com.dornevik.kdt.business.user.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.user.R;
import com.dornevik.kdt.business.user.model.FansSearchItem;
import com.youzan.yzimg.YzImgView;

public class FansItemView extends RelativeLayout {

    private YzImgView avatarView;
    private TextView nickNameView;
    private View bottomLine;

    public FansItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflates with this view as parent and attaches the result, so the layout's children
        // become children of this RelativeLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.fans_entry_item_view, this, true);

        avatarView = (YzImgView) findViewById(R.id.avatar);
        nickNameView = (TextView) findViewById(R.id.nick_name);
        bottomLine = findViewById(R.id.bottom_line);
    }

    public void setFans(@NonNull FansSearchItem fansSearchItem) {
        avatarView.load(fansSearchItem.avatar);
        // Shows the account when nickName is null or empty, and the nickname otherwise.
        nickNameView.setText(TextUtils.isEmpty(fansSearchItem.nickName) ? fansSearchItem.account : fansSearchItem.nickName);
    }

    public FansItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

    }

    public FansItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FansItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public void setBottomLineVisible(boolean visible) {
        // Uses GONE rather than INVISIBLE, so a hidden divider takes no space.
        bottomLine.setVisibility(visible ? VISIBLE : GONE);
    }
}
