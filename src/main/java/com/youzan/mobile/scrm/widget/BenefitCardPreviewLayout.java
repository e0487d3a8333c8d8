/*
 * Shows the header of a benefit card preview: it inflates a fixed layout, caches its child views,
 * works out a card size from the screen width, and fills in the shop logo and name from the SDK
 * configuration as soon as it is built. After that, callers pass a BenefitCard to setData, which
 * sends each field to its own setter and picks the status overlay and background image. Most text
 * setters skip null, so a field keeps its earlier text unless a new non-null value arrives.
 */
package com.youzan.mobile.scrm.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.scrm.R;
import com.youzan.mobile.scrm.SDKConfig;
import com.youzan.mobile.scrm.entity.BenefitCard;
import com.youzan.mobile.scrm.util.PhoneUtils;
import com.youzan.yzimg.YzImgView;

import org.jetbrains.annotations.NotNull;

/**
 *
 * 权益卡生成页预览卡头部
 *
 */
public class BenefitCardPreviewLayout extends RelativeLayout {
    /**
     * 上下文
     */
    private Context context;
    /**
     * 预览卡宽度
     */
    private int cardWidth;
    /**
     * 预览卡高度
     */
    private int cardHeight;
    /**
     * 预览卡背景图
     */
    private YzImgView cardImage;
    /**
     * 预览卡插画
     */
    private ImageView cardFront;
    /**
     * 预览卡状态图片
     */
    private ImageView cardShelves;
    /**
     * 商户图标
     */
    private YzImgView teamLogo;
    /**
     * 商户名称
     */
    private TextView teamName;
    /**
     * 预览卡名称
     */
    private TextView cardName;
    /**
     * 预览卡标签
     */
    private TextView cardTag;
    /**
     * 有效期
     */
    private TextView validity;
    /**
     * 价格Tip
     */
    private TextView priceTip;
    /**
     * 价格
     */
    private TextView price;

    /**
     * Both constructors store the context before calling initView, because calculateSize reads the
     * field and not the parameter.
     */
    public BenefitCardPreviewLayout(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public BenefitCardPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    @SuppressLint("InflateParams")
    private void initView(Context context) {
        // Inflating with this view as the root attaches the layout's children directly to this
        // RelativeLayout, so the findViewById lookups below find them here.
        LayoutInflater.from(context).inflate(R.layout.scrm_benefit_card_preview_layout, this);

        cardImage = (YzImgView) findViewById(R.id.preview_card_image);
        cardFront = (ImageView) findViewById(R.id.preview_card_front);
        cardShelves = (ImageView) findViewById(R.id.preview_card_shelves);

        teamLogo = (YzImgView) findViewById(R.id.preview_team_logo);
        teamName = (TextView) findViewById(R.id.preview_team_name);
        cardName = (TextView) findViewById(R.id.preview_card_name);
        cardTag = (TextView) findViewById(R.id.card_tag_view);
        validity = (TextView) findViewById(R.id.preview_validity);
        priceTip = (TextView) findViewById(R.id.preview_price_tip);
        price = (TextView) findViewById(R.id.preview_price);

        // Only this call sets the size, so it is worked out once when the view is built and is not
        // measured from the layout.
        calculateSize();    //计算预览卡宽高
        loadTeamInfo(); //显示本商户信息

    }

    private void calculateSize() {
        // The cast applies to the margin before it is doubled, so a fractional margin is cut down
        // first. Example: a 1080px screen with a 30px margin gives a width of 1020 and a height of
        // 1020*3/5 = 612.
        cardWidth = PhoneUtils.getScreenWidth(context)
                - (int) context.getResources().getDimension(R.dimen.scrm_benefit_card_preview_margin_left_right) * 2;    //屏幕宽度减去左右边距
        cardHeight = cardWidth * 3 / 5;
    }

    /**
     * Returns the computed height from calculateSize and not the measured height, so it can differ
     * from what the layout actually gives the view.
     */
    public int getMyHeight() {
        return cardHeight;
    }

    public int getMyWidth() {
        return cardWidth;
    }

    public void setBackgroundImage(int resId) {
        cardImage.setImageRes(resId);
    }

    public void setCardName(String name) {
        // A null name leaves the earlier text in place and does not clear it. setCardTag and
        // setCardValidity follow the same rule.
        if (name != null) {
            cardName.setText(name);
        }
    }

    @SuppressLint("SetTextI18n")
    public void setCardPrice(String price) {
        // For example, "99" shows "99元" and reveals the tip label. A null or empty price only
        // hides the tip, and the price view keeps any text it showed before.
        if (!TextUtils.isEmpty(price)) {
            this.price.setText(price + "元");
            priceTip.setVisibility(VISIBLE);
        } else {
            priceTip.setVisibility(GONE);
        }
    }

    public void setCardTag(String tag) {
        if (tag != null) {
            cardTag.setText(tag);
        }
    }

    public void setCardValidity(String validity) {
        if (validity != null) {
            this.validity.setText(validity);
        }
    }

    /**
     * 更新预览卡信息
     *
     * @param benefitCard 权益卡
     */
    public void setData(@NotNull BenefitCard benefitCard) {
        //预览名称
        setCardName(benefitCard.getName());
        //预览标签
        setCardTag(benefitCard.getCardTag());
        //有效期
        setCardValidity(benefitCard.getValidityString());
        //价格
        setCardPrice(benefitCard.getPriceString());
        //状态
        updateStatus(benefitCard.isEnabled(), benefitCard.isExpired());

        //背景图片，有URL时使用URL，否则使用资源文件
        String url = benefitCard.getCoverUrl();
        // A null or empty cover URL falls back to the card's drawable resource id.
        if (TextUtils.isEmpty(url)) {
            setBackgroundImage(benefitCard.getDrawable());
        } else {
            setBackgroundImage(url);
        }
    }

    public void setBackgroundImage(String url) {
        cardImage.load(url);
    }

    /**
     * 显示商户信息：商户Logo和商户名称
     */
    public void loadTeamInfo() {
        // Reads the logo and shop name from the SDK singleton on every call and shows the default
        // image while the logo loads.
        teamLogo.setLoadingResource(R.drawable.image_default).load(SDKConfig.getInstance().getBizData().getTeamLogo());
        teamName.setText(SDKConfig.getInstance().getBizData().getShopName());
    }


    /**
     * 更新只读状态的数据
     *
     * @param enabled 启禁用
     * @param expired 过期
     */
    public void updateStatus(boolean enabled, boolean expired) {
        // Disabled takes priority over expired: enabled=false with expired=true shows the disabled
        // icon. Only an enabled card that has not expired hides both overlay images.
        if (enabled && !expired) {
            cardShelves.setVisibility(GONE);
            cardFront.setVisibility(GONE);
        } else if (!enabled) {
            cardShelves.setVisibility(VISIBLE);
            cardShelves.setImageResource(R.drawable.scrm_icon_unable_all);
            cardFront.setVisibility(VISIBLE);
        } else {
            cardShelves.setVisibility(VISIBLE);
            cardShelves.setImageResource(R.drawable.scrm_icon_expired_all);
            cardFront.setVisibility(VISIBLE);
        }
    }
}
