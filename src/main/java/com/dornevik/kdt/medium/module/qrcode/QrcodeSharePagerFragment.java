/*
 * Hosts the share pages in a view pager. newInstance stores the share data in fields,
 * createAdapter copies them into a QrcodePagerAdapter, and setupViewPager attaches that adapter.
 * tabTitles is created in onCreate and filled by addTabTitles in the same order as the adapter's
 * positions: image card first, plain QR code second.
 */
package com.dornevik.kdt.medium.module.qrcode;

import android.os.Bundle;

import com.dornevik.kdt.medium.R;
import com.dornevik.kdt.medium.module.pager.CommonBasePagerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 二维码分享的 pager fragment
 */
public class QrcodeSharePagerFragment extends CommonBasePagerFragment {

    private String qrcodeContent;
    private int shareType;
    private String imageUrl;
    private String title;
    private String price;

    private QrcodePagerAdapter pagerAdapter;
    private List<String> tabTitles;

    public static QrcodeSharePagerFragment newInstance(String qrcodeContent, int shareType,
                                                       String imgUrl, String title, String price) {
        QrcodeSharePagerFragment sharePagerFragment = new QrcodeSharePagerFragment();
        // The values live only in fields, not in an argument bundle.
        sharePagerFragment.qrcodeContent = qrcodeContent;
        sharePagerFragment.shareType = shareType;
        sharePagerFragment.imageUrl = imgUrl;
        sharePagerFragment.title = title;
        sharePagerFragment.price = price;
        return sharePagerFragment;
    }


    @Override
    protected void createAdapter() {
        // tabTitles must already exist from onCreate; the adapter receives this same list.
        pagerAdapter = new QrcodePagerAdapter(activity, getChildFragmentManager(), tabTitles);
        pagerAdapter.setQrcodeContent(qrcodeContent);
        pagerAdapter.setImageUrl(imageUrl);
        pagerAdapter.setTitle(title);
        pagerAdapter.setPrice(price);
        pagerAdapter.setShareType(shareType);
    }

    @Override
    protected void addTabTitles() {
        // Order matters: index 0 labels the image card and index 1 the plain QR code, matching
        // getItem.
        tabTitles.add(activity.getString(R.string.image_qrcode));
        tabTitles.add(activity.getString(R.string.simple_qrcode));
    }

    @Override
    protected void setupViewPager() {
        viewPager.setAdapter(pagerAdapter);
        // With two pages, a limit of 2 keeps both fragments alive when switching tabs, so the
        // poster and QR code are not rebuilt.
        viewPager.setOffscreenPageLimit(2);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate; addTabTitles and createAdapter both use it and would hit
        // null if they ran earlier.
        tabTitles = new ArrayList<>();
    }

}
