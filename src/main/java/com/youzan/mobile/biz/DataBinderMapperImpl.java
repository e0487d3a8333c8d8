/*
 * Resolves a layout resource id plus an inflated root view into the binding object for one of the
 * 46 layouts of this module, and answers the reverse lookups the data-binding mapper contract asks
 * for. A static table turns each R.layout id into a local number from 1 to 46. getDataBinder
 * switches on that number, checks the root view's tag string, and constructs the matching binding
 * class. getLayoutId turns a tag string back into the R.layout id, and convertBrIdToString turns a
 * BR id into its property name through a nested table built on first use. Both tables are filled
 * once in static initializers and only read afterwards.
 */
package com.youzan.mobile.biz;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.youzan.mobile.biz.databinding.ItemSdkAvailableBranchConfigHeaderBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkAvailableBranchConfigItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkCommonImageGalleryFragmentBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkFragmentItemlistBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkInnerItemListItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkItemQueryTypeItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkItemSourceTypeItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkModifyGroupItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkRetailCategoryListItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsCategoryChooseItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsCategoryManageItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsChannelItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsGroupChildItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsGroupParentItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsGroupSelectedItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsImageEmptyBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsImageItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsItemOnlineTransportModeBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsListItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsOnlineCenterFragmentBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsOnlineDeliveryRangeItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsOnlineDeliveryTemplateDefaultItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsOnlineDeliveryTemplateFragmentBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsOnlineDeliveryTemplateItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsOnlineGroupListItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsOnlineListItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsOnlineModifyGroupItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsSelectOnlineGroupItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsSerialManageItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsStoreChooseItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsStoreConfigHeaderBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsStoreConfigItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsStoreItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkRetailGoodsUnitItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkRetailGroupListItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkRetailOfflineGoodsSaleStatusItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkRetailOnlineGoodsSaleStatusItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkSelectItemGroupItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkStockCategoryChooseCommonItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkStockCategoryChooseItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkWscFragmentGroupListBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkWscGoodsGroupListItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkWscGoodsListItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkWscGoodsStoreConfigHeaderBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkWscGoodsStoreConfigItemBindingImpl;
import com.youzan.mobile.biz.databinding.ItemSdkWscGoodsStoreConfigItemNewBindingImpl;

/**
 * Instances declare no fields of their own, so every instance gives the same answers. All lookups
 * go through the two static tables and the switch statements below, which must agree with each
 * other for every layout.
 */
public class DataBinderMapperImpl extends android.databinding.DataBinderMapper {

  /**
   * Local layout numbers run densely from 1 to 46, with no gaps and no zero. Zero is kept free
   * because SparseIntArray.get returns 0 for an absent key, and getDataBinder reads 0 as "not a
   * layout of this module". Adding a layout means adding four things together: the next number, a
   * put in the static block, a case in getDataBinder and a case in getLayoutId.
   */
  private static final int LAYOUT_ITEMSDKRETAILGOODSONLINEDELIVERYTEMPLATEDEFAULTITEM = 1;

  private static final int LAYOUT_ITEMSDKRETAILGOODSONLINEGROUPLISTITEM = 2;

  private static final int LAYOUT_ITEMSDKRETAILGOODSGROUPPARENTITEM = 3;

  private static final int LAYOUT_ITEMSDKMODIFYGROUPITEM = 4;

  private static final int LAYOUT_ITEMSDKFRAGMENTITEMLIST = 5;

  private static final int LAYOUT_ITEMSDKRETAILGOODSUNITITEM = 6;

  private static final int LAYOUT_ITEMSDKWSCGOODSSTORECONFIGHEADER = 7;

  private static final int LAYOUT_ITEMSDKRETAILGROUPLISTITEM = 8;

  private static final int LAYOUT_ITEMSDKRETAILGOODSONLINEMODIFYGROUPITEM = 9;

  private static final int LAYOUT_ITEMSDKRETAILOFFLINEGOODSSALESTATUSITEM = 10;

  private static final int LAYOUT_ITEMSDKRETAILGOODSGROUPSELECTEDITEM = 11;

  private static final int LAYOUT_ITEMSDKRETAILGOODSITEMONLINETRANSPORTMODE = 12;

  private static final int LAYOUT_ITEMSDKRETAILGOODSONLINEDELIVERYTEMPLATEFRAGMENT = 13;

  private static final int LAYOUT_ITEMSDKRETAILGOODSSTORECHOOSEITEM = 14;

  /**
   * This item layout (15) and the header layout with the same prefix (21) are distinct resources
   * with distinct numbers. Each resolves to its own binding class, and its tag must name its own
   * layout.
   */
  private static final int LAYOUT_ITEMSDKAVAILABLEBRANCHCONFIGITEM = 15;

