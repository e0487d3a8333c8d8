/*
 * Displays one frozen-funds record held entirely in a FreezeEntity, without any network request.
 * The entity is set by newInstance, saved as a parcelable and restored in onCreate. onViewCreated
 * then writes the amount, type name, time, number and description into the views found in
 * onCreateView. For freeze type 4, a button opens the order detail route with the entity's detail
 * link as a web link extra.
 */
package com.dornevik.kdt.business.wallet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dornevik.kdt.business.wallet.R;
import com.dornevik.kdt.business.wallet.entity.FreezeEntity;
import com.dornevik.kdt.core.utils.DateUtils;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zanrouter.ZanURLRouter;

/**
 * 冻结详情
 */
public class FreezeDetailFragment extends BaseDataFragment {

    /**
     * Must be non-null by onViewCreated, since every field read there dereferences it.
     */
    private FreezeEntity freezeEntity;

    private TextView moneyView;// 冻结金额
    private TextView typeView;// 类型
    private TextView timeView;// 时间
    private TextView idView;// 编号
    private TextView explainView;// 说明
    private Button actionButton;// 相关操作入口

    private final String refundNoKey = "refund_no";

    /**
     * Nothing is fetched here; all displayed data arrives with the entity.
     */
    @Override
    protected void loadFirstData() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved entity fills this field, which is empty on a newly constructed
        // instance.
        if (null != savedInstanceState) {
            freezeEntity = savedInstanceState.getParcelable("state_freezeentity_key");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_freeze_detail, container, false);

        moneyView = (TextView) mainView.findViewById(R.id.fragment_freeze_detail_money);
        typeView = (TextView) mainView.findViewById(R.id.fragment_freeze_detail_type);
        timeView = (TextView) mainView.findViewById(R.id.fragment_freeze_detail_time);
        idView = (TextView) mainView.findViewById(R.id.fragment_freeze_detail_id);
        explainView = (TextView) mainView.findViewById(R.id.fragment_freeze_detail_explain);
        actionButton = (Button) mainView.findViewById(R.id.fragment_freeze_detail_button);


        return mainView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as the restore in onCreate.
        outState.putParcelable("state_freezeentity_key", freezeEntity);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The amount text is the yuan unit string followed by getFreeze().
        moneyView.setText(activity.getString(R.string.unit_chinese_yuan) + freezeEntity.getFreeze());
        typeView.setText(freezeEntity.freezeTypeName);
        timeView.setText(DateUtils.formatUnixDateTime(freezeEntity.createTime));
        // Concatenating with an empty string turns waterNo into text before setText.
        idView.setText("" + freezeEntity.waterNo);
        // 冻结类型为4时显示操作按钮
        actionButton.setVisibility(4 == freezeEntity.freezeType ? View.VISIBLE : View.GONE);
        // A null or empty desc shows a dash instead of a blank line.
        explainView.setText(null == freezeEntity.desc || "".equals(freezeEntity.desc) ? "-" : freezeEntity.desc);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                ZanURLRouter.from(FreezeDetailFragment.this.getContext())
                        .action(Intent.ACTION_VIEW)
                        .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .putExtra("webview_link_url", UrlUtils.addAuthParams(freezeEntity.detailUrl))
                        .url("wsc://order/detail")
                        .navigate();
            }
        });
    }

    public static FreezeDetailFragment newInstance(FreezeEntity freezeEntity) {
        FreezeDetailFragment fragment = new FreezeDetailFragment();
        // The field is assigned directly, so the saved-state bundle is what brings the entity back
        // after recreation.
        fragment.freezeEntity = freezeEntity;
        return fragment;
    }
}
