/*
 * Shipping fee template list that marks the template whose id equals selectedId, shows how many
 * goods use each template, and reports taps on a row's detail icon by position. The first row gets
 * its own name format and detail icon, unlike all the others.
 */
package com.youzan.mobile.biz.wsc.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.api.entity.DeliveryTemplateItemEntity;
import com.dornevik.kdt.core.utils.ViewHolderUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.List;
import java.util.Locale;

public class PostFeeListAdapter extends BaseAdapter {

    private List<DeliveryTemplateItemEntity> items;
    /**
     * Given once in the constructor and compared with each template's id to choose the check
     * image, and it has no setter.
     */
    private long selectedId;
    private OnDetailListener detailListener;

    public PostFeeListAdapter(List<DeliveryTemplateItemEntity> items, long selectedId) {
        this.items = items;
        this.selectedId = selectedId;
    }

    @Override
    public int getCount() {
        // A null list gives an empty adapter here, while getView itself reads items without a null
        // check.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, unlike the goods adapters, which use numIid.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sdk_fragment_post_fee_list_item, parent, false);
        }

        TextView name = ViewHolderUtils.getCachedView(convertView, R.id.fragment_post_fee_list_item_name);
        TextView tip = ViewHolderUtils.getCachedView(convertView, R.id.fragment_post_fee_list_item_tip);
        ImageView choose = ViewHolderUtils.getCachedView(convertView, R.id.fragment_post_fee_list_item_choose_img);
        ImageView detail = ViewHolderUtils.getCachedView(convertView, R.id.fragment_post_fee_list_item_information);
        DeliveryTemplateItemEntity cur = items.get(position);

        if (selectedId == cur.id) {
            choose.setImageResource(R.drawable.item_sdk_selected_red);
        } else {
            choose.setImageResource(R.drawable.item_sdk_post_fee_deselect);
        }

        // useCount is a string. A null, empty or "0" value shows the not-used text, and any other
        // value, for example "3", goes into the usage format string.
        if (cur.useCount == null || "".equals(cur.useCount) || "0".equals(cur.useCount)) {
            tip.setText(R.string.item_sdk_goods_post_fee_no_use);
        } else {
            tip.setText(String.format(parent.getContext().getString(R.string.item_sdk_goods_post_fee_use), cur.useCount));
        }

        // The first row shows a short name followed by its postage in full-width brackets instead
        // of the raw name, and it uses a different detail icon.
        if (position == 0) {
            String despName = "无";
            if (cur.name != null && cur.name.length() > 0) {
                // The name is cut at the first full-width opening bracket. For example, "A（B）"
                // becomes "A", a name without one is kept whole, and a null or empty name becomes
                // "无".
                int tmp = cur.name.indexOf("（");
                if (tmp == -1) {
                    despName = cur.name.substring(0, cur.name.length());
                } else {
                    despName = cur.name.substring(0, tmp);
                }
            }
            name.setText(String.format(Locale.getDefault(), "%s （%s）", despName, cur.postFee + parent.getContext().getString(R.string.item_sdk_yuan)));
            detail.setImageResource(R.drawable.item_sdk_post_fee_detail);
        } else {
            name.setText(cur.name);
            detail.setImageResource(R.drawable.item_sdk_iconfont_information);
        }

        // A new listener per call captures this call's position, so a recycled detail icon reports
        // the row it shows now.
        detail.setOnClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                if (detailListener != null) {
                    detailListener.onDetailClick(position);
                }
            }
        });

        return convertView;
    }

    public interface OnDetailListener {
        void onDetailClick(int position);
    }

    public void setDetailListener(OnDetailListener detailListener) {
        this.detailListener = detailListener;
    }

}
