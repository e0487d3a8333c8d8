/*
 * Shows a QR code share screen whose data comes from one of two sources: a data URI carrying a
 * JSON share model in its share_model query parameter, or separate intent extras. Either path
 * fills the same fields. Those fields set the toolbar title and are passed to a new
 * QrcodeSharePagerFragment placed in the common container.
 */
package com.dornevik.kdt.medium.qrcode;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.dornevik.kdt.business.share.model.ZanShareModel;
import com.dornevik.kdt.medium.R;
import com.dornevik.kdt.medium.base.activity.BaseToolbarActivity;
import com.dornevik.kdt.medium.module.qrcode.QrcodeSharePagerFragment;
import com.dornevik.kdt.medium.utils.LogUtil;

/**
 * 二维码和赞一下有关的
 */
public class ShareQrcodeActivity extends BaseToolbarActivity {
    private QrcodeSharePagerFragment mFragment;
    private String shareModelJson;

    public static String SHARE_URL_EXTRA = "share_url";
    public static String SHARE_TITLE_EXTRA = "share_title";
    public static String QRCODE_TYPE_EXTRA = "qrcode_type";
    public static String IMAGE_TEXT_IMG_URL_EXTRA = "image_text_img_url";
    public static String IMAGE_TEXT_NAME_EXTRA = "image_text_name";
    public static String SHARE_GOODS_PRICE_EXTRA = "share_goods_price";

    /**
     * Values for QRCODE_TYPE_EXTRA; 0 is used when neither source gives a type.
     */
    public static int TYPE_GOODS = 1;
    public static int TYPE_IMAGE_TEXT = 2;

    private String mShareTitle;
    private String mUrl;
    private String mImageTextImgUrl;
    private String mImageTextName;
    private String mGoodsPrice;
    private int mQrcodeType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        Intent intent = getIntent();
        Uri uri = intent.getData();

        // Without a data URI the extras are used. Only the URL turns from null into an empty
        // string; the other extras stay null when absent.
        if (uri == null) {

            mUrl = intent.getStringExtra(SHARE_URL_EXTRA);
            mUrl = (mUrl == null) ? "" : mUrl;
            mQrcodeType = intent.getIntExtra(QRCODE_TYPE_EXTRA, 0);
            mImageTextImgUrl = intent.getStringExtra(IMAGE_TEXT_IMG_URL_EXTRA);
            mImageTextName = intent.getStringExtra(IMAGE_TEXT_NAME_EXTRA);
            mGoodsPrice = intent.getStringExtra(SHARE_GOODS_PRICE_EXTRA);
            mShareTitle = intent.getStringExtra(SHARE_TITLE_EXTRA);

        } else {
            //赞一下shareModel获取数据

            LogUtil.log(TAG, shareModelJson);
            // getQueryParameter returns the decoded value of share_model, or null when the URI has
            // none.
            shareModelJson = uri.getQueryParameter("share_model");
            // The common section is read below, so the JSON must contain it; without the optional
            // good section the type stays 0 and the price null, as on the extras path.
            ZanShareModel zanShareModel = new Gson().fromJson(shareModelJson, ZanShareModel.class);
            // On this path the common picture URL fills both the image field and mUrl.
            mImageTextImgUrl = zanShareModel.common.picUrl;
            mQrcodeType = zanShareModel.good == null ? 0 : zanShareModel.good.qrcodeType;
            mUrl = zanShareModel.common.picUrl;
            mImageTextName = zanShareModel.common.title;
            mGoodsPrice = zanShareModel.good == null ? null : zanShareModel.good.price;
            mShareTitle = zanShareModel.common.shareName;
        }
        setToolbarTitle(mShareTitle);
        mFragment = QrcodeSharePagerFragment.newInstance(mUrl, mQrcodeType, mImageTextImgUrl, mImageTextName, mGoodsPrice);
        // replace puts a new fragment in the container each time onCreate runs, including after
        // the activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, mFragment).commit();
    }


}
