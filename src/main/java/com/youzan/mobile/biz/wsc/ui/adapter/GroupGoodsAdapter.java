/*
 * Lists goods for a group, with a check box per row that is shown in edit mode, and keeps the
 * checked goods as numIid strings in checkedIds. When built with a tag filter it serves batch tag
 * editing. In that mode, rows whose tagIds contain the tag are drawn checked unless their id is in
 * filteredIds, which holds tagged goods the user has unchecked. Only setItemChecked and
 * setCheckState change these sets. setCheckState also stores a one-pass override in checkState,
 * which getView applies to rows and clears once the last row is drawn.
 */
package com.youzan.mobile.biz.wsc.ui.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;
import com.dornevik.kdt.core.utils.ViewHolderUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.yzimg.YzImgView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class GroupGoodsAdapter extends BaseAdapter {

    /**
     * Notified on user check changes only when no tag filter is set, and by a check-all.
     */
    private GroupGoodsAdapter.CheckBoxChangedListener checkBoxListener;
    private List<GoodsListEntity> goods;
    private boolean editMode = false;
    /**
     * numIid values kept as strings. setEditMode and a clear-all replace it with a new empty set.
     */
    private HashSet<String> checkedIds;
    /**
     * Null unless the tag constructor is used. It is read only when tagFilter is non-null, and
     * only that constructor sets tagFilter.
     */
    private HashSet<String> filteredIds;		//不显示的过滤id，只在标签编辑中显示
    private String tagFilter;					//标签过滤id
    /**
     * 1 checks all rows and -1 clears them for one pass of drawing; it goes back to 0 once the
     * last row is drawn or an item is checked or unchecked.
     */
    private int checkState = 0; //当前全选状态

    /**
     * Plain constructor. tagFilter and filteredIds stay null, so the tag logic is off.
     */
    public GroupGoodsAdapter(List<GoodsListEntity> goods) {
        this.goods = goods;
        this.checkedIds = new HashSet<String>();
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return goods != null ? goods.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return goods != null ? goods.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sdk_fragment_group_goods_edit_list_item, parent, false);
        } else {
            view = convertView;
        }
        YzImgView goodsImg = (YzImgView) ViewHolderUtils.getCachedView(view, R.id.fragment_group_goods_edit_list_item_img);
        AppCompatCheckBox goodsCheckbox = (AppCompatCheckBox) ViewHolderUtils.getCachedView(view, R.id.fragment_group_goods_edit_list_item_checkbox);
        TextView goodsName = (TextView) ViewHolderUtils.getCachedView(view, R.id.fragment_group_goods_edit_list_item_name);
        TextView goodsPrice = (TextView) ViewHolderUtils.getCachedView(view, R.id.fragment_group_goods_edit_list_item_price);
        TextView goodsInventory = (TextView) ViewHolderUtils.getCachedView(view, R.id.fragment_group_goods_edit_list_item_inventory);
        TextView goodsSalesNum = (TextView) ViewHolderUtils.getCachedView(view, R.id.fragment_group_goods_edit_list_item_salesnum);
        TextView noGoodsImg = (TextView) ViewHolderUtils.getCachedView(view, R.id.fragment_group_goods_edit_list_item_img_tv);

        GoodsListEntity info = goods.get(position);
        // The listener is cleared while the checked state is set below and set again afterwards,
        // so only user changes fire it; it is passed on only outside tag mode.
        goodsCheckbox.setOnCheckedChangeListener(null);
        goodsImg.setLoadingResource(R.drawable.item_sdk_image_default).load(info.picThumbUrl);
        // The row model is stored on the check box so setItemChecked can tell which goods the box
        // stands for.
        goodsCheckbox.setTag(info);
        goodsName.setText(info.getTitle());
        goodsPrice.setText(String.format(parent.getContext().getString(R.string.item_sdk_unit_format_price), String.valueOf(info.price)));
        goodsInventory.setText(String.format(parent.getContext().getString(R.string.item_sdk_group_goods_inventory), String.valueOf(info.num)));
        goodsSalesNum.setText(String.format(parent.getContext().getString(R.string.item_sdk_group_goods_salesnum), String.valueOf(info.soldNum)));
        // The no-stock label shows when num is zero or below.
        noGoodsImg.setVisibility(0L >= info.num ? View.VISIBLE : View.GONE);

        if (editMode) {
            goodsCheckbox.setVisibility(View.VISIBLE);
        } else {
            goodsCheckbox.setVisibility(View.GONE);
            goodsCheckbox.setChecked(false);
        }

        // The steps run in order: saved check, then the tag rule, then the checkState override, so
        // the override wins.
        boolean checked = containsId(this.checkedIds, info.numIid);
        goodsCheckbox.setChecked(checked);
        if (tagFilter != null) {

            if (!checked) {
                // tagIds is a comma-separated list, so the tag is matched as a whole id: tag "1" does not match "12".
                boolean isFilterd = !containsId(filteredIds, info.numIid) && (info.tagIds != null && ("," + info.tagIds + ",").indexOf("," + tagFilter + ",") >= 0);

                // With tagIds "3,12" and tagFilter "12", ",3,12," contains ",12,", so the row is
                // checked unless its numIid is in filteredIds.
                goodsCheckbox.setChecked(isFilterd);
            }
        }
        // The override only changes the drawn box. checkedIds was already updated by
        // applyCheckState.
        if(-1 == checkState){
            goodsCheckbox.setChecked(false);
        }else if(1 == checkState){
            goodsCheckbox.setChecked(true);
        }
        goodsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AutoTrackHelper.trackViewOnClick(buttonView);
                if (checkBoxListener != null && tagFilter == null) {
                    checkBoxListener.onCheckBoxChanged();
                }
            }
        });

        // Clearing here makes the override last for exactly one full pass. If the last row is
        // never drawn, it stays set until setItemChecked or setCheckState.
        if(position == goods.size() - 1) {
            checkState = 0;
        }
        return view;
    }

    /**
     * 应用全选状态到选中ids上
     * @param state 1 全选 -1 全不选 其它不变
     */
    private void applyCheckState(int state) {
        // Clear all. A new empty set replaces checkedIds, and in tag mode every tagged goods is
        // added to filteredIds so the tag rule stops checking it. The listener is not called.
        if( -1== state){
            this.checkedIds = new HashSet<String>();
            for (int i = 0; goods != null && i < goods.size(); i++) {
                updateFilteredIds(false, goods.get(i));
            }

        }else if(1 == state) {
            // Check all. Every numIid is added and every tagged goods leaves filteredIds, then the
            // listener is told once. goods must be non-null here.
            for (int i = 0; i < goods.size(); i++) {
                this.checkedIds.add(String.valueOf(goods.get(i).numIid));
                updateFilteredIds(true, goods.get(i));
            }
            if(this.checkBoxListener != null){
                this.checkBoxListener.onCheckBoxChanged();
            }
        }

    }

    public void setCheckBoxChangedListener(GroupGoodsAdapter.CheckBoxChangedListener checkBoxListener) {
        this.checkBoxListener = checkBoxListener;
    }

    public void setEditMode(boolean editMode) {
        // Switching mode either way drops every checked id and redraws.
        this.editMode = editMode;
        this.checkedIds = new HashSet<String>();
        this.notifyDataSetChanged();
    }

    /**
     * 批量编辑标签模式下的构造函数
     */
    public GroupGoodsAdapter(List<GoodsListEntity> goods, String tagFilter) {
        this.goods = goods;
        this.checkedIds = new HashSet<String>();
        this.filteredIds = new HashSet<String>();
        this.tagFilter = tagFilter;

    }

    /**
     * 设置全选状态
     * @param state 1 全选 -1 全不选 其它不变
     */
    public void setCheckState(int state) {
      // The state is stored before it is applied so the next redraw forces the same state onto the
      // rows. Values other than 1 and -1 change nothing but the stored value.
      this.checkState = state;
      applyCheckState(state);
      this.notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own set, so later changes made by the adapter show through.
     */
    public HashSet<String> getFilteredIds() {
        return filteredIds;
    }

    public HashSet<String> getCheckedIds() {
        return checkedIds;
    }

    public void setItemChecked(AppCompatCheckBox view, boolean checked) {
        // A single change ends any pending check-all override.
        this.checkState = 0;
        if (checked) {
            this.checkedIds.add(String.valueOf(((GoodsListEntity) view.getTag()).numIid));
        } else {
            this.checkedIds.remove(String.valueOf(((GoodsListEntity) view.getTag()).numIid));
        }
        // The box's tag must be the GoodsListEntity that getView stored there.
        updateFilteredIds(checked, (GoodsListEntity) view.getTag());
        // When the state actually changes, this fires the row's listener, which notifies
        // CheckBoxChangedListener outside tag mode.
        view.setChecked(checked);
    }

    /**
     * Matches on the id's string form, so id 42 matches "42". Each call is a linear scan of the
     * set.
     */
    private boolean containsId(HashSet<String> set, long id) {
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (next.equals(String.valueOf(id))) return true;
        }
        return false;
    }


    private void updateFilteredIds(boolean checked, GoodsListEntity goods) {
        // Does nothing outside tag mode.
        if (tagFilter == null || goods == null) return;

        String tagids = goods.tagIds;

        // Goods that do not carry the tag are left out of filteredIds, since the tag rule never
        // checks them.
        if (tagids == null || ("," + tagids + ",").indexOf("," + tagFilter + ",") < 0) {
            return;
        }

        // Checking removes the goods from the set so the tag rule checks it again. Unchecking
        // records it so the rule leaves it unchecked.
        if (checked) {
            filteredIds.remove(String.valueOf(goods.numIid));
        } else {
            filteredIds.add(String.valueOf(goods.numIid));
        }
    }

    public interface CheckBoxChangedListener {
        void onCheckBoxChanged();
    }
}
