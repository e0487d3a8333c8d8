/*
 * Declares fixed int constants, one per name, numbered from 0 in alphabetical order of the names,
 * with no gaps.
 */
package com.youzan.mobile.biz;

public class BR {
  /**
   * _all takes 0, below every named entry; its leading underscore sorts it ahead of the letters.
   */
  public static final int _all = 0;

  public static final int category = 1;

  public static final int channel = 2;

  public static final int checked = 3;

  public static final int choosed = 4;

  /**
   * Each entry's value is its position in the sorted list: code is the sixth name, so it gets 5.
   */
  public static final int code = 5;

  public static final int deletable = 6;

  public static final int deliveryTemplate = 7;

  public static final int editMode = 8;

  public static final int editable = 9;

  public static final int editing = 10;

  public static final int freightRange = 11;

  public static final int goods = 12;

  public static final int goodsGroupListVM = 13;

  public static final int goodsListVM = 14;

  public static final int goodsVM = 15;

  public static final int group = 16;

  public static final int imagePath = 17;

  public static final int isHintVisible = 18;

  public static final int item = 19;

  public static final int itemChecked = 20;

  public static final int itemName = 21;

  public static final int itemSpec = 22;

  public static final int lastItem = 23;

  public static final int multiSelectable = 24;

  public static final int offShelf = 25;

  public static final int offlineStore = 26;

  public static final int onlyRead = 27;

  public static final int photo = 28;

  public static final int position = 29;

  public static final int postage = 30;

  public static final int prefix = 31;

  public static final int saleStatus = 32;

  public static final int selectMode = 33;

  public static final int selected = 34;

  public static final int selectedCount = 35;

  /**
   * Names that share a prefix still get distinct values: serialNo is 36 and serialNumber is 37.
   */
  public static final int serialNo = 36;

  public static final int serialNumber = 37;

  public static final int showPostage = 38;

  public static final int sourceStatus = 39;

  public static final int stock = 40;

  public static final int stockCategoryPath = 41;

  public static final int stockName = 42;

  public static final int stockSku = 43;

  public static final int store = 44;

  public static final int transportMode = 45;

  public static final int unit = 46;

  public static final int valuationWithWeight = 47;

  public static final int value = 48;

  public static final int viewModel = 49;

  /**
   * vm closes the list at 50, so 51 values are in use, 0 through 50. Keeping the order
   * alphabetical and gapless means a new name placed between two others moves every later value up
   * by one, so users should refer to these constants and not to their numbers.
   */
  public static final int vm = 50;

}
