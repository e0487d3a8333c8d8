/*
 * Shows a QR code bitmap in a full-screen popup and temporarily brightens the activity's window so
 * the code is easier to scan. Callers read the system brightness with getScreenBrightness and pass
 * it to showQrCodePopup. That method shows the popup, installs a dismiss listener that writes the
 * passed value back, and only then raises the window brightness. showQrCodePopupWithSave runs the
 * same path and then reworks the popup's content view to add a logo, a tip and a save button.
 */
package com.dornevik.kdt.business.cashier.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.cashier.R;
import com.dornevik.kdt.core.utils.ViewUtils;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.yzimg.YzImgView;

/**
 * 二维码调节屏幕亮度
 */
public class BrightnessUtil {
    /**
     * Changes only this window's brightness override, not the system setting, by scaling 0–255
     * into the window's 0–1 range: 255 gives 1.0 and 229 gives about 0.898.
     */
    public static void setScreenBrightness(Activity activity, int brightness) {

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = Float.valueOf(brightness) * (1f / 255f);
        activity.getWindow().setAttributes(lp);

    }

    /**
     * Reads the system-wide brightness setting. If the read fails, the exception is printed and 0
     * is returned.
     */
    public static int getScreenBrightness(Activity activity) {
        int nowBrightnessValue = 0;
        ContentResolver resolver = activity.getContentResolver();
        try {
            nowBrightnessValue = android.provider.Settings.System.getInt(
                    resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }

    /**
     * brightness is the value restored when the popup closes, not the value used while it is
     * showing. type chooses how the image height is sized.
     */
    public static void showQrCodePopup(final PopupWindow window, final Activity activity,
                                       Bitmap bitmap, final int brightness, int type) {

        View view = View.inflate(activity, R.layout.popup_window_high_light_qrcode, null);

        //二维码图片的长款大小，尽量不要超过弹窗 的大小
        ImageView qrCodeImage = (ImageView) view.findViewById(R.id.qrcode_imageview);
        //二维码弹窗
        final View layout = view.findViewById(R.id.qrcode_layout);

        // For any type other than 0 or 1, the height from the layout is kept. The width is always
        // 90% of the screen width, for example 972 px on a 1080 px wide screen.
        ViewGroup.LayoutParams layoutParams = qrCodeImage.getLayoutParams();
        // type 0: height follows the screen width, type 1: height follows the screen height
        if (type == 0) {
            layoutParams.height = (int) (ViewUtils.getScreenWidth(activity) * 0.9);
        } else if (1 == type) {
            layoutParams.height = (int) (ViewUtils.getScreenHeight(activity) * 0.9);
        }
        layoutParams.width = (int) (ViewUtils.getScreenWidth(activity) * 0.9);

        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        qrCodeImage.setImageDrawable(drawable);

        // The popup fills the screen and is focusable with outside touches on, so a back press or
        // an outside tap also dismisses it and triggers the restore listener.
        window.setContentView(view);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable(16777215));
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        window.update();

        // Runs on every dismissal, however it is triggered: window alpha goes back to fully opaque
        // and brightness goes back to the passed value.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
                BrightnessUtil.setScreenBrightness(activity, brightness);
            }
        });

        //蒙层点击事件
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                if (null != window) {
                    window.dismiss();
                }
            }
        });

        // Integer math gives 255 * 90 / 100 = 229. An original of 230 or more (230 * 100 = 23000 ≥
        // 22950) jumps to full 255, and anything lower, for example 120, is set to 229. This runs
        // after the restore listener is in place.
        if (brightness * 100 >= (255 * 90)) {
            BrightnessUtil.setScreenBrightness(activity, 255);
        } else {
            BrightnessUtil.setScreenBrightness(activity, (255 * 90) / 100);
        }
    }

    /**
     * 高亮二维码（可保存）
     */
    public static void showQrCodePopupWithSave(final PopupWindow window, final Activity activity,
                                               Bitmap bitmap, final int brightness, int type,
                                               final BrightnessUtilListener listener) {
        // Relies on showQrCodePopup having set the inflated view as the window content, so
        // getContentView returns the view reworked next.
        showQrCodePopup(window, activity, bitmap, brightness, type);
        setupSaveLayout(window.getContentView(), activity, listener);
    }

    /**
     * Replaces the type-based size with a square of screen width minus 134 dp, which equals the
     * two 67 dp side margins, placed below the team logo. A 360 dp screen gives 226 dp. listener
     * is called without a null check.
     */
    private static void setupSaveLayout(View view, Context context, final BrightnessUtilListener listener) {
        ImageView qrCodeImage = (ImageView) view.findViewById(R.id.qrcode_imageview);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewUtils.getScreenWidth(context) - ViewUtils.dpToPx(context, 134.0F),
                ViewUtils.getScreenWidth(context) - ViewUtils.dpToPx(context, 134.0F));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, R.id.popup_window_high_light_qrcode_team_logo);
        params.topMargin = ViewUtils.dpToPx(context, 20.0F);
        params.bottomMargin = ViewUtils.dpToPx(context, 20.0F);
        params.leftMargin = ViewUtils.dpToPx(context, 67.0F);
        params.rightMargin = ViewUtils.dpToPx(context, 67.0F);
        qrCodeImage.setLayoutParams(params);


        YzImgView teamLogo = (YzImgView) view.findViewById(R.id.popup_window_high_light_qrcode_team_logo);
        TextView tip = (TextView) view.findViewById(R.id.popup_window_high_light_qrcode_tip);
        Button qrCodeSave = (Button) view.findViewById(R.id.popup_window_high_light_qrcode_save);
        // These three views are shown only in the save variant.
        teamLogo.setVisibility(View.VISIBLE);
        tip.setVisibility(View.VISIBLE);
        qrCodeSave.setVisibility(View.VISIBLE);
        teamLogo.load(ShopManager.getTeamLogo());

        qrCodeSave.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                listener.onSave();
            }
        });
    }

    public interface BrightnessUtilListener {
        void onSave();
    }
}
