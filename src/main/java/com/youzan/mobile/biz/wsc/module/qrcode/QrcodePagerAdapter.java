/*
 * Supplies the two pages of the QR code share screen: page 0 is a poster, built for goods or for a
 * shop depending on the share type, and page 1 is the plain code. The setters only store values,
 * and getItem passes them into each new fragment, so they must be set before pages are created.
 */
package com.youzan.mobile.biz.wsc.module.qrcode;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.youzan.mobile.biz.wsc.ui.adapter.BaseFragmentPagerAdapter;
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment;
import com.youzan.mobile.biz.wsc.ui.share.ShareQrcodeActivity;

import java.util.List;

public class QrcodePagerAdapter extends BaseFragmentPagerAdapter {

    private String qrcodeContent;
    private String title;
    private String subtitle;
    private String imageUrl;
    private int shareType;

    public QrcodePagerAdapter(Context context, FragmentManager fragmentManager, List<String> titles) {
        super(context, fragmentManager, titles);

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

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public BaseFragment getItem(int position) {
        switch (position) {
            case 0:
                // Any share type other than TYPE_GOODS gets the shop poster, which takes no
                // subtitle.
                return (ShareQrcodeActivity.TYPE_GOODS == shareType) ?
                        ImageTextQrcodeGoodsFragment.newInstance(qrcodeContent, imageUrl, title, subtitle)
                        :ImageTextQrcodeShopFragment.newInstance(qrcodeContent, imageUrl, title);

            case 1:
                return SimpleQrcodeFragment.newInstance(qrcodeContent);

            default:
                return null;
        }
    }
}
