/*
 * Builds one selectable goods row for a trade from a TradeGoodsListItemEntity. The entity
 * constructor inflates the row layout and fills the image, title, SKU, price and count. It then
 * sets the visibility of the state label, the checkbox and the refund hints from the entity's
 * state string and item type. The state string is compared with localized strings read from
 * resources, so the refund and fenxiao branches depend on the server text matching those resources
 * exactly. The fenxiaoItem and refunding flags and the parsed count are set only in that
 * constructor; callers read them through the getters and can toggle the checkbox or the state
 * label through the setters.
 */
package com.dornevik.kdt.business.trade.component;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.core.utils.BooleanUtils;
import com.dornevik.kdt.medium.biz.trades.TradeGoodsListItemEntity;
import com.youzan.yzimg.YzImgView;

public class GoodsItemView extends RelativeLayout {
    private AppCompatCheckBox checkBox;
    private YzImgView goodsImage;
    private TextView priceView;
    private TextView numView;
    private TextView skuView;
    private TextView titleView;
    private TextView sendedView;
    private TextView refundingTipsView;
    private TextView refundingStatusView;
    private TradeGoodsListItemEntity entity;
    private Context context;
    /**
     * Set true only when the item type matches FENXIAO_ITEM_TYPE and the state is neither of the
     * two refund strings.
     */
    private boolean fenxiaoItem = false;
    /**
     * True when stateStr equals the refund filter string, whatever the item type.
     */
    private boolean refunding = false;
    private String oid;
    /**
     * Parsed from entity.num in the constructor; 0 when that text is null or empty.
     */
    private int num;
    private long newOid = 0;

