/*
 * Hosts a QR code share page inside a toolbar screen. readIntentArgs, which the base class calls
 * during super.onCreate, reads the title, share URL, QR type and goods image, name and price from
 * the extras. It uses them to build a QrcodeSharePagerFragment. onCreate then shows the title in
 * the toolbar and places that fragment in the common container.
 */
package com.dornevik.kdt.business.share.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dornevik.kdt.R;
import com.dornevik.kdt.medium.base.activity.BaseToolbarActivity;
import com.dornevik.kdt.medium.module.qrcode.QrcodeSharePagerFragment;

/**
 * 分享 二维码
 */
public class ShareQrcodeActivity extends BaseToolbarActivity {

    /**
     * Extra keys; callers and readIntentArgs must use the same names.
     */
    public static String EXTRA_SHARE_URL = "share_url";
    public static String EXTRA_SHARE_TITLE = "share_title";
    public static String EXTRA_QRCODE_TYPE = "qrcode_type";
    public static String EXTRA_IMAGE_TEXT_IMG_URL = "image_text_img_url";
    public static String EXTRA_IMAGE_TEXT_NAME = "image_text_name";
    public static String EXTRA_SHARE_GOODS_PRICE = "share_goods_price";

    public static int QRCODE_TYPE_DEFAULT = 1;
    public static int QRCODE_TYPE_ALT = 2;

    private String title;
    private String shareUrl;
    private int qrcodeType = 0;
    private QrcodeSharePagerFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        // title and fragment must already be set, which relies on readIntentArgs running inside
        // super.onCreate before this line.
        setToolbarTitle(title);
        // replace leaves exactly one fragment in the container, even after recreation, when the
        // fragment manager has restored an old one and a new instance has just been built.
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, fragment).commit();
    }

    @Override
    protected void readIntentArgs() {
        super.readIntentArgs();
        Intent intent = getIntent();
        title = intent.getStringExtra(EXTRA_SHARE_TITLE);
        shareUrl = intent.getStringExtra(EXTRA_SHARE_URL);
        // A missing share URL becomes an empty string before it reaches the fragment; the title,
        // image, name and price are passed on as read and may be null.
        if (shareUrl == null) {
            shareUrl = "";
        }
        // Falls back to 0 when the extra is absent, a value that matches neither
        // QRCODE_TYPE_DEFAULT nor QRCODE_TYPE_ALT.
        qrcodeType = intent.getIntExtra(EXTRA_QRCODE_TYPE, 0);
        String goodsImageUrl = intent.getStringExtra(EXTRA_IMAGE_TEXT_IMG_URL);
        String goodsName = intent.getStringExtra(EXTRA_IMAGE_TEXT_NAME);
        String goodsPrice = intent.getStringExtra(EXTRA_SHARE_GOODS_PRICE);
        fragment = QrcodeSharePagerFragment.newInstance(shareUrl, qrcodeType, goodsImageUrl, goodsName, goodsPrice);
    }
}