  private static final int LAYOUT_ITEMSDKRETAILONLINEGOODSSALESTATUSITEM = 16;

  private static final int LAYOUT_ITEMSDKRETAILGOODSIMAGEITEM = 17;

  private static final int LAYOUT_ITEMSDKSTOCKCATEGORYCHOOSECOMMONITEM = 18;

  private static final int LAYOUT_ITEMSDKRETAILGOODSCATEGORYCHOOSEITEM = 19;

  private static final int LAYOUT_ITEMSDKWSCGOODSLISTITEM = 20;

  /**
   * This header (21) is separate from the branch config item (15). A view inflated from one layout
   * but passed with the other's id fails the tag comparison in getDataBinder and throws instead of
   * returning a binding.
   */
  private static final int LAYOUT_ITEMSDKAVAILABLEBRANCHCONFIGHEADER = 21;

  private static final int LAYOUT_ITEMSDKRETAILGOODSONLINEDELIVERYRANGEITEM = 22;

  /**
   * The _new variant (23) is a different layout from the plain store config item (27). The tag
   * check keeps the two apart, because "item_new_0" and "item_0" are different strings.
   */
  private static final int LAYOUT_ITEMSDKWSCGOODSSTORECONFIGITEMNEW = 23;

  private static final int LAYOUT_ITEMSDKITEMQUERYTYPEITEM = 24;

  private static final int LAYOUT_ITEMSDKRETAILGOODSGROUPCHILDITEM = 25;

  private static final int LAYOUT_ITEMSDKRETAILGOODSLISTITEM = 26;

  private static final int LAYOUT_ITEMSDKWSCGOODSSTORECONFIGITEM = 27;

  private static final int LAYOUT_ITEMSDKRETAILGOODSONLINECENTERFRAGMENT = 28;

  private static final int LAYOUT_ITEMSDKRETAILGOODSONLINELISTITEM = 29;

  private static final int LAYOUT_ITEMSDKRETAILGOODSSTORECONFIGHEADER = 30;

  private static final int LAYOUT_ITEMSDKSTOCKCATEGORYCHOOSEITEM = 31;

  /**
   * The empty-image layout (32) and the image item layout (17) have separate numbers and bindings.
   * A caller that shows either one must pass the id that matches the view it actually inflated.
   */
  private static final int LAYOUT_ITEMSDKRETAILGOODSIMAGEEMPTY = 32;

  private static final int LAYOUT_ITEMSDKRETAILGOODSSTOREITEM = 33;

  private static final int LAYOUT_ITEMSDKCOMMONIMAGEGALLERYFRAGMENT = 34;

  private static final int LAYOUT_ITEMSDKRETAILCATEGORYLISTITEM = 35;

  private static final int LAYOUT_ITEMSDKITEMSOURCETYPEITEM = 36;

  private static final int LAYOUT_ITEMSDKRETAILGOODSSERIALMANAGEITEM = 37;

  private static final int LAYOUT_ITEMSDKRETAILGOODSSTORECONFIGITEM = 38;

  private static final int LAYOUT_ITEMSDKRETAILGOODSONLINEDELIVERYTEMPLATEITEM = 39;

  private static final int LAYOUT_ITEMSDKWSCFRAGMENTGROUPLIST = 40;

  private static final int LAYOUT_ITEMSDKSELECTITEMGROUPITEM = 41;

  private static final int LAYOUT_ITEMSDKRETAILGOODSCHANNELITEM = 42;

  private static final int LAYOUT_ITEMSDKWSCGOODSGROUPLISTITEM = 43;

  private static final int LAYOUT_ITEMSDKRETAILGOODSCATEGORYMANAGEITEM = 44;

  private static final int LAYOUT_ITEMSDKINNERITEMLISTITEM = 45;

  /**
   * 46 is the highest local number. It matches the initial capacity given to
   * INTERNAL_LAYOUT_ID_LOOKUP and the number of put calls in the static block, so the table holds
   * one key per constant.
   */
  private static final int LAYOUT_ITEMSDKRETAILGOODSSELECTONLINEGROUPITEM = 46;

  /**
   * Keys are R.layout resource ids, which are large and scattered integers. This array maps them
   * onto the compact range 1 to 46 that the switch in getDataBinder uses. The constructor argument
   * is only an initial capacity, so more entries would make the array grow rather than fail.
   */
  private static final android.util.SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new android.util.SparseIntArray(46);

