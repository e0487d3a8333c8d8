/*
 * Read-only goods list rows on the on-sale layout: the operate button is hidden, a "not supported"
 * label appears for goods types outside a fixed set, and a recommend line appears when the goods
 * has a reason. The row click handler only records the click for analytics.
 */
package com.youzan.mobile.biz.wsc.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;
import com.youzan.mobile.biz.wsc.constant.GoodType;
import com.dornevik.kdt.core.utils.ViewHolderUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class NoOperateGoodsListAdapter extends NoLockGoodsListBaseAdapter implements View.OnClickListener {

    public NoOperateGoodsListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_sdk_fragment_goods_list_item_onsale;
    }

    @Override
    protected void bindExtras(View convertView, GoodsListEntity cur) {
        ImageButton operate = ViewHolderUtils.getCachedView(convertView, R.id.operate_goods_button);
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the row keeps the
        // same shape as the operable list.
        operate.setVisibility(View.INVISIBLE);

        TextView noSupportMiniProgram = ViewHolderUtils.getCachedView(convertView, R.id.label_not_support_mini_program);
        // The label is shown exactly when isMiniProgramSupported returns false, and that includes
        // a null entity.
        noSupportMiniProgram.setVisibility(isMiniProgramSupported(cur) ? View.INVISIBLE : View.VISIBLE);

        TextView recommend = ViewHolderUtils.getCachedView(convertView, R.id.goods_list_item_recommend);
        // An empty or null recommendReason hides the line but keeps its space.
        recommend.setVisibility(TextUtils.isEmpty(cur.recommendReason) ? View.INVISIBLE : View.VISIBLE);
        recommend.setText(cur.recommendReason);
    }

    private boolean isMiniProgramSupported(GoodsListEntity entity) {
        if (entity == null) {
            return false;
        }

        // Only NORMAL, VIRTUAL, ECARD and FENXIAO item types count as supported. Any other
        // itemType value returns false.
        int mIt = entity.itemType;
        return mIt == GoodType.NORMAL.getValue() || mIt == GoodType.VIRTUAL.getValue()
                || mIt == GoodType.ECARD.getValue() || mIt == GoodType.FENXIAO.getValue();
    }

    @Override
    protected boolean shouldBlockDescendantFocus() {
        return false;
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        // Only reports the click to the analytics helper and does nothing else.
        AutoTrackHelper.trackViewOnClick(v);

    }
}
