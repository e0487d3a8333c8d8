/*
 * Backs a coupon list view and turns a tapped coupon into either a reply for a chat with one fan
 * or a multi-channel share. getView reuses rows through ViewHolder and sets click handlers
 * according to mDisplayMode, then bindItemView fills each row from the CouponItem at that
 * position. In display mode 1 a row tap goes through handleCouponClick, which needs setFansInfo to
 * have been called, shortens the fetch URL and finishes the hosting Activity with a chat_content
 * result. In other modes the distribute button opens the share chain. Selection state lives both
 * in CouponItem.selected and in mSelectedPosition, which setCouponItems resets.
 */
package com.dornevik.kdt.business.marketing.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.business.marketing.model.CouponItem;
import com.dornevik.kdt.business.marketing.ui.CouponListBaseFragment;
import com.dornevik.kdt.business.marketing.utils.CouponConvertUtil;
import com.dornevik.kdt.business.marketing.utils.SettingItemUtil;
import com.dornevik.kdt.core.net.URLHelper;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.medium.biz.user.fans.FansInfo;
import com.dornevik.kdt.medium.biz.user.fans.FansTypes;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.youzan.mobile.share.model.ShareCommonModel;
import com.youzan.mobile.share.model.ShareFansModel;
import com.youzan.mobile.share.util.ShareChain;
import com.youzan.mobile.zanim.Factory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券列表页适配器
 */
public class CouponListAdapter extends BaseAdapter {
    /**
     * Backing list, held by reference and replaced through setCouponItems. It is null until then,
     * which getCount treats as empty, while getItem and the click handlers index it directly.
     */
    List<CouponItem> mCouponItems;
    /**
     * Value 1 is the list mode, where a tapped coupon is sent to the current fan. Any other value,
     * including the default 0, shows the distribute button.
     */
    private int mDisplayMode;// 优惠券列表显示模式（分发优惠券模式和优惠券列表模式）
    /**
     * Tab constant from CouponListBaseFragment. It decides whether a coupon can be fetched
     * (not-started or on-going tab) and whether its background gets the invalid tint (finished
     * tab).
     */
    private final int mTabType;
    /**
     * Fan that a coupon is sent to in mode 1. While it is null, handleCouponClick does nothing.
     */
    private FansInfo mFansInfo;
    /**
     * -1 means nothing is selected. Otherwise it holds the index last marked by toggleSelection or
     * seen as selected by bindSelection.
     */
    private int mSelectedPosition = -1;// 优惠券model现有的选中标志只适合做单选
    private Context mContext;
    private LayoutInflater mInflater;
    private final OnCouponClickListener mClickListener;
    /**
     * Shortened fetch URL from the latest handleCouponClick. The callback stores it right before
     * shareByFansType reads it.
     */
    private String mFetchUrl = "";

    /**
     * 点击事件监听器
     */
    public interface OnCouponClickListener {
        /**
         * Receives the row position when a row body is tapped outside display mode 1.
         */
        void onCouponClick(int position);
    }

