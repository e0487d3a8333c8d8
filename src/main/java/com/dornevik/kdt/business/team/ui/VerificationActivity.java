/*
 * Completes shop creation behind an image captcha. It shows a server-generated captcha image,
 * takes the code the user types, and submits it together with the shop details passed in by the
 * launching screen. The request object arrives as a serializable intent extra under
 * CREATE_SHOP_REQUEST_OBJ_KEY. On success the new shop's id goes back under
 * CREATE_SHOP_SUCCESS_KDT_ID_KEY with RESULT_OK and the screen closes. A failed submit clears the
 * input and fetches a new captcha, and tapping the image also fetches a new one.
 */
package com.dornevik.kdt.business.team.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.remote.ShopService;
import com.dornevik.kdt.business.team.remote.request.CreateShopRequest;
import com.dornevik.kdt.business.team.remote.response.CaptchaResponse;
import com.dornevik.kdt.business.team.remote.response.CreateShopResponse;
import com.dornevik.kdt.business.team.utils.CommonUtil;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.activity.CloseableActivity;
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2;
import com.dornevik.kdt.medium.remote.ToastObserver;
import com.dornevik.kdt.medium.utils.image.BitmapUtil;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import rx.functions.Action1;

public class VerificationActivity extends CloseableActivity implements View.OnClickListener {

    public static final String CREATE_SHOP_REQUEST_OBJ_KEY = "REQUEST_OBJ";
    public static final String CREATE_SHOP_SUCCESS_KDT_ID_KEY = "SUC_KDT_ID";

    private EditText codeInput;
    private ImageView captchaImage;
    /**
     * Created lazily in loadCaptcha; createShop uses it without a null check, so a captcha load
     * must have run first, as onCreate ensures.
     */
    private ShopService shopService;
    private CreateShopRequest createShopRequest;

    /**
     * Passes every request field plus the typed code, with areaId turned into a string. The
     * progress bar shows on subscribe and hides on terminate, which covers success and error
     * alike.
     */
    private void createShop(String code) {
        shopService.createTeamShop(createShopRequest.shopName, createShopRequest.business,
                createShopRequest
                        .province, createShopRequest.city, createShopRequest.district,
                createShopRequest.address,
                String.valueOf(createShopRequest.areaId), createShopRequest.companyName,
                createShopRequest.skipInit,
                createShopRequest.mobile, code)
                .compose(new RemoteTransformerRx2<CreateShopResponse>(this))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showProgressBar();
                    }
                })
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideProgressBar();
                    }
                })
                .subscribe(new ToastObserver<CreateShopResponse>(this) {
                    @Override
                    public void onNext(CreateShopResponse createShopResponse) {
                        onShopCreated(createShopResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the observer's own error handling, the screen resets for a new
                        // attempt; the try block keeps a failure there from escaping the observer
                        // and only prints it.
                        super.onError(e);
                        try {
                            onCreateShopError(e);
                        } catch (Throwable ee) {
                            ee.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 加载图形验证码
     */
    private void loadCaptcha() {
        if (shopService == null) {
            shopService = CarmenServiceFactory.createService(ShopService.class);
        }
        shopService.createCaptcha(
                CommonUtil.getPhoneWithAreaCode()
        )
                .compose(applyLoading())
                .subscribe(
                        new Action1<CaptchaResponse>() {
                            @Override
                            public void call(CaptchaResponse captchaResponse) {
                                // readRequestExtras starts the first load before bindViews assigns
                                // captchaImage, so the field can be null when a reply arrives; the
                                // image is then simply not set.
                                if (captchaImage != null) {
                                    // The response carries the captcha as a base64 string that is
                                    // decoded straight into a bitmap.
                                    captchaImage.setImageBitmap(
                                            BitmapUtil.decodeBase64Bitmap(
                                                    captchaResponse.response.captcha
                                            )
                                    );
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Shows the error text as a toast; any failure while showing it is
                                // printed rather than thrown.
                                try {
                                    ToastUtils.showTextToast(VerificationActivity.this, throwable.getMessage());
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        });
    }

    private void submitVerificationCode() {
        if (codeInput == null) {
            return;
        }
        String verificationCode = codeInput.getText().toString();
        // Codes shorter than four characters get the same message as an empty field; e.g. 123 is
        // rejected and 1234 is sent.
        if (TextUtils.isEmpty(verificationCode) || verificationCode.length() < 4) {
            ToastUtils.showTextToast(
                    this,
                    getString(R.string.veri_code_empty)
            );
            return;
        }
        createShop(verificationCode);
    }

    private void refreshCaptcha() {
        loadCaptcha();
    }

    private void readRequestExtras() {
        // The cast expects the launcher to have stored a CreateShopRequest under this key; a
        // missing extra leaves the field null.
        this.createShopRequest = (CreateShopRequest) getIntent().getSerializableExtra(VerificationActivity.CREATE_SHOP_REQUEST_OBJ_KEY);
        loadCaptcha();
    }

    private void bindViews() {
        Button button = (Button) findViewById(R.id.veri_code_confirm_btn);
        this.codeInput = (EditText) findViewById(R.id.veri_code_et);
        this.captchaImage = (ImageView) findViewById(R.id.veri_code_img);

        // listeners
        button.setOnClickListener(this);
        captchaImage.setOnClickListener(this);
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        if (R.id.veri_code_confirm_btn == id) {
            submitVerificationCode();
        } else if (R.id.veri_code_img == id) {
            refreshCaptcha();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        readRequestExtras();
        bindViews();
        // Together with the call inside readRequestExtras, a captcha is requested twice on each
        // create, and each reply replaces the image.
        loadCaptcha();
    }


    private void onShopCreated(CreateShopResponse response) {
        Intent result = new Intent();
        // The id is read from the nested response object and returned to the caller.
        result.putExtra(VerificationActivity.CREATE_SHOP_SUCCESS_KDT_ID_KEY, response.response.kdtId);
        setResult(RESULT_OK, result);
        finish();
    }

    private void onCreateShopError(Throwable e) {
        // Clearing and refocusing the field and then loading a new captcha means the old code is
        // not reused for the next try.
        codeInput.setText(null);
        codeInput.requestFocus();
        loadCaptcha();
    }
}
