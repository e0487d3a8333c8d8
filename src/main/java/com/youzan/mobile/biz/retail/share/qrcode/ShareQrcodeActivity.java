/*
 * Reads share data from the launching Intent and shows it in a QrcodeSharePagerFragment. If the
 * Intent has a JSON "share_model" extra, Gson parses it into a ZanShareModel and the values come
 * from its common and good parts. If not, each value comes from its own extra, keyed by the public
 * string constants. The collected values set the screen title and become the fragment's arguments.
 * The fragment then replaces whatever is in fragment_container.
 */
package com.youzan.mobile.biz.retail.share.qrcode;

import android.content.Intent;
import android.os.Bundle;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.common.base.AbsBaseActivity;
import com.youzan.mobile.biz.retail.common.base.utils.GsonSingleton;
import com.youzan.mobile.share.model.ShareCommonModel;
import com.youzan.mobile.share.model.ShareGoodsModel;
import com.youzan.mobile.share.model.ZanShareModel;

public class ShareQrcodeActivity extends AbsBaseActivity {

  /**
   * Keys read only when the Intent has no "share_model" extra.
   */
  public static String QRCODE_TYPE = "qrcode_type";
  public static String IMAGE_TEXT_IMG_URL = "image_text_img_url";
  public static String IMAGE_TEXT_NAME = "image_text_name";
  public static String SHARE_GOODS_PRICE= "share_goods_price";
  public static String SHARE_URL = "share_url";
  public static String SHARE_TITLE = "share_title";

  public static int TYPE_GOODS = 1;
  public static int TYPE_SHOP = 2;
  private QrcodeSharePagerFragment contentFragment;
  private String title;
  private String url;
  private int qrcodeType = 0;
  private String imageUrl;
  private String imageTextName;
  private String goodsPrice;
  private String alias;
  private String goodsId;

  @Override protected int onBeforeSetContent() {
    return R.layout.item_sdk_retail_activity_common;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    // Only the JSON path fills alias and goodsId; the other path leaves them null. On that path a
    // missing url becomes "" and a missing qrcodeType becomes 0.
    if(intent.getStringExtra("share_model")==null){
      url = intent.getStringExtra(SHARE_URL) == null?"":intent.getStringExtra(SHARE_URL);
      qrcodeType = intent.getIntExtra(QRCODE_TYPE, 0);
      imageUrl = intent.getStringExtra(IMAGE_TEXT_IMG_URL);
      imageTextName = intent.getStringExtra(IMAGE_TEXT_NAME);
      goodsPrice = intent.getStringExtra(SHARE_GOODS_PRICE);
      title = intent.getStringExtra(SHARE_TITLE);
    }else {
      // Field mapping: picUri goes to imageUrl, detailUrl to url, title to imageTextName and
      // shareName to the screen title. Price, alias, goodId and qrcodeType come from the good
      // part.
      ZanShareModel model = GsonSingleton.getInstance().fromJson(intent.getStringExtra("share_model"), ZanShareModel.class);
      ShareCommonModel common = model.common;
      imageUrl = common.picUri;
      ShareGoodsModel good = model.good;
      qrcodeType = good.qrcodeType;
      url = common.detailUrl;
      alias = good.alias;
      imageTextName = common.title;
      goodsPrice = good.price;
      title = common.shareName;
      goodsId = good.goodId;

    }
    setTitle(title);
    contentFragment = QrcodeSharePagerFragment.newInstance(url, qrcodeType, imageUrl, imageTextName,
        goodsPrice,goodsId,alias);
    // replace, not add, so a recreated activity does not stack a second fragment over one the
    // system restored into the container.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragment_container, contentFragment)
        .commit();
  }

}
