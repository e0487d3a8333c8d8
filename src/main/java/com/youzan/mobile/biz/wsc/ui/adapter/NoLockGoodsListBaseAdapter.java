/*
 * Base ListView adapter for goods rows that fills the cover, title, price, stock and sold counts,
 * and always hides the lock icon. Subclasses choose the row layout, whether the base layout blocks
 * descendant focus, and what extra views to fill, which bindExtras does after the shared fields
 * are set.
 */
package com.youzan.mobile.biz.wsc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;
import com.youzan.mobile.biz.wsc.utils.DigitUtils;
import com.dornevik.kdt.core.utils.ViewHolderUtils;
import com.youzan.yzimg.YzImgView;

import java.util.List;

/**
 * 商品列表基类，不显示锁定图标
 */
public abstract class NoLockGoodsListBaseAdapter extends BaseAdapter {

    protected Context context;
    private LayoutInflater inflater;
    /**
     * Null until setEntities is called, and getCount, getItem, getItemId and getView all read it
     * directly, so entities must be set before the list is shown.
     */
    private List<GoodsListEntity> items;

    public NoLockGoodsListBaseAdapter(final Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setEntities(List<GoodsListEntity> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the goods numIid rather than the position.
        return items.get(position).numIid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when there is no recycled view, so every field below is reset on
        // each call to clear values left by the previous goods item.
        if (convertView == null) {
            convertView = inflater.inflate(getLayoutResId(), parent, false);
        }

        RelativeLayout baseLayout = ViewHolderUtils.getCachedView(convertView, R.id.goods_list_item_base_layout);
        YzImgView cover = ViewHolderUtils.getCachedView(convertView, R.id.goods_list_item_pic);
        ImageView lock = ViewHolderUtils.getCachedView(convertView, R.id.goods_list_item_pic_lock);
        TextView name = ViewHolderUtils.getCachedView(convertView, R.id.goods_list_item_title);
        TextView price = ViewHolderUtils.getCachedView(convertView, R.id.goods_list_item_price);
        TextView sold = ViewHolderUtils.getCachedView(convertView, R.id.goods_list_item_num_sold);
        TextView inventory = ViewHolderUtils.getCachedView(convertView, R.id.goods_list_item_num_inventory);

        //默认的背景颜色
        convertView.setBackgroundResource(R.drawable.item_sdk_list_item_background_0);

        // Subclasses pick the focus mode. FOCUS_AFTER_DESCENDANTS lets child controls such as
        // buttons take focus before the row does.
        baseLayout.setDescendantFocusability(shouldBlockDescendantFocus() ? ViewGroup.FOCUS_BLOCK_DESCENDANTS : ViewGroup.FOCUS_AFTER_DESCENDANTS);

        final GoodsListEntity cur = items.get(position);
        cover.setLoadingResource(R.drawable.item_sdk_image_default).load(cur.picThumbUrl);
        // The lock is given its alpha here but is always hidden further down.
        lock.setAlpha(0.9f);

        name.setText(cur.getTitle());
        price.getPaint().setFakeBoldText(true);
        // The price text is the yuan unit string followed by the price formatted with
        // DigitUtils.formatTwoDecimals.
        price.setText(context.getString(R.string.item_sdk_unit_chinese_yuan) + DigitUtils.formatTwoDecimals(cur.price));
        inventory.setText(String.format(context.getResources().getString(R.string.item_sdk_list_item_inventory), cur.num));
        sold.setText(String.format(context.getResources().getString(R.string.item_sdk_list_item_sold), cur.soldNum));
        lock.setVisibility(View.GONE);
        name.setTextColor(context.getResources().getColor(R.color.item_sdk_fragment_goods_list_title));
        price.setTextColor(context.getResources().getColor(R.color.item_sdk_fragment_goods_list_price));
        sold.setTextColor(context.getResources().getColor(R.color.item_sdk_fragment_goods_list_num));
        inventory.setTextColor(context.getResources().getColor(R.color.item_sdk_fragment_goods_list_num));

        // Called last so a subclass can overwrite anything set above for its own layout.
        bindExtras(convertView, cur);

        return convertView;
    }

    protected abstract int getLayoutResId();

    protected abstract void bindExtras(View convertView, GoodsListEntity cur);

    protected abstract boolean shouldBlockDescendantFocus();
}
