/*
 * Shows the details of a freight template. startActivity packs the title, usage count, range items
 * and type into intent extras under the four keys, and onCreate reads them back, using a default
 * title string and type 1 when they are absent. It then hosts a GoodsFreightDetailFragment in the
 * common container.
 */
package com.youzan.mobile.biz.wsc.ui.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.api.entity.GoodsFreightRangeEntity;
import com.youzan.mobile.biz.wsc.ui.base.BackableActivity;

import java.util.ArrayList;
import java.util.List;

public class GoodsFreightDetailActivity extends BackableActivity {

  /**
   * Both startActivity and onCreate use these keys, so the extras match only while they stay the
   * same.
   */
  public static String GOODS_FREIGHT_TITLE = "GOODS_FREIGHT_TITLE";
  public static String GOODS_FREIGHT_USEAGE_NUM = "GOODS_FREIGHT_USEAGE_NUM";
  public static String GOODS_FREIGHT_ITEMS = "GOODS_FREIGHT_ITEMS";
  public static String GOODS_FREIGHT_TYPE = "GOODS_FREIGHT_TYPE";

  public static void startActivity(
    Context context, String title, String useageNum, List<GoodsFreightRangeEntity> items,
    int type
  ) {

    Intent intent = new Intent(context, GoodsFreightDetailActivity.class);
    intent.putExtra(GOODS_FREIGHT_TITLE, title);
    intent.putExtra(GOODS_FREIGHT_USEAGE_NUM, useageNum);
    // The raw cast requires items to be an ArrayList; any other List implementation throws
    // ClassCastException here.
    intent.putParcelableArrayListExtra(GOODS_FREIGHT_ITEMS,
      (ArrayList) items);
    intent.putExtra(GOODS_FREIGHT_TYPE, type);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.item_sdk_common_activity);

    Intent intent = getIntent();
    String title = intent.getStringExtra(GOODS_FREIGHT_TITLE);
    setTitle(title == null ? getString(R.string.item_sdk_goods_freight_detail_title) : title);
    String num = intent.getStringExtra(GOODS_FREIGHT_USEAGE_NUM);
    ArrayList<GoodsFreightRangeEntity> list =
      intent.getParcelableArrayListExtra(GOODS_FREIGHT_ITEMS);
    int type = intent.getIntExtra(GOODS_FREIGHT_TYPE, 1);
    // The fragment gets the raw title, which may be null even though the activity title falls back
    // to the default, and the list is also given through setItems.
    GoodsFreightDetailFragment fragment = GoodsFreightDetailFragment.newInstance(title, num, list, type);
    fragment.setItems(list);
    getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container,
      fragment).commit();
  }
}
