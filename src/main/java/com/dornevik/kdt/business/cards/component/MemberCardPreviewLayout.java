/*
 * Draws a member-card preview sized to the screen width with a fixed 5:3 shape. Text and logo
 * sizes scale from a 900-pixel reference width. Construction inflates the card layout, attaches
 * it, computes size and scale, then fills the shop logo and name from `ShopManager`. Callers then
 * set the image, colours, name, price, validity and the shelves badge through the setters.
 * `getMyWidth`, `getMyHeight` and `getScale` expose the computed geometry to other views.
 */
package com.dornevik.kdt.business.cards.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.kdt.business.cards.R;
import com.dornevik.kdt.core.utils.ViewUtils;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.youzan.yzimg.YzImgView;

public class MemberCardPreviewLayout extends FrameLayout {

    private Context context;

    private YzImgView cardImage;
    private ImageView cardFront;
    private ImageView cardShelves;
    private YzImgView teamLogo;
    private TextView teamName;
    private TextView cardName;
    private TextView validity;
    private TextView priceTip;
    private TextView price;
    private View previewView;

    /**
     * Set once in `layoutViews`, in pixels. `scale` stays 1 only until that runs.
     */
    private int width;
    private int height;
    private float scale = 1f;

    public MemberCardPreviewLayout(Context context) {
        super(context);
        this.context = context;
        initViews(context);

    }

    /**
     * Inflating with a null root leaves the view without layout params. `addView` assigns default
     * params, so `layoutViews` must run after it, or `getLayoutParams()` returns null.
     */
    @SuppressLint("InflateParams")
    private void initViews(Context context) {
        previewView = LayoutInflater.from(context).inflate(R.layout.member_card_preview_layout, null);
        cardImage = (YzImgView) previewView.findViewById(R.id.preview_card_image);
        cardFront = (ImageView) previewView.findViewById(R.id.preview_card_front);
        cardShelves = (ImageView) previewView.findViewById(R.id.preview_card_shelves);
        teamLogo = (YzImgView) previewView.findViewById(R.id.preview_team_logo);
        teamName = (TextView) previewView.findViewById(R.id.preview_team_name);
        cardName = (TextView) previewView.findViewById(R.id.preview_card_name);
        validity = (TextView) previewView.findViewById(R.id.preview_validity);
        priceTip = (TextView) previewView.findViewById(R.id.preview_price_tip);
        price = (TextView) previewView.findViewById(R.id.preview_price);

        addView(previewView);
        layoutViews();
        bindShopInfo();
    }

    private void layoutViews() {
        // The card spans the screen minus the left/right margin on both sides. Height is 3/5 of
        // that width, using integer division. For example, a 1080 px screen with a 45 px margin
        // gives a width of 990 and a height of 594.
        width = ViewUtils.getScreenWidth(context) - (int) context.getResources().getDimension(R.dimen.member_card_preview_margin_left_right) * 2;
        height = width * 3 / 5;
        ViewGroup.LayoutParams previewParams = previewView.getLayoutParams();
        previewParams.width = width;
        previewParams.height = height;
        previewView.setLayoutParams(previewParams);

        // Float division, so 990 gives a scale of 1.1. `setTextSize(float)` takes sp, so the card
        // name becomes 21 × 1.1 = 23.1 sp.
        scale = width / 900f;

        teamName.setTextSize(scale * 16);
        cardName.setTextSize(scale * 21);
        validity.setTextSize(scale * 12);
        priceTip.setTextSize(scale * 12);
        price.setTextSize(scale * 18);

        ViewGroup.LayoutParams logoParams = teamLogo.getLayoutParams();
        // The logo keeps its dimen size times `scale`, truncated to int. The border width is set
        // to half the logo width.
        logoParams.width = (int) (scale * context.getResources().getDimension(R.dimen.member_card_preview_team_logo_size));
        logoParams.height = (int) (scale * context.getResources().getDimension(R.dimen.member_card_preview_team_logo_size));
        teamLogo.setLayoutParams(logoParams);
        teamLogo.setBorderWidth(logoParams.width / 2);
    }

    public MemberCardPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    public int getMyHeight() {
        return height;
    }

    public int getMyWidth() {
        return width;
    }

    public float getScale() {
        return scale;
    }

    public void setBackgroundImage(String imgUrl) {
        cardImage.load(imgUrl);
    }

    /**
     * A null name leaves the previous text in place. The same holds for `setCardValidity`.
     */
    public void setCardName(String name) {
        if (null != name) {
            cardName.setText(name);
        }
    }

    /**
     * A null price hides only the tip label. The price view keeps its last text.
     */
    public void setCardPrice(String price) {
        if (null != price) {
            this.price.setText(price);
            priceTip.setVisibility(View.VISIBLE);
        } else {
            priceTip.setVisibility(View.GONE);
        }
    }

    public void setCardShelves(boolean shelves) {
        if (shelves) {
            cardShelves.setVisibility(View.VISIBLE);
        } else {
            cardShelves.setVisibility(View.GONE);
        }
    }

    public void setCardValidity(String validity) {
        if (null != validity) {
            this.validity.setText(validity);
        }
    }

    public void bindShopInfo() {
        teamLogo.setLoadingResource(R.drawable.image_default).load(UrlUtils.toThumbnailUrl(ShopManager.getTeamLogo()));
        teamName.setText(ShopManager.getDisplayTeamName());
    }

    /**
     * The image is cleared so the coloured background behind it shows through.
     */
    public void setCardBackgroundColor(String color, int radius) {
        applyBackground(previewView, color, radius);
        cardImage.setImageBitmap(null);
    }

    public void setCardFrontColor(String color, int radius) {
        applyBackground(cardFront, color, radius);
    }

    private void applyBackground(View view, String color, int radius) {
        // Only strings of length 7 or 9 (`#RRGGBB` or `#AARRGGBB`) are applied. Other lengths are
        // silently ignored, a null colour throws on `length()`, and a malformed string of the
        // right length makes `Color.parseColor` throw.
        if (7 == color.length() || 9 == color.length()) {
            int colorBg = Color.parseColor(color);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(colorBg);
            drawable.setCornerRadius(radius);
            // `setBackground` exists only from API 16 (Jelly Bean), so older devices use the
            // deprecated setter.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackgroundDrawable(drawable);
            } else {
                view.setBackground(drawable);
            }
        }
    }
}
