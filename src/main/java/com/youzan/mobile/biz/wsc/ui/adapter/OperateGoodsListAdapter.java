/*
 * Goods list rows with an operate button that opens a popup of actions (edit, put on shelf, take
 * off shelf, delete, share) for that row's goods item. Tapping the button saves the row's entity
 * in selectedEntity and builds a fresh popup. The popup's action views all use this adapter as
 * their click handler, which passes selectedEntity and the tapped view id to the registered
 * listener. The permission checker decides whether the button and each action are visible.
 */
package com.youzan.mobile.biz.wsc.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.youzan.mobile.biz.MobileItemModule;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;
import com.youzan.mobile.zui.YouzanPopupWindow;
import com.dornevik.kdt.core.utils.PhoneUtils;
import com.dornevik.kdt.core.utils.ViewHolderUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class OperateGoodsListAdapter extends GoodsListBaseAdapter implements View.OnClickListener {

    private OnGoodsOperationItemClickListener itemClickListener;
    /**
     * This is shared between the row button handler, which sets it, and onClick, which reports it,
     * so it always holds the goods item whose popup was opened last.
     */
    private GoodsListEntity selectedEntity;
    private Activity activity;
    /**
     * This is replaced each time a popup is shown and exposed through getPopupWindow, so callers
     * get only the most recent one.
     */
    private YouzanPopupWindow popupWindow;

    public OperateGoodsListAdapter(final Context context) {
        super(context);
        // The context must be an Activity, because the popup and the screen size are taken from it
        // and the cast fails otherwise.
        activity = (Activity)context;
    }

    public YouzanPopupWindow getPopupWindow() {
        return popupWindow;
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        // With no listener registered, taps on the popup actions are only tracked.
        if (itemClickListener == null) return;
        if (v.getId() == R.id.edit_goods) {
            itemClickListener.onOperationItemClick(selectedEntity, R.id.edit_goods);
        } else if (v.getId() == R.id.up_shelf) {
            itemClickListener.onOperationItemClick(selectedEntity, R.id.up_shelf);
        } else if (v.getId() == R.id.down_shelf) {
            itemClickListener.onOperationItemClick(selectedEntity, R.id.down_shelf);
        } else if (v.getId() == R.id.delete_goods) {
            itemClickListener.onOperationItemClick(selectedEntity, R.id.delete_goods);
        } else if (v.getId() == R.id.share_goods) {
            itemClickListener.onOperationItemClick(selectedEntity, R.id.share_goods);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_sdk_fragment_goods_list_item_common;
    }

    @Override
    protected void bindItemView(View convertView, final GoodsListEntity cur) {
        ImageButton operate = ViewHolderUtils.getCachedView(convertView, R.id.operate_goods_button);
        // When permission control is on, the button is always shown and the permission checks
        // apply to each popup action instead. When it is off, a single operation flag shows or
        // hides the whole button.
        if (MobileItemModule.permissionChecker.isPermissionControlEnabled()) {
            operate.setVisibility(View.VISIBLE);
        } else {
            operate.setVisibility(MobileItemModule.permissionChecker.isOperationEnabled() ? View.VISIBLE : View.GONE);
        }
        operate.setFocusable(true);
        operate.setOnClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // selectedEntity must be set before the popup opens, because onClick reads it
                // later to say which goods item the action is for.
                selectedEntity = cur;
                showPopupWindow(cur,v);
            }
        });
    }

    private void showPopupWindow(GoodsListEntity goods,View view){
        // A new popup is built for every tap, so the visibility settings below start from the
        // layout defaults each time.
        popupWindow = new YouzanPopupWindow(activity,R.layout.item_sdk_goods_more_operation_pop,false);
        int screenWidth = activity.getWindow().getWindowManager().getDefaultDisplay().getWidth();

        View contentView = popupWindow.getContentView();
        TextView editGoods = (TextView)contentView.findViewById(R.id.edit_goods);
        TextView upShelf = (TextView)contentView.findViewById(R.id.up_shelf);
        TextView downShelf = (TextView)contentView.findViewById(R.id.down_shelf);
        TextView deleteGoods = (TextView)contentView.findViewById(R.id.delete_goods);
        TextView shareGoods = (TextView)contentView.findViewById(R.id.share_goods);

        //弹层显示上架或者下架按钮
        if(goods.isListing){
            // A listed item offers only take off shelf and an unlisted item only put on shelf. The
            // permission checks below can hide either one as well.
            upShelf.setVisibility(View.GONE);
            downShelf.setVisibility(View.VISIBLE);
        }else {
            upShelf.setVisibility(View.VISIBLE);
            downShelf.setVisibility(View.GONE);
        }

        if (MobileItemModule.permissionChecker.isPermissionControlEnabled()) {
            // Each numeric permission code gates one action, and a missing permission hides that
            // action. Share is never gated, and with permission control off no action is hidden
            // here.
            if (!MobileItemModule.permissionChecker.hasPermission(106101101L)) {
                editGoods.setVisibility(View.GONE);
            }

            if (!MobileItemModule.permissionChecker.hasPermission(106101102L)) {
                deleteGoods.setVisibility(View.GONE);
            }

            if (!MobileItemModule.permissionChecker.hasPermission(106101103L)) {
                upShelf.setVisibility(View.GONE);
            }

            if (!MobileItemModule.permissionChecker.hasPermission(106101104L)) {
                downShelf.setVisibility(View.GONE);
            }
        }

        // All five actions go to this adapter's onClick, which forwards the clicked view's id as
        // the operation id.
        editGoods.setOnClickListener(this);
        upShelf.setOnClickListener(this);
        downShelf.setOnClickListener(this);
        deleteGoods.setOnClickListener(this);
        shareGoods.setOnClickListener(this);

        // The popup is 60dp high and is shown with a vertical offset of minus 60dp, which lifts it
        // by its own height from the anchor's bottom edge.
        popupWindow.setHeight(PhoneUtils.dpToPx(activity, 60.0));
        popupWindow.getContentView().measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        popupWindow.showAsDropDown(view, 0, PhoneUtils.dpToPx(activity, -60.0));
    }

    public void setItemClickListener(OnGoodsOperationItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected boolean shouldBlockDescendantFocus() {
        return false;
    }

    public interface OnGoodsOperationItemClickListener {
        void onOperationItemClick(GoodsListEntity goods, int id);
    }

}
