/*
 * Binds Shop items into list rows showing the logo, name, organization, validity date, type tag
 * and a closed badge. The row for the shop whose kdtId matches ShopManager.getKdtId() gets a
 * selected mark. The lifecycle status strings "valid", "try" and "close" decide whether the date
 * appears, which date text is used, and whether the tag and badge use normal or gray styling.
 */
package com.dornevik.kdt.business.team.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.entity.Shop;
import com.dornevik.kdt.core.utils.DateUtils;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.holder.AutoViewHolder;
import com.youzan.yzimg.YzImgView;

public class ChainShopListAdapter extends QuickAdapter<Shop> {

    private final static String LIFECYCLE_STATUS_VALID = "valid";
    private final static String LIFECYCLE_STATUS_TRY   = "try";
    private final static String LIFECYCLE_STATUS_CLOSE = "close";

    private Context context;

    public ChainShopListAdapter(Context context) {
        super(R.layout.fragment_shop_item_new);
        this.context = context;
    }

    @Override
    public void convert(AutoViewHolder autoViewHolder, int position, Shop item) {
        View dividerTop = autoViewHolder.findView(R.id.divider_top);
        YzImgView logo = autoViewHolder.findView(R.id.logo);
        TextView title = autoViewHolder.findView(R.id.title);
        TextView organization = autoViewHolder.findView(R.id.tv_shop_organization_name);
        TextView validDate = autoViewHolder.findView(R.id.tv_shop_valid_date);
        TextView tvtype = autoViewHolder.findView(R.id.tv_shop_type);
        ImageView selectedSign = autoViewHolder.findView(R.id.selected_sign);
        TextView closeSign = autoViewHolder.findView(R.id.tv_shop_lifecycle_status);

        // Only the first row shows the top divider.
        dividerTop.setVisibility(position != 0 ? View.GONE : View.VISIBLE);
        // Hidden up front so that a recycled row never keeps a stale badge; it is shown again
        // below only for closed shops.
        closeSign.setVisibility(View.GONE);

        logo.load(UrlUtils.toThumbnailUrl(item.getLogo()));
        title.setText(item.getName());

        selectedSign.setVisibility(ShopManager.getKdtId() == item.getKdtId() ? View.VISIBLE : View.GONE);

        // A null organization name hides the label. An empty name shows "未认证" instead.
        if (item.getOrganizationName() == null) {
            organization.setVisibility(View.GONE);
        } else {
            organization.setVisibility(View.VISIBLE);
            String organizationName = TextUtils.isEmpty(item.getOrganizationName()) ? "未认证" : item.getOrganizationName();
            organization.setText(String.format(context.getResources().getString(
                    R.string.wsc_shop_tips_organization_name), organizationName));
        }

        // The date is shown only when endTime is non-zero and the status is "try" or "valid".
        // "valid" uses the valid-time text and "try" uses the try-time text, with the end time
        // formatted as year, month and day.
        if (item.getEndTime() == 0 || !isActiveLifeCycle(item)) {
            validDate.setVisibility(View.GONE);
        } else {
            validDate.setVisibility(View.VISIBLE);
            String validTip = (LIFECYCLE_STATUS_VALID.equals(item.getLifeCycleStatus())) ?
                    context.getResources().getString(R.string.wsc_shop_tips_lifecycle_valid_time) :
                    context.getResources().getString(R.string.wsc_shop_tips_lifecycle_try_time);
            validDate.setText(String.format(validTip,
                    (DateUtils.formatMillis(item.getEndTime(), "yyyy年M月d日"))));
        }

        int colorNormal = context.getResources().getColor(R.color.yzwidget_base_wr4);
        int drawableNormal = R.drawable.bg_shape_shoplist_item_tag_normal;
        int drawableGray = R.drawable.bg_shape_shoplist_item_tag_close;
        // -1 means no badge. A "close" status swaps in the badge string, a gray text color and a
        // gray background, which are then shared by the type tag and the badge.
        int lifecycle = -1;
        int color = colorNormal;
        int drawable = drawableNormal;
        if (LIFECYCLE_STATUS_CLOSE.equals(item.getLifeCycleStatus())) {
            lifecycle = R.string.wsc_shop_lifecycle_close;
            color = context.getResources().getColor(R.color.wsc_shop_search_tip_text_color);
            drawable = drawableGray;
        }

        // The main-shop check takes precedence over the education-shop check, and any other shop
        // gets the third label.
        tvtype.setText(item.isMainShop() ? "总部" : (item.isEducationShop() ?  "校区" : "网店"));
        tvtype.setTextColor(color);
        tvtype.setBackgroundResource(drawable);

        if (lifecycle == -1) {
            closeSign.setVisibility(View.GONE);
        } else {
            closeSign.setVisibility(View.VISIBLE);
            closeSign.setText(lifecycle);
            closeSign.setTextColor(color);
            closeSign.setBackgroundResource(drawable);
        }
    }


    /**
     * Only "try" and "valid" count as active, so a null or any other status hides the date.
     */
    private boolean isActiveLifeCycle(Shop item) {
        return LIFECYCLE_STATUS_TRY.equals(item.getLifeCycleStatus()) || LIFECYCLE_STATUS_VALID.equals(item.getLifeCycleStatus());
    }
}
