/*
 * Shows the delivery-notification settings fragment and passes back results from the auto-cancel
 * and payment-reminder detail screens. Without order-management permission, the container is
 * masked and a tap shows a no-permission dialog, but the fragment is still added underneath.
 */
package com.dornevik.kdt.business.trade.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.permission.UserPermissionManage;
import com.youzan.mobile.zui.MaskingLayout;

/**
 * 交易发货提醒
 */
public class TradesLogisticsNotificationActivity extends BackableActivity {

    private TradesLogisticsNotificationFragment notificationFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 自动取消设置详情页面返回
        if (requestCode == 1 && resultCode == 2) {
            notificationFragment.handleAutoCancelResult(data);
        } else if (requestCode == 3 && resultCode == 4) {
            notificationFragment.handleUrgePayResult(data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.trades_logistics_notification_title);
        if (!UserPermissionManage.getInstance().getStoreTabPermission().hasOrderManagePermission()) {
            MaskingLayout maskingLayout = (MaskingLayout)findViewById(R.id.common_fragment_container);
            maskingLayout.setMaskingListener(new MaskingLayout.MaskingListener() {

                @Override
                public boolean onMaskClick() {
                    DialogUtils.showResMessageNoListener(TradesLogisticsNotificationActivity.this, R.string.no_permission, R.string.confirm, true);
                    return true;
                }
            });
        }
        notificationFragment = TradesLogisticsNotificationFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        // replace puts this fragment into the container in place of anything already attached
        // there.
        fm.beginTransaction().replace(R.id.common_fragment_container, notificationFragment).commit();
    }
}
