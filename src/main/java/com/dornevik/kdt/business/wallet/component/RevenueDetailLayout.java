/*
 * Builds a read-only card for one trade record by inflating a fixed layout into this
 * RelativeLayout and filling its text views from a PayTradeEntity. All work happens once, inside
 * the constructor, so the card never changes after it is created. A boolean hides the goods-name
 * and from/to rows as a group, and an income record gets green money text.
 */
package com.dornevik.kdt.business.wallet.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.wallet.R;
import com.dornevik.kdt.business.wallet.entity.PayTradeEntity;
import com.dornevik.kdt.core.utils.DateUtils;
import com.dornevik.kdt.core.utils.StringUtils;

/**
 * 收入详情布局
 */

public class RevenueDetailLayout extends RelativeLayout {

    /**
     * Inflates and binds straight away, so data must be non-null and fully populated before this
     * view is built; the card keeps no reference to data afterwards.
     */
    public RevenueDetailLayout(Context context, PayTradeEntity data, String goodsName, boolean showGoodsDetail) {
        super(context);
        bindDetail(context, data, goodsName, showGoodsDetail);
    }

    private void bindDetail(Context context, PayTradeEntity data, String goodsName,
                            boolean showGoodsDetail) {
        // attachToRoot is true, so the inflated children become children of this layout, which is
        // why the later findViewById calls on this find them.
        LayoutInflater.from(context).inflate(R.layout.layout_revenue_detail_card, this, true);

        TextView typeNameText = (TextView) findViewById(R.id.layout_revenue_detail_card_type_name);
        TextView moneyText = (TextView) findViewById(R.id.layout_revenue_detail_card_money);
        TextView goodsNameTitleText = (TextView) findViewById(R.id
                .layout_revenue_detail_goods_name_title);
        TextView goodsNameText = (TextView) findViewById(R.id
                .layout_revenue_detail_goods_name);
        TextView fromToTitleText = (TextView) findViewById(R.id
                .layout_revenue_detail_from_to_title);
        TextView fromToText = (TextView) findViewById(R.id
                .layout_revenue_detail_from_to);
        TextView stateNameText = (TextView) findViewById(R.id
                .layout_revenue_detail_state_name);
        TextView createTimeText = (TextView) findViewById(R.id
                .layout_revenue_detail_create_time);
        TextView finishTimeText = (TextView) findViewById(R.id
                .layout_revenue_detail_finish_time);
        TextView channelText = (TextView) findViewById(R.id
                .layout_revenue_detail_channel);
        TextView orderNameText = (TextView) findViewById(R.id
                .layout_revenue_detail_order_name);
        TextView tidText = (TextView) findViewById(R.id.layout_revenue_tid);

        // 1 表示收入
        if (1 == data.inOut) {
            // The colour changes only when inOut is 1; any other value keeps the colour set in the
            // layout XML.
            moneyText.setTextColor(context.getResources().getColor(R.color.font_green));
        }
        // The title and the value views are hidden together so that no label is left without a
        // value; their text is still set below, it just isn't shown.
        if (!showGoodsDetail) {
            goodsNameTitleText.setVisibility(GONE);
            goodsNameText.setVisibility(GONE);
            fromToTitleText.setVisibility(GONE);
            fromToText.setVisibility(GONE);
        }

        typeNameText.setText(data.typeName);
        // The currency-unit string is prefixed to money as it arrives, with no formatting or
        // rounding, so a money value of "12.50" shows as that unit followed by "12.50".
        moneyText.setText(context.getString(R.string.unit_chinese_yuan) + data.money);
        goodsNameText.setText(goodsName);
        fromToText.setText(data.fromTo);
        stateNameText.setText(data.stateName);
        // createTime is a millisecond timestamp held as text: it is parsed with Long.parseLong and
        // formatted as yyyy-MM-dd HH:mm:ss, and an empty value gives a blank field; non-numeric
        // text throws NumberFormatException.
        createTimeText.setText(StringUtils.isEmpty(data
                .createTime) ? "" : DateUtils.formatMillis(Long.parseLong(data.createTime), "yyyy-MM-dd HH:mm:ss"));
        // The finish-time row is filled from updateTime, using the same empty check and
        // millisecond parse as the create time.
        finishTimeText.setText(StringUtils.isEmpty(data
                .updateTime) ? "" : DateUtils.formatMillis(Long.parseLong(data.updateTime), "yyyy-MM-dd HH:mm:ss"));
        channelText.setText(data.tradeChannel);
        orderNameText.setText(data.orderName);
        tidText.setText(data.tid);
    }
}
