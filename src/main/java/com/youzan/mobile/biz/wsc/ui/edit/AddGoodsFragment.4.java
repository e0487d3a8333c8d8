package com.youzan.mobile.biz.wsc.ui.edit;
import android.content.Intent;
import android.os.Parcel;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.common.base.utils.AmountUtil;
import com.youzan.mobile.biz.retail.http.dto.DeliveryTemplateItemDTO;
import com.youzan.mobile.biz.wsc.api.entity.ECardEntity;
import com.youzan.mobile.biz.wsc.api.entity.GoodsListEntity;
import com.youzan.mobile.biz.wsc.component.ListItemButtonView;
import com.youzan.mobile.biz.wsc.component.categorypicker.CategoryResult;
import com.youzan.mobile.biz.wsc.component.categorypicker.ItemCategoryPicker;
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment;
import com.youzan.mobile.biz.wsc.utils.DateUtils;
import java.util.List;

public class AddGoodsFragment extends BaseFragment implements View.OnClickListener,
        ItemCategoryPicker.OnPickCategoryListener{
    private EditText editText;

    private TextView titleText;

    private boolean freightChanged;

    // 快递模板信息
    private int channelType;
    private String deliveryTemplateName;
    private String postFee;
    private long deliveryTemplateId;

    // 运费类型，1：统一运费，2：快递模板
    private int freightType;


    private ECardEntity eCardEntity;

    private int selectRuleIndex;
    private Long leafCategoryId;
    private String selectRuleId;
    private String recommendRuleId;
    private List<String> categoryCodeList;

    private ListItemButtonView storeValueItem;
    private ListItemButtonView expiryDateItem;
    private ListItemButtonView effectiveButton;
    private ListItemButtonView postFeeItem;
    private Boolean storeValueSet;
    private ListItemButtonView categoryItem;


    private View deliveryView;
    private View dividerView;
    private int itemValidityDay;

    private GoodsListEntity goodsEntity;

    private String startDate;
    private String endDate;

    // 有效期类型，0:长期有效，1:按天数，2:按日期区间，3:按预约日期
    private int validityType;

    private int effectiveType;
    private int effectiveDelayHours;

    private String storeValue;
    private String storeValueUnsale;
    private String storeValueNosale;

    private ListItemButtonView buyRightsTagItem;
    private List<String> buyRightsTagIds;
    private List<String> buyRightsTagNames;

    private ListItemButtonView buyRightsLevelItem;
    private List<String> buyRightsLevelIds;
    private List<String> buyRightsLevelNames;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Freight results (request 1001 or 57) are handled in the else branch only when data is
        // present and postFeeItem exists; every other request code, or a freight result without
        // data, falls through to the chain below.
        if ((((requestCode != 1001) && (requestCode != 57)) || data == null) || postFeeItem == null) {
            // resultCode -1 is the platform's RESULT_OK; the result screen reports which list it
            // edited through MODE_KEY, so tags and levels share one request code.
            if (requestCode == 27 && resultCode == -1) {
                String modeKey = data.getStringExtra("MODE_KEY");
                if (modeKey.equals("MODE_TAG")) {
                    buyRightsTagIds = data.getStringArrayListExtra("ENTITY_KEY");
                    buyRightsTagNames = data.getStringArrayListExtra("ENTITY_TEXT");
                    buyRightsTagItem.setTextList(buyRightsTagNames, " ", context.getString(R.string.item_sdk_goods_buy_rights_hint));
                } else if (modeKey.equals("MODE_LEVEL")){
                    buyRightsLevelIds = data.getStringArrayListExtra("ENTITY_KEY");
                    buyRightsLevelNames = data.getStringArrayListExtra("ENTITY_TEXT");
                    buyRightsLevelItem.setTextList(buyRightsLevelNames, " ", context.getString(R.string.item_sdk_goods_buy_rights_hint));
                }
            } else if (36 == requestCode && data != null && -1 == resultCode) {
                validityType = data.getIntExtra("validity_type", 0);
                startDate = data.getStringExtra("start_date");
                endDate = data.getStringExtra("end_date");
                itemValidityDay = data.getIntExtra("item_validity_day", 0);
                hidePicLayout();
                // Validity types follow the field comment: 0 long-term, 1 a number of days, 2 a
                // date range, 3 a booked date; only type 3 shows the scheduled-days layout.
                if (validityType == 0) {
                    expiryDateItem.setHint(R.string.item_sdk_always_valid);
                } else if (1 == validityType) {
                    expiryDateItem.setHint(getString(R.string.item_sdk_interval_days, itemValidityDay));
                } else if (2 == validityType) {
                    expiryDateItem.setHint(getString(R.string.item_sdk_interval, startDate, endDate));
                } else if (3 == validityType) {
                    expiryDateItem.setHint(R.string.item_sdk_scheduled_days_valid);
                    showScheduledDaysLayout();
                }
                // The validity and effective-time results can arrive in either order, so each
                // branch creates the card entity on demand rather than assuming the other ran
                // first.
                if (eCardEntity == null) {
                    eCardEntity = new ECardEntity(Parcel.obtain());
                }
                eCardEntity.validityType = validityType;

                // The end date is stored as the end of that day, so a card valid to a given date
                // stays valid through all of it.
                eCardEntity.itemValidityEnd = DateUtils.parseDate(endDate + " 24:00:00", "yyyy-MM-dd HH:mm:ss");
                eCardEntity.itemValidityDay = itemValidityDay;
            } else if (37 == requestCode && data != null && -1 == resultCode) {
                effectiveType = data.getIntExtra("effective_type_key", 0);
                effectiveDelayHours = data.getIntExtra("effective_delay_hours_key", 0);

                // Effective type 0 takes effect at once, 1 after the returned number of hours, 2
                // from the next day.
                if (effectiveType == 0) {
                    effectiveButton.setHint(R.string.item_sdk_item_valid_now);
                } else if(1 == effectiveType) {
                    effectiveButton.setHint(getString(R.string.item_sdk_item_valid_after_order_customization_edit, effectiveDelayHours));
                } else if(2 == effectiveType) {
                    effectiveButton.setHint(R.string.item_sdk_valid_after_next_day);
                }

                if (eCardEntity == null) {
                    eCardEntity = new ECardEntity(Parcel.obtain());
                }
                eCardEntity.effectiveType = effectiveType;
                eCardEntity.effectiveDelayHours = effectiveDelayHours;
            } else if (56 == requestCode && -1 == resultCode) {
                storeValue = data.getStringExtra("EXTRA_STORE_VALUE");
                storeValueUnsale = data.getStringExtra("EXTRA_STORE_VALUE_UNSALE");
                storeValueNosale = data.getStringExtra("EXTRA_STORE_VALUE_NOSALE");
                // A returned stored-value result always marks the value as set, so the detail hint
                // is shown.
                storeValueSet = true;
                if (storeValueSet) {
                    storeValueItem.setHint(R.string.item_sdk_wsc_goods_can_sale_online_store_see_detail);
                } else {
                    storeValueItem.setHint(R.string.item_sdk_wsc_goods_can_sale_online_store_can_choose);
                }
            } else if(requestCode == 64) {
                if (data != null){
                    CategoryResult result = data.getParcelableExtra("data");
                    Log.i("AddGoodsFragment", "onActivityResult REQUEST_CODE_SELCET_CATEGORY data : " + result);
                    Log.i("CategoryPickIntellij", "picked data is " + result);
                    if (result != null) {
                        categoryItem.setText(result.getPath());
                        leafCategoryId = result.getId();
                        recommendRuleId = result.getRecommendRuleId();
                        selectRuleId = result.getSelectRuleId();
                        selectRuleIndex = result.getSelectRuleIndex();
                        categoryCodeList = result.getCodeList();

                        loadCategoryDetail(leafCategoryId.longValue(), false);
                    }
                }
            } else if(requestCode == 80 && resultCode == -1) {
                handlePropertyResult(data);
            }
        } else {
            // Set before anything else so the freight change is recorded even though the values
            // below may be defaults.
            freightChanged = true;

            if (requestCode == 1001) {
                deliveryTemplateId = data.getLongExtra(
                        "request_data_post_id_key", 0L);
                deliveryTemplateName = data.getStringExtra(
                        "request_data_post_name_key");
                channelType = data.getIntExtra(
                        "request_data_post_valuatioin_key", 1);
                postFee = data.getStringExtra(
                        "request_data_post_fee_key");
            } else {
                // Request 57 returns the freight price in cents; it is converted to yuan below so
                // postFee holds the same unit as the 1001 path.
                Long onlineFreightPrice = data.getLongExtra("EXTRA_ONLINE_FREIGHT_PRICE", 0L);
                DeliveryTemplateItemDTO onlineDeliveryTemplate = data.getParcelableExtra("EXTRA_ONLINE_DELIVERY_TEMPLATE");

                if (onlineDeliveryTemplate != null) {
                    deliveryTemplateName = onlineDeliveryTemplate.name;
                    channelType = onlineDeliveryTemplate.valuationType;
                }

                // Without a template the id becomes 0, which is the signal below for a unified
                // freight instead of a delivery template.
                deliveryTemplateId = onlineDeliveryTemplate == null ? 0L : onlineDeliveryTemplate.id;
                // For example, 1250 cents becomes the yuan amount shown in the unified freight
                // hint.
                postFee = AmountUtil.centToYuan(onlineFreightPrice.longValue());
            }
            updateFreightViews();

            // 设置快递信息显示
            if (0L == deliveryTemplateId) {
                freightType = 1;
                postFeeItem.setHint(String.format(context.getString(R.string.item_sdk_unify_post_fee), postFee));
            }  else {
                freightType = 2;
                postFeeItem.setHint(deliveryTemplateName);
            }

            // The goods entity only exists when editing, so the template fields are copied only
            // then.
            if (this.goodsEntity != null) {
                goodsEntity.deliveryTemplateId = deliveryTemplateId;
                goodsEntity.deliveryTemplateValuationType = channelType;
                goodsEntity.deliveryTemplateName = deliveryTemplateName;
            }
        }
    }

}
