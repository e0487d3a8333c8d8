/*
 * Lets the user set the text colour and background image of one of three marketing display
 * settings, chosen by the integer settingsType from the fragment arguments. onCreate maps the type
 * to preview and tip strings and a get/update API pair. onCreateView binds the views and calls
 * loadSettings, whose result becomes settingsItem and is drawn by refreshViews. A colour pick runs
 * showColorChooser and then saveTextColor; a background goes from addPic to the image picker, and
 * uploadBackgroundImage takes a local file path, uploads it through QiNiuService, then calls
 * saveBackgroundImage with the returned URL. Every callback writes the shared settingsItem, and
 * the uploading flag, read through isUploading, spans the upload and the save.
 */
package com.dornevik.kdt.business.marketing.ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dornevik.kdt.business.marketing.R;
import com.dornevik.kdt.business.marketing.model.AppMarketingSettingsItem;
import com.dornevik.kdt.business.marketing.task.MarketingTask;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.core.utils.ViewUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.http.ErrorResponse;
import com.dornevik.kdt.medium.module.choosecolor.ColorChooserDialog;
import com.dornevik.kdt.medium.module.image.ImagePickerActivity;
import com.dornevik.kdt.medium.module.qiniu.QiNiuCallBack;
import com.dornevik.kdt.medium.module.qiniu.QiNiuService;
import com.dornevik.kdt.medium.pos.utils.PosUtils;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.dornevik.kdt.medium.utils.image.BitmapUtil;
import com.youzan.metroplex.RequestApi;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.progress.RoundProgressDialog;
import com.youzan.yzimg.YzImgView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppMarketingSettingsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Both API names are picked in onCreate from settingsType; getApiName is used only by
     * loadSettings, and updateApiName by both save methods.
     */
    private String getApiName;
    private String updateApiName;
    /**
     * Values 0, 1 and 2 select the strings and API pair in onCreate; any other value leaves the
     * API names null and the resource ids 0. The value is also part of the cache file name in
     * uploadBackgroundImage.
     */
    private int settingsType;
    /**
     * Stays null until a load or a successful save fills it; refreshViews and both save callbacks
     * replace null with an empty item.
     */
    private AppMarketingSettingsItem settingsItem;
    private int defaultTextRes;
    /**
     * -1 means the type has no tip: onCreateView then shows the overlay and hides tipText, and
     * refreshTextColor leaves tipText uncoloured. Only type 2 sets it back to -1.
     */
    private int tipTextRes = -1;
    /**
     * Filled from the upload response just before saveBackgroundImage sends it as the
     * background_img parameter.
     */
    private String backgroundImgUrl = "";
    /**
     * Set when a background upload starts and cleared on every upload failure or when the save
     * request finishes.
     */
    private boolean uploading = false; //是否正在上传背景图

    private TextView previewText;
    private YzImgView backgroundThumb;
    private YzImgView textColorView;
    private YzImgView backgroundView;
    private View backgroundButton;
    private View textColorButton;
    private View overlayView;
    private TextView tipText;

    // 进度条
    private RoundProgressDialog progressDialog;

    /**
     * The three arrays are parallel: index i is the same colour in each, so their order must stay
     * in step; showColorChooser does nothing if their lengths differ.
     */
    private int[] normalDrawables;
    private int[] selectedDrawables;
    private int[] colorValues;

    private List<Integer> colorList;

    /**
     * Fetches the current settings from getApiName, showing the progress dialog between onStart
     * and onFinish. The response replaces settingsItem even when it is null, because refreshViews
     * turns null into an empty item before drawing.
     */
    private void loadSettings() {
        MarketingTask task = new MarketingTask();
        task.getSettingsByUrl(activity, getApiName, new BaseTaskCallback<AppMarketingSettingsItem>() {
            @Override
            public void onResponse(AppMarketingSettingsItem result, int nextVersion) {
                settingsItem = result;
                refreshViews();
            }

            @Override
            public void onStart(RequestApi requestApi) {
                super.onStart(requestApi);
                showProgress();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        });
    }

    /**
     * Posts only background_img to updateApiName, so the text colour on the server is left as it
     * is.
     */
    private void saveBackgroundImage() {
        MarketingTask task = new MarketingTask();
        Map<String, String> params = new HashMap<>();
        params.put("background_img", backgroundImgUrl);
        task.submitRequestForResult(activity, params, updateApiName,
                new BaseTaskCallback<Boolean>() {

                    @Override
                    public void onResponse(Boolean result, int nextVersion) {
                        // On success the local item takes the uploaded URL and a thumbnail URL
                        // derived from it by UrlUtils, so the preview updates without another
                        // load. On false only a toast is shown.
                        if (result) {
                            if (settingsItem == null) {
                                settingsItem = new AppMarketingSettingsItem();
                            }
                            settingsItem.setBackgroundImg(backgroundImgUrl);
                            settingsItem.setBackgroundImgThumb(UrlUtils.toThumbnailUrl(backgroundImgUrl));
                            refreshBackground();
                            uploading = false;
                        } else {
                            ToastUtils.showRequestFailedToast(activity);
                        }
                    }

                    @Override
                    public void onStart(RequestApi requestApi) {
                        super.onStart(requestApi);
                        showProgress();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after either outcome, so the uploading flag is cleared even when
                        // the server returned false.
                        uploading = false;
                        hideProgress();
                    }
                });
    }

    /**
     * The thumbnail is requested as a 60dp square and the full preview as a square of screen
     * width; on a 1080px-wide screen that is 1080x1080.
     */
    private void refreshBackground() {
        if (settingsItem != null) {
            int screenWidth = ViewUtils.getScreenWidth(getActivity());
            ViewUtils.dpToPx(getActivity(), 250.0F);
            int height = ViewUtils.dpToPx(getActivity(), 60.0F);
            backgroundThumb.setTargetSize(height, height)
                    .load(settingsItem.getBackgroundImgThumb());
            backgroundView.setTargetSize(screenWidth, screenWidth)
                    .load(settingsItem.getBackgroundImg());
        }
    }

    private void refreshTextColor() {
        // Only a seven-character value such as "#1A2B3C" is applied; null or any other length
        // leaves the current colours unchanged.
        if (settingsItem != null && settingsItem.getTextColor() != null && settingsItem.getTextColor().length() == 7) {
            previewText.setTextColor(Color.parseColor(settingsItem.getTextColor()));
            // tipText is tinted only when a tip is shown, which matches the visibility chosen in
            // onCreateView.
            if (-1 != tipTextRes) {
                tipText.setTextColor(Color.parseColor(settingsItem.getTextColor()));
            }
            textColorView.setBackgroundColor(Color.parseColor(settingsItem.getTextColor()));
        }
    }

    /**
     * Guarantees a non-null settingsItem afterwards, so later save callbacks and the colour
     * chooser can read it.
     */
    private void refreshViews() {
        if (settingsItem == null) {
            settingsItem = new AppMarketingSettingsItem();
        }
        refreshTextColor();
        refreshBackground();
    }

    /**
     * Opens the colour dialog with the stored colour preselected; the chosen index maps back into
     * colorValues.
     */
    private void showColorChooser() {
        if (colorValues.length != normalDrawables.length || colorValues.length != selectedDrawables.length) {
            return;
        }
        colorList.clear();
        int selectedIndex = 0;
        if (settingsItem != null) {
            for (int i = 0; i < colorValues.length; i++) {
                // Alpha is masked off and the value is written as six uppercase hex digits, e.g.
                // 0xFFFFFFFF becomes "#FFFFFF". A stored colour that does not match any entry this
                // way leaves index 0 selected.
                if (String.format("#%06X", colorValues[i] & 0x00FFFFFF).equals(settingsItem.getTextColor())) {
                    selectedIndex = i;
                    break;
                }
            }
        }

        ColorChooserDialog.newInstance(activity, activity.getString(R.string.choose_text_color), selectedIndex, normalDrawables, selectedDrawables)
                .setCallbackAndShow(new ColorChooserDialog.Callback() {
                    @Override
                    public void onColorSelected(int which) {
                        String choseColor = String.format("#%06X", colorValues[which] & 0x00FFFFFF);
                        // The request is skipped when the picked colour equals the stored one.
                        if (settingsItem == null || !choseColor.equals(settingsItem.getTextColor())) {
                            saveTextColor(choseColor);
                        }
                    }
                });
    }

    /**
     * Asks the picker for one image at a 1:1 aspect ratio with request code 1; in "weipos" mode
     * cropping is turned off as well.
     */
    private void addPic() {
        if (PosUtils.mode.equals("weipos")) {
            ImagePickerActivity.select(activity, new ImagePickerActivity.PickParamsHolder().setMaxCount(1).setAspectX(1).setAspectY(1).setCropEnabled(false), 1);
        } else {
            ImagePickerActivity.select(activity, new ImagePickerActivity.PickParamsHolder().setMaxCount(1).setAspectX(1).setAspectY(1),
                    1);
        }
    }

    public boolean isUploading() {
        return uploading;
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View view) {
        AutoTrackHelper.trackViewOnClick(view);
        // The clicked view is compared by identity with the two buttons bound in onCreateView;
        // other views do nothing.
        if (view == backgroundButton) {
            // 选择背景图
            addPic();
        } else if (view == textColorButton) {
            showColorChooser();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The argument wins over the field set in newInstance, so the type survives fragment
            // recreation; without the key the current field value is kept.
            settingsType = getArguments().getInt("settings_type", settingsType);
        }
        switch (settingsType) {
            case 0:
                defaultTextRes = R.string.app_marketing_settings_text_default_gift;
                tipTextRes = R.string.app_marketing_settings_text_tip_gift;
                getApiName = "kdt.trading.gift.setting.show/1.0.0/get";
                updateApiName = "kdt.trading.gift.setting.show/1.0.0/update";
                break;
            case 1:
                defaultTextRes = R.string.app_marketing_settings_text_default_pay;
                tipTextRes = R.string.app_marketing_settings_text_tip_pay;
                getApiName = "kdt.trading.peerpay.setting.show/1.0.0/get";
                updateApiName = "kdt.trading.peerpay.setting.show/1.0.0/update";
                break;
            case 2:
                defaultTextRes = R.string.app_marketing_settings_text_default_wish;
                tipTextRes = -1;
                getApiName = "kdt.trading.wish.setting.show/1.0.0/get";
                updateApiName = "kdt.trading.wish.setting.show/1.0.0/update";
                break;
        }

        // Colours are resolved once here; the order of entries must match normalDrawables and
        // selectedDrawables.
        Resources res = getResources();
        colorValues = new int[]{
                res.getColor(R.color.app_marketing_settings_text_color_white),
                res.getColor(R.color.app_marketing_settings_text_color_black),
                res.getColor(R.color.app_marketing_settings_text_color_green),
                res.getColor(R.color.app_marketing_settings_text_color_blue),
                res.getColor(R.color.app_marketing_settings_text_color_purple),
                res.getColor(R.color.app_marketing_settings_text_color_yellow),
                res.getColor(R.color.app_marketing_settings_text_color_light_orange),
                res.getColor(R.color.app_marketing_settings_text_color_dark_orange),
                res.getColor(R.color.app_marketing_settings_text_color_light_red),
                res.getColor(R.color.app_marketing_settings_text_color_dark_red)
        };

        normalDrawables = new int[]{
                R.drawable.text_color_white_normal,
                R.drawable.text_color_black_normal,
                R.drawable.text_color_green_normal,
                R.drawable.text_color_blue_normal,
                R.drawable.text_color_purple_normal,
                R.drawable.text_color_yellow_normal,
                R.drawable.text_color_light_orange_normal,
                R.drawable.text_color_dark_orange_normal,
                R.drawable.text_color_light_red_normal,
                R.drawable.text_color_dark_red_normal
        };

        selectedDrawables = new int[]{
                R.drawable.text_color_white_selected,
                R.drawable.text_color_black_selected,
                R.drawable.text_color_green_selected,
                R.drawable.text_color_blue_selected,
                R.drawable.text_color_purple_selected,
                R.drawable.text_color_yellow_selected,
                R.drawable.text_color_light_orange_selected,
                R.drawable.text_color_dark_orange_selected,
                R.drawable.text_color_light_red_selected,
                R.drawable.text_color_dark_red_selected
        };

        colorList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_marketing_settings, container, false);

        previewText = (TextView) view.findViewById(R.id.marketing_settings_text);
        backgroundThumb = (YzImgView) view.findViewById(R.id.marketing_settings_background_thumb);
        textColorView = (YzImgView) view.findViewById(R.id.marketing_settings_text_color);
        backgroundView = (YzImgView) view.findViewById(R.id.marketing_settings_background_view);
        backgroundButton = view.findViewById(R.id.marketing_settings_background_button);
        textColorButton = view.findViewById(R.id.marketing_settings_text_color_button);

        // 浮层蒙板
        overlayView = view.findViewById(R.id.marketing_overlay);
        // 浮层文案
        tipText = (TextView) view.findViewById(R.id.marketing_settings_tip);

        // With no tip the whole overlay is shown instead; with a tip the overlay is hidden and the
        // tip text is set from tipTextRes.
        if (-1 == tipTextRes) {
            overlayView.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.GONE);
        } else {
            overlayView.setVisibility(View.GONE);
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(tipTextRes);
        }

        previewText.setText(defaultTextRes);
        backgroundButton.setOnClickListener(this);
        textColorButton.setOnClickListener(this);

        // Called after every view is bound, since the response handler refreshes these views.
        loadSettings();

        return view;
    }

    /**
     * Stores the type both in the field and in the arguments, which onCreate reads back.
     */
    public static AppMarketingSettingsFragment newInstance(int settingsType) {
        AppMarketingSettingsFragment fragment = new AppMarketingSettingsFragment();
        fragment.settingsType = settingsType;
        Bundle args = new Bundle();
        args.putInt("settings_type", settingsType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Posts only text_color to updateApiName. On true the local item is updated and recoloured; on
     * false nothing is shown to the user.
     */
    private void saveTextColor(final String textColor) {
        MarketingTask task = new MarketingTask();
        HashMap<String, String> params = new HashMap<>();
        params.put("text_color", textColor);
        task.submitRequest(activity, params, updateApiName,
                new BaseTaskCallback<Boolean>() {

                    @Override
                    public void onResponse(Boolean result, int nextVersion) {
                        if (result) {
                            if (settingsItem == null) {
                                settingsItem = new AppMarketingSettingsItem();
                            }
                            settingsItem.setTextColor(textColor);
                            refreshTextColor();
                        }
                    }

                    @Override
                    public void onStart(RequestApi requestApi) {
                        super.onStart(requestApi);
                        showProgress();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgress();
                    }
                });
    }

    /**
     * Marks an upload as running, writes a compressed copy to the cache directory, then uploads
     * that copy. The flag is cleared on every failure callback, or by saveBackgroundImage once its
     * request ends.
     */
    public void uploadBackgroundImage(String filePath) {
        uploading = true;
        String fileUrl = "file://" + filePath;
        // One cache file per type, so for type 1 the copy goes to the cache directory as
        // "1_app_marketing_settings_background.jpg" and replaces any earlier copy.
        String destPath = activity.getCacheDir() + File.separator + settingsType + "_app_marketing_settings_background.jpg";

        String newPath = BitmapUtil.compressImage(fileUrl, destPath, 1000, 0, 0);
        // The compressed path is used unless filePath is empty, in which case the empty path
        // itself is passed on.
        final String finalPath = !"".equals(filePath) ? newPath : filePath;

        progressDialog = new RoundProgressDialog(activity);
        new QiNiuService(activity).setProgressDialog(progressDialog).addFilePath(finalPath)
                .setCallBack(new QiNiuCallBack() {

                    @Override
                    public void onUploadSuccess(JsonObject result, int nextVersion) {
                        // Success needs code 0; the full URL is then read from
                        // data.attachment_full_url. uploading stays true through the following
                        // save request.
                        if (result != null && result.get("code").getAsInt() == 0) {
                            backgroundImgUrl = result.getAsJsonObject("data").get("attachment_full_url").getAsString();

                            saveBackgroundImage();
                        } else {
                            uploading = false;
                            ToastUtils.showRequestFailedToast(activity);
                        }
                    }

                    @Override
                    public void onTokenError(ErrorResponse errorResponse) {
                        uploading = false;
                        // Codes -10 to -15 get the generic failure toast; any other code shows the
                        // server's own message.
                        if (-15 == errorResponse.getCode()
                                || -11 == errorResponse.getCode()
                                || -12 == errorResponse.getCode()
                                || -13 == errorResponse.getCode()
                                || -14 == errorResponse.getCode()
                                || -10 == errorResponse.getCode()) {
                            ToastUtils.showRequestFailedToast(activity);
                        } else {
                            ToastUtils.showTextToast(activity, errorResponse.getMsg());
                        }
                    }

                    @Override
                    public void onUploadError(ErrorResponse errorResponse) {
                        uploading = false;
                        // The same code rule as onTokenError: codes -10 to -15 get the generic
                        // toast, any other code shows the server's message.
                        if (-15 == errorResponse.getCode()
                                || -11 == errorResponse.getCode()
                                || -12 == errorResponse.getCode()
                                || -13 == errorResponse.getCode()
                                || -14 == errorResponse.getCode()
                                || -10 == errorResponse.getCode()) {
                            ToastUtils.showRequestFailedToast(activity);
                        } else {
                            ToastUtils.showTextToast(activity, errorResponse.getMsg());
                        }
                    }

                    @Override
                    public void onNoToken(JsonObject errorResponse) {
                        // With no upload token the generic failure toast is shown and the upload
                        // ends.
                        uploading = false;
                        ToastUtils.showRequestFailedToast(activity);
                    }
                }).start();
    }
}
