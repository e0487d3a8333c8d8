/*
 * List adapter that shows one freight range per row: reachable regions, first and additional
 * quantities, and first and additional fees. Fees are stored as integers in hundredths and shown
 * with two decimals. unitMode decides whether quantities are shown as piece counts or as weights.
 * The ranges list is read directly and has to be non-null, because getCount calls size on it.
 */
package com.youzan.mobile.biz.wsc.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil;
import com.youzan.mobile.biz.wsc.api.entity.GoodsFreightRangeEntity;
import com.dornevik.kdt.core.utils.ViewHolderUtils;

import java.util.List;

public class GoodsFreightDetailAdapter extends BaseAdapter {


    private List<GoodsFreightRangeEntity> ranges;

    private LayoutInflater inflater;

    private Context context;

    /**
     * 1 selects per-piece labels and raw counts; any other value selects weight labels in kg.
     */
    private int unitMode;

    public GoodsFreightDetailAdapter(Context context, List<GoodsFreightRangeEntity> ranges, int unitMode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.ranges = ranges;
        this.unitMode = unitMode;
    }

    @Override
    public int getCount() {
        return ranges.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_sdk_fragment_goods_freight_detail_list_item, viewGroup, false);
        }
        GoodsFreightRangeEntity freightRangeEntity = ranges.get(position);
        TextView firstTitleTextView = (TextView) ViewHolderUtils.getCachedView(view, R.id.first_one_or_weight);
        TextView secondTitleTextView = (TextView) ViewHolderUtils.getCachedView(view, R.id.next_one_or_weight);
        TextView firstNumUnitTextView = (TextView) ViewHolderUtils.getCachedView(view, R.id.goods_freight_detail_list_item_first_num_unit);
        TextView secondNumUnitTextView = (TextView) ViewHolderUtils.getCachedView(view, R.id.goods_freight_detail_list_item_second_num_unit);
        TextView reachablePlaceTextView = (TextView) ViewHolderUtils.getCachedView(view, R.id.goods_freight_detail_list_item_reachable_place);
        reachablePlaceTextView.setText(freightRangeEntity.regionsDesc);
        TextView firstNumTextView = (TextView) ViewHolderUtils.getCachedView(view, R.id.goods_freight_detail_list_item_first_num);
        TextView firstFeeTextView = (TextView) ViewHolderUtils.getCachedView(view, R.id.goods_freight_detail_list_item_first_fee);
        // Divides as float to keep the fraction: firstFee 1250 gives 12.5, formatted as "12.50"
        // plus a trailing space before the unit text. The default locale supplies the decimal
        // mark.
        firstFeeTextView.setText(String.format("%.02f", (float) freightRangeEntity.firstFee / 100) + " ");
        TextView secondNumTextView = (TextView) ViewHolderUtils.getCachedView(view, R.id.goods_freight_detail_list_item_second_num);
        TextView secondFeeTextView = (TextView) ViewHolderUtils.getCachedView(view, R.id.goods_freight_detail_list_item_second_fee);
        secondFeeTextView.setText(String.format("%.02f", (float) freightRangeEntity.secondFee / 100) + " ");
        if (unitMode == 1) {
            // Titles and units are set on every bind in both branches, so a recycled row never
            // keeps labels from the other mode.
            firstTitleTextView.setText("首件");
            secondTitleTextView.setText("续件");
            firstNumUnitTextView.setText("件");
            secondNumUnitTextView.setText("件");
            // Piece counts are printed raw with a trailing space: firstNum 1 reads as "1 ".
            firstNumTextView.setText(freightRangeEntity.firstNum + " ");
            secondNumTextView.setText(freightRangeEntity.secondNum + " ");

        } else {
            firstTitleTextView.setText("首重(kg)");
            secondTitleTextView.setText("续重(kg)");
            firstNumUnitTextView.setText("kg");
            secondNumUnitTextView.setText("kg");
            // Weight mode formats the stored numbers through AmountUtil.formatMilliUnits instead
            // of printing them raw.
            firstNumTextView.setText(AmountUtil.formatMilliUnits(freightRangeEntity.firstNum));
            secondNumTextView.setText(AmountUtil.formatMilliUnits(freightRangeEntity.secondNum));
        }

        return view;
    }
}
