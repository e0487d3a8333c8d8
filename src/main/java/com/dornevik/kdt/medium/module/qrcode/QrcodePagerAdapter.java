/*
 * Supplies the two share pages. Position 0 is the image-and-text card, goods or shop fragment
 * chosen by shareType; position 1 is the plain QR code, and any other position gives null. getItem
 * reads the fields when the pager builds fragments, so the setters must be called before that.
 */
package com.dornevik.kdt.medium.module.qrcode;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.youzan.mobile.biz.wsc.ui.adapter.BaseFragmentPagerAdapter;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;

import java.util.List;

/**
 * 二维码分享的 fragment 适配器
 */
public class QrcodePagerAdapter extends BaseFragmentPagerAdapter {

    private int shareType;
    private String qrcodeContent;
    private String title;
    private String price;
    private String imageUrl;

    public QrcodePagerAdapter(Context activity, FragmentManager fragmentManager, List<String> tabTitles) {
        super(activity, fragmentManager, tabTitles);
    }


    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setQrcodeContent(String qrcodeContent) {
        this.qrcodeContent = qrcodeContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public BaseFragment getItem(int position) {
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                if (ShareQrcodeActivity.TYPE_GOODS == shareType) {
                    fragment = ImageTextQrcodeGoodsFragment.newInstance(qrcodeContent, imageUrl, title, price);
                } else {
                    // The shop variant receives title as its shop name and does not use price.
                    fragment = ImageTextQrcodeShopFragment.newInstance(qrcodeContent, imageUrl, title);
                }
                break;
            case 1:
                // Both pages encode the same qrcodeContent.
                fragment = SimpleQrcodeFragment.newInstance(qrcodeContent);
                break;
            default:
                break;
        }
        return fragment;
    }

}
