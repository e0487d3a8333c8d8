/*
 * Edits the WeChat card sync options of one coupon and hands them back to the host activity as a
 * map. The coupon arrives as a Parcelable argument. onCreateView runs loadData, which binds the
 * views in a fixed order, copies the coupon's existing values into fields and views, and starts
 * two independent requests: one decides canSync, the other fills the color list used by the color
 * chooser. Use place, contact phone and code style are edited in separate activities started with
 * request codes 1, 3 and 5. The public setters accept edited values and refresh the row hints.
 * syncFlag drives the detail section's visibility and decides what submitResult writes.
 */
package com.dornevik.kdt.business.goods.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.business.goods.entity.ECardEntity;
import com.dornevik.kdt.business.goods.entity.WechatCardColor;
import com.dornevik.kdt.business.goods.remote.GoodsApi;
import com.dornevik.kdt.business.goods.remote.response.GetShopSyncWechatResponse;
import com.dornevik.kdt.business.goods.remote.response.GoodsCardColorListResponse;
import com.dornevik.kdt.core.util.DialogUtil;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.youzan.mobile.biz.wsc.module.choosecolor.ColorRgbChooserDialog;
import com.youzan.mobile.biz.wsc.module.choosecolor.OnColorSelectedCallback;
import com.dornevik.kdt.medium.remote.ActivitySubscriber;
import com.youzan.mobile.biz.wsc.module.shop.pref.WeiXinPref;
import com.youzan.mobile.remote.rx.transformer.ProgressTransformer;
import com.youzan.mobile.zui.ItemSwitchView;
import com.youzan.mobile.zui.ListItemButtonView;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * desc: 微信卡券相关设置
 */
public class CouponWechatCardSettingFragment extends BaseFragment {
    /**
     * Coupon being edited, read from the arguments in onCreate; it may be null, which
     * fillFromEntity checks for.
     */
    private ECardEntity cardEntity;
    private GoodsApi api;

    private ItemSwitchView syncSwitch;
    private EditText titleEdit;

    private View rootView;
    private ListItemButtonView usePlaceItem;
    private ListItemButtonView contactPhoneItem;
    private ListItemButtonView styleItem;
    private ViewGroup colorContainer;
    private ViewGroup detailContainer;
    private ImageView colorImage;

    /**
     * Color options from getCardColorList; stays null until that response arrives, and
     * showColorChooser ignores taps until then.
     */
    private List<WechatCardColor> cardColors;
    /**
     * Output built by collectResult. It is created once per loadData and reused across
     * submitResult calls, so keys written while syncing stay in the map when a later call only
     * overwrites update_we_chat_bag.
     */
    private HashMap<String, Object> resultMap;

    /**
     * Whether the switch may be turned on. fillFromEntity sets it true for a coupon that already
     * syncs, and it is set again when the sync-permission response arrives.
     */
    private boolean canSync;
    /**
     * 1 when syncing is on, 0 when off; setupItems reads it for the detail section's visibility
     * and collectResult reads it to pick which keys to write.
     */
    private int syncFlag;
    private String cardTitle;
    private String usePlace;
    /**
     * Text of the chosen color entry, which normalizeColor turns into a form Color.parseColor
     * accepts; this is what is submitted as card_color, while cardColorValue holds the entry's
     * value and is not submitted.
     */
    private String cardColor;
    private String cardColorValue;
    private String serviceTel;
    private String serviceTelCode;
    /**
     * 0 selects the QR code style and 1 the barcode style; other values leave the style row's text
     * and hint untouched.
     */
    private int codeType;

    /**
     * The key used here must match the one read in onCreate.
     */
    public static CouponWechatCardSettingFragment newInstance(ECardEntity card) {
        CouponWechatCardSettingFragment f = new CouponWechatCardSettingFragment();
        Bundle args = new Bundle();
        args.putParcelable("coupon_wechat_card_setting", card);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only set when the fragment was built through newInstance.
        cardEntity = getArguments().getParcelable("coupon_wechat_card_setting");
    }

