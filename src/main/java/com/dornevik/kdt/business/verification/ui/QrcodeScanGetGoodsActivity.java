/*
 * Loads the pick-up codes once in onCreate and shows them in a two-tab pager. loadCodes turns the
 * stored store id into the numeric offline id that the request takes. It maps the response to its
 * data and passes that to showCodes, while ToastSubscriber handles failures. showCodes builds
 * matching title and code lists and binds the pager and tabs only once the data has arrived.
 */
package com.dornevik.kdt.business.verification.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.dornevik.kdt.business.verification.R;
import com.dornevik.kdt.business.verification.adapter.VerifyQrcodeScanGetGoodsPagerAdapter;
import com.dornevik.kdt.business.verification.entity.VerifyQrCodeEntity;
import com.dornevik.kdt.business.verification.remote.VerifyService;
import com.dornevik.kdt.business.verification.remote.response.VerifyQrCodesResponse;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

/**
 * The shop's (or store's) pick-up codes that buyers scan to collect goods: the QR code and the
 * mini-program code, one tab each, as the server draws them (Base64 images).
 */
public class QrcodeScanGetGoodsActivity extends BackableActivity {

    private ViewPager pager;
    private TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_tabs);
        setTitle(R.string.scan_get_goods_title);
        pager = (ViewPager) findViewById(R.id.verify_pager);
        tabs = (TabLayout) findViewById(R.id.verify_tabs);
        loadCodes();
    }

    private void loadCodes() {
        // 0 is sent when there is no store id or it is not a whole number: "1024" gives 1024,
        // while "" or "S1" gives 0.
        int offlineId = 0;
        String storeId = ShopManager.getStoreId();
        if (!TextUtils.isEmpty(storeId)) {
            try {
                offlineId = Integer.parseInt(storeId);
            } catch (NumberFormatException e) {
                offlineId = 0;
            }
        }
        CarmenServiceFactory.createService(VerifyService.class)
                .getSelfFetchCodes(offlineId)
                .compose(new RemoteTransformer<VerifyQrCodesResponse>(this))
                .map(new Func1<VerifyQrCodesResponse, VerifyQrCodeEntity>() {
                    @Override
                    public VerifyQrCodeEntity call(VerifyQrCodesResponse response) {
                        // data may be null; showCodes then does nothing.
                        return response.data;
                    }
                })
                .subscribe(new ToastSubscriber<VerifyQrCodeEntity>(this) {
                    @Override
                    public void onNext(VerifyQrCodeEntity entity) {
                        showCodes(entity);
                    }
                });
    }

    private void showCodes(VerifyQrCodeEntity entity) {
        // The answer can arrive after the user has left, so binding on a finishing activity is
        // skipped, as is a response without data.
        if (entity == null || isFinishing()) {
            return;
        }
        // The pager adapter shows exactly two tabs: the QR code first, the mini-program code second.
        List<String> titles = new ArrayList<>();
        // titles and codes must stay index-aligned, because entry i of each becomes tab i.
        List<String> codes = new ArrayList<>();
        titles.add(getString(R.string.scan_get_goods_qr_code));
        codes.add(entity.qrCode);
        titles.add(getString(R.string.scan_get_goods_min_program_code));
        codes.add(entity.weappCode);
        pager.setAdapter(new VerifyQrcodeScanGetGoodsPagerAdapter(this, getSupportFragmentManager(), titles, codes));
        // setupWithViewPager takes the tab titles from the adapter, so it must run after
        // setAdapter.
        tabs.setupWithViewPager(pager);
    }
}
