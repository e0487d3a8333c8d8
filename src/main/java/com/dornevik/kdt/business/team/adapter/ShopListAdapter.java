/*
 * Binds Shop entries to list rows and marks the row of the shop that ShopManager currently holds.
 * Each shop is first matched by kdtId against prodBeans, and a match overwrites its organization
 * name, lifecycle status and end time on the Shop object itself, so the change outlives the row.
 * Rows bound before prodBeans is filled show the shop's own values.
 */
package com.dornevik.kdt.business.team.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.entity.Shop;
import com.dornevik.kdt.business.team.remote.response.ShopProdBean;
import com.dornevik.kdt.core.utils.DateUtils;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.holder.AutoViewHolder;
import com.youzan.yzimg.YzImgView;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺列表适配器
 */
public class ShopListAdapter extends QuickAdapter<Shop> {

    private Context context;
    /**
     * Extra per-shop data matched by kdtId. While it is empty, findProdBean returns null and shops
     * are shown unchanged.
     */
    protected List<ShopProdBean> prodBeans = new ArrayList<>();

    public ShopListAdapter(Context context) {
        super(R.layout.fragment_shop_item_new);
        this.context = context;
    }

    /**
     * Only the exact lowercase strings "try" and "valid" count; null or any other status gives
     * false.
     */
    private boolean isTryOrValid(Shop mShop) {
        return "try".equals(mShop.getLifeCycleStatus())
                || "valid".equals(mShop.getLifeCycleStatus());
    }

    /**
     * Returns the live list, not a copy, so adding to it changes what later convert calls find.
     */
    public List<ShopProdBean> getExtraItemCount() {
        return prodBeans;
    }

    @Override
    public void convert(AutoViewHolder helper, int position, Shop mShop) {
        View topDivider = helper.findView(R.id.divider_top);
        YzImgView shopHeadImg = (YzImgView) helper.findView(R.id.logo);
        TextView shopTitleView = (TextView) helper.findView(R.id.title);
        TextView tvOrgName = (TextView) helper.findView(R.id.tv_shop_organization_name);
        TextView tvValidDate = (TextView) helper.findView(R.id.tv_shop_valid_date);
        TextView tvShopType = (TextView) helper.findView(R.id.tv_shop_type);
        ImageView selectIcon = (ImageView) helper.findView(R.id.selected_sign);
        TextView tvLifecycleStatus = (TextView) helper.findView(R.id.tv_shop_lifecycle_status);
        // 分割线
        topDivider.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        // 店铺头像
        shopHeadImg.load(UrlUtils.toThumbnailUrl(mShop.getLogo()));
        // 店铺名称
        shopTitleView.setText(mShop.getName());
        // 版本
        tvShopType.setText(mShop.getLabel());

        ShopProdBean shopExtra = findProdBean(mShop);
        // 有对应的额外信息时覆盖 shop 的字段
        if (shopExtra != null) {
            // All three fields are copied unconditionally, replacing the shop's own values with
            // whatever the extra holds.
            mShop.setOrganizationName(shopExtra.getOrganizationName());
            mShop.setLifeCycleStatus(shopExtra.getLifecycleStatus());
            mShop.setEndTime(shopExtra.getEndTime());
        }

        // 主体认证
        if (mShop.getOrganizationName() == null) {
            // A null name hides the line, while an empty string still shows it with the text 未认证,
            // so the two cases lead to different rows.
            tvOrgName.setVisibility(View.GONE);
        } else {
            tvOrgName.setVisibility(View.VISIBLE);
            String organizationName =
                    TextUtils.isEmpty(mShop.getOrganizationName()) ? "未认证" : mShop
                            .getOrganizationName();
            tvOrgName.setText(String.format(
                    context.getResources().getString(R.string.wsc_shop_tips_organization_name),
                    organizationName));
        }

        // 过期时间
        if (mShop.getEndTime() == 0 || !isTryOrValid(mShop)) {
            // Hidden when no end time is set (0) or the status is anything but try or valid; for
            // example, a closed shop with an end time shows no date.
            tvValidDate.setVisibility(View.GONE);
        } else {
            tvValidDate.setVisibility(View.VISIBLE);
            // valid picks the valid-time template and try picks the trial template. The end time
            // is formatted as milliseconds, with year, month and day and no leading zeros.
            tvValidDate
                    .setText(String.format(
                            "valid".equals(mShop.getLifeCycleStatus()) ?
                                    context.getResources().getString(R.string.wsc_shop_tips_lifecycle_valid_time) :
                                    context.getResources().getString(R.string.wsc_shop_tips_lifecycle_try_time),
                            DateUtils.formatMillis(mShop.getEndTime(), "yyyy年M月d日")));
        }

        // The current shop id comes from one of two ShopManager sources, chosen by
        // ShopManager.isBranchShop().
        long shopId = ShopManager.isBranchShop() ? ShopManager.getParentKdtId() : ShopManager.getKdtId();
        // A branch shop compares list entries with its parent's kdtId, so the parent's row is the
        // one marked.
        selectIcon.setVisibility(mShop.getKdtId() == shopId ? View.VISIBLE : View.GONE);

        // 店铺版本样式
        int defaultTextColor = context.getResources().getColor(R.color.yzwidget_base_wr4);
        int defaultBackgroundId = R.drawable.bg_shape_shoplist_item_tag_normal;

        // -1 is a sentinel meaning no status label; only the close status sets a real string id.
        int lifecycleStatusStrId = -1;

        if ("close".equals(mShop.getLifeCycleStatus())) {
            defaultTextColor = context.getResources().getColor(R.color.wsc_shop_search_tip_text_color);
            defaultBackgroundId = R.drawable.bg_shape_shoplist_item_tag_close;
            lifecycleStatusStrId = R.string.wsc_shop_lifecycle_close;
        }

        // These are set on every bind so a recycled row that last showed a closed shop returns to
        // the normal colour and background.
        tvShopType.setTextColor(defaultTextColor);
        tvShopType.setBackgroundResource(defaultBackgroundId);

        if (lifecycleStatusStrId == -1) {
            tvLifecycleStatus.setVisibility(View.GONE);
        } else {
            tvLifecycleStatus.setVisibility(View.VISIBLE);
            tvLifecycleStatus.setText(lifecycleStatusStrId);
            tvLifecycleStatus.setTextColor(defaultTextColor);
            tvLifecycleStatus.setBackgroundResource(defaultBackgroundId);
        }
    }

    private ShopProdBean findProdBean(Shop shop) {
        // Returns the first entry whose kdtId matches. The scan is linear, so its cost grows with
        // prodBeans for every bound row.
        if (prodBeans.size() <= 0 || shop == null) {
            return null;
        }
        for (ShopProdBean shopExtra : prodBeans) {
            if (shop.getKdtId() == shopExtra.getKdtId()) {
                return shopExtra;
            }
        }
        return null;
    }
}
