/*
 * Shows a QR code share screen built from the data in its launch intent. The data comes either
 * from separate extras or from one JSON "share_model" extra that Gson parses into a ZanShareModel.
 * The resulting URL, type, image URL, name and price go to QrcodeSharePagerFragment, which is
 * placed in the common container. The share title becomes the screen title.
 */
package com.dornevik.kdt.medium.module.qrcode;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.dornevik.kdt.medium.R;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.youzan.mobile.share.model.ZanShareModel;

/**
 * 二维码分享
 */
public class ShareQrcodeActivity extends BackableActivity {
    /**
     * Extra keys that callers put on the intent; QRCODE_TYPE carries an int, the others carry
     * strings.
     */
    public static String QRCODE_TYPE = "qrcode_type";
    /**
     * No code in this class compares against these values; qrcodeType is passed to the fragment
     * unchanged.
     */
    public static int TYPE_GOODS = 1, TYPE_SHOP = 2;
    public static String SHARE_URL = "share_url";
    public static String IMAGE_TEXT_IMG_URL = "image_text_img_url";
    public static String IMAGE_TEXT_NAME = "image_text_name";
    public static String SHARE_GOODS_PRICE = "share_goods_price";
    public static String SHARE_TITLE = "share_title";
    private QrcodeSharePagerFragment qrcodeFragment;

    private String url;
    /**
     * Stays 0 when the extra is absent, which matches neither TYPE_GOODS nor TYPE_SHOP.
     */
    private int qrcodeType = 0;
    private String imageTextImgUrl;
    private String imageTextName;
    private String sharePrice;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        Intent qrcodeIntent = getIntent();
        // The presence of "share_model" picks the source; when it is present, the individual
        // extras are ignored completely.
        if (qrcodeIntent.getStringExtra("share_model") == null) {
            url = qrcodeIntent.getStringExtra(SHARE_URL);
            // Only on this path is a missing URL replaced with an empty string; the other strings
            // may stay null.
            if (url == null) {
                url = "";
            }
            qrcodeType = qrcodeIntent.getIntExtra(QRCODE_TYPE, 0);
            imageTextImgUrl = qrcodeIntent.getStringExtra(IMAGE_TEXT_IMG_URL);
            imageTextName = qrcodeIntent.getStringExtra(IMAGE_TEXT_NAME);
            sharePrice = qrcodeIntent.getStringExtra(SHARE_GOODS_PRICE);
            title = qrcodeIntent.getStringExtra(SHARE_TITLE);
        } else {
            // Reads the nested common and good objects of the parsed model directly.
            ZanShareModel shareModel = new Gson().fromJson(
                    qrcodeIntent.getStringExtra("share_model"), ZanShareModel.class);
            imageTextImgUrl = shareModel.common.picUri;
            qrcodeType = shareModel.good.qrcodeType;
            url = shareModel.common.detailUrl;
            imageTextName = shareModel.common.title;
            sharePrice = shareModel.good.price;
            title = shareModel.common.shareName;
        }

        setTitle(title);

        // replace leaves exactly this fragment in the container, even if onCreate runs again.
        qrcodeFragment = QrcodeSharePagerFragment.newInstance(url, qrcodeType,
                imageTextImgUrl, imageTextName, sharePrice);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, qrcodeFragment)
                .commit();
    }

}
