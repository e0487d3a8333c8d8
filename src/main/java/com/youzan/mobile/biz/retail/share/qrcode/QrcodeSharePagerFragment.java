/*
 * Hosts two poster tabs for sharing, with inputs set by newInstance directly into fields. With no
 * mini-program id, it builds the tabs at once: an image poster and a plain QR fragment. Otherwise
 * it first fetches mini-program data through ShareTask. On success or failure it then builds a QR
 * poster tab and a mini-program poster tab, both ImageTextQrcodeGoodsFragment, passing Bundle
 * extras whose keys must match what that fragment reads in onCreate. The request subscription is
 * kept so onDestroy can cancel it.
 */
package com.youzan.mobile.biz.retail.share.qrcode;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.common.base.BaseSmartTabFragment;
import com.youzan.mobile.biz.retail.common.base.utils.ToastUtil;
import com.youzan.mobile.biz.retail.share.smprogram.NewSmallProgram;
import com.youzan.mobile.biz.retail.share.task.ShareTask;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class QrcodeSharePagerFragment extends BaseSmartTabFragment{
    private List<String> tabTitles;
    private String qrcodeUrl;
    /**
     * Compared with ShareQrcodeActivity.TYPE_GOODS. Only that type passes a price, so the poster
     * tabs for other types hide the price text.
     */
    private int goodsType;
    private String bgUrl;
    private String qrcodeBase64;
    private String title;
    private String price;
    private String miniProgramId;
    private String pagePath;
    /**
     * The Rx 1 subscription for the mini-program request. It stays null when no request was made.
     */
    private Subscription shareSubscription;

    public static QrcodeSharePagerFragment newInstance(String qrcodeUrl, int type, String bgUrl, String title, String price, String miniProgramId, String pagePath) {
        QrcodeSharePagerFragment fragment = new QrcodeSharePagerFragment();
        fragment.qrcodeUrl = qrcodeUrl;
        fragment.goodsType = type;
        fragment.bgUrl = bgUrl;
        fragment.title = title;
        fragment.price = price;
        fragment.miniProgramId = miniProgramId;
        fragment.pagePath = pagePath;

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both setup methods append to this list, so it must exist before onViewCreated runs.
        tabTitles = new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareSubscription != null) {
            shareSubscription.unsubscribe();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(TextUtils.isEmpty(miniProgramId)){
            setupSimpleTabs();
        } else {
            ShareTask task = new ShareTask();
            // In this branch, the tabs are built only after the request delivers a result or an
            // error.
            shareSubscription = task.getSmallProgram(qrcodeUrl, pagePath).subscribe(new Action1<NewSmallProgram>() {
                @Override
                public void call(NewSmallProgram smallProgram) {
                    // A null result leaves the Base64 image null, which makes the mini-program tab
                    // show its empty state.
                    qrcodeBase64 = (smallProgram == null) ? null : smallProgram.imageBase64;
                    setupGoodsTabs();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // On failure the message is toasted and the tabs are still built. qrcodeBase64
                    // keeps its earlier value, null unless a result arrived, so the mini-program
                    // tab shows its empty state.
                    ToastUtil.showToast(getContext(), throwable.getMessage());
                    setupGoodsTabs();
                }
            });
        }
    }

    /**
     * Builds the two goods tabs shown when a mini-program id is present. It styles the tab strip,
     * then pairs each title with a fragment class and a Bundle by list position.
     */
    private void setupGoodsTabs(){
        setTabBackgroundColor(getResources().getColor(R.color.item_sdk_retail_white));

        // ColorStateList uses the first state set that matches. Selected tabs get the title
        // colour, and the empty set matches every other tab with the sub colour.
        int[] colors = {getResources().getColor(R.color.item_sdk_retail_text_title), getResources().getColor(R.color.item_sdk_retail_text_sub)};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        getSmartTabLayout().setDefaultTabTextColor(colorStateList);

        tabTitles.add(getString(R.string.item_sdk_retail_common_qrcode));
        tabTitles.add(getString(R.string.item_sdk_retail_common_qrcode_miniprogram));

        ArrayList framentClazz = new ArrayList<>();
        ArrayList<Bundle> bundles = new ArrayList<>();

        framentClazz.add(ImageTextQrcodeGoodsFragment.class);
        Bundle bundle1 = new Bundle();
        bundle1.putInt("EXTRA_QR_CODE_TYPE", ImageTextQrcodeGoodsFragment.QrCodeType.SIMPLE_QRCODE);
        bundle1.putString("EXTRA_QRCODE_URL", qrcodeUrl);
        bundle1.putString("EXTRA_BG_URL", bgUrl);
        bundle1.putString("EXTRA_TITLE", title);
        bundles.add(bundle1);
        // The Bundle is already in the list, but the list holds the same object, so a price added
        // afterwards still reaches the tab.
        if(ShareQrcodeActivity.TYPE_GOODS == goodsType){
            bundle1.putString("EXTRA_PRICE", price);
        }

        framentClazz.add(ImageTextQrcodeGoodsFragment.class);
        Bundle bundle2 = new Bundle();
        bundle2.putInt("EXTRA_QR_CODE_TYPE", ImageTextQrcodeGoodsFragment.QrCodeType.MIMIPROGRAM_QRCODE);
        bundle2.putString("EXTRA_QRCODE_URL", qrcodeUrl);
        bundle2.putString("EXTRA_QRCODE_BASE64", qrcodeBase64);
        bundle2.putString("EXTRA_BG_URL", bgUrl);
        bundle2.putString("EXTRA_TITLE", title);
        bundles.add(bundle2);
        if(ShareQrcodeActivity.TYPE_GOODS == goodsType){
            bundle2.putString("EXTRA_PRICE", price);
        }
        bundles.add(bundle2);

        addTabs(framentClazz, tabTitles.toArray(new String[0]), bundles);
    }

    /**
     * Builds the tabs used when there is no mini-program id: an image poster of SIMPLE_QRCODE
     * type, and a SimpleQrcodeFragment that receives the QR URL under EXTRA_IMAGE_URL.
     */
    private void setupSimpleTabs(){
        tabTitles.add(getString(R.string.item_sdk_retail_image_qrcode));
        tabTitles.add(getString(R.string.item_sdk_retail_simple_qrcode));

        ArrayList framentClazz = new ArrayList<>();
        ArrayList<Bundle> bundles = new ArrayList<>();

        framentClazz.add(ImageTextQrcodeGoodsFragment.class);
        Bundle bundle1 = new Bundle();
        bundle1.putString("EXTRA_QRCODE_URL", qrcodeUrl);
        bundle1.putString("EXTRA_BG_URL", bgUrl);
        bundle1.putString("EXTRA_TITLE", title);
        bundle1.putInt("EXTRA_QR_CODE_TYPE", ImageTextQrcodeGoodsFragment.QrCodeType.SIMPLE_QRCODE);
        bundles.add(bundle1);
        if(ShareQrcodeActivity.TYPE_GOODS == goodsType){
            bundle1.putString("EXTRA_PRICE", price);
        }

        framentClazz.add(SimpleQrcodeFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_IMAGE_URL", qrcodeUrl);
        bundles.add(bundle);

        addTabs(framentClazz, tabTitles.toArray(new String[0]), bundles);
    }
}
