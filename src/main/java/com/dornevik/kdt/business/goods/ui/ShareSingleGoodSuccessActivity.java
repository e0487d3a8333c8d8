/*
 * Shows the dialog that follows a single-picture download. It is wired like the multi-picture
 * success screen and reuses the same view ids, including the "multiple_pic_other_way" id, inside
 * its own single-picture layout. The text from the SHARE_DATA extra goes to
 * ShareUiHelper.shareSinglePic after the screen closes. Cancel and the other-way button only
 * dismiss it, and the help link opens the goods help page.
 */
package com.dornevik.kdt.business.goods.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.business.goods.util.GoodsHelpUrl;
import com.dornevik.kdt.medium.base.activity.WebViewActivity;
import com.youzan.mobile.share.ui.ShareUiHelper;

public class ShareSingleGoodSuccessActivity extends Activity {

    private Activity activity;

    private String shareData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_wx_share_timeline_single_pic);
        activity = this;
        // The key comes from ShareMultiGoodsActivity, so both sides must keep using the same
        // constant.
        shareData = getIntent().getStringExtra(ShareMultiGoodsActivity.SHARE_DATA);
        bindViews();
    }

    private void bindViews() {

        TextView cancelView = (TextView) findViewById(R.id.wx_share_timeline_pic_inc_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                activity.finish();
            }
        });

        TextView titleHelpView = (TextView) findViewById(R.id.wx_share_timeline_title_help);
        titleHelpView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(activity, WebViewActivity.class);
                // REORDER_TO_FRONT brings an existing help web view forward rather than creating a
                // new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("webview_link_url", GoodsHelpUrl.getUrl());
                activity.startActivity(intent);

            }
        });
        findViewById(R.id.wx_share_timeline_direct_to_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Finishes first and then shares. The activity stays valid as a context until it
                // is destroyed.
                activity.finish();
                ShareUiHelper.getInstance().shareSinglePic(activity, shareData);
            }
        });

        // The id is shared with the multi-picture layout, and here it also only closes the dialog.
        findViewById(R.id.wx_share_timeline_multiple_pic_other_way).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                activity.finish();
            }
        });


    }
}
