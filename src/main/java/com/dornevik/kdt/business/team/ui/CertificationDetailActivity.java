/*
 * The certification is fetched once, when the screen is created, for the shop that ShopManager
 * holds at that moment. The request goes through the Carmen service factory and RemoteTransformer,
 * and errors are left to ToastSubscriber. A reply with a body goes to showDetail, which fills four
 * text views, picking between alternative fields for the name and the number.
 */
package com.dornevik.kdt.business.team.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.entity.CertificationDetailModel;
import com.dornevik.kdt.business.team.remote.ShopService;
import com.dornevik.kdt.business.team.remote.response.CertificationDetailResponse;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

/**
 * The certification a certified shop holds (opened from the shop management screen): its state
 * notice, the certified name, the name and number on the papers, as the server returns them.
 */
public class CertificationDetailActivity extends BackableActivity {

    private TextView statusView;
    private TextView nameView;
    private TextView idNameView;
    private TextView licenseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification_detail);
        setTitle(R.string.certification_detail_title);
        statusView = (TextView) findViewById(R.id.certification_detail_status);
        nameView = (TextView) findViewById(R.id.certification_detail_name);
        idNameView = (TextView) findViewById(R.id.certification_detail_id_name);
        licenseView = (TextView) findViewById(R.id.certification_detail_license);
        // Called after every view is bound, because showDetail writes to them.
        loadDetail();
    }

    private void loadDetail() {
        CarmenServiceFactory.createService(ShopService.class)
                .getCertificationDetail(ShopManager.getKdtId())
                .compose(new RemoteTransformer<CertificationDetailResponse>(this))
                .subscribe(new ToastSubscriber<CertificationDetailResponse>(this) {
                    @Override
                    public void onNext(CertificationDetailResponse response) {
                        // A null reply or one with no inner response leaves the views as the
                        // layout set them.
                        if (response != null && response.response != null) {
                            showDetail(response.response);
                        }
                    }
                });
    }

    private void showDetail(CertificationDetailModel detail) {
        statusView.setText(detail.notice);
        // Organisations are certified under the organisation name, companies and persons under
        // the company name.
        String name = TextUtils.isEmpty(detail.organizationName) ? detail.companyName : detail.organizationName;
        // A null name is replaced with "" so the formatted string does not show the word "null".
        nameView.setText(getString(R.string.certification_detail_name, name == null ? "" : name));
        idNameView.setText(getString(R.string.certification_detail_id_name,
                detail.idCardName == null ? "" : detail.idCardName));
        // A business licence number wins; without one the ID card number is shown. For example,
        // licence "" with card number "X1" shows "X1", and both missing shows "".
        String number = TextUtils.isEmpty(detail.businessLicense) ? detail.idCardNo : detail.businessLicense;
        licenseView.setText(getString(R.string.certification_detail_license, number == null ? "" : number));
    }
}
