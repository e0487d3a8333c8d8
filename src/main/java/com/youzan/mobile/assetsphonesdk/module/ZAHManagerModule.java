/*
 * Weex module that gives script native helpers for a withdrawal flow. Some methods open native
 * screens or pickers and answer through a JSCallback; picker selections are also fired as global
 * addressInfo and bankInfo events. Other methods synchronously read or write values held by the
 * WithdrawManager singleton. The combined bank and address lookup loads both in parallel behind a
 * progress overlay on the window's decor view. It answers with the same two-map shape on success
 * or failure.
 */
package com.youzan.mobile.assetsphonesdk.module;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.youzan.mobile.assetsphonesdk.R;
import com.youzan.mobile.assetsphonesdk.ZanAssetsPhoneKit;
import com.youzan.mobile.assetsphonesdk.interfaces.PhoneCallListener;
import com.youzan.mobile.assetsphonesdk.interfaces.WXApiHandler;
import com.youzan.mobile.assetsphonesdk.nativesupport.addresspicker.AddressPicker;
import com.youzan.mobile.assetsphonesdk.nativesupport.addresspicker.AreaModel;
import com.youzan.mobile.assetsphonesdk.nativesupport.bankpicker.BankPicker;
import com.youzan.mobile.assetsphonesdk.nativesupport.bankpicker.WithdrawalBankInfoEntity;
import com.youzan.mobile.assetsphonesdk.withdraw.WithdrawManager;
import com.youzan.mobile.shopkeeperloansdk.web.ShopkeeperWebActivity;
import com.youzan.weex.ZWeexManager;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZAHManagerModule extends WXModule {
    /**
     * Must run on the UI thread; removes the overlay view that showProgressBar returned.
     */
    final void hideProgressBar(FragmentActivity fragmentActivity, View progressBar) {
        ViewGroup viewGroup = (ViewGroup) fragmentActivity.getWindow().getDecorView();
        viewGroup.removeView(progressBar);
    }

    /**
     * Adds the spinner centred at wrap-content size directly to the decor view, so it floats over
     * the whole window. The caller keeps the returned view to remove it later.
     */
    private View showProgressBar(FragmentActivity fragmentActivity) {
        View progressBar = LayoutInflater.from(fragmentActivity).inflate(R.layout.view_progressbar, null);
        ViewGroup viewGroup = (ViewGroup) fragmentActivity.getWindow().getDecorView();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        viewGroup.addView(progressBar, layoutParams);
        return progressBar;
    }

    /**
     * Appends key=value to a URL only once. Examples: "page" gives "page?k=v", "page?a=1" gives
     * "page?a=1&k=v", and "page?k=old" comes back unchanged. An empty url yields "", and an empty
     * key or value leaves the url as it is.
     */
    public static String urlAddParam(final String url, final String key, final String value) {
        if (TextUtils.isEmpty(url)) return "";
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) return url;
        final int index = url.indexOf("?");
        if (-1 == index) {
            return url + "?" + key + "=" + value;
        }
        String paramKey = key + "=";
        // The search starts at the '?', so a "k=" before the query does not count.
        if (-1 == url.indexOf(paramKey, index)) {
            return url + "&" + key + "=" + value;
        }
        return url;
    }

    @JSMethod(uiThread = true)
    public void bindWechatWithCallback(JSCallback jsCallback) {
        // With no handler registered, the call is ignored and the script callback is never
        // invoked.
        final WXApiHandler wxApiHandler = WithdrawManager.getInstance().getWxApiHandler();
        if (wxApiHandler != null) {
            wxApiHandler.handle(mWXSDKInstance.getContext(), jsCallback);
        }
    }

    /**
     * Runs off the UI thread, and a null map does nothing. A null url becomes "" through
     * urlAddParam. The access token goes both inside the URL and in its own extra.
     */
    @JSMethod(uiThread = false)
    public void enterShopkeeperLoan(final Map<String, String> param) {
        if (param != null) {
            String webviewUrl = param.get("url");
            String defaultTitle = param.get("defaultTitle");
            Intent intent = new Intent(mWXSDKInstance.getContext(), ShopkeeperWebActivity.class);
            intent.putExtra("webview_link_url", urlAddParam(webviewUrl,
                    "access_token",
                    ZWeexManager.getAccessToken()));
            intent.putExtra("webview_title", defaultTitle);
            intent.putExtra("access_token", ZWeexManager.getAccessToken());
            mWXSDKInstance.getContext().startActivity(intent);
        }
    }

    @JSMethod(uiThread = true)
    @SuppressLint("CheckResult")
    public void getBankAndAddressInfoFromRegionIdAndBandENName(final long regionId, final String bandENName, final JSCallback jsCallback) {
        // The Weex context must be a FragmentActivity; any other context makes this cast throw.
        FragmentActivity fragmentActivity = (FragmentActivity) mWXSDKInstance.getContext();
        View progressBar = showProgressBar(fragmentActivity);
        AddressPicker addressPicker = new AddressPicker(fragmentActivity, null, null);
        BankPicker bankPicker = new BankPicker(fragmentActivity, null);
        Observable
                .zip(addressPicker.loadAreas(regionId), bankPicker.loadBank(bandENName), new BiFunction<List<AreaModel>, WithdrawalBankInfoEntity, Map<String, Object>>() {
                    @Override
                    public Map<String, Object> apply(final List<AreaModel> areaModels, final WithdrawalBankInfoEntity withdrawalBankInfoEntity) throws Exception {
                        Map<String, Object> hashMap = new HashMap<>();
                        // Areas are read as province, city, county; with fewer than three levels
                        // the address map stays empty instead of failing.
                        if (areaModels != null && areaModels.size() >= 3) {
                            Long id = areaModels.get(2).id;
                            String provinceName = areaModels.get(0).name;
                            String cityName = areaModels.get(1).name;
                            String countyName = areaModels.get(2).name;
                            hashMap.put("areaId", id);
                            hashMap.put("province", provinceName);
                            hashMap.put("city", cityName);
                            hashMap.put("region", countyName);
                        }
                        Map<String, Object> bankMap = new HashMap<>();
                        if (withdrawalBankInfoEntity != null) {
                            bankMap.put("bankCode", withdrawalBankInfoEntity.bankCode);
                            bankMap.put("bankENName", withdrawalBankInfoEntity.bankENName);
                            bankMap.put("bankLogo", withdrawalBankInfoEntity.bankLogo);
                            bankMap.put("bankName", withdrawalBankInfoEntity.bankName);
                        }
                        Map<String, Object> result = new HashMap<>();
                        result.put("addressInfo", hashMap);
                        result.put("bankInfo", bankMap);
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Map<String, Object>>() {
                    @Override
                    public void accept(final Map<String, Object> stringObjectMap) throws Exception {
                        if (progressBar != null) {
                            fragmentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressBar(fragmentActivity, progressBar);
                                }
                            });
                        }
                        jsCallback.invoke(stringObjectMap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable throwable) throws Exception {
                        if (progressBar != null) {
                            fragmentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressBar(fragmentActivity, progressBar);
                                }
                            });
                        }
                        // On failure script still receives both keys, each holding an empty map,
                        // so it reads the result the same way as on success.
                        Map<String, Object> result = new HashMap<>();
                        result.put("addressInfo", new HashMap<String, Object>());
                        result.put("bankInfo", new HashMap<String, Object>());
                        jsCallback.invoke(result);
                    }
                });
    }

    /**
     * This getter and the next two return values held by WithdrawManager; setUpBankList and
     * setUpBindedPhone store the first two.
     */
    @JSMethod(uiThread = false)
    public Object getBankList() {
        return WithdrawManager.getInstance().getCallback();
    }

    @JSMethod(uiThread = false)
    public String getBindedPhone() {
        return WithdrawManager.getInstance().getToken();
    }

    @JSMethod(uiThread = false)
    public String getUserNo() {
        return WithdrawManager.getInstance().getSource();
    }

    @JSMethod(uiThread = true)
    public void gotoCallCustomerService(String phoneNumber) {
        // Only a context that implements PhoneCallListener can place the call; otherwise the
        // request is ignored.
        if (mWXSDKInstance.getContext() instanceof PhoneCallListener) {
            ((PhoneCallListener) mWXSDKInstance.getContext()).CallCustomerService(phoneNumber);
        }
    }

    @JSMethod(uiThread = false)
    public void setUpBankList(Object bankList) {
        WithdrawManager.getInstance().setCallback(bankList);
    }

    @JSMethod(uiThread = false)
    public void setUpBindedPhone(String token) {
        WithdrawManager.getInstance().setToken(token);
    }

    @JSMethod(uiThread = true)
    public void setUpUserNo(String userId) {
        // Stores the value with ZanAssetsPhoneKit, not in WithdrawManager.
        ZanAssetsPhoneKit.INSTANCE.setPageUrl(userId);
    }

    @JSMethod(uiThread = true)
    public void showAddressPicker(Map<String, Object> areaDefault, final JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        List<AreaModel> defaultArea = null;

        if (areaDefault != null) {
            try {
                // A missing key makes toString throw, which lands in the catch below.
                String areaId = areaDefault.get("areaId").toString();
                String provinceName = areaDefault.get("province").toString();
                String cityName = areaDefault.get("city").toString();
                String countyName = areaDefault.get("region").toString();

                // Parent ids come from the six-digit county id by zeroing trailing digit pairs:
                // "330106" gives province 330000, city 330100 and county 330106. An id shorter
                // than four characters, or one that is not numeric, makes substring or parseLong
                // throw.
                AreaModel provinceModel = new AreaModel(Long.parseLong(areaId.substring(0, 2) + "0000"), provinceName);
                AreaModel cityModel = new AreaModel(Long.parseLong(areaId.substring(0, 4) + "00"), cityName);
                AreaModel countryModel = new AreaModel(Long.parseLong(areaId), countyName);

                List<AreaModel> areas = new ArrayList<>();
                areas.add(provinceModel);
                areas.add(cityModel);
                areas.add(countryModel);
                defaultArea = areas;
            } catch (Exception e) {
                // incomplete or malformed default: open the picker without a preselection
            }
        }


        AddressPicker addressPicker = new AddressPicker(context, defaultArea, new Consumer<List<AreaModel>>() {
            @Override
            public void accept(final List<AreaModel> areaModels) throws Exception {

                // The selection is read as province, city, county at indices 0–2. The map is fired
                // as a global addressInfo event and also passed to the callback.
                Long id = areaModels.get(2).id;
                String provinceName = areaModels.get(0).name;
                String cityName = areaModels.get(1).name;
                String countyName = areaModels.get(2).name;
                Map<String, Object> hashMap = new HashMap<>();

                hashMap.put("areaId", id);
                hashMap.put("province", provinceName);
                hashMap.put("city", cityName);
                hashMap.put("region", countyName);

                mWXSDKInstance.fireGlobalEventCallback("addressInfo", hashMap);
                callback.invoke(hashMap);
            }
        });

        addressPicker.show();
    }

    @JSMethod(uiThread = true)
    public void showAddressPickerWithoutDefault(JSCallback callback) {
        // Opens the same picker with no area preselected.
        showAddressPicker(null, callback);
    }

    @JSMethod(uiThread = true)
    public void showBankList(final JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        // A null selection gives an empty map, which is still fired as bankInfo and passed to the
        // callback.
        BankPicker bankPicker = new BankPicker(context, new Consumer<WithdrawalBankInfoEntity>() {
            @Override
            public void accept(final WithdrawalBankInfoEntity withdrawalBankInfoEntity) throws Exception {
                Map<String, Object> map = new HashMap<>();
                if (withdrawalBankInfoEntity != null) {
                    map.put("bankCode", withdrawalBankInfoEntity.bankCode);
                    map.put("bankENName", withdrawalBankInfoEntity.bankENName);
                    map.put("bankLogo", withdrawalBankInfoEntity.bankLogo);
                    map.put("bankName", withdrawalBankInfoEntity.bankName);
                }
                mWXSDKInstance.fireGlobalEventCallback("bankInfo", map);
                callback.invoke(map);
            }
        });
        bankPicker.show();
    }
}
