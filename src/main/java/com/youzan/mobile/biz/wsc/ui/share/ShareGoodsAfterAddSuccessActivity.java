package com.youzan.mobile.biz.wsc.ui.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.ui.base.BackableActivity;
import com.youzan.mobile.biz.wsc.ui.edit.AddGoodsActivity;

/**
 * Shown after a new goods item is published: its title and price, sharing its page link
 * ("detail_url") through the system share sheet, and publishing another item.
 */
public class ShareGoodsAfterAddSuccessActivity extends BackableActivity {

    private String title;
    private String detailUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_sdk_activity_share_goods_after_add);
        setTitle(R.string.item_sdk_goods_publish_success);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        detailUrl = intent.getStringExtra("detail_url");
        String price = intent.getStringExtra("price");

        ((TextView) findViewById(R.id.share_goods_title)).setText(title);
        ((TextView) findViewById(R.id.share_goods_price)).setText(
                TextUtils.isEmpty(price) ? "" : price + getString(R.string.item_sdk_yuan));

        View shareButton = findViewById(R.id.share_goods_share_btn);
        shareButton.setEnabled(!TextUtils.isEmpty(detailUrl));
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, title);
                send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(title) ? detailUrl : title + " " + detailUrl);
                startActivity(Intent.createChooser(send, getString(R.string.item_sdk_share)));
            }
        });
        findViewById(R.id.share_goods_add_another_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent add = new Intent(ShareGoodsAfterAddSuccessActivity.this, AddGoodsActivity.class);
                add.setAction(Intent.ACTION_INSERT);
                startActivity(add);
                finish();
            }
        });
    }
}
