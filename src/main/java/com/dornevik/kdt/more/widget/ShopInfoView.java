/*
 * Header view that shows an avatar, nickname, account text and shop name, and routes taps to
 * in-app pages. Every constructor runs initView, which inflates the layout into this LinearLayout,
 * caches the child views and registers this view as the click listener for the admin area and the
 * shop chooser. onClick opens the matching route and records an analytics event. The public
 * setters push data into the cached children, so they can be used as soon as construction returns.
 */
package com.dornevik.kdt.more.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.kdt.core.utils.ViewUtils;
import com.dornevik.kdt.more.R;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zui.ListItemButtonView;
import com.youzan.yzimg.YzImgView;

public class ShopInfoView extends LinearLayout implements View.OnClickListener {

    private YzImgView avatarView;
    private TextView nicknameView;
    private TextView accountView;
    private ListItemButtonView shopChooser;

    public ShopInfoView(Context context) {
        super(context);
        initView();
    }

    public ShopInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShopInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // The inflated children are attached directly to this view, so the lookups below search
        // the inflated layout.
        inflate(getContext(), R.layout.wsc_more_shop_info, this);
        // header content views
        View adminView = ViewUtils.findChildViewTyped(this, R.id.admin_info);
        avatarView = ViewUtils.findChildViewTyped(this, R.id.avatar);
        nicknameView = ViewUtils.findChildViewTyped(this, R.id.nickname);
        accountView = ViewUtils.findChildViewTyped(this, R.id.account);
        shopChooser = ViewUtils.findChildViewTyped(this, R.id.choose_shop);

        // initialize click events
        shopChooser.setOnClickListener(this);
        adminView.setOnClickListener(this);
        // header background
        setBackgroundColor(Color.parseColor("#FF4444"));
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        // Every click is reported to the auto-tracker before it is handled; ids other than the two
        // below do nothing further.
        AutoTrackHelper.trackViewOnClick(v);
        final int viewId = v.getId();
        if (viewId == R.id.admin_info) {
            // Opens the account page. The analytics event is sent only when the view has a
            // non-null context.
            ZanURLRouter.from(getContext()).setAction(Intent.ACTION_VIEW).setUri("wsc://shop/admin/me").navigate();

            if (v.getContext() != null) {
                AnalyticsAPI.with(v.getContext())
                        .buildEvent("mine_account_click")
                        .eventType("click")
                        .pageType("main_tab_mine_page")
                        .desc("切换店铺")
                        .track();
            }
        } else if (viewId == R.id.choose_shop) {
            // Opens the shop chooser with ACTION_CHOOSER and the is_switch_shop flag set, then
            // logs its own event.
            ZanURLRouter.from(getContext()).setAction(Intent.ACTION_CHOOSER).putExtra("is_switch_shop", true)
                    .setUri("wsc://shop/choose").navigate();

            if (v.getContext() != null) {
                AnalyticsAPI.with(v.getContext())
                        .buildEvent("mine_change_shop_click")
                        .eventType("click")
                        .pageType("main_tab_mine_page")
                        .desc("我的帐号")
                        .track();
            }
        }
    }

    public void setAccount(String account) {
        accountView.setText(account);
    }

    public void setAvatar(String url) {
        avatarView.load(url);
    }

    public void setNickName(String nick) {
        nicknameView.setText(nick);
    }

    public void setShopName(String shop) {
        // The shop name appears as the chooser's hint, not as its text.
        shopChooser.setHint(shop);
    }
}