    @Override
    protected String getFragmentName() {
        return "AppGoodsCouponWechatCardSettingFragment";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_goods_coupon_wechat_card_setting, container, false);
        // Views are bound inside loadData, so every view field is null before onCreateView runs.
        loadData();
        return rootView;
    }

    private void loadData() {
        resultMap = new HashMap<>();
        api = com.youzan.mobile.remote.CarmenServiceFactory.create(GoodsApi.class);
        // Order matters: setupSwitch must precede setupColor, which reads syncSwitch;
        // findStyleItem must precede setupItems and fillFromEntity, which use styleItem;
        // setupTitle must precede fillFromEntity, which writes into titleEdit.
        setupSwitch();
        findStyleItem();
        setupItems();
        setupColor();
        setupTitle();
        fillFromEntity();
        // The two requests run independently and may finish in either order; neither waits for the
        // other or for user input.
        api.
                getShopSyncWechat().
                compose(new ProgressTransformer<GetShopSyncWechatResponse>(getContext())).
                map(new Function<GetShopSyncWechatResponse, Object>() {
                    @Override
                    public Boolean apply(GetShopSyncWechatResponse getShopSyncWechatResponse) throws Exception {
                        // Only the sync flag is passed on, so the subscriber receives a single
                        // Boolean.
                        return getShopSyncWechatResponse.data.syncWechatCard;
                    }
                }).
                subscribe(new ActivitySubscriber(getContext()) {
                    @Override
                    public void onNext(Object value) {
                        handleResponse((Boolean) value);
                    }

                    private void handleResponse(boolean result) {
                        // Syncing is allowed only when the server reports it and the shop feature
                        // is enabled. Any other answer forces canSync to false, unless the card
                        // already syncs.
                        if (result && WeiXinPref.isWeixinSettingEnabled()) {
                            canSync = true;
                        } else {
                            canSync = cardEntity != null && cardEntity.updateWechatBag;
                        }
                    }
                });

        api.
                getCardColorList().
                compose(new ProgressTransformer<GoodsCardColorListResponse>(getContext())).
                map(new Function<GoodsCardColorListResponse, Object>() {
                    @Override
                    public List<WechatCardColor> apply(GoodsCardColorListResponse response) throws Exception {
                        return response.cardColorList;
                    }
                }).
                subscribe(new ActivitySubscriber(getActivity()) {
                    @Override
                    public void onNext(Object value) {
                        // The map step returns a List of WechatCardColor, so this unchecked cast
                        // holds.
                        handleResponse((List<WechatCardColor>) value);
                    }

                    private void handleResponse(List<WechatCardColor> colors) {
                        // Replaces any earlier list; from now on taps on the color row open the
                        // chooser.
                        cardColors = colors;
                    }
                });
    }

    private void findStyleItem() {
        styleItem = (ListItemButtonView) rootView.findViewById(R.id.goods_synchronize_wechat_card_style);
    }

    private void fillFromEntity() {
        if (cardEntity != null) {
            // An existing sync turns the switch on and allows syncing; the later permission
            // response keeps canSync true for such a coupon.
            if (cardEntity.updateWechatBag) {
                syncFlag = 1;
                canSync = true;
                syncSwitch.setSwitchChecked(syncFlag == 0 ? false : true);
            }

            // Each value is copied only when present, so empty entity fields leave the defaults
            // and hints set by the setup methods.
            if (!TextUtils.isEmpty(cardEntity.useAddres)) {
                usePlace = cardEntity.useAddres;
                setUsePlace(usePlace);
            }

            // The phone is taken only as a pair; if either part is empty, both stay unset.
            if (!TextUtils.isEmpty(cardEntity.cardServiceTel) && !TextUtils.isEmpty(cardEntity.cardServiceTelCode)) {
                serviceTel = cardEntity.cardServiceTel;
                serviceTelCode = cardEntity.cardServiceTelCode;
                setServiceTel(serviceTelCode, serviceTel);
            }

            if (!TextUtils.isEmpty(cardEntity.cardTitle)) {
                cardTitle = cardEntity.cardTitle;
                titleEdit.setText(cardTitle);
            }

            if (!TextUtils.isEmpty(cardEntity.cardColor)) {
                cardColor = cardEntity.cardColor;
                updateColorPreview();
            }

            // codeType is copied even when zero, and here it sets the row's hint, whereas
            // setCodeType sets the row's text.
            codeType = cardEntity.codeType;
            if (codeType == 0){
                styleItem.setHint(R.string.coupon_wechat_card_style_qrcode);
            } else if(codeType == 1){
                styleItem.setHint(R.string.coupon_wechat_card_style_barcode);
            }
        }
    }

    /**
     * Binds the detail rows and their click handlers. The switch listener calls it again, so each
     * call recomputes the detail section's visibility from syncFlag and attaches fresh listeners.
     */
    private void setupItems() {
        detailContainer = (ViewGroup) rootView.findViewById(R.id.container_wechat_detail);
        // During loadData this runs before fillFromEntity sets syncFlag, so the section starts
        // hidden until the switch listener calls setupItems again.
        detailContainer.setVisibility(syncFlag == 0 ? View.GONE : View.VISIBLE);
        usePlaceItem = (ListItemButtonView) rootView.findViewById(R.id.goods_synchronize_wechat_card_use_place);
        contactPhoneItem = (ListItemButtonView) rootView.findViewById(R.id.goods_synchronize_wechat_card_contact_phone);
        usePlaceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(getActivity(),CouponWechatUsePlaceActivity.class);
                intent.putExtra(CouponWechatUsePlaceActivity.USE_PLACE,usePlace);
                // Started from the host activity, so the result reaches the activity's
                // onActivityResult rather than this fragment; the place screen answers with result
                // code 2 and the USE_PLACE extra.
                getActivity().startActivityForResult(intent,1);
            }
        });
        contactPhoneItem.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(getActivity(),CouponWechatCustomPhoneActivity.class);
                intent.putExtra(CouponWechatCustomPhoneActivity.CUSTOM_PHONE,serviceTel);
                intent.putExtra(CouponWechatCustomPhoneActivity.CUSTOM_PLACE_NUM,serviceTelCode);
                // The phone screen answers with result code 4 and the extras CUSTOM_PHONE and
                // CUSTOM_PLACE_NUM.
                getActivity().startActivityForResult(intent,3);
            }
        });
        styleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(getActivity(),CouponWechatCustomStyleActivity.class);
                intent.putExtra(CouponWechatCustomStyleActivity.CUSTOM_CARD_TYPE,codeType);
                // The style screen answers with result code 6 and the chosen type under
                // CUSTOM_CARD_TYPE.
                getActivity().startActivityForResult(intent,5);
            }
        });
    }

    private void setupTitle() {
        titleEdit = (EditText) rootView.findViewById(R.id.edit_title);
        bindFocusHint(titleEdit);
        // On the first load cardTitle is still unset here, because fillFromEntity runs afterwards
        // and fills the title itself.
        if (!TextUtils.isEmpty(cardTitle)) {
            titleEdit.setText(cardTitle);
        }
    }


    /**
     * Swaps the field's hint with focus. On focus an empty field loses its hint and a filled field
     * gets its cursor at the end of the trimmed text; on blur the click_and_setting hint returns.
     * The trimmed length is never longer than the text, so the selection index stays in range.
     */
    private static void bindFocusHint(final EditText editText) {
        if (editText == null) {
            return;
        }

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String hint = VdsAgent.trackEditTextSilent(editText).toString().trim();
                if (hasFocus) {
                    if ("".equals(hint)) {
                        editText.setHint("");
                    } else {
                        editText.setSelection(hint.length());
                    }
                } else {
                    editText.setHint(com.dornevik.kdt.medium.R.string.click_and_setting);
                }
            }
        });
    }

    private void setupColor() {
        colorImage = (ImageView) rootView.findViewById(R.id.image_color);
        colorContainer = (ViewGroup) rootView.findViewById(R.id.container_color);
        colorContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showColorChooser();
            }
        });
        // Reads syncSwitch, so setupSwitch must have run; if the switch is off at this point, the
        // color fields are emptied.
        applySync(syncSwitch.isChecked());
    }

    /**
     * Opens the chooser with the current color preselected and stores the pick; does nothing until
     * the color list has loaded.
     */
    private void showColorChooser() {
        if (cardColors == null) {
            return;
        }
        // -1 when no entry matches or no color is set.
        int checkedItem = findColorIndex();

        final List<String> labels = new ArrayList<>();
        for (int i = 0; i< cardColors.size(); i++) {
            labels.add(cardColors.get(i).text);
        }

        ColorRgbChooserDialog dialog = ColorRgbChooserDialog.newInstance(attachActivity, attachActivity.getString(R.string.coupon_wechat_card_color_title),
                checkedItem,
                labels);
        dialog.showDialog(new OnColorSelectedCallback() {
            @Override
            public void onColorSelected(int position, String text) {
                // labels was built from cardColors, so this keeps position a valid index into
                // cardColors.
                if (position < labels.size()) {
                    cardColor = text;
                    cardColorValue = cardColors.get(position).value;
                    updateColorPreview();
                }
            }
        });

    }

    /**
     * Paints the preview only for a non-empty color; an empty color leaves the image as it is.
     * Color.parseColor throws IllegalArgumentException for text it cannot parse.
     */
    private void updateColorPreview() {
        String text;

        if (!TextUtils.isEmpty(cardColor)) {
            text = normalizeColor(cardColor);
            colorImage.setBackgroundColor(Color.parseColor(text));
        }
    }

    /**
     * Replaces every occurrence of 0x with #, so 0xAABBCC becomes #AABBCC, the form
     * Color.parseColor accepts.
     */
    private static String normalizeColor(String raw) {
        return raw.replace("0x", "#");
    }

    /**
     * Finds the position of the entry whose text equals the normalized cardColor; cardColors must
     * be non-null. Example: cardColor 0xAABBCC becomes #AABBCC, and if that is the third entry's
     * text, index goes 0, 1, 2 and 2 is returned. An empty cardColor skips the search and returns
     * the starting -1.
     */
    private int findColorIndex() {
        int index = -1;

        if (!TextUtils.isEmpty(cardColor)) {
            String fullText = normalizeColor(cardColor);

            List<WechatCardColor> colors = new ArrayList<>();
            colors.addAll(cardColors);

            Iterator<WechatCardColor> iterator = colors.iterator();
            while (iterator.hasNext()) {
                WechatCardColor color = iterator.next();
                // index is raised before the comparison, so the first entry yields 0.
                index++;
                if (color.text.equals(fullText)) {
                    return index;
                }
            }

            // no match: -1 is returned
            return -1;
        }

        return index;
    }

    /**
     * Binds the sync switch. A change is kept only when canSync is true and the coupon's
     * validityType is 2; otherwise the switch is forced back off, syncFlag is reset to 0 and a tip
     * dialog is shown.
     */
    private void setupSwitch() {
        syncSwitch = (ItemSwitchView) rootView.findViewById(R.id.switch_wechat_card);
        syncSwitch.setSwitchChecked(syncFlag == 0 ? false : true);
        syncSwitch.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                if (canSync && cardEntity.validityType == 2) {
                    syncFlag = isChecked ? 1 : 0;
                    applySync(isChecked);
                    // Running setupItems again refreshes the detail section's visibility for the
                    // new syncFlag.
                    setupItems();
                } else {
                    syncFlag = 0;
                    setupItems();
                    syncSwitch.setSwitchChecked(false);

                    DialogUtil.showDialog(getActivity(),
                            R.string.sync_wechat_dialog_tip,
                            R.string.ok,
                            true);
                }
            }
        });
    }

    /**
     * Turning sync on redraws the preview from cardColor. Turning it off clears only the color
     * fields, so the image keeps its last background and a later switch-on finds no color to draw.
     */
    private void applySync(boolean isChecked) {
        if (isChecked) {
            updateColorPreview();
        } else {
            clearColor();
        }
    }

    private void clearColor() {
        cardColorValue = "";
        cardColor = "";
    }

    /**
     * Writes the collected values into the host activity's result with code 41 under the extra
     * data; it does not finish the activity.
     */
    public void submitResult() {
        collectResult();
        Intent intent = new Intent();
        intent.putExtra("data", resultMap);
        getActivity().setResult(41, intent);
    }

    /**
     * Stores the use place and marks the row set or unset by whether the text is empty; the place
     * text itself is not shown.
     */
    public void setUsePlace(String usePlace) {
        this.usePlace = usePlace;
        if (TextUtils.isEmpty(usePlace)){
            usePlaceItem.setHint(R.string.goods_use_instruction_unset);
        } else {
            usePlaceItem.setHint(R.string.goods_use_instruction_set);
        }
    }

    /**
     * Arguments come area code first, then number. The row shows as set only when both are
     * non-empty.
     */
    public void setServiceTel(String serviceTelCode, String serviceTel) {
        this.serviceTel = serviceTel;
        this.serviceTelCode = serviceTelCode;
        if (!TextUtils.isEmpty(serviceTel) && !TextUtils.isEmpty(serviceTelCode)) {
            contactPhoneItem.setHint(R.string.goods_use_instruction_set);
        } else {
            contactPhoneItem.setHint(R.string.goods_use_instruction_unset);
        }
    }

    /**
     * Only 0 and 1 change the row text.
     */
    public void setCodeType(int codeType) {
        this.codeType = codeType;
        if (this.codeType == 0) {
            styleItem.setText(R.string.coupon_wechat_card_style_qrcode);
        } else if (this.codeType == 1) {
            styleItem.setText(R.string.coupon_wechat_card_style_barcode);
        }
    }

    /**
     * With sync on, the title is read from the field at submit time and trimmed, and every card
     * field is written. With sync off, only update_we_chat_bag=false is written.
     */
    private void collectResult() {
        if (syncFlag == 1) {
            cardTitle = VdsAgent.trackEditTextSilent(titleEdit).toString().trim();

            resultMap.put("update_we_chat_bag",true);
            resultMap.put("card_color",cardColor);
            resultMap.put("card_title",cardTitle);
            resultMap.put("use_address",usePlace);
            resultMap.put("card_service_tel_code",serviceTelCode);
            resultMap.put("card_service_tel",serviceTel);
            resultMap.put("code_type",codeType);
        } else {
            resultMap.put("update_we_chat_bag",false);
        }
    }
}