    /**
     * The context is later cast to Activity for setResult and finish, so in mode 1 it has to be an
     * Activity.
     */
    public CouponListAdapter(Context context, OnCouponClickListener clickListener, int tabType) {
        super();
        mContext = context;
        mClickListener = clickListener;
        mTabType = tabType;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Mode-1 tap path: taps are ignored until a fan is set, and coupons that cannot be fetched
     * show a not-valid toast. Otherwise UrlUtils shortens the fetch URL and the share continues
     * from the callback.
     */
    private void handleCouponClick(final int position) {
        if (mFansInfo == null) {
            return;
        }

        final CouponItem item = mCouponItems.get(position);
        if (!isFetchable(item)) {
            Toast.makeText(mContext, R.string.coupon_not_valid, Toast.LENGTH_SHORT).show();
            return;
        }
        // The share starts only when the shortened URL comes back, so the dialog appears after the
        // request rather than on the tap itself.
        UrlUtils.shortenUrl(mContext, item.fetchUrl, new UrlUtils.UrlCallback() {
            @Override
            public void onRequested(String shortenedUrl) {
                mFetchUrl = shortenedUrl;
                shareByFansType(item);
            }
        });
    }

    /**
     * Distribute-button path. Null items are skipped, and items with an empty fetchUrl are logged
     * and skipped. Anything else opens the full share chain.
     */
    private void handleDistributeClick(int position) {

        final CouponItem item = mCouponItems.get(position);
        if (item == null) {
            return;
        }

        if (TextUtils.isEmpty(item.fetchUrl)) {
            LogUtils.error("WSC_coupon_list_adapter", "coupon fetchUrl is empty");
            return;
        }

        shareCoupon(item);
    }

    /**
     * 分发优惠券item视图holder
     */
    public class ViewHolder {
        TextView titleText;
        TextView statusText;
        TextView faceValueText;
        TextView orderMoneyLimitText;
        TextView cntsStatText;
        TextView usedCountText;
        TextView selectedText;
        TextView orderMoneyMostText;
        ViewGroup distributeContainer;
        ViewGroup couponContainer;
        ViewGroup shortStockContainer;
        ViewGroup wholeContainer;
    }

    /**
     * A coupon can be handed out only on the not-started or on-going tab, when it is not in wechat
     * review and its stock is above zero. For example, stock 0 on the on-going tab gives false.
     * bindDistribute uses the same rule.
     */
    private boolean isFetchable(CouponItem item) {
        return (
                mTabType == CouponListBaseFragment.notStartedType || mTabType == CouponListBaseFragment.onGoingType)
                && !CouponItem.isInWechatReviewStatus(item)
                && item.stock > 0;
    }

    /**
     * Only a weixin fans type goes to the dialog in shareToChatUser, which sends the full
     * fetchUrl. Every other type, including the one checked first, sends the mobile text plus the
     * shortened mFetchUrl through shareToWebim.
     */
    private void shareByFansType(final CouponItem item) {
        int fansType = mFansInfo.getFansType();
        if (FansTypes.isYouzanFansType(fansType)) {
            shareToWebim(buildMobileContent(item), mFetchUrl);
        } else if (FansTypes.isWeixinFansType(fansType)) {
            shareToChatUser(item);
        } else {
            shareToWebim(buildMobileContent(item), mFetchUrl);
        }
    }

    /**
     * 分享至微信用户:弹出dialog使用正常的发送消息流程(微分销限制)
     */
    private void shareToChatUser(final CouponItem item) {
        // Fills the confirm prompt with the coupon title and the fan's nickname.
        String messageTitle = String.format(
                mContext.getString(R.string.coupon_send_to_user),
                item.title,
                mFansInfo.getNickname());
        DialogUtils.showSequenceDialog(
                mContext,
                messageTitle,
                mContext.getString(R.string.confirm),
                mContext.getString(R.string.cancel),
                new DialogUtils.OnClickListener() {
                    @Override
                    public void onAction() {

                        // Builds a one-element news-card list. Its Gson JSON becomes chat_content,
                        // with chat_type set to news, in the result Intent.
                        Map<String, Object> map = new HashMap<>();
                        map.put("digest", "");
                        map.put("title", mContext.getString(R.string.coupon_share_title) + item.title);
                        map.put("data_id", "");
                        map.put("cover_attachment_url", URLHelper.CDN.getStaticCdnUrl() + "/v2/image/home/sale@2x.png");
                        map.put("data_type", "");
                        map.put("url", item.fetchUrl);
                        List<Map<String, Object>> list = new ArrayList<>();
                        list.add(map);

                        // The hosting Activity returns RESULT_OK with this Intent and closes, so
                        // whoever started it for a result receives the message.
                        Intent shareData = new Intent();
                        shareData.putExtra("chat_content", Factory.getInstance().getGson().toJson(list));
                        shareData.putExtra("chat_type", "news");
                        ((Activity) mContext).setResult(
                                Activity.RESULT_OK, shareData);
                        ((Activity) mContext).finish();
                    }
                }, null, true);
    }

    /**
     * 发送自定义消息给webIM粉丝，确认后返回结果
     *
     * @param remindText 提醒文字
     * @param fetchUrl   优惠券领取链接
     */
    private void shareToWebim(final String remindText, final String fetchUrl) {
        // Shows a fixed confirm message. Only on confirm is the text returned as chat_content and
        // the Activity finished.
        DialogUtils.showResMessageDialog(mContext,
                R.string.wsc_marketing_share_webim_fans_message,
                R.string.wsc_marketing_share_webim_fans_confirm,
                new DialogUtils.OnClickListener() {
                    @Override
                    public void onAction() {
                        // Unlike shareToChatUser, no chat_type extra is set. The content is
                        // remindText, one space, then the URL.
                        Intent shareData = new Intent();
                        shareData.putExtra("chat_content",
                                remindText + " " + fetchUrl);
                        ((Activity) mContext).setResult(Activity.RESULT_OK,
                                shareData);
                        ((Activity) mContext).finish();
                    }
                }, false);
    }

    /**
     * Fills a row in a fixed order. bindBackground comes first because it clears the color filter
     * left on a recycled row's drawable before any new tint. A null item returns early without
     * touching the row. Subclasses override this to adjust layout after the base binding.
     */
    protected void bindItemView(final int position, ViewHolder holder) {

        CouponItem item = mCouponItems.get(position);
        if (item == null) {
            return;
        }

        LogUtils.debug("WSC_coupon_list_adapter", "show Coupon:" + item.title + ", position:" + position);

        bindBackground(item, holder);

        holder.titleText.setText(item.title);

        bindWechatStatus(item, holder);

        bindPreferentialType(item, holder);

        // 订单最低最高金额
        bindFormativeContext(item, holder);

        // 已经领取
        bindFetchedCount(item, holder);

        // 已使用
        bindUsedCount(item, holder);

        // 分发
        bindDistribute(item, holder);

        // Runs on every bind and records the position of a selected item into mSelectedPosition.
        bindSelection(item, holder, position);

        bindStockShort(item, holder);
    }

    /**
     * Tints only coupons that are synced to wechat and carry a color. The string goes through
     * SettingItemUtil.toHexColor before Color.parseColor, which throws IllegalArgumentException on
     * a string it cannot parse.
     */
    private void applyWechatColor(CouponItem item, Drawable background) {
        if (!CouponItem.isSyncToWechat(item)) {
            return;
        }
        LogUtils.debug("WSC_coupon_list_adapter", "color:" + item.wechatColor);
        if (TextUtils.isEmpty(item.wechatColor)) {
            return;
        }
        setBackgroundColorFilter(background, Color.parseColor(SettingItemUtil.toHexColor(item.wechatColor)));
    }

    private void setBackgroundColorFilter(Drawable background, int color) {
        LogUtils.debug("WSC_coupon_list_adapter", "setCouponBackgroundColor:" + color);
        // mutate() comes before setColorFilter, so the filter is not shared with other users of
        // the drawable.
        background.mutate();
        // SRC_ATOP paints the color only over the drawable's existing pixels, so the coupon shape
        // keeps its outline.
        background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Both branches set visibility, so a recycled row does not keep the previous coupon's
     * short-stock badge.
     */
    private void bindStockShort(CouponItem item, ViewHolder holder) {
        if (item.isStockShort()) {
            holder.shortStockContainer.setVisibility(View.VISIBLE);
        } else {
            holder.shortStockContainer.setVisibility(View.GONE);
        }
    }

    private void bindBackground(CouponItem item, ViewHolder holder) {
        // The background image sits inside couponContainer and is looked up there on each bind.
        ImageView imageView = (ImageView) holder.couponContainer.findViewById(R.id.image_bg);
        Drawable background = imageView.getDrawable();
        // Clearing first resets a recycled row. Otherwise the previous coupon's tint would remain
        // when no new tint applies.
        background.clearColorFilter();
        // The finished tab overrides any wechat color: every coupon there gets the invalid-color
        // tint.
        if (mTabType == CouponListBaseFragment.finishedType) {
            setBackgroundColorFilter(background, mContext.getResources().getColor(R.color.coupon_invalid_color));
        } else {
            applyWechatColor(item, background);
        }
    }

    /**
     * Shows the selected label and swaps the whole row background. A selected item also updates
     * mSelectedPosition, so getSelectedItem reflects items that were marked selected before they
     * were bound.
     */
    private void bindSelection(CouponItem item, ViewHolder holder, int position) {
        holder.selectedText.setVisibility(item.selected ? View.VISIBLE : View.GONE);

        if (item.selected) {
            mSelectedPosition = position;
            holder.wholeContainer.setBackgroundResource(R.drawable.coupon_item_bg);
        } else {
            holder.wholeContainer.setBackgroundColor(mContext.getResources().getColor(R.color.coupon_background_color));
        }
    }

    /**
     * Protected so that a subclass can hide the button entirely.
     */
    protected void bindDistribute(CouponItem item, ViewHolder holder) {
        // 优惠券列表模式(1)下不可点击分发按钮
        boolean needDistribute = isFetchable(item) && mDisplayMode != 1;

        // This runs after getView has set the container visible in distribute mode, so the
        // visibility set here is the one that shows.
        holder.distributeContainer.setVisibility(needDistribute ? View.VISIBLE : View.GONE);
    }

    /**
     * Synced status takes precedence over in-review. When neither applies the label is INVISIBLE
     * rather than GONE, so it keeps its space in the layout.
     */
    private void bindWechatStatus(CouponItem item, ViewHolder holder) {
        String status = "";
        if (CouponItem.isSyncToWechat(item)) {
            status = mContext.getString(R.string.coupon_status_wechat_card_synced);
        } else if (CouponItem.isInWechatReviewStatus(item)) {
            status = mContext.getString(R.string.coupon_status_wechat_card_in_review);
        }

        if (TextUtils.isEmpty(status)) {
            holder.statusText.setVisibility(View.INVISIBLE);
        } else {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText(status);
        }
    }

    /**
     * Type 1 shows a money face value and type 2 a discount. Any other type sets no text here.
     */
    private void bindPreferentialType(CouponItem item, ViewHolder holder) {
        if (item.preferentialType == 1) {
            bindFaceValue(item, holder);
        } else if (item.preferentialType == 2) {
            bindDiscount(item, holder);
        }
    }

    /**
     * The formatTenths discount plus the R.string.zhe suffix. Unlike the face value, it is not
     * truncated.
     */
    private void bindDiscount(CouponItem item, ViewHolder holder) {
        String text = discountText(item) + mContext.getString(R.string.zhe);
        holder.faceValueText.setText(text);
    }

    /**
     * Face value text plus the R.string.yuan suffix, shortened by SettingItemUtil.truncateText.
     */
    private void bindFaceValue(CouponItem item, ViewHolder holder) {
        String text = faceValueText(item) + mContext.getString(R.string.yuan);
        holder.faceValueText.setText(SettingItemUtil.truncateText(text));
    }

    /**
     * Replaces the literal [[placeholder2]] token in the format string with fetchedCnt. For
     * example, a count of 12 fills that slot with "12".
     */
    private void bindFetchedCount(CouponItem item, ViewHolder holder) {
        String text = mContext
                .getString(R.string.coupon_fetched_cnts_stat_fmt)
                .replace("[[placeholder2]]", String.valueOf(item.fetchedCnt));

        holder.cntsStatText.setText(SettingItemUtil.truncateText(text));
    }

    /**
     * Used count followed by the R.string.zhang suffix, truncated like the fetched count.
     */
    private void bindUsedCount(CouponItem item, ViewHolder holder) {
        String text = item.usedCnt + mContext.getString(R.string.zhang);
        holder.usedCountText.setText(SettingItemUtil.truncateText(text));
    }

    /**
     * formativeContext carries the minimum and maximum order text, split at the first comma.
     * "A,B,C" shows "A" and "B,C". "A", or ",B" with its comma at index 0, shows the whole string
     * in the limit view and hides the max view.
     */
    private void bindFormativeContext(CouponItem item, ViewHolder holder) {

        if (item.formativeContext == null) {
            holder.orderMoneyLimitText.setVisibility(View.GONE);
            holder.orderMoneyMostText.setVisibility(View.GONE);
            return;
        }

        String formativeContext = item.formativeContext;
        int index = formativeContext.indexOf(",");
        if (index > 0) {
            holder.orderMoneyLimitText.setText(item.formativeContext.substring(0, index));
            holder.orderMoneyMostText.setText(item.formativeContext.substring(index + 1));
            holder.orderMoneyLimitText.setVisibility(View.VISIBLE);
            holder.orderMoneyMostText.setVisibility(View.VISIBLE);
        } else {
            holder.orderMoneyLimitText.setText(item.formativeContext);
            holder.orderMoneyLimitText.setVisibility(View.VISIBLE);
            holder.orderMoneyMostText.setVisibility(View.GONE);
        }
    }

    /**
     * When isRandomFaceValue is 1, the two placeholders are filled with faceValue and
     * randomMaxFaceValue formatted as yuan. Otherwise only faceValue is formatted.
     */
    private String faceValueText(CouponItem item) {
        String ret = "";
        if (item.isRandomFaceValue == 1) {
            ret = mContext.getString(R.string.coupon_random_face_value_fmt)
                    .replace("[[placeholder1]]", CouponConvertUtil.formatYuan(item.faceValue))
                    .replace("[[placeholder2]]", CouponConvertUtil.formatYuan(item.randomMaxFaceValue));
        } else {
            ret = CouponConvertUtil.formatYuan(item.faceValue);
        }
        return ret;
    }

    /**
     * Discount number from CouponConvertUtil.formatTenths, used for the row text.
     */
    private String discountText(CouponItem item) {
        String ret = "";
        ret = CouponConvertUtil.formatTenths(item.discount) + "";
        return ret;
    }

    /**
     * Builds the promotional sentence from one of two format strings per type.
     * isNeedOrderMoneyCondition 0 uses the no-limit variant; any other value inserts
     * atLeastOrderMoney in yuan first. A null item, or a type other than 1 or 2, gives an empty
     * string.
     */
    private String shareText(CouponItem item) {
        if (item == null) {
            return "";
        }

        String text = "";
        if (item.preferentialType == 1) {
            String faceValue = faceValueText(item);
            if (item.isNeedOrderMoneyCondition == 0) {
                text = String.format(
                        mContext.getString(R.string.coupon_share_text_with_no_money_limit), faceValue);
            } else {
                text = String.format(
                        mContext.getString(R.string.coupon_share_text_with_money_limit),
                        CouponConvertUtil.formatYuan(item.atLeastOrderMoney),
                        faceValue);
            }
        } else if (item.preferentialType == 2) {
            if (item.isNeedOrderMoneyCondition == 0) {
                text = String.format(
                        mContext.getString(R.string.coupon_share_text_with_discount),
                        CouponConvertUtil.formatTenths(item.discount));
            } else {
                text = String.format(
                        mContext.getString(R.string.coupon_share_text_with_discount_limit),
                        CouponConvertUtil.formatYuan(item.atLeastOrderMoney),
                        CouponConvertUtil.formatTenths(item.discount));
            }
        }
        return text;
    }

    /**
     * Mobile message: coupon title and shareText filled into coupon_content_for_mobile_user.
     * shareToWebim appends the URL.
     */
    private String buildMobileContent(CouponItem item) {
        return String.format(mContext.getString(R.string.coupon_content_for_mobile_user),
                item.title,
                shareText(item)
        );
    }

    /**
     * Hands the coupon to the share chain. The common model carries the title, shareText, fetchUrl
     * and shop logo; the fans model carries a news card with a bracketed-title description. The
     * add calls choose which share targets are offered.
     */
    private void shareCoupon(final CouponItem item) {
        String title = mContext.getString(R.string.coupon_share_title) + item.title;
        ShareCommonModel model = new ShareCommonModel(
                title,
                shareText(item),
                item.fetchUrl,
                ShopManager.getTeamLogo());

        // For example, title "Spring" gives "【Spring】" followed by shareText and a trailing space.
        String desc = String.format("【%s】", item.title) + shareText(item) + " ";
        ShareFansModel fansModel = new ShareFansModel("" + item.title,
                "news",
                desc,
                item.fetchUrl,
                "",
                URLHelper.CDN.getStaticCdnUrl() + "/v2/image/home/sale@2x.png");

        new ShareChain.Builder()
                .setCommonModel(model)
                .setWeiboText(mContext.getString(R.string.coupon_share_title) + item.title)
                .setSmsText(mContext.getString(R.string.coupon_share_title) + item.title)
                .setFansModel(fansModel)
                .build(mContext)
                .addSendCustomer()
                .addWechat()
                .addWechatMoment()
                .addQq()
                .addQzone()
                .addCopyUrl()
                .addWeibo()
                .addSms()
                .startShareActivity();
    }

    // 设置优惠券列表显示模式（分发优惠券模式和优惠券列表模式）
    public void setDisplayMode(int displayMode) {
        // Read in getView, so rows already shown keep their old listeners until they are bound
        // again.
        mDisplayMode = displayMode;
    }

    /**
     * 切换单个优惠券的选中状态
     *
     * @param position position
     */
    public void toggleSelection(int position) {
        // Positions at or past the end of the list are ignored.
        if (position >= mCouponItems.size()) {
            return;
        }

        // Three cases. If nothing is selected, the position is selected. Toggling the selected
        // position clears it. Toggling another position clears the old one first, so at most one
        // is selected: with 2 selected, toggling 5 sets item 2 false, item 5 true and
        // mSelectedPosition 5. Only flags change here; rows show the change when next bound.
        if (mSelectedPosition == -1) {
            setItemSelected(position, true);
            mSelectedPosition = position;
        } else {
            if (mSelectedPosition == position) {
                mSelectedPosition = -1;
                setItemSelected(position, false);
            } else {
                setItemSelected(mSelectedPosition, false);
                setItemSelected(position, true);
                mSelectedPosition = position;
            }
        }
    }

    /**
     * Sets the flag on the model only and leaves mSelectedPosition untouched, so callers outside
     * toggleSelection have to keep the two in step.
     */
    public void setItemSelected(int position, boolean selected) {
        if (position >= mCouponItems.size()) {
            return;
        }

        CouponItem item = mCouponItems.get(position);
        item.selected = selected;
    }

    /**
     * Returns null when nothing is selected; otherwise returns the item at the stored index in the
     * current list.
     */
    public CouponItem getSelectedItem() {
        if (mSelectedPosition == -1) {
            return null;
        }
        return mCouponItems.get(mSelectedPosition);
    }

    /**
     * 下面是实现基类的函数
     */


    @Override
    public int getCount() {
        // A list that was never set counts as empty.
        if (mCouponItems != null) {
            return mCouponItems.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mCouponItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the coupon.
        return position;
    }

    /**
     * Views are inflated and looked up only for new rows; recycled rows take the holder from their
     * tag.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.coupon_list_item, parent, false);
            holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.text_title);
            holder.statusText = (TextView) convertView.findViewById(R.id.text_status);
            holder.faceValueText = (TextView) convertView.findViewById(R.id.text_face_value);
            holder.orderMoneyLimitText = (TextView) convertView.findViewById(R.id.text_order_money_limit);
            holder.cntsStatText = (TextView) convertView.findViewById(R.id.text_cnts_stat_value);
            holder.usedCountText = (TextView) convertView.findViewById(R.id.text_used_cnt);
            holder.selectedText = (TextView) convertView.findViewById(R.id.text_selected);
            holder.orderMoneyMostText = (TextView) convertView.findViewById(R.id.text_order_money_most);
            holder.distributeContainer = (ViewGroup) convertView.findViewById(R.id.container_distribute);
            holder.couponContainer = (ViewGroup) convertView.findViewById(R.id.container_coupon);
            holder.shortStockContainer = (ViewGroup) convertView.findViewById(R.id.container_short_stock);
            holder.wholeContainer = (ViewGroup) convertView.findViewById(R.id.container_whole);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 优惠券列表模式(1)：单击将优惠券发送给当前粉丝
        if (mDisplayMode == 1) {

            // Hidden here and again by bindDistribute in mode 1.
            holder.distributeContainer.setVisibility(View.GONE);

            // Listeners are set on every bind, so a recycled row's tap refers to its current
            // position.
            holder.couponContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleCouponClick(position);
                }
            });
        }
        // 单击分发优惠券
        else {

            // Row-body taps are passed to the outside listener only when one was given.
            if (mClickListener != null) {
                holder.couponContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mClickListener.onCouponClick(position);
                    }
                });
            }

            // Made visible first. bindDistribute, called from bindItemView, then hides it for
            // coupons that cannot be fetched.
            holder.distributeContainer.setVisibility(View.VISIBLE);

            holder.distributeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleDistributeClick(position);
                }
            });
        }

        // Binding runs after the listeners are set, so bindDistribute has the last word on the
        // distribute button.
        bindItemView(position, holder);

        return convertView;
    }

    /**
     * Replaces the whole list. mSelectedPosition is reset here.
     */
    public void setCouponItems(List<CouponItem> couponItems) {
        mCouponItems = couponItems;
        mSelectedPosition = -1;
        // The list is stored by reference. notifyDataSetChanged rebinds visible rows, and that
        // binding can set mSelectedPosition again from items already marked selected.
        notifyDataSetChanged();
    }

    /**
     * Has to be set before mode-1 taps do anything. shareByFansType and shareToChatUser also read
     * it.
     */
    public void setFansInfo(FansInfo fansInfo) {
        mFansInfo = fansInfo;
    }
}
