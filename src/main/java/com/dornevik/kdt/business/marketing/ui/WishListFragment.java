/*
 * Manages the wish-list marketing option: turning it on or off, loading its saved state, and
 * adding, editing and deleting two word lists. Wisher words are kept in giverWords, and payer
 * words are kept in receiverWords, where each entry also carries a nickname. Every write method
 * fills the inherited params map, which all of them share. Its replies go to the inherited helpers
 * onTurnOnResult, onTurnOffResult, addItem, replaceItem and removeItem. The loaded lists are shown
 * through bindAdapter, and the tips text gets a clickable tail that opens a web page.
 */
package com.dornevik.kdt.business.marketing.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.business.marketing.model.AppMarketingTradingSettingItem;
import com.dornevik.kdt.business.marketing.model.AppMarketingTradingSettingWishItem;
import com.dornevik.kdt.business.marketing.utils.WapUrls;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.youzan.metroplex.RequestApi;
import com.youzan.mobile.ebizcore.support.CoreSupport;
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

/**
 * Wish-list screen of the marketing settings: each override sends one request through
 * marketingTask and folds the reply into giverWords or receiverWords, with a progress indicator
 * shown in onStart and hidden in onFinish.
 */
public class WishListFragment extends AppMarketingBaseFragment {

    /**
     * Plain factory that builds the fragment with no arguments bundle.
     */
    public static WishListFragment newInstance() {
        return new WishListFragment();
    }

