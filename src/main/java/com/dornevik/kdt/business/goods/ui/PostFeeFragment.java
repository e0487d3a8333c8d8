/*
 * Lists delivery options for a goods item: a unified post-fee entry sits at position 0, followed
 * by delivery templates loaded from GoodsBuyRightsRepository. The initial template id, name and
 * fee come from the fragment arguments. Tapping a row returns result code 1001 and finishes, while
 * returnResult sets the same result without finishing. The button on row 0 edits the unified fee
 * in another activity, whose result must be forwarded to onActivityResult.
 */
package com.dornevik.kdt.business.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.business.goods.adapter.PostFeeAdapter;
import com.dornevik.kdt.business.goods.repository.GoodsBuyRightsRepository;
import com.dornevik.kdt.business.goods.entity.DeliveryTemplateEntity;
import com.dornevik.kdt.business.goods.entity.DeliveryTemplateItemEntity;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.http.HttpCallback;
import com.youzan.metroplex.MetroplexError;
import com.youzan.mobile.zui.listview.DropDownListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮费setting页面
 */
public class PostFeeFragment extends BaseDataFragment {
    private long templateId;
    private String postFee;
    private DropDownListView listView;
    private PostFeeAdapter feeAdapter;
    private List<DeliveryTemplateItemEntity> feeItems;
    private String templateName;
    private int valuationType;
    private View footerView;
    private TextView tipView;

    /**
     * Pseudo-template with id 0 that stands for the unified fee. It is kept so it can be
     * re-inserted at index 0 whenever the list is rebuilt.
     */
    private DeliveryTemplateItemEntity defaultFeeItem;

    /**
     * Request code for the fee-setting activity, compared in onActivityResult.
     */
    public final int requestCode = 1000;

    public static PostFeeFragment newInstance() {
        return new PostFeeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feeItems = new ArrayList<DeliveryTemplateItemEntity>();
        // The arguments must be loaded first, because the default item is built from postFee.
        loadArguments();
        defaultFeeItem = new DeliveryTemplateItemEntity(0L, attachActivity.getString(R.string
                .unify_post_fee_yuan), postFee);
        feeItems.add(0, defaultFeeItem);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_post_fee_list, container, false);
        listView = (DropDownListView) rootView.findViewById(R.id.list);
        // The footer is inflated against the list so its layout params fit, but it is not
        // attached. Its tipView is filled only once templates load.
        footerView = inflater.inflate(R.layout.post_fee_list_footer, listView, false);
        tipView = (TextView) footerView.findViewById(R.id.fragment_post_fee_list_tip);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        feeAdapter = new PostFeeAdapter(feeItems, templateId);
        listView.setAdapter(feeAdapter);
        listView.setHasMore(false);
        listView.addFooterView(footerView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Ignores positions past the last entry, such as a footer row: with three items,
                // position 3 fails the test 3 - 1 >= 3.
                if (feeItems != null && feeItems.size() - 1 >= position) {
                    templateId = feeItems.get(position).id;
                    templateName = feeItems.get(position).name;
                    valuationType = feeItems.get(position).valuationType;

                    Intent intent = new Intent();
                    intent.putExtra("request_data_post_id_key", templateId);
                    intent.putExtra("request_data_post_name_key", templateName);
                    intent.putExtra("request_data_post_fee_key", postFee);
                    intent.putExtra("request_data_post_valuatioin_key", valuationType);

                    // Picking a row returns result code 1001 with the row's id, name and valuation
                    // type and the current postFee, then closes the screen.
                    attachActivity.setResult(1001, intent);
                    attachActivity.finish();
                }
            }
        });
        feeAdapter.setOnButtonClickListener(new PostFeeAdapter.OnButtonClickListener() {
            @Override
            public void onButtonClick(int pos) {
                switch (pos) {
                    case 0:
                        Intent feeSettingIntent = new Intent(attachActivity, GoodsFreightFeeSettingActivity.class);
                        feeSettingIntent.putExtra("GOODS_FREIGHT_FEE",
                                postFee);
                        // Started on the host activity, so the result arrives at the activity's
                        // onActivityResult, which must forward it here.
                        attachActivity.startActivityForResult(feeSettingIntent, requestCode);
                        break;
                    default:
                        // Any other position opens the detail of that template, with its use count
                        // and valuation rules.
                        DeliveryTemplateItemEntity item = feeItems.get(pos);
                        GoodsFreightDetailActivity.startActivity(attachActivity, item.name,
                                item.useCount, item.valuationRules);
                }
            }
        });

        loadTemplates();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any result with data updates the fee. A null or blank fee
        // shows as "0" on the default row, while the postFee field keeps the returned value as it
        // came back.
        if (this.requestCode == requestCode && data != null) {
            postFee = data.getStringExtra("GOODS_FREIGHT_FEE");
            feeItems.get(0).postFee = postFee != null && !"".equals(postFee.trim()) ? postFee : "0";
            if (feeAdapter != null) {
                feeAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void loadData() {

    }

    private void loadTemplates() {
        GoodsBuyRightsRepository repository = new GoodsBuyRightsRepository();
        repository.getDeliveryTemplates(attachActivity, new HttpCallback<DeliveryTemplateEntity>() {
            @Override
            public void onResponse(DeliveryTemplateEntity entity, int statuCode) {
                // A null or empty template list leaves the default row alone and the tip text
                // unset. Otherwise the list is rebuilt in place, with the default row first.
                if (entity != null && entity.list != null && entity.list.size() > 0) {
                    feeItems.clear();
                    feeItems.add(0, defaultFeeItem);
                    feeItems.addAll(1, entity.list);
                    feeAdapter.notifyDataSetChanged();
                    tipView.setText(R.string.post_fee_setting_tip);
                }
            }

            @Override
            public void onStart(MetroplexError error) {
                showProgressBar();
            }

            @Override
            public void onFinish() {
                hideProgressBar();
            }
        });
    }

    /**
     * Sets result 1001 without finishing. valuationType is never read from the arguments, so it is
     * 0 here unless a row click set it.
     */
    public void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("request_data_post_id_key", templateId);
        intent.putExtra("request_data_post_fee_key", postFee);
        intent.putExtra("request_data_post_name_key", templateName);
        intent.putExtra("request_data_post_valuatioin_key", valuationType);
        attachActivity.setResult(1001, intent);
    }

    /**
     * getArguments must be non-null here. Bundle.getString returns the default for a missing or
     * null value, so an absent fee becomes "0" and an absent name becomes "".
     */
    public void loadArguments() {
        Bundle arguments = getArguments();
        templateId = arguments.getLong("delivery_template_id_key", 0);
        postFee = arguments.getString("post_fee_key", "0");
        templateName = arguments.getString("delivery_template_name_key", "");
    }
}
