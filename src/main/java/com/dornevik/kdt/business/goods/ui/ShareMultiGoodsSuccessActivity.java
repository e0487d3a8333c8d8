/*
 * Shows the dialog that follows a multi-picture download. It reads the copied title-and-link text
 * from the SHARE_DATA extra set by ShareMultiGoodsActivity. Cancel and "other way" both just close
 * it, and the help link opens the goods help page in a web view. The direct button closes the
 * screen and passes only that text to ShareUiHelper.shareMultiPics, because the intent carries no
 * pictures.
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

public class ShareMultiGoodsSuccessActivity extends Activity{

    private Activity activity;

    private String shareData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_wx_share_timeline_multiple_pic);
        activity = this;
        // May be null if the screen is started without the SHARE_DATA extra. The text is passed on
        // unchanged at share time.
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
                // REORDER_TO_FRONT reuses an existing help web view in the task instead of
                // stacking another copy.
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
                // Finishes before sharing. The activity reference stays usable as a context
                // because finish() only schedules the destruction.
                activity.finish();
                ShareUiHelper.getInstance().shareMultiPics(activity, shareData);
            }
        });

        findViewById(R.id.wx_share_timeline_multiple_pic_other_way).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Offers no other sharing path here and only dismisses the dialog.
                activity.finish();
            }
        });

    }
}
