/*
 * Edits a coupon's card-sync settings: an on/off switch, a title, a background color, usage notes,
 * a service phone and a code style. onCreateView builds the views in a fixed order and seeds them
 * from the ECardEntity passed through newInstance. It then fetches two remote values: whether the
 * shop may sync, and the list of selectable colors. Usage notes, phone and style are edited in
 * separate activities started with request codes 1, 3 and 5, and values come back in through the
 * public setters. submitResult packs the current state into a HashMap and sets it as the host
 * activity's result with code 41.
 */
package com.youzan.mobile.biz.wsc.ui.edit.virtualcard;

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

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.api.WscItemRemoteApi;
import com.youzan.mobile.biz.wsc.api.entity.ECardEntity;
import com.youzan.mobile.biz.wsc.api.entity.WechatCardColor;
import com.youzan.mobile.biz.wsc.api.remote.ToastObserver;
import com.youzan.mobile.biz.wsc.api.response.GetShopSyncWechatResponse;
import com.youzan.mobile.biz.wsc.api.response.GoodsCardColorListResponse;
import com.youzan.mobile.biz.wsc.component.ItemSwitchView;
import com.youzan.mobile.biz.wsc.component.ListItemButtonView;
import com.youzan.mobile.biz.wsc.module.choosecolor.ColorRgbChooserDialog;
import com.youzan.mobile.biz.wsc.module.choosecolor.OnColorSelectedCallback;
import com.youzan.mobile.biz.wsc.module.shop.pref.WeiXinPref;
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment;
import com.youzan.mobile.biz.wsc.utils.DialogUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CouponWechatCardSettingFragment extends BaseFragment {
    private View rootView;
    private WscItemRemoteApi remoteApi;

    private EditText titleEdit;
    private ImageView colorImage;
    private ViewGroup colorContainer;
    private ItemSwitchView wechatCardSwitch;

    private ViewGroup detailContainer;
    private ListItemButtonView usePlaceButton, contactPhoneButton, styleButton;

    /**
     * 1 when the card should be synced, 0 otherwise; it drives detail visibility and whether
     * fillResultData writes the full field set.
     */
    private int wechatBagFlag;
    private String cardTitle, cardColorText, cardColorValue, contactPlaceNum, contactPhone, usePlace;
    /**
     * 0 selects the QR-code style and 1 the barcode style; other values leave the style label
     * untouched.
     */
    private int codeType;
    private List<WechatCardColor> colorList;
    private ECardEntity cardEntity;
    /**
     * Output map handed to the host activity by submitResult, keyed by the snake_case names
     * written in fillResultData.
     */
    private HashMap<String, Object> resultData;
    /**
     * Gate for turning the switch on; set both from the entity and from the remote shop setting.
     */
    private boolean canSyncWechat;

    public static CouponWechatCardSettingFragment newInstance(ECardEntity cardEntity) {
        CouponWechatCardSettingFragment fragment = new CouponWechatCardSettingFragment();
        Bundle bundle = new Bundle();
        // The entity travels as a Parcelable under this key and is read back in onCreate.
        bundle.putParcelable("coupon_wechat_card_setting", cardEntity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when newInstance got null; fillFromEntity then skips all seeding and every view
        // keeps its default.
        cardEntity = getArguments().getParcelable("coupon_wechat_card_setting");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.item_sdk_fragment_goods_coupon_wechat_card_setting, container, false);
        loadData();
        return rootView;
    }

    private void loadData() {
        resultData = new HashMap<>();
        remoteApi = CarmenServiceFactory.createService(WscItemRemoteApi.class);
        // Order matters: the switch must exist before bindColorView reads its state, and
        // styleButton must be found before bindDetailViews attaches its listener. The detail
        // buttons and title field must exist before fillFromEntity writes into them.
        bindSwitch();
        bindStyleButton();
        bindDetailViews();
        bindColorView();
        bindTitleView();
        fillFromEntity();

        remoteApi.getShopSyncWechat()
            .compose(new RemoteTransformer<>(getContext()))
            .map(new Function<GetShopSyncWechatResponse, Boolean>() {
                @Override
                public Boolean apply(GetShopSyncWechatResponse resp) throws Exception {
                    return resp.data.syncWechatCard;
                }
            })
            .subscribe(new ToastObserver<Boolean>(getContext()) {
                @Override
                public void onNext(Boolean result) {
                    // Sync needs both the server flag and WeiXinPref.isWeixinSettingEnabled();
                    // this write replaces whatever fillFromEntity set, because it runs when the
                    // response arrives.
                    if (result && WeiXinPref.isWeixinSettingEnabled()) {
                        canSyncWechat = true;
                    } else {
                        canSyncWechat = false;
                    }
                }
            });
        // showColorChooser and findSelectedColorIndex read colorList, so the chooser depends on
        // this response having been stored.
        remoteApi.getGoodsCardColorList().compose(new RemoteTransformer<>(getContext()))
            .map(new Function<GoodsCardColorListResponse, List<WechatCardColor>>() {
                @Override
                public List<WechatCardColor> apply(GoodsCardColorListResponse remoteData) throws Exception {
                    return remoteData.cardColorList;
                }
            })
            .subscribe(new ToastObserver<List<WechatCardColor>>(getActivity()) {
                @Override
                public void onNext(List<WechatCardColor> result) {
                    colorList = result;
                }
            });
    }

    private void bindStyleButton() {
        styleButton = (ListItemButtonView) rootView.findViewById(R.id.goods_synchronize_wechat_card_style);
    }

    /**
     * Copies each non-empty entity field into both its state field and its view, so an absent
     * field keeps the view's default hint.
     */
    private void fillFromEntity() {
        if (cardEntity != null) {
            // An already-synced entity turns the switch on and also sets canSyncWechat, so the
            // switch can be changed before the remote setting arrives.
            if (cardEntity.updateWechatBag) {
                wechatBagFlag = 1;
                canSyncWechat = true;
                wechatCardSwitch.setSwitchChecked(wechatBagFlag != 0);
            }
            if (!TextUtils.isEmpty(cardEntity.useAddres)) {
                usePlace = cardEntity.useAddres;
                setUsePlace(usePlace);
            }
            // The phone is taken only when both the area code and the number are present; one
            // alone is ignored.
            if (!TextUtils.isEmpty(cardEntity.cardServiceTel) &&
                    !TextUtils.isEmpty(cardEntity.cardServiceTelCode)) {
                contactPhone = cardEntity.cardServiceTel;
                contactPlaceNum = cardEntity.cardServiceTelCode;
                setContactPhone(contactPlaceNum, contactPhone);
            }
            if (!TextUtils.isEmpty(cardEntity.cardTitle)) {
                cardTitle = cardEntity.cardTitle;
                titleEdit.setText(cardTitle);
            }
            // Only the text form is stored here; cardColorValue stays unset until a color is
            // picked in the chooser.
            if (!TextUtils.isEmpty(cardEntity.cardColor)) {
                cardColorText = cardEntity.cardColor;
                updateColorPreview();
            }
            // codeType is copied even when it matches neither 0 nor 1.
            codeType = cardEntity.codeType;
            if (codeType == 0) {
                styleButton.setHint(R.string.item_sdk_coupon_wechat_card_style_qrcode);
            } else if (codeType == 1) {
                styleButton.setHint(R.string.item_sdk_coupon_wechat_card_style_barcode);
            }
        }
    }

    private void bindTitleView() {
        titleEdit = (EditText) rootView.findViewById(R.id.edit_title);
        // The hint hides while an empty field has focus and returns on blur; see
        // bindHintFocusListener.
        bindHintFocusListener(titleEdit);
        if (!TextUtils.isEmpty(cardTitle)) {
            titleEdit.setText(cardTitle);
        }
    }

    private void bindColorView() {
        colorImage = (ImageView) rootView.findViewById(R.id.image_color);
        colorContainer = (ViewGroup) rootView.findViewById(R.id.container_color);
        colorContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                showColorChooser();
            }
        });
        // With the switch off this clears the stored color; with it on it paints the preview.
        updateColorState(wechatCardSwitch.isChecked());
    }

    /**
     * Maps cardColorText to its position in colorList by comparing its '#' form with each entry's
     * text, returning -1 for empty text or an empty list. Example: texts ["#AA0000", "#00AA00"]
     * and cardColorText "0x00AA00" give "#00AA00"; the counter reaches 0 with no match, then 1
     * with a match, so 1 is returned.
     */
    private int findSelectedColorIndex() {
        if (TextUtils.isEmpty(cardColorText))
            return -1;
        final String hexColor = convertColorToHex(cardColorText);
        final List<String> colorNames = new ArrayList<>();
        int colorIndex = -1;

        for (WechatCardColor c : colorList) {
            // The counter is raised before the test, so the first entry is index 0 and break
            // leaves the counter on the match.
            ++colorIndex;
            if (c.text.equals(hexColor)) {
                break;
            }
        }
        return colorIndex;
    }

    private void showColorChooser() {
        // The index preselects the current color in the dialog.
        final int colorIndex = findSelectedColorIndex();
        final List<String> colorNames = new ArrayList<>();

        // Names are built in colorList order, so an index returned by the dialog also indexes
        // colorList.
        for(int i = 0; i < colorList.size(); ++i) {
            colorNames.add(colorList.get(i).text);
        }
        ColorRgbChooserDialog.newInstance(getActivity(),
                getActivity().getString(R.string.item_sdk_coupon_wechat_card_color_title),
                colorIndex, colorNames).showDialog(new OnColorSelectedCallback() {
            @Override
            public void onColorSelected(int i, String colorText) {
                // Rejects indexes past the list so the colorList.get below stays in range.
                if (i >= colorNames.size()) {
                    return;
                }
                // The dialog's text becomes the stored color, and the value comes from the same
                // position in colorList.
                cardColorText = colorText;
                cardColorValue = colorList.get(i).value;
                updateColorPreview();
            }
        });
    }

    private void bindSwitch() {
        wechatCardSwitch = (ItemSwitchView) rootView.findViewById(R.id.switch_wechat_card);
        // wechatBagFlag is still 0 on first bind, so the switch starts off; fillFromEntity turns
        // it on later when the entity asks for it.
        wechatCardSwitch.setSwitchChecked(wechatBagFlag != 0);
        wechatCardSwitch.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AutoTrackHelper.trackViewOnClick(buttonView);
                // A change is accepted only when sync is allowed and the entity's validityType is
                // 2; then the flag, color state and detail visibility follow the switch.
                if (canSyncWechat && cardEntity.validityType == 2) {
                    wechatBagFlag = isChecked ? 1 : 0;
                    updateColorState(isChecked);
                    // Re-running bindDetailViews re-reads the flag to show or hide the detail
                    // container, and reattaches the same click listeners.
                    bindDetailViews();
                } else {
                    // Any refused change snaps the switch back off and explains why in a dialog.
                    wechatCardSwitch.setSwitchChecked(false);
                    DialogUtils.showMessageDialogRes(getActivity(),
                            R.string.item_sdk_sync_wechat_dialog_tip,
                            R.string.item_sdk_ok, true);
                }
            }
        });
    }

    /**
     * Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB, so the stored text must be one
     * of these after the '0x' swap. Empty text leaves the preview as it was.
     */
    private void updateColorPreview() {
        if (!TextUtils.isEmpty(cardColorText)) {
            final String hexColor = convertColorToHex(cardColorText);
            colorImage.setBackgroundColor(Color.parseColor(hexColor));
        }
    }

    /**
     * Null fields are ignored. On focus, an empty field drops its hint and a filled one moves the
     * cursor to the trimmed length, so for "abc  " the cursor lands after "c". On blur the
     * item_sdk_click_and_setting hint is restored.
     */
    private static void bindHintFocusListener(final EditText editText) {
        if(editText == null)
            return;

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String text = editText.getText().toString().trim();
                if(hasFocus) {
                    if("".equals(text)) {
                        editText.setHint("");
                    } else {
                        editText.setSelection(text.length());
                    }
                } else {
                    editText.setHint(R.string.item_sdk_click_and_setting);
                }
            }
        });
    }

    /**
     * Shows the detail rows only while wechatBagFlag is non-zero and wires each row to its editor
     * activity. The editors that set results return code 4 for the phone and code 6 for the style.
     */
    private void bindDetailViews() {
        detailContainer = (ViewGroup) rootView.findViewById(R.id.container_wechat_detail);
        detailContainer.setVisibility(wechatBagFlag == 0 ? View.GONE : View.VISIBLE);

        usePlaceButton = (ListItemButtonView) rootView.findViewById(R.id.goods_synchronize_wechat_card_use_place);
        contactPhoneButton = (ListItemButtonView) rootView.findViewById(R.id.goods_synchronize_wechat_card_contact_phone);

        usePlaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                Intent intent = new Intent(getActivity(), CouponWechatUsePlaceActivity.class);
                intent.putExtra(CouponWechatUsePlaceActivity.USE_PLACE, usePlace);
                // Started from the activity, not the fragment, so the result is delivered to the
                // activity's onActivityResult.
                getActivity().startActivityForResult(intent, 1);
            }
        });
        contactPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                Intent intent = new Intent(getActivity(), CouponWechatCustomPhoneActivity.class);
                // The current phone and area code are passed so the editor opens prefilled.
                intent.putExtra(CouponWechatCustomPhoneActivity.CUSTOM_PHONE, contactPhone);
                intent.putExtra(CouponWechatCustomPhoneActivity.CUSTOM_PLACE_NUM, contactPlaceNum);
                getActivity().startActivityForResult(intent, 3);
            }
        });
        styleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                Intent intent = new Intent(getActivity(), CouponWechatCustomStyleActivity.class);
                // The editor shows a check on the row for this type.
                intent.putExtra(CouponWechatCustomStyleActivity.CUSTOM_CARD_TYPE, codeType);
                getActivity().startActivityForResult(intent, 5);
            }
        });
    }

    /**
     * When syncing, re-reads the title from the field and writes every card setting; otherwise
     * writes only the false flag.
     */
    private void fillResultData() {
        if (wechatBagFlag == 1) {
            // The title is trimmed, so surrounding spaces never reach the result.
            cardTitle = titleEdit.getText().toString().trim();
            resultData.put("update_we_chat_bag", true);
            resultData.put("card_color", cardColorText);
            resultData.put("card_title", cardTitle);
            resultData.put("use_address", usePlace);
            resultData.put("card_service_tel_code", contactPlaceNum);
            resultData.put("card_service_tel", contactPhone);
            resultData.put("code_type", codeType);
        } else {
            resultData.put("update_we_chat_bag", false);
        }
    }

    /**
     * Used when the switch goes off, so a re-enabled card starts with no color and
     * findSelectedColorIndex returns -1.
     */
    private void clearColor() {
        cardColorValue = "";
        cardColorText = "";
    }

    /**
     * Public entry for a usage text supplied from outside; empty or null shows the unset hint.
     */
    public void setUsePlace(String usePlace) {
        this.usePlace = usePlace;
        if (TextUtils.isEmpty(usePlace)) {
            usePlaceButton.setHint(R.string.item_sdk_goods_use_instruction_unset);
        } else {
            usePlaceButton.setHint(R.string.item_sdk_goods_use_instruction_set);
        }
    }

    private void updateColorState(boolean enable) {
        if (enable) {
            updateColorPreview();
        } else {
            clearColor();
        }
    }

    /**
     * Turns '0x'-prefixed text into '#' form for parsing and matching, e.g. "0xFFAA00" becomes
     * "#FFAA00"; text without '0x' is returned unchanged.
     */
    private static String convertColorToHex(String colorText) {
        return colorText.replace("0x","#");
    }

    /**
     * Unlike fillFromEntity, this sets the button's text rather than its hint.
     */
    public void setCodeType(int codeType) {
        this.codeType = codeType;
        if (codeType == 0) {
            styleButton.setText(R.string.item_sdk_coupon_wechat_card_style_qrcode);
        } else if (codeType == 1) {
            styleButton.setText(R.string.item_sdk_coupon_wechat_card_style_barcode);
        }
    }

    /**
     * Stores both parts and shows the set hint only when both are non-empty.
     */
    public void setContactPhone(String placeNumber, String phoneNumber) {
        contactPhone = phoneNumber;
        contactPlaceNum = placeNumber;
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(placeNumber)) {
            contactPhoneButton.setHint(R.string.item_sdk_goods_use_instruction_unset);
        } else {
            contactPhoneButton.setHint(R.string.item_sdk_goods_use_instruction_set);
        }
    }

    /**
     * Sets result code 41 with the map under "data" but does not finish the activity.
     */
    public void submitResult() {
        fillResultData();
        Intent intent = new Intent();
        intent.putExtra("data", resultData);
        getActivity().setResult(41, intent);
    }
}
