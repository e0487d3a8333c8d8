/*
 * Maps layout ids to data-binding classes for this module and lists the mappers from other modules
 * that the binding framework should also consult. Both getDataBinder overloads first enforce a tag
 * rule from tagRequiredLayouts and then return null. collectDependencies supplies the three
 * dependent mappers. The nested lookup classes hold static tables that are built once, when each
 * class is first loaded.
 */
package com.dornevik.kdt;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps layout ids that require a tagged root view to a positive value; it is built with no
   * entries.
   */
  private static final SparseIntArray tagRequiredLayouts;

  static {
    tagRequiredLayouts = new SparseIntArray(0);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int id) {
    // SparseIntArray.get yields 0 for an id with no entry, so the tag check applies only to ids
    // stored with a value above 0.
    if (tagRequiredLayouts.get(id) > 0 && (view.getTag()==null)) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int id) {
    // A null or empty array has no root view to check, so the method returns before views[0] is
    // read.
    if(views == null || views.length == 0) {
      return null;
    }
    if (tagRequiredLayouts.get(id) > 0 && (views[0].getTag()==null)) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 3 matches the three mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.dornevik.kdt.business.marketing.DataBinderMapperImpl());
    result.add(new com.youzan.mobile.biz.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Maps binding variable ids to their names, filled for ids 0 through 36 when the class loads.
     */
    static final SparseArray<String> bindingNames = new SparseArray<String>(38);
    static {
      bindingNames.put(0, "_all");
      bindingNames.put(1, "itemSpec");
      bindingNames.put(2, "imagePath");
      bindingNames.put(3, "channel");
      bindingNames.put(4, "onlyRead");
      bindingNames.put(5, "goods");
      bindingNames.put(6, "itemName");
      bindingNames.put(7, "goodsListVM");
      bindingNames.put(8, "stockName");
      bindingNames.put(9, "freightRange");
      bindingNames.put(10, "offShelf");
      bindingNames.put(11, "isHintVisible");
      bindingNames.put(12, "deliveryTemplate");
      bindingNames.put(13, "checked");
      bindingNames.put(14, "goodsVM");
      bindingNames.put(15, "stock");
      bindingNames.put(16, "value");
      bindingNames.put(17, "selected");
      bindingNames.put(18, "group");
      bindingNames.put(19, "valuationWithWeight");
      bindingNames.put(20, "editable");
      bindingNames.put(21, "goodsGroupListVM");
      bindingNames.put(22, "photo");
      bindingNames.put(23, "store");
      bindingNames.put(24, "saleStatus");
      bindingNames.put(25, "stockSku");
      bindingNames.put(26, "multiSelectable");
      bindingNames.put(27, "serialNo");
      bindingNames.put(28, "sourceStatus");
      bindingNames.put(29, "postage");
      bindingNames.put(30, "unit");
      bindingNames.put(31, "lastItem");
      bindingNames.put(32, "editMode");
      bindingNames.put(33, "transportMode");
      bindingNames.put(34, "category");
      bindingNames.put(35, "choosed");
      bindingNames.put(36, "stockCategoryPath");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * A table from layout name to id, created with no entries.
     */
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }
}