    @Override
    protected void disableSetting() {
        // Asks the server to switch the wish list off; the Boolean reply decides how
        // onTurnOffResult reacts.
        marketingTask.disableWish(activity,
                new BaseTaskCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isSuccess, int statusCode) {
                        // isSuccess is passed on unchanged, so what a failed reply does to the
                        // switch is decided by onTurnOffResult.
                        onTurnOffResult(isSuccess);
                    }

                    @Override
                    public void onStart(RequestApi api) {
                        // super.onStart runs before the progress indicator appears, and onFinish
                        // mirrors this by hiding progress only after super.onFinish.
                        super.onStart(api);
                        showProgress();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgress();
                    }
                });
    }

    @Override
    protected void enableSetting() {
        // Same flow as disableSetting but for switching on, with the reply passed to
        // onTurnOnResult.
        marketingTask.enableWish(activity,
                new BaseTaskCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isSuccess, int statusCode) {
                        onTurnOnResult(isSuccess);
                    }

                    @Override
                    public void onStart(RequestApi api) {
                        super.onStart(api);
                        showProgress();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgress();
                    }
                });

    }

    @Override
    protected void loadSettings() {
        // The flag is set before the request starts and is only cleared around the single
        // setSwitchChecked call below, so it is true again once loading succeeds.
        switchListenerEnabled = true;
        marketingTask.getWishSetting(activity,
                new BaseTaskCallback<AppMarketingTradingSettingWishItem>() {
                    @Override
                    public void onSuccess(AppMarketingTradingSettingWishItem settingsItem, int statusCode) {
                        // Wisher words fill the giver list and payer words fill the receiver list;
                        // only the payer side supplies a word limit, stored in wordLimit.
                        giverWords = settingsItem.getWisherWords();
                        receiverWords = settingsItem.getPayerWords();
                        wordLimit = settingsItem.getPayerWordLimit();
                        // bindAdapter runs after both lists and wordLimit are assigned, so the
                        // adapter is built from the fresh reply rather than from the earlier
                        // lists.
                        bindAdapter();

                        // keep the switch listener quiet while restoring the loaded state
                        switchListenerEnabled = false;
                        settingSwitch.setSwitchChecked(settingsItem.isEnable());
                        switchListenerEnabled = true;

                    }

                    @Override
                    public void onStart(RequestApi api) {
                        super.onStart(api);
                        showProgress();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgress();
                    }
                });
    }

    @Override
    protected void initTips() {
        String strTips = activity.getString(R.string.setting_app_marketing_wish_list_tips);
        String strMore = activity.getString(R.string.app_marketing_click_more);
        // The link text is joined to the tips with a space on each side; for tips "abc" and link
        // "xy" the result is "abc xy " of length 7.
        SpannableString spanString = new SpannableString(strTips + " " + strMore + " ");
        // The span starts at the tips length, so it covers the leading space, the link text and
        // the trailing space; in the example above it spans indices 3 to 7.
        int start = strTips.length();
        int end = spanString.length();
        spanString.setSpan(new ClickableSpan() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View widget) {
                AutoTrackHelper.trackViewOnClick(widget);
                IWebSupport webSupport = CoreSupport.getSupport(IWebSupport.class);
                // When no web support is registered, or the fragment has no context because it is
                // not attached, the click does nothing.
                if (webSupport != null) {
                    Context context = getContext();
                    if (context != null) {
                        String url = WapUrls.getDetailUrlAlias();
                        Intent intent = new Intent();
                        // REORDER_TO_FRONT brings an already running instance of the target
                        // activity forward instead of starting a new one; the URL is passed both
                        // as the webview_link_url extra and as the openUrlWithIntent argument.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("webview_link_url", url);
                        webSupport.openUrlWithIntent(context, url, intent);
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Colours the link with app_marketing_text_more and turns off the underline that
                // ClickableSpan draws by default.
                ds.setColor(activity.getResources().getColor(R.color.app_marketing_text_more));
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tipsView.setText(spanString, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps; without it the link
        // would be drawn but not react.
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initTexts() {
        settingSwitch.setTitle(activity.getString(R.string.app_marketing_wish_list));
        // Sets the tips as plain text with no link; initTips sets the linked version on the same
        // view, so whichever of the two runs last decides what is shown.
        tipsView.setText(R.string.setting_app_marketing_wish_list_tips);
        leftRadioButton.setText(R.string.app_marketing_wisher_config_title);
        rightRadioButton.setText(R.string.app_marketing_payer_config_title);
        String strAdd = this.activity.getString(R.string.add);
        // The label is the "add" string followed directly by the wisher config string, with no
        // separator between them.
        addButton.setText(strAdd + activity.getString(R.string.app_marketing_wisher_config));
    }

    @Override
    protected void editGiverItem(final int position, long id, String msg) {
        // params is shared by all write methods, so it is cleared first to keep keys such as
        // nickname from an earlier request out of this one.
        params.clear();
        // The id is sent as its decimal string, so 42 becomes "42".
        params.put("id", "" + id);
        params.put("text", msg);
        marketingTask.updateWishWisherWord(activity, params,
                new BaseTaskCallback<AppMarketingTradingSettingItem>() {

                    @Override
                    public void onSuccess(AppMarketingTradingSettingItem settingsItem, int statusCode) {
                        // The item returned by the server, not the local msg, replaces the entry
                        // at position, so the list shows the text as the server stored it.
                        replaceItem(giverWords, position, settingsItem);
                    }

                    @Override
                    public void onStart(RequestApi api) {
                        super.onStart(api);
                        showProgress();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgress();
                    }
                });
    }

    @Override
    protected void addReceiverItem(String msg, String nickName) {
        params.clear();
        params.put("text", msg);
        params.put("nickname", nickName);
        marketingTask.addWishPayerWord(activity, params,
                new BaseTaskCallback<AppMarketingTradingSettingItem>() {
                    @Override
                    public void onSuccess(AppMarketingTradingSettingItem settingsItem, int statusCode) {
                        // Only onSuccess adds anything: the returned payer word, with its
                        // nickname, is appended to receiverWords.
                        addItem(receiverWords, settingsItem);
                    }

                    @Override
                    public void onStart(RequestApi api) {
                        super.onStart(api);
                        showProgress();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgress();
                    }
                });
    }

    @Override
    protected void addGiverItem(String msg) {
        params.clear();
        params.put("text", msg);
        marketingTask.addWishWisherWord(activity, params,
                new BaseTaskCallback<AppMarketingTradingSettingItem>() {
                    @Override
                    public void onSuccess(AppMarketingTradingSettingItem settingsItem, int statusCode) {
                        // Like addReceiverItem but with no nickname, appending the returned item
                        // to the wisher list.
                        addItem(giverWords, settingsItem);
                    }

                    @Override
                    public void onStart(RequestApi api) {
                        super.onStart(api);
                        showProgress();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgress();
                    }
                });

    }

    @Override
    protected void deleteGiverItem(final int position, final long id) {
        params.clear();
        params.put("id", "" + id);
        marketingTask.deleteWishWisherWord(activity, params, new BaseTaskCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result, int statusCode) {
                // The item is removed locally only when the server reports true; a false reply
                // leaves the list as it was.
                if (result) {
                    removeItem(giverWords, position);
                }
            }

            @Override
            public void onStart(RequestApi api) {
                super.onStart(api);
                showProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        });
    }

    @Override
    protected void deleteReceiverItem(int position, long id) {
        params.clear();
        // Same id handling as deleteGiverItem, but against the payer endpoint and removing from
        // receiverWords.
        params.put("id", "" + id);
        marketingTask.deleteWishPayerWord(activity, params, new BaseTaskCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result, int statusCode) {
                if (result) {
                    removeItem(receiverWords, position);
                }
            }

            @Override
            public void onStart(RequestApi api) {
                super.onStart(api);
                showProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        });
    }

    @Override
    protected void editReceiverItem(final int position, long id, String msg, String nickName) {
        params.clear();
        params.put("id", "" + id);
        params.put("text", msg);
        params.put("nickname", nickName);
        marketingTask.updateWishPayerWord(activity, params, new BaseTaskCallback<AppMarketingTradingSettingItem>() {
            @Override
            public void onSuccess(AppMarketingTradingSettingItem statusCode, int status) {
                // The parameter named statusCode holds the returned item, which replaces the entry
                // at position in the payer list.
                replaceItem(receiverWords, position, statusCode);
            }

            @Override
            public void onStart(RequestApi api) {
                super.onStart(api);
                showProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        });
    }
}