  static {
    // Each put pairs one layout resource with its local number. The order of the puts does not
    // affect lookups, because SparseIntArray keeps its keys sorted and finds them by binary
    // search. A repeated key would overwrite the earlier value rather than add a second entry.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_online_delivery_template_default_item, LAYOUT_ITEMSDKRETAILGOODSONLINEDELIVERYTEMPLATEDEFAULTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_online_group_list_item, LAYOUT_ITEMSDKRETAILGOODSONLINEGROUPLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_group_parent_item, LAYOUT_ITEMSDKRETAILGOODSGROUPPARENTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_modify_group_item, LAYOUT_ITEMSDKMODIFYGROUPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_fragment_itemlist, LAYOUT_ITEMSDKFRAGMENTITEMLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_unit_item, LAYOUT_ITEMSDKRETAILGOODSUNITITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_wsc_goods_store_config_header, LAYOUT_ITEMSDKWSCGOODSSTORECONFIGHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_retail_group_list_item, LAYOUT_ITEMSDKRETAILGROUPLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_online_modify_group_item, LAYOUT_ITEMSDKRETAILGOODSONLINEMODIFYGROUPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_retail_offline_goods_sale_status_item, LAYOUT_ITEMSDKRETAILOFFLINEGOODSSALESTATUSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_group_selected_item, LAYOUT_ITEMSDKRETAILGOODSGROUPSELECTEDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_item_online_transport_mode, LAYOUT_ITEMSDKRETAILGOODSITEMONLINETRANSPORTMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_online_delivery_template_fragment, LAYOUT_ITEMSDKRETAILGOODSONLINEDELIVERYTEMPLATEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_store_choose_item, LAYOUT_ITEMSDKRETAILGOODSSTORECHOOSEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_available_branch_config_item, LAYOUT_ITEMSDKAVAILABLEBRANCHCONFIGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_retail_online_goods_sale_status_item, LAYOUT_ITEMSDKRETAILONLINEGOODSSALESTATUSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_image_item, LAYOUT_ITEMSDKRETAILGOODSIMAGEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_stock_category_choose_common_item, LAYOUT_ITEMSDKSTOCKCATEGORYCHOOSECOMMONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_category_choose_item, LAYOUT_ITEMSDKRETAILGOODSCATEGORYCHOOSEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_wsc_goods_list_item, LAYOUT_ITEMSDKWSCGOODSLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_available_branch_config_header, LAYOUT_ITEMSDKAVAILABLEBRANCHCONFIGHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_online_delivery_range_item, LAYOUT_ITEMSDKRETAILGOODSONLINEDELIVERYRANGEITEM);
    // The _new resource is registered under its own constant (23), separate from the entry for
    // item_sdk_wsc_goods_store_config_item further down, which gets 27.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_wsc_goods_store_config_item_new, LAYOUT_ITEMSDKWSCGOODSSTORECONFIGITEMNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_item_query_type_item, LAYOUT_ITEMSDKITEMQUERYTYPEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_group_child_item, LAYOUT_ITEMSDKRETAILGOODSGROUPCHILDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_list_item, LAYOUT_ITEMSDKRETAILGOODSLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_wsc_goods_store_config_item, LAYOUT_ITEMSDKWSCGOODSSTORECONFIGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_online_center_fragment, LAYOUT_ITEMSDKRETAILGOODSONLINECENTERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_online_list_item, LAYOUT_ITEMSDKRETAILGOODSONLINELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_store_config_header, LAYOUT_ITEMSDKRETAILGOODSSTORECONFIGHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_stock_category_choose_item, LAYOUT_ITEMSDKSTOCKCATEGORYCHOOSEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_image_empty, LAYOUT_ITEMSDKRETAILGOODSIMAGEEMPTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_store_item, LAYOUT_ITEMSDKRETAILGOODSSTOREITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_common_image_gallery_fragment, LAYOUT_ITEMSDKCOMMONIMAGEGALLERYFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_retail_category_list_item, LAYOUT_ITEMSDKRETAILCATEGORYLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_item_source_type_item, LAYOUT_ITEMSDKITEMSOURCETYPEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_serial_manage_item, LAYOUT_ITEMSDKRETAILGOODSSERIALMANAGEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_store_config_item, LAYOUT_ITEMSDKRETAILGOODSSTORECONFIGITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_online_delivery_template_item, LAYOUT_ITEMSDKRETAILGOODSONLINEDELIVERYTEMPLATEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_wsc_fragment_group_list, LAYOUT_ITEMSDKWSCFRAGMENTGROUPLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_select_item_group_item, LAYOUT_ITEMSDKSELECTITEMGROUPITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_channel_item, LAYOUT_ITEMSDKRETAILGOODSCHANNELITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_wsc_goods_group_list_item, LAYOUT_ITEMSDKWSCGOODSGROUPLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_category_manage_item, LAYOUT_ITEMSDKRETAILGOODSCATEGORYMANAGEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_inner_item_list_item, LAYOUT_ITEMSDKINNERITEMLISTITEM);
    // This is the last entry. After the static block ends, the table holds 46 keys, one for each
    // constant above, and nothing in this class writes to it again.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_select_online_group_item, LAYOUT_ITEMSDKRETAILGOODSSELECTONLINEGROUPITEM);
  }

