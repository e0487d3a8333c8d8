package com.youzan.mobile.biz.wsc.ui.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.api.entity.DeliveryTemplateEntity;
import com.youzan.mobile.biz.wsc.api.entity.DeliveryTemplateItemEntity;
import com.youzan.mobile.biz.wsc.api.task.GoodsTask;
import com.youzan.mobile.biz.wsc.component.ZanDialog;
import com.youzan.mobile.biz.wsc.http.BaseTaskCallback;
import com.youzan.mobile.biz.wsc.ui.adapter.PostFeeListAdapter;
import com.youzan.mobile.biz.wsc.ui.base.BackableActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Post fee of a goods item: the unified fee (row 0, template id 0) or one of the shop's delivery
 * templates. Started with "delivery_template_id_key", "post_fee_key" and
 * "delivery_template_name_key"; a tapped row, or leaving with back, returns result code 1001 with
 * "request_data_post_id_key", "request_data_post_name_key", "request_data_post_fee_key" and
 * "request_data_post_valuatioin_key".
 */
public class PostFeeListActivity extends BackableActivity {

    public static final String DELIVERY_TEMPLATE_ID_KEY = "delivery_template_id_key";
    public static final String POST_FEE_KEY = "post_fee_key";
    public static final String DELIVERY_TEMPLATE_NAME_KEY = "delivery_template_name_key";

    private final List<DeliveryTemplateItemEntity> feeItems = new ArrayList<>();
    private DeliveryTemplateItemEntity defaultFeeItem;
    private PostFeeListAdapter feeAdapter;
    private long templateId;
    private String templateName;
    private String postFee;
    private int valuationType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_sdk_activity_post_fee_list);
        setTitle(R.string.item_sdk_goods_post_fee_list_title);

        Intent intent = getIntent();
        templateId = intent.getLongExtra(DELIVERY_TEMPLATE_ID_KEY, 0L);
        postFee = intent.getStringExtra(POST_FEE_KEY);
        if (postFee == null) {
            postFee = "0";
        }
        templateName = intent.getStringExtra(DELIVERY_TEMPLATE_NAME_KEY);

        defaultFeeItem = new DeliveryTemplateItemEntity(0L,
                getString(R.string.item_sdk_goods_unify_post_fee_name), postFee);
        feeItems.add(defaultFeeItem);

        ListView listView = (ListView) findViewById(R.id.post_fee_list);
        feeAdapter = new PostFeeListAdapter(feeItems, templateId);
        listView.setAdapter(feeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeliveryTemplateItemEntity item = feeItems.get(position);
                templateId = item.id;
                templateName = item.name;
                valuationType = item.valuationType;
                returnResult();
                finish();
            }
        });
        feeAdapter.setDetailListener(new PostFeeListAdapter.OnDetailListener() {
            @Override
            public void onDetailClick(int position) {
                // Row 0 edits the unified fee; the other rows show the template's rules.
                if (position == 0) {
                    editUnifiedFee();
                } else {
                    DeliveryTemplateItemEntity item = feeItems.get(position);
                    GoodsFreightDetailActivity.startActivity(PostFeeListActivity.this, item.name,
                            item.useCount, item.valuationRules, item.valuationType);
                }
            }
        });
        loadTemplates(this);
    }

    private void editUnifiedFee() {
        ZanDialog.input(this)
                .title(R.string.item_sdk_goods_unify_post_fee_input_title)
                .prefill(postFee)
                .decimalInput()
                .callback(new ZanDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, String input) {
                        postFee = input == null || input.trim().isEmpty() ? "0" : input.trim();
                        defaultFeeItem.postFee = postFee;
                        feeAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void loadTemplates(Context context) {
        new GoodsTask().getDeliveryTemplates(context, new BaseTaskCallback<DeliveryTemplateEntity>() {
            @Override
            public void onSuccess(DeliveryTemplateEntity entity, int statusCode) {
                // The unified fee row stays first, before the shop's templates.
                if (entity != null && entity.list != null && !entity.list.isEmpty()) {
                    feeItems.clear();
                    feeItems.add(defaultFeeItem);
                    feeItems.addAll(entity.list);
                    for (DeliveryTemplateItemEntity item : entity.list) {
                        if (item.id == templateId) {
                            valuationType = item.valuationType;
                        }
                    }
                    feeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void returnResult() {
        Intent data = new Intent();
        data.putExtra("request_data_post_id_key", templateId);
        data.putExtra("request_data_post_name_key", templateName);
        data.putExtra("request_data_post_fee_key", postFee);
        data.putExtra("request_data_post_valuatioin_key", valuationType);
        setResult(1001, data);
    }

    @Override
    public void onBackPressed() {
        // The current choice, with any edited unified fee, is returned on leaving too.
        returnResult();
        super.onBackPressed();
    }
}
