/*
 * Compound header view for a normal shop. It inflates dashboard_normal, shows the team logo and
 * name from ShopManager, and swaps three labels between store wording and the layout's shop
 * wording depending on the user's store mode. Its three tiles open a web view of the homepage,
 * call TabMainActivity.shareShop, or open ShareQrcodeActivity with the shop's logo, name and
 * homepage URL. refresh re-reads all of this and must be called again for changes to show.
 */
package com.dornevik.kdt.business.overview.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.main.ui.TabMainActivity;
import com.dornevik.kdt.medium.permission.UserPermissionManage;
import com.dornevik.kdt.medium.qrcode.ShareQrcodeActivity;
import com.dornevik.kdt.medium.remote.url.WapUrls;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.yzimg.YzImgView;

/**
 * the normal shop header view
 */

public class NormalDashboardView extends LinearLayout implements View.OnClickListener {

    private TextView shopName;
    private TextView previewText;
    private TextView shareText;
    private TextView qrcodeText;
    /**
     * The layout's original label texts, saved so refresh can bring them back after store mode is
     * turned off.
     */
    private CharSequence previewShopText;
    private CharSequence shareShopText;
    private CharSequence qrcodeShopText;
    private YzImgView shopLogo;

    /**
     * Store mode as of the last refresh; onClick uses it to pick the QR-code title, so it can lag
     * until refresh runs again.
     */
    private boolean isStore;

    public NormalDashboardView(Context context) {
        super(context);
        initViews();
    }

    public NormalDashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NormalDashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi
    public NormalDashboardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {

        this.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(getContext()).inflate(R.layout.dashboard_normal, this);

        shopLogo = (YzImgView) findViewById(R.id.shop_logo);
        shopName = (TextView) findViewById(R.id.shop_name);

        findViewById(R.id.preview_shop_layout).setOnClickListener(this);
        findViewById(R.id.share_shop_layout).setOnClickListener(this);
        findViewById(R.id.shop_qrcode_layout).setOnClickListener(this);

        previewText = (TextView) findViewById(R.id.preview_shop_layout_tv);
        shareText = (TextView) findViewById(R.id.share_shop_layout_tv);
        qrcodeText = (TextView) findViewById(R.id.shop_qrcode_layout_tv);
        // Captured before the first refresh, which may overwrite the labels with store texts.
        previewShopText = previewText.getText();
        shareShopText = shareText.getText();
        qrcodeShopText = qrcodeText.getText();

        // Called last because it needs every view found above and the saved label texts.
        refresh();
    }

       /**
        * Reloads the logo and name from ShopInfo. The labels show the store texts in store mode
        * and the layout's shop texts otherwise.
        */
       public void refresh(){

           isStore = UserPermissionManage.getInstance().getUserInfo().getShopInfo().isStoreMode();
           // The header requests the logo URL with !160x160.jpg appended, while the QR screen
           // below gets the bare logo URL.
           shopLogo.load(ShopManager.getTeamLogo() + "!160x160.jpg");
           shopName.setText(ShopManager.getDisplayTeamName());
           if (isStore) {
               previewText.setText(R.string.overview_preview_store);
               shareText.setText(R.string.overview_share_store);
               qrcodeText.setText(R.string.overview_shop_store_qrcode);
           } else {
               previewText.setText(previewShopText);
               shareText.setText(shareShopText);
               qrcodeText.setText(qrcodeShopText);
           }

       }

    @Override
    public void onClick(View view) {
        Context context = getContext();
        switch (view.getId()) {
            case R.id.preview_shop_layout:
                // An implicit intent: whichever activity declares this action opens the homepage
                // link passed in webview_link_url.
                Intent intent = new Intent("com.dornevik.kdt.action.VIEW_IN_WEBVIEW");
                intent.putExtra("webview_link_url", WapUrls.getHomepageUrl());
                context.startActivity(intent);
                break;
            case R.id.share_shop_layout:
                // Sharing only works when the view is hosted by TabMainActivity; in any other host
                // the tap does nothing.
                if (context instanceof TabMainActivity) {
                    ((TabMainActivity) context).shareShop();
                }
                break;
            case R.id.shop_qrcode_layout:
                // Reuses the intent variable declared in the first case; switch cases share one
                // scope, so it is assigned here.
                intent = new Intent(getContext(), ShareQrcodeActivity.class);
                intent.putExtra(ShareQrcodeActivity.QRCODE_TYPE_EXTRA, ShareQrcodeActivity.TYPE_IMAGE_TEXT);
                intent.putExtra(ShareQrcodeActivity.IMAGE_TEXT_IMG_URL_EXTRA, ShopManager.getTeamLogo());
                intent.putExtra(ShareQrcodeActivity.IMAGE_TEXT_NAME_EXTRA, ShopManager.getDisplayTeamName());
                intent.putExtra(ShareQrcodeActivity.SHARE_URL_EXTRA, WapUrls.getHomepageUrl());
                // The title follows isStore from the last refresh: the store QR string in store
                // mode, the shop QR string otherwise.
                intent.putExtra(ShareQrcodeActivity.SHARE_TITLE_EXTRA, context.getString(isStore ? R.string.store_qrcode : R.string.shop_qrcode));
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