  /**
   * Handles single-root layouts. It translates the resource id to a local number, requires a tag
   * on the root, checks that the tag names the same layout with the suffix _0, and then builds the
   * binding over that view. Example: layoutId = R.layout.item_sdk_modify_group_item gives local
   * number 4. The tag must then equal "layout/item_sdk_modify_group_item_0", and the result is new
   * ItemSdkModifyGroupItemBindingImpl(component, view). An id not in the table returns null
   * without reading the view at all.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An absent key yields 0 rather than an exception, so any int may be passed as layoutId
    // without a guard.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // The positive check separates this module's layouts from all others. A foreign id skips the
    // tag checks entirely and falls through to the final return null.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong here, so views of other layouts
      // are never required to carry a tag.
      final Object tag = view.getTag();
      // A null tag on a known layout is treated as a hard error, not a miss. The caller gets a
      // RuntimeException, not a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every local number from 1 to 46 has a case, and every case either returns or throws.
      // Control would leave the switch only for a number outside that range, and the lookup table
      // never produces one.
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMSDKRETAILGOODSONLINEDELIVERYTEMPLATEDEFAULTITEM: {
          // Calling equals on the string literal accepts a tag of any type. A non-String tag, or a
          // String for another layout or variant, simply fails the comparison and leads to the
          // throw below. Every case accepts only the _0 suffix.
          if("layout/item_sdk_retail_goods_online_delivery_template_default_item_0".equals(tag)) {
            return new ItemSdkRetailGoodsOnlineDeliveryTemplateDefaultItemBindingImpl(component, view);
          }
          // The message repeats the received tag. That shows a mismatch between the layoutId
          // passed in and the layout the view was actually inflated from.
          throw new IllegalArgumentException("The tag for item_sdk_retail_goods_online_delivery_template_default_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKRETAILGOODSONLINEGROUPLISTITEM: {
          if("layout/item_sdk_retail_goods_online_group_list_item_0".equals(tag)) {
            return new ItemSdkRetailGoodsOnlineGroupListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_retail_goods_online_group_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKRETAILGOODSGROUPPARENTITEM: {
          if("layout/item_sdk_retail_goods_group_parent_item_0".equals(tag)) {
            return new ItemSdkRetailGoodsGroupParentItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_retail_goods_group_parent_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKMODIFYGROUPITEM: {
          if("layout/item_sdk_modify_group_item_0".equals(tag)) {
            return new ItemSdkModifyGroupItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_modify_group_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKFRAGMENTITEMLIST: {
          if("layout/item_sdk_fragment_itemlist_0".equals(tag)) {
            return new ItemSdkFragmentItemlistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_fragment_itemlist is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKRETAILGOODSUNITITEM: {
          if("layout/item_sdk_retail_goods_unit_item_0".equals(tag)) {
            return new ItemSdkRetailGoodsUnitItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_retail_goods_unit_item is invalid. Received: " + tag);
        }
        // This header (7) has a separately registered retail counterpart,
        // item_sdk_retail_goods_store_config_header (30). Each accepts only its own tag string, so
        // passing the other's view throws here.
        case  LAYOUT_ITEMSDKWSCGOODSSTORECONFIGHEADER: {
          if("layout/item_sdk_wsc_goods_store_config_header_0".equals(tag)) {
            return new ItemSdkWscGoodsStoreConfigHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_wsc_goods_store_config_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKRETAILGROUPLISTITEM: {
          if("layout/item_sdk_retail_group_list_item_0".equals(tag)) {
            return new ItemSdkRetailGroupListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_retail_group_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKRETAILGOODSONLINEMODIFYGROUPITEM: {
          if("layout/item_sdk_retail_goods_online_modify_group_item_0".equals(tag)) {
            return new ItemSdkRetailGoodsOnlineModifyGroupItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_retail_goods_online_modify_group_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKRETAILOFFLINEGOODSSALESTATUSITEM: {
          if("layout/item_sdk_retail_offline_goods_sale_status_item_0".equals(tag)) {
            return new ItemSdkRetailOfflineGoodsSaleStatusItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_retail_offline_goods_sale_status_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKRETAILGOODSGROUPSELECTEDITEM: {
          if("layout/item_sdk_retail_goods_group_selected_item_0".equals(tag)) {
            return new ItemSdkRetailGoodsGroupSelectedItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_retail_goods_group_selected_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKRETAILGOODSITEMONLINETRANSPORTMODE: {
          if("layout/item_sdk_retail_goods_item_online_transport_mode_0".equals(tag)) {
            return new ItemSdkRetailGoodsItemOnlineTransportModeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_retail_goods_item_online_transport_mode is invalid. Received: " + tag);
        }
        // Layouts whose names end in fragment go through exactly the same tag check and
        // construction as row layouts. The mapper does not treat them differently.
        case  LAYOUT_ITEMSDKRETAILGOODSONLINEDELIVERYTEMPLATEFRAGMENT: {
          if("layout/item_sdk_retail_goods_online_delivery_template_fragment_0".equals(tag)) {
            return new ItemSdkRetailGoodsOnlineDeliveryTemplateFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_retail_goods_online_delivery_template_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKRETAILGOODSSTORECHOOSEITEM: {
          if("layout/item_sdk_retail_goods_store_choose_item_0".equals(tag)) {
            return new ItemSdkRetailGoodsStoreChooseItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_retail_goods_store_choose_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKAVAILABLEBRANCHCONFIGITEM: {
          if("layout/item_sdk_available_branch_config_item_0".equals(tag)) {
            return new ItemSdkAvailableBranchConfigItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_available_branch_config_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKRETAILONLINEGOODSSALESTATUSITEM: {
          if("layout/item_sdk_retail_online_goods_sale_status_item_0".equals(tag)) {
            return new ItemSdkRetailOnlineGoodsSaleStatusItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_retail_online_goods_sale_status_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKRETAILGOODSIMAGEITEM: {
          if("layout/item_sdk_retail_goods_image_item_0".equals(tag)) {
            return new ItemSdkRetailGoodsImageItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_retail_goods_image_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKSTOCKCATEGORYCHOOSECOMMONITEM: {
          if("layout/item_sdk_stock_category_choose_common_item_0".equals(tag)) {
            return new ItemSdkStockCategoryChooseCommonItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_stock_category_choose_common_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKRETAILGOODSCATEGORYCHOOSEITEM: {
          if("layout/item_sdk_retail_goods_category_choose_item_0".equals(tag)) {
            return new ItemSdkRetailGoodsCategoryChooseItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_retail_goods_category_choose_item is invalid. Received: " + tag);
        }
        // This list item (20) and item_sdk_retail_goods_list_item (26) are different layouts whose
        // tags differ only in their middle segment. Both must match exactly for the binding to be
        // built.
        case  LAYOUT_ITEMSDKWSCGOODSLISTITEM: {
          if("layout/item_sdk_wsc_goods_list_item_0".equals(tag)) {
            return new ItemSdkWscGoodsListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_wsc_goods_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKAVAILABLEBRANCHCONFIGHEADER: {
          if("layout/item_sdk_available_branch_config_header_0".equals(tag)) {
            return new ItemSdkAvailableBranchConfigHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_available_branch_config_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKRETAILGOODSONLINEDELIVERYRANGEITEM: {
          if("layout/item_sdk_retail_goods_online_delivery_range_item_0".equals(tag)) {
            return new ItemSdkRetailGoodsOnlineDeliveryRangeItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_retail_goods_online_delivery_range_item is invalid. Received: " + tag);
        }
        // The _new variant checks against its own tag string. A view inflated from
        // item_sdk_wsc_goods_store_config_item but passed with this layout's id throws here, and
        // the reverse mix throws in the case for constant 27.
        case  LAYOUT_ITEMSDKWSCGOODSSTORECONFIGITEMNEW: {
          if("layout/item_sdk_wsc_goods_store_config_item_new_0".equals(tag)) {
            return new ItemSdkWscGoodsStoreConfigItemNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_wsc_goods_store_config_item_new is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKITEMQUERYTYPEITEM: {
          if("layout/item_sdk_item_query_type_item_0".equals(tag)) {
            return new ItemSdkItemQueryTypeItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_item_query_type_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKRETAILGOODSGROUPCHILDITEM: {
          if("layout/item_sdk_retail_goods_group_child_item_0".equals(tag)) {
            return new ItemSdkRetailGoodsGroupChildItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_retail_goods_group_child_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKRETAILGOODSLISTITEM: {
          if("layout/item_sdk_retail_goods_list_item_0".equals(tag)) {
            return new ItemSdkRetailGoodsListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_retail_goods_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKWSCGOODSSTORECONFIGITEM: {
          if("layout/item_sdk_wsc_goods_store_config_item_0".equals(tag)) {
            return new ItemSdkWscGoodsStoreConfigItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_wsc_goods_store_config_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKRETAILGOODSONLINECENTERFRAGMENT: {
          if("layout/item_sdk_retail_goods_online_center_fragment_0".equals(tag)) {
            return new ItemSdkRetailGoodsOnlineCenterFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_retail_goods_online_center_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKRETAILGOODSONLINELISTITEM: {
          if("layout/item_sdk_retail_goods_online_list_item_0".equals(tag)) {
            return new ItemSdkRetailGoodsOnlineListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_retail_goods_online_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKRETAILGOODSSTORECONFIGHEADER: {
          if("layout/item_sdk_retail_goods_store_config_header_0".equals(tag)) {
            return new ItemSdkRetailGoodsStoreConfigHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_retail_goods_store_config_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKSTOCKCATEGORYCHOOSEITEM: {
          if("layout/item_sdk_stock_category_choose_item_0".equals(tag)) {
            return new ItemSdkStockCategoryChooseItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_stock_category_choose_item is invalid. Received: " + tag);
        }
        // The empty-image binding is built only for the "image_empty_0" tag. The image item case
        // (17) accepts only "image_item_0", so neither layout's view is ever wrapped by the
        // other's binding class.
        case  LAYOUT_ITEMSDKRETAILGOODSIMAGEEMPTY: {
          if("layout/item_sdk_retail_goods_image_empty_0".equals(tag)) {
            return new ItemSdkRetailGoodsImageEmptyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_retail_goods_image_empty is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKRETAILGOODSSTOREITEM: {
          if("layout/item_sdk_retail_goods_store_item_0".equals(tag)) {
            return new ItemSdkRetailGoodsStoreItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_retail_goods_store_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKCOMMONIMAGEGALLERYFRAGMENT: {
          if("layout/item_sdk_common_image_gallery_fragment_0".equals(tag)) {
            return new ItemSdkCommonImageGalleryFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_common_image_gallery_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKRETAILCATEGORYLISTITEM: {
          if("layout/item_sdk_retail_category_list_item_0".equals(tag)) {
            return new ItemSdkRetailCategoryListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_retail_category_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKITEMSOURCETYPEITEM: {
          if("layout/item_sdk_item_source_type_item_0".equals(tag)) {
            return new ItemSdkItemSourceTypeItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_item_source_type_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKRETAILGOODSSERIALMANAGEITEM: {
          if("layout/item_sdk_retail_goods_serial_manage_item_0".equals(tag)) {
            return new ItemSdkRetailGoodsSerialManageItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_retail_goods_serial_manage_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKRETAILGOODSSTORECONFIGITEM: {
          if("layout/item_sdk_retail_goods_store_config_item_0".equals(tag)) {
            return new ItemSdkRetailGoodsStoreConfigItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_retail_goods_store_config_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKRETAILGOODSONLINEDELIVERYTEMPLATEITEM: {
          if("layout/item_sdk_retail_goods_online_delivery_template_item_0".equals(tag)) {
            return new ItemSdkRetailGoodsOnlineDeliveryTemplateItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_retail_goods_online_delivery_template_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKWSCFRAGMENTGROUPLIST: {
          if("layout/item_sdk_wsc_fragment_group_list_0".equals(tag)) {
            return new ItemSdkWscFragmentGroupListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_wsc_fragment_group_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKSELECTITEMGROUPITEM: {
          if("layout/item_sdk_select_item_group_item_0".equals(tag)) {
            return new ItemSdkSelectItemGroupItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_select_item_group_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKRETAILGOODSCHANNELITEM: {
          if("layout/item_sdk_retail_goods_channel_item_0".equals(tag)) {
            return new ItemSdkRetailGoodsChannelItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_retail_goods_channel_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKWSCGOODSGROUPLISTITEM: {
          if("layout/item_sdk_wsc_goods_group_list_item_0".equals(tag)) {
            return new ItemSdkWscGoodsGroupListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_wsc_goods_group_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKRETAILGOODSCATEGORYMANAGEITEM: {
          if("layout/item_sdk_retail_goods_category_manage_item_0".equals(tag)) {
            return new ItemSdkRetailGoodsCategoryManageItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_retail_goods_category_manage_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMSDKINNERITEMLISTITEM: {
          if("layout/item_sdk_inner_item_list_item_0".equals(tag)) {
            return new ItemSdkInnerItemListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_inner_item_list_item is invalid. Received: " + tag);
        }
        // This is the last case. Its constant 46 is the top of the range the lookup table can
        // return.
        case  LAYOUT_ITEMSDKRETAILGOODSSELECTONLINEGROUPITEM: {
          if("layout/item_sdk_retail_goods_select_online_group_item_0".equals(tag)) {
            return new ItemSdkRetailGoodsSelectOnlineGroupItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_sdk_retail_goods_select_online_group_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup returned 0, that is, when layoutId is not one of the 46
    // resources registered in the static block.
    return null;
  }

  /**
   * Handles bindings that span several root views. It returns null for a null or empty array and
   * for a layout not in the table. For a layout in the table, it only requires that the first view
   * carries a tag and then also returns null. No path in this overload constructs a binding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The length check comes first so that views[0] below cannot throw
    // ArrayIndexOutOfBoundsException. A null array is treated the same as an empty one.
    if(views == null || views.length == 0) {
      return null;
    }
    // This uses the same table as the single-view overload, so the same 0-means-unknown rule
    // decides whether the tag check runs.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is inspected. The later elements of the array are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // Like the single-view method, a known layout with an untagged first root raises
        // RuntimeException instead of returning null.
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw ends here, so callers of this overload receive null for every
    // layout id.
    return null;
  }

  /**
   * Reverses the tag check in getDataBinder. Given the tag string found on an inflated root, it
   * returns the R.layout id of the layout that carries that tag, or 0 when the tag is null or not
   * one of the 46 known strings. Example: "layout/item_sdk_fragment_itemlist_0" returns
   * R.layout.item_sdk_fragment_itemlist, which can then be passed to getDataBinder with the same
   * view.
   */
  @Override
  public int getLayoutId(String tag) {
    // The null guard is required, because a switch on a null String throws NullPointerException.
    if (tag == null) {
      return 0;
    }
    // A String switch matches by hashCode and then equals, so matching is exact and
    // case-sensitive. A tag that differs only in its suffix, such as _1 instead of _0, falls
    // through to the default.
    switch(tag) {
      // Each case returns the resource id itself, not the local number. That keeps the result in
      // the same id space as the layoutId parameter of getDataBinder and the keys of
      // INTERNAL_LAYOUT_ID_LOOKUP.
      case "layout/item_sdk_retail_goods_online_delivery_template_default_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_online_delivery_template_default_item;
      case "layout/item_sdk_retail_goods_online_group_list_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_online_group_list_item;
      case "layout/item_sdk_retail_goods_group_parent_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_group_parent_item;
      case "layout/item_sdk_modify_group_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_modify_group_item;
      case "layout/item_sdk_fragment_itemlist_0": return com.youzan.mobile.biz.R.layout.item_sdk_fragment_itemlist;
      case "layout/item_sdk_retail_goods_unit_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_unit_item;
      case "layout/item_sdk_wsc_goods_store_config_header_0": return com.youzan.mobile.biz.R.layout.item_sdk_wsc_goods_store_config_header;
      case "layout/item_sdk_retail_group_list_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_retail_group_list_item;
      case "layout/item_sdk_retail_goods_online_modify_group_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_online_modify_group_item;
      case "layout/item_sdk_retail_offline_goods_sale_status_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_retail_offline_goods_sale_status_item;
      case "layout/item_sdk_retail_goods_group_selected_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_group_selected_item;
      case "layout/item_sdk_retail_goods_item_online_transport_mode_0": return com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_item_online_transport_mode;
      case "layout/item_sdk_retail_goods_online_delivery_template_fragment_0": return com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_online_delivery_template_fragment;
      case "layout/item_sdk_retail_goods_store_choose_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_store_choose_item;
      case "layout/item_sdk_available_branch_config_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_available_branch_config_item;
      case "layout/item_sdk_retail_online_goods_sale_status_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_retail_online_goods_sale_status_item;
      case "layout/item_sdk_retail_goods_image_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_image_item;
      case "layout/item_sdk_stock_category_choose_common_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_stock_category_choose_common_item;
      case "layout/item_sdk_retail_goods_category_choose_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_category_choose_item;
      case "layout/item_sdk_wsc_goods_list_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_wsc_goods_list_item;
      case "layout/item_sdk_available_branch_config_header_0": return com.youzan.mobile.biz.R.layout.item_sdk_available_branch_config_header;
      case "layout/item_sdk_retail_goods_online_delivery_range_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_online_delivery_range_item;
      case "layout/item_sdk_wsc_goods_store_config_item_new_0": return com.youzan.mobile.biz.R.layout.item_sdk_wsc_goods_store_config_item_new;
      case "layout/item_sdk_item_query_type_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_item_query_type_item;
      case "layout/item_sdk_retail_goods_group_child_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_group_child_item;
      case "layout/item_sdk_retail_goods_list_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_list_item;
      case "layout/item_sdk_wsc_goods_store_config_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_wsc_goods_store_config_item;
      case "layout/item_sdk_retail_goods_online_center_fragment_0": return com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_online_center_fragment;
      case "layout/item_sdk_retail_goods_online_list_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_online_list_item;
      case "layout/item_sdk_retail_goods_store_config_header_0": return com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_store_config_header;
      case "layout/item_sdk_stock_category_choose_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_stock_category_choose_item;
      case "layout/item_sdk_retail_goods_image_empty_0": return com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_image_empty;
      case "layout/item_sdk_retail_goods_store_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_store_item;
      case "layout/item_sdk_common_image_gallery_fragment_0": return com.youzan.mobile.biz.R.layout.item_sdk_common_image_gallery_fragment;
      case "layout/item_sdk_retail_category_list_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_retail_category_list_item;
      case "layout/item_sdk_item_source_type_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_item_source_type_item;
      case "layout/item_sdk_retail_goods_serial_manage_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_serial_manage_item;
      case "layout/item_sdk_retail_goods_store_config_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_store_config_item;
      case "layout/item_sdk_retail_goods_online_delivery_template_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_online_delivery_template_item;
      case "layout/item_sdk_wsc_fragment_group_list_0": return com.youzan.mobile.biz.R.layout.item_sdk_wsc_fragment_group_list;
      case "layout/item_sdk_select_item_group_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_select_item_group_item;
      case "layout/item_sdk_retail_goods_channel_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_channel_item;
      case "layout/item_sdk_wsc_goods_group_list_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_wsc_goods_group_list_item;
      case "layout/item_sdk_retail_goods_category_manage_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_category_manage_item;
      case "layout/item_sdk_inner_item_list_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_inner_item_list_item;
      case "layout/item_sdk_retail_goods_select_online_group_item_0": return com.youzan.mobile.biz.R.layout.item_sdk_retail_goods_select_online_group_item;
      // 0 is the not-found value. Android never assigns 0 as a resource id, so it cannot collide
      // with a real layout, and it matches the 0 that INTERNAL_LAYOUT_ID_LOOKUP returns for an
      // unknown key.
      default: return 0;
    }
  }

