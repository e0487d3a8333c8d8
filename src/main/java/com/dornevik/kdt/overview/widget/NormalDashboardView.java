/*
 * Shows the shop's logo and name with three actions: preview the home page in a web view, open the
 * share sheet built by OverviewActionUtil, and share the shop QR code. refresh pulls the current
 * logo and name from ShopManager and the store mode from the user permission data. It runs once
 * during construction and can be called again when those change.
 */
package com.dornevik.kdt.overview.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.kdt.medium.module.qrcode.QRCodeShareUtils;
import com.dornevik.kdt.medium.permission.UserPermissionManage;
import com.dornevik.kdt.medium.remote.url.WapUrls;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.ActionUtils;
import com.dornevik.kdt.overview.R;
import com.dornevik.kdt.overview.util.OverviewActionUtil;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.yzimg.YzImgView;

public class NormalDashboardView extends LinearLayout implements View.OnClickListener {

    private YzImgView shopLogo;
    private TextView shopName, previewText, shareText, qrcodeText;

    public NormalDashboardView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // The views are bound before refresh runs, because refresh writes into them.
        LayoutInflater.from(getContext()).inflate(R.layout.dashboard_normal, this);
        setOrientation(LinearLayout.VERTICAL);
        shopLogo = (YzImgView) findViewById(R.id.shop_logo);
        shopName = (TextView) findViewById(R.id.shop_name);
        findViewById(R.id.preview_shop_layout).setOnClickListener(this);
        findViewById(R.id.share_shop_layout).setOnClickListener(this);
        findViewById(R.id.shop_qrcode_layout).setOnClickListener(this);
        previewText = (TextView) findViewById(R.id.preview_shop_layout_tv);
        shareText = (TextView) findViewById(R.id.share_shop_layout_tv);
        qrcodeText = (TextView) findViewById(R.id.shop_qrcode_layout_tv);
        refresh();
    }

    public void refresh() {
        // A fixed size suffix is appended to the logo URL before loading.
        shopLogo.load(ShopManager.getTeamLogo() + "!160x160.jpg");
        shopName.setText(ShopManager.getDisplayTeamName());
        // Store mode switches the three labels to store wording; otherwise the labels keep the
        // text they already show.
        if (UserPermissionManage.getInstance().getUserInfo().getShopInfo().isStoreMode()) {
            previewText.setText(R.string.overview_preview_store);
            shareText.setText(R.string.overview_share_store);
            qrcodeText.setText(R.string.overview_shop_store_qrcode);
        }
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        Context context = getContext();
        int id = v.getId();
        if (id == R.id.preview_shop_layout) {
            // Opens the same home page URL that the share sheet links to.
            ActionUtils.openWebView(getContext(), WapUrls.getHomepageUrl());
        } else if (id == R.id.share_shop_layout) {
            OverviewActionUtil.share(getContext());
        } else if (id == R.id.shop_qrcode_layout) {
            // Casts the context, so the view must be created with an Activity context; any other
            // context throws ClassCastException here.
            QRCodeShareUtils.INSTANCE.share((Activity) context);
        }
    }

    public NormalDashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NormalDashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public NormalDashboardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
}