    /**
     * Same as passing isRefundStatus false, so a refunding row shows the tips view rather than the
     * status view.
     */
    public GoodsItemView(Context context, TradeGoodsListItemEntity entity) {
        this(context, entity, false);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public boolean isFenxiaoItem() {
        return fenxiaoItem;
    }

    public boolean isRefunding() {
        return refunding;
    }

    /**
     * Reads the raw entity flag: 1 gives true, and any other value, including 0, gives false.
     */
    public boolean isSend() {
        return 1 == entity.isSend;
    }

    public Boolean getCheckBoxEnable() {
        return checkBox.isEnabled();
    }

    public int getCheckBoxVisibility() {
        return checkBox.getVisibility();
    }

    public String getGoodsID() {
        return entity.itemId;
    }

    public int getGoodsType(){
        return entity.itemtype;
    }

    public long getItemId() {
        return entity.oid;
    }

    public long getNewOid() {
        return newOid;
    }

    public int getNum() {
        return num;
    }

    public String getOid() {
        return oid;
    }

    public String getPrice() {
        return entity.price;
    }

    public String getState() {
        return entity.stateStr;
    }

    /**
     * Reads back the text that was set from entity.getTitle(), not the entity itself.
     */
    public String getTitle() {
        return titleView.getText().toString();
    }

    /**
     * GONE removes the checkbox from the layout, unlike the INVISIBLE the constructor uses for
     * fenxiao items.
     */
    public void setCheckBoxVisibility(boolean visibility) {
        checkBox.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    /**
     * Overrides the visibility the constructor derived from stateStr; the label text stays as the
     * constructor set it.
     */
    public void setSended(boolean isSended) {
        sendedView.setVisibility(isSended ? VISIBLE : GONE);
    }

    public GoodsItemView(Context context, TradeGoodsListItemEntity entity, boolean isRefundStatus) {
        super(context);
        this.context = context;
        this.entity = entity;
        this.newOid = entity.newOid;

        // Inflated with attachToRoot false and added to this layout only at the end, after every
        // child is configured.
        View rootView = LayoutInflater.from(this.context).inflate(R.layout.wsc_trade_goods_item_view, this, false);
        checkBox = (AppCompatCheckBox) rootView.findViewById(R.id.layout_sendgoods_goods_checkbox);
        goodsImage = (YzImgView) rootView.findViewById(R.id.layout_sendgoods_goods_img);

        titleView = (TextView) rootView.findViewById(R.id.layout_sendgoods_goods_title);
        skuView = (TextView) rootView.findViewById(R.id.layout_sendgoods_goods_sku);
        priceView = (TextView) rootView.findViewById(R.id.layout_sendgoods_goods_price);
        numView = (TextView) rootView.findViewById(R.id.layout_sendgoods_goods_num);
        sendedView = (TextView) rootView.findViewById(R.id.layout_sendgoods_goods_sended);
        refundingTipsView = (TextView) rootView.findViewById(R.id.send_goods_refunding_tips);
        refundingStatusView = (TextView) rootView.findViewById(R.id.send_goods_refunding_status);

        goodsImage.load(entity.picthumbpath);
        titleView.setText(entity.getTitle());
        // The currency unit string is prepended to the raw price text, e.g. the unit followed by
        // "12.50".
        priceView.setText(context.getString(R.string.unit_chinese_yuan) + entity.price);
        // Display text and count come from the same text. "3" shows x3 and sets num to 3. Null
        // shows xnull and sets num to 0. A non-numeric value makes parseInt throw
        // NumberFormatException, and the view is not built.
        numView.setText("x" + entity.num);
        num = TextUtils.isEmpty(entity.num) ? 0 : Integer.parseInt(entity.num);

        skuView.setText(entity.skupropertiesname);
        // Shown only for the refunded-success or refund state strings; every other state hides it
        // unless the fenxiao branch below or setSended changes it.
        sendedView.setVisibility(context.getString(R.string.refunded_success).equals(entity.stateStr) ||
                context.getString(R.string.trades_list_filter_refund).equals(entity.stateStr) ?
                VISIBLE : GONE);
        sendedView.setText(entity.stateStr);
        // Enabled state follows allowSend through BooleanUtils.intToBoolean; visibility is decided
        // separately below.
        checkBox.setEnabled(BooleanUtils.intToBoolean(entity.allowSend));

        // Runs after the state label is set, so for a fenxiao item outside the refund states it
        // replaces the label text and forces it visible. INVISIBLE keeps the checkbox's space in
        // the layout, and its enabled state is left as set above.
        if (!(context.getString(R.string.refunded_success).equals(entity.stateStr) ||
                context.getString(R.string.trades_list_filter_refund).equals(entity.stateStr)) &&
                TradeGoodsListItemEntity.FENXIAO_ITEM_TYPE.equals(entity.itemtype)) {
            sendedView.setText(R.string.goods_fenxiao);
            sendedView.setVisibility(VISIBLE);
            checkBox.setVisibility(INVISIBLE);
            fenxiaoItem = true;
        }

        // Only non-fenxiao items in the refund state get a refund hint: isRefundStatus picks the
        // status view, otherwise the tips view is shown; every other case hides both.
        if (!TradeGoodsListItemEntity.FENXIAO_ITEM_TYPE.equals(entity.itemtype) &&
                context.getString(R.string.trades_list_filter_refund).equals(entity.stateStr)) {
            if (isRefundStatus) {
                refundingTipsView.setVisibility(View.GONE);
                refundingStatusView.setVisibility(View.VISIBLE);
            } else {
                refundingTipsView.setVisibility(VISIBLE);
                refundingStatusView.setVisibility(View.GONE);
            }
        } else {
            refundingTipsView.setVisibility(View.GONE);
            refundingStatusView.setVisibility(View.GONE);
        }

        // Independent of item type, so a fenxiao item in the refund state is refunding but not
        // fenxiaoItem.
        if (context.getString(R.string.trades_list_filter_refund).equals(entity.stateStr)) {
            refunding = true;
        }
        // String form of entity.oid; getItemId returns the same value as a long.
        oid = String.valueOf(entity.oid);
        this.addView(rootView);
    }

    /**
     * Inflates nothing and leaves entity and every child view null, so getters that touch entity
     * or the views need a row built by the entity constructors.
     */
    public GoodsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