  /**
   * Translates a BR id, the integer the binding classes use to identify a bindable property, into
   * that property's name. Ids with no put in InnerBrLookup come back as null, because
   * SparseArray.get returns null for an absent key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The first read of sKeys triggers InnerBrLookup's class initialization. So the 37 names are
    // filled in on the first call to this method and not when the outer class loads.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Holder class for the BR name table. The JVM initializes a nested class on its first active
   * use, and does so exactly once even if several threads arrive together. The table is therefore
   * built lazily and never half-filled when read.
   */
  private static class InnerBrLookup {
    /**
     * The initial capacity of 37 equals the number of put calls below. Keys are BR ids and values
     * are the matching property names, written exactly as the name of each BR field.
     */
    static final android.util.SparseArray<String> sKeys = new android.util.SparseArray<String>(37);

    static {
      // BR._all gets a name like any other id, so convertBrIdToString(BR._all) returns "_all"
      // rather than null.
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.itemSpec, "itemSpec");
      sKeys.put(BR.imagePath, "imagePath");
      sKeys.put(BR.channel, "channel");
      sKeys.put(BR.onlyRead, "onlyRead");
      sKeys.put(BR.goods, "goods");
      sKeys.put(BR.itemName, "itemName");
      sKeys.put(BR.goodsListVM, "goodsListVM");
      sKeys.put(BR.stockName, "stockName");
      sKeys.put(BR.freightRange, "freightRange");
      sKeys.put(BR.offShelf, "offShelf");
      sKeys.put(BR.isHintVisible, "isHintVisible");
      sKeys.put(BR.deliveryTemplate, "deliveryTemplate");
      // "checked", "selected" and "choosed" are three separate BR ids with separate entries.
      // Looking one up never returns another's name, even though the words are close.
      sKeys.put(BR.checked, "checked");
      sKeys.put(BR.goodsVM, "goodsVM");
      sKeys.put(BR.stock, "stock");
      sKeys.put(BR.value, "value");
      sKeys.put(BR.selected, "selected");
      sKeys.put(BR.group, "group");
      sKeys.put(BR.valuationWithWeight, "valuationWithWeight");
      sKeys.put(BR.editable, "editable");
      sKeys.put(BR.goodsGroupListVM, "goodsGroupListVM");
      sKeys.put(BR.photo, "photo");
      sKeys.put(BR.store, "store");
      sKeys.put(BR.saleStatus, "saleStatus");
      sKeys.put(BR.stockSku, "stockSku");
      sKeys.put(BR.multiSelectable, "multiSelectable");
      sKeys.put(BR.serialNo, "serialNo");
      sKeys.put(BR.sourceStatus, "sourceStatus");
      sKeys.put(BR.postage, "postage");
      sKeys.put(BR.unit, "unit");
      sKeys.put(BR.lastItem, "lastItem");
      sKeys.put(BR.editMode, "editMode");
      sKeys.put(BR.transportMode, "transportMode");
      sKeys.put(BR.category, "category");
      sKeys.put(BR.choosed, "choosed");
      // This is the last of the 37 entries. A BR id that exists without a put here makes
      // convertBrIdToString return null for it instead of a name.
      sKeys.put(BR.stockCategoryPath, "stockCategoryPath");
    }
  }
}
