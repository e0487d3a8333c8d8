/*
 * Shows a chosen photo behind a benefit card frame filled with the card's name, validity and
 * price. Tapping save crops the card area from a screenshot of the window, writes it to a temp
 * file, registers it with the media store and returns its path to the calling activity. The four
 * string fields are filled by newInstance or by saved state. onCreateView binds the views and
 * reads those fields, and onClick uses the views bound there, so the save flow works only once the
 * view exists.
 */
package com.youzan.mobile.scrm.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.scrm.R;
import com.youzan.mobile.scrm.base.BaseFragment;
import com.youzan.mobile.scrm.util.BitmapUtil;
import com.youzan.mobile.scrm.util.FileUtils;
import com.youzan.mobile.scrm.widget.BenefitCardPreviewLayout;
import com.youzan.mobile.scrm.widget.BenefitCardPreviewPhotoOverlayView;

import java.io.File;

public class BenefitCardPreviewPhotoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Keys shared by the arguments bundle and the saved instance state.
     */
    private static final String STATE_ORIGIN_URI = "STATE_ORIGIN_URI";
    private static final String STATE_CARD_NAME = "STATE_CARD_NAME";
    private static final String STATE_CARD_VALIDITY = "STATE_CARD_VALIDITY";
    private static final String STATE_CARD_PRICE = "STATE_CARD_PRICE";

    private String originUri;
    private String cardName;
    private String cardValidity;
    private String cardPrice;
    private ImageView originImage;
    private TextView tipView;
    private TextView saveView;
    private BenefitCardPreviewPhotoOverlayView overlayView;
    private BenefitCardPreviewLayout cardPreviewLayout;
    /**
     * Path of the temp file for the latest save; it is replaced on every tap of save.
     */
    private String savePath;

    private void loadImage() {
        originImage.setImageResource(R.drawable.image_default);

        Bitmap bm = null;
        if (originUri.indexOf("http") == 0) {
            // The download blocks, so it runs on a worker thread; the photo is set on the main thread.
            final Activity activity = getActivity();
            new Thread(() -> {
                final Bitmap web = BitmapUtil.loadBitmapFromUrl(originUri); //load http
                // A failed download leaves the placeholder in place.
                if (web != null) {
                    activity.runOnUiThread(() -> originImage.setImageBitmap(web));
                }
            }).start();
        } else {
            bm = BitmapUtil.loadBitmapFromFile(
                originUri.replace("file://", ""));
        }

        // Only the file branch can reach this point with a bitmap; in the http branch bm is still
        // null, and the worker thread sets the image later.
        if (bm != null) {
            originImage.setImageBitmap(bm);
        }
    }
    /**
     * @param originUri Photo path
     */
    public static BenefitCardPreviewPhotoFragment newInstance(
            String cardName, String cardValidity, String cardPrice,
            String originUri) {
        // Fills the fields directly for the first onCreateView, and also copies them into the
        // arguments under the state keys.
        BenefitCardPreviewPhotoFragment fragment = new BenefitCardPreviewPhotoFragment();
        fragment.originUri = originUri;
        fragment.cardName = cardName;
        fragment.cardValidity = cardValidity;
        fragment.cardPrice = cardPrice;
        Bundle args = new Bundle();
        args.putString(STATE_ORIGIN_URI, originUri);
        args.putString(STATE_CARD_NAME, cardName);
        args.putString(STATE_CARD_VALIDITY, cardValidity);
        args.putString(STATE_CARD_PRICE, cardPrice);
        fragment.setArguments(args);
        return fragment;
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        // Only the save button is registered with this listener, in onCreateView.
        if (v == saveView) {
            showLoadingView();

            // Hiding the card layout before the drawing cache is built keeps the card's text and
            // frame out of the capture. It is made visible again once the bitmap exists.
            cardPreviewLayout.setVisibility(View.INVISIBLE);

            /* 图层位置为截图区域的两角位置 */
            float roundRadius = getActivity().getResources().getDimension(R.dimen.scrm_benefit_card_preview_round_radius);

            // getX and getY are relative to the card's parent, while the capture covers the whole
            // decor view, so y adds the status bar and action bar heights. The radius is trimmed
            // from each side to skip the rounded corners. Example: a card at y 100 px with bars of
            // 24 and 56, radius 8 and size 600 by 360 gives y 188, width 584 and height 344.
            int x = (int) (cardPreviewLayout.getX() + roundRadius);
            int y = (int) (cardPreviewLayout.getY()
                    + getActivity().getResources().getDimension(R.dimen.scrm_status_bar_height)
                    + getActivity().getResources().getDimension(R.dimen.scrm_actionbar_height)
                    + roundRadius);
            int width = (int) (cardPreviewLayout.getMyWidth() - roundRadius * 2);
            int height = (int) (cardPreviewLayout.getMyHeight() - roundRadius * 2);

            /* 获取截图 */
            Bitmap b = captureBitmap(getActivity(), x, y,
                    width, height);

            /* 图层显示 */
            cardPreviewLayout.setVisibility(View.VISIBLE);

            // A fresh temp path is used for each save; the save call reports back through the
            // listener below.
            savePath = FileUtils.getTempImageFile().getPath();

            BitmapUtil.saveBitmapToPathAsync(
                    getActivity(),
                    b,
                    savePath, new BitmapUtil.onBitmapSaveListener() {

                        @Override
                        public void onSuccess(File file) {
                            // Registering the file path with MediaStore makes the saved image
                            // visible to gallery apps.
                            hideLoadingView();
                            /* refresh album */
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                            values.put(MediaStore.MediaColumns.DATA, file.getPath());
                            getActivity().getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                            // The caller receives the saved file path under the extra "data" with
                            // RESULT_OK, and then this screen closes.
                            Intent intent = new Intent();
                            intent.putExtra("data", file.getPath());
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        }

                        @Override
                        public void onFailure() {
                            // On failure the screen stays open, so the user can try again.
                            hideLoadingView();
                        }
                    });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the four strings come back from saved state; on first creation the
        // fields already hold what newInstance set.
        if (savedInstanceState != null) {
            originUri = savedInstanceState.getString(STATE_ORIGIN_URI);
            cardName = savedInstanceState.getString(STATE_CARD_NAME);
            cardValidity = savedInstanceState.getString(STATE_CARD_VALIDITY);
            cardPrice = savedInstanceState.getString(STATE_CARD_PRICE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        /* 设置布局 */
        final View rootView = inflater.inflate(
                R.layout.scrm_layout_member_card_preview_photo, container, false);
        originImage = (ImageView) rootView.findViewById(R.id.photo_origin_image);
        tipView = (TextView) rootView.findViewById(R.id.photo_preview_tip);
        saveView = (TextView) rootView.findViewById(R.id.photo_chooser_save);
        overlayView = (BenefitCardPreviewPhotoOverlayView) rootView.findViewById(R.id.photo_overlay_view);
        cardPreviewLayout = overlayView.getMemberCardPreviewLayout();

        /* 设置提示文本位置 */
        RelativeLayout.LayoutParams tip_params =
                (RelativeLayout.LayoutParams)tipView.getLayoutParams();
        float distance = getActivity().getResources()
                .getDimension(R.dimen.scrm_benefit_card_preview_tip_margin_top);
        // Places the tip just below the card at card y plus card height plus the margin; for
        // example, 100 + 360 + 16 gives a top margin of 476 px.
        tip_params.topMargin = (int) (cardPreviewLayout.getY()
                + cardPreviewLayout.getMyHeight() + distance);
        tipView.setLayoutParams(tip_params);

        /* 设置会员卡名称，有效期，价格 */
        cardPreviewLayout.setCardName(cardName);
        cardPreviewLayout.setCardValidity(cardValidity);
        cardPreviewLayout.setCardPrice(cardPrice);

        // Runs after the views are bound, because loadImage writes to originImage.
        loadImage();
        saveView.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the four strings; the views and the image are rebuilt in onCreateView.
        outState.putString(STATE_ORIGIN_URI, originUri);
        outState.putString(STATE_CARD_NAME, cardName);
        outState.putString(STATE_CARD_VALIDITY, cardValidity);
        outState.putString(STATE_CARD_PRICE, cardPrice);
    }

    /**
     * Returns a w by h crop of the whole window starting at x, y. The rectangle must lie inside
     * the window, or createBitmap throws IllegalArgumentException.
     */
    private static Bitmap captureBitmap(Activity activity,
                                        int x, int y,
                                        int w, int h) {

        View view = activity.getWindow().getDecorView();

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        Bitmap bmap = view.getDrawingCache();

        // 获取可见显示区域
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // The crop is taken while the cache still exists; destroyDrawingCache then frees the
        // full-window bitmap.
        Bitmap bmp = Bitmap.createBitmap(bmap, x, y, w, h);
        view.destroyDrawingCache();
        return bmp;
    }
}
