/*
 * Supplies the gift variant of the marketing list screen, with each hook sending one MarketingTask
 * request. Every callback shows progress on start, hides it on finish and passes the response to a
 * base helper that updates the lists, the switch and the toasts. loadSettings replaces both lists
 * and the word limit from the server, rebinds the adapter and syncs the switch without triggering
 * its listener. initTips appends a tappable link that opens a web page through the registered web
 * support.
 */
package com.dornevik.kdt.business.marketing.ui;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.business.marketing.model.AppMarketingTradingSettingGiftItem;
import com.dornevik.kdt.business.marketing.model.AppMarketingTradingSettingItem;
import com.dornevik.kdt.business.marketing.utils.WapUrls;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.youzan.metroplex.RequestApi;
import com.youzan.mobile.ebizcore.support.CoreSupport;
import com.youzan.mobile.ebizcore.support.web.web.IWebSupport;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.HashMap;
import java.util.Map;

/**
 * 营销礼品
 */
@Deprecated
public class AppMarketingGiftFragment extends AppMarketingBaseFragment {

    /**
     * Plain factory; the fragment takes no arguments.
     */
    public static AppMarketingGiftFragment newInstance() {
        return new AppMarketingGiftFragment();
    }

    @Override
    protected void disableSetting() {
        // The Boolean result goes to onTurnOffResult, which restores the switch to on if the
        // request failed.
        marketingTask.disableGift(activity, new BaseTaskCallback<Boolean>() {
            @Override
            public void onResponse(Boolean booleanResult, int code) {
                onTurnOffResult(booleanResult);
            }

            @Override
            public void onStart(RequestApi request) {
                super.onStart(request);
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
        // Success keeps the switch on; failure is reverted by onTurnOnResult.
        marketingTask.enableGift(activity, new BaseTaskCallback<Boolean>() {
            @Override
            public void onResponse(Boolean booleanResult, int code) {
                onTurnOnResult(booleanResult);
            }

            @Override
            public void onStart(RequestApi request) {
                super.onStart(request);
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
        // Turned on before the request, so a user toggle made while settings load already reaches
        // enableSetting or disableSetting.
        switchListenerEnabled = true;
        marketingTask.getGiftSetting(activity, new BaseTaskCallback<AppMarketingTradingSettingGiftItem>() {
            @Override
            public void onResponse(AppMarketingTradingSettingGiftItem result, int code) {
                // The lists are replaced rather than filled, so bindAdapter must follow for the
                // adapter to see the new objects.
                giverWords = result.getGiverWords();
                receiverWords = result.getReceiverWords();
                // Only the giver limit is read, and it is stored in the static field shared by
                // every instance.
                wordLimit = result.getGiverWordLimit();

                bindAdapter();

                // The flag is dropped while the loaded state is applied, so showing the saved
                // value does not send an enable or disable request.
                switchListenerEnabled = false;
                settingSwitch.setSwitchChecked(result.isEnable());
                switchListenerEnabled = true;
            }

            @Override
            public void onStart(RequestApi request) {
                super.onStart(request);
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
        String tips = getString(R.string.setting_app_marketing_gift_tips);
        String clickMore = getString(R.string.app_marketing_click_more);
        // The text is tips, a space, the link text and a space; the span runs from tips.length()
        // to the end. For example, 10 tip characters and a 4-character link give length 16 and a
        // span of 10 to 16, covering both spaces and the link.
        SpannableString sp = new SpannableString(tips + " " + clickMore + " ");
        int start = tips.length();
        int end = sp.length();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                IWebSupport webSupport = CoreSupport.getSupport(IWebSupport.class);
                // Nothing opens if no web support is registered or the fragment is detached from
                // its context.
                if (webSupport != null && getContext() != null) {
                    String url = WapUrls.getDetailUrl();
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("webview_link_url", url);
                    webSupport.openUrlWithIntent(getContext(), url, intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                // The link is drawn in its own color resource instead of the default link color.
                textPaint.setColor(activity.getResources().getColor(R.color.app_marketing_text_more));
                textPaint.setUnderlineText(false);
                //去掉下划线
            }
        };
        sp.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tipsView.setText(sp, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpan.
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initTexts() {
        // Runs before initTips, so the plain tip text set here is then replaced by the version
        // with the link.
        settingSwitch.setTitle(R.string.app_marketing_gift);
        tipsView.setText(R.string.setting_app_marketing_gift_tips);
        leftRadioButton.setText(R.string.app_marketing_gift_giver_title);
        rightRadioButton.setText(R.string.app_marketing_gift_receiver_title);
        // Initial giver label; the forced left-tab check in onCreateView then sets the label again
        // through onCheckedChanged.
        addButton.setText(getString(R.string.add) + getString(R.string.app_marketing_gift_giver));
    }

    @Override
    protected void editGiverItem(final int detail_position, final long detail_id,
                                 final String detail_content) {
        // A local map is used here in place of the shared params field; the id is sent as its
        // decimal string.
        Map<String, String> params = new HashMap<>();
        params.put("id", (detail_id + ""));
        params.put("text", detail_content);
        marketingTask.updateGiftWord(activity, params, new BaseTaskCallback<AppMarketingTradingSettingItem>() {
            @Override
            public void onResponse(AppMarketingTradingSettingItem result, int code) {
                // The item returned by the server replaces the row at the position captured when
                // the request was made.
                replaceItem(giverWords, detail_position, result);
            }

            @Override
            public void onStart(RequestApi request) {
                super.onStart(request);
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
    protected void addReceiverItem(String text, String nickName) {
        // Uses the shared params field, so it is cleared first to drop keys left by earlier
        // requests; only the text is sent.
        params.clear();
        params.put("text", text);
        marketingTask.addGiftReceiverWord(activity, params, new BaseTaskCallback<AppMarketingTradingSettingItem>() {
            @Override
            public void onResponse(AppMarketingTradingSettingItem result, int code) {
                // The server's item, carrying its new id, is appended to the receiver list and the
                // list resizes.
                addItem(receiverWords, result);
            }

            @Override
            public void onStart(RequestApi request) {
                super.onStart(request);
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
    protected void addGiverItem(String text) {
        // A new giver word sends only its text and is appended with whatever item the server
        // returns.
        Map<String, String> params = new HashMap<>();
        params.put("text", text);
        marketingTask.addGiftWord(activity, params, new BaseTaskCallback<AppMarketingTradingSettingItem>() {
            @Override
            public void onResponse(AppMarketingTradingSettingItem result, int code) {
                addItem(giverWords, result);
            }

            @Override
            public void onStart(RequestApi request) {
                super.onStart(request);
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
    protected void deleteReceiverItem(final int position, long itemId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", (itemId + ""));
        marketingTask.deleteGiftReceiverWord(activity, params, new BaseTaskCallback<Boolean>() {
            @Override
            public void onResponse(Boolean result, int code) {
                // The row is removed only when the server reports success, using the position
                // captured when the delete was requested.
                if (result) {
                    removeItem(receiverWords, position);
                }
            }

            @Override
            public void onStart(RequestApi request) {
                super.onStart(request);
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
    protected void deleteGiverItem(final int position, long itemId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", (itemId + ""));
        marketingTask.deleteGiftWord(activity, params, new BaseTaskCallback<Boolean>() {
            @Override
            public void onResponse(Boolean result, int code) {
                // Giver deletes follow the same rule: the local list changes only after a true
                // response.
                if (result) {
                    removeItem(giverWords, position);
                }
            }

            @Override
            public void onStart(RequestApi request) {
                super.onStart(request);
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
    protected void editReceiverItem(final int detail_position, final long detail_id,
                                    final String detail_content, final String detail_nick_name) {
        // Sends the id and the new text for a receiver word; the row is then replaced with the
        // server's item.
        Map<String, String> params = new HashMap<>();
        params.put("id", (detail_id + ""));
        params.put("text", detail_content);
        marketingTask.updateGiftReceiverWord(activity, params, new BaseTaskCallback<AppMarketingTradingSettingItem>() {
            @Override
            public void onResponse(AppMarketingTradingSettingItem result, int code) {
                replaceItem(receiverWords, detail_position, result);
            }

            @Override
            public void onStart(RequestApi request) {
                super.onStart(request);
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
