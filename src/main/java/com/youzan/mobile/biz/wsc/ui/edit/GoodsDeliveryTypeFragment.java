/*
 * Lets the user choose which delivery ways a goods item uses, and hands the choice back to the
 * hosting activity. newInstance stores the initial selections, goods type and flags in fields.
 * onCreateView binds the views, registers click handlers and runs applyState, and only then
 * attaches the checked-change listeners. selectedTags is a shared string of quoted,
 * comma-terminated labels that applyState and the listeners grow or shrink; updateUnusedHint shows
 * it with a resource suffix, or hides the hint row when it is empty. Tapping a row toggles its
 * checkbox, and tapping save checks the checkboxes and finishes the activity with result code 49
 * and three boolean extras.
 */
package com.youzan.mobile.biz.wsc.ui.edit;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.component.MultiStateCheckbox;
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.share.util.ToastUtil;

/**
 * Description：商品配送方式
 */

public class GoodsDeliveryTypeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Clickable rows: onClick toggles the checkbox that matches the tapped row.
     */
    private LinearLayout expressLayout;
    private LinearLayout intraCityLayout;
    private LinearLayout goToStoreLayout;
    private MultiStateCheckbox expressCheckbox;
    private MultiStateCheckbox intraCityCheckbox;
    private MultiStateCheckbox goToStoreCheckbox;
    private TextView expressTitle;
    private TextView intraCityTitle;
    private TextView selfPickTitle;
    private LinearLayout unusedDeliveryLayout;
    private TextView unusedDeliveryText;
    private Button saveButton;
    private String goodsType;

    /**
     * Initial selections set by newInstance; saveDeliveryTypes overwrites them with the checkbox
     * states at save time.
     */
    private Boolean expressSelected = false;
    private Boolean intraCitySelected = false;
    private Boolean goToStoreSelected = false;
    /**
     * When true, the matching label is kept out of selectedTags even while its checkbox is
     * checked, so it never appears in the hint.
     */
    private Boolean expressTagDisabled = false;
    private Boolean intraCityTagDisabled = false;
    private Boolean goToStoreTagDisabled = false;
    /**
     * Holds entries like "快递发货", each quoted and ending with a comma; the contains checks before
     * every append keep an entry from appearing twice.
     */
    private String selectedTags = "";
    /**
     * When true, saving is refused unless the express checkbox is checked.
     */
    private Boolean requireExpress = false;

    /**
     * Assigns each parameter straight to a field; applyState reads them after the views exist. The
     * Boolean selections and flags are unboxed in if-tests there, so passing null would throw
     * NullPointerException.
     */
    public static GoodsDeliveryTypeFragment newInstance(Boolean expressSelected,
            Boolean intraCitySelected,
            Boolean goToStoreSelected,
            String goodsType,
            Boolean disableExpress,
            Boolean disableIntraCity,
            Boolean disableGoToStore,
            Boolean requireExpress) {
        GoodsDeliveryTypeFragment goodsDeliveryTypeFragment = new GoodsDeliveryTypeFragment();
        goodsDeliveryTypeFragment.expressSelected = expressSelected;
        goodsDeliveryTypeFragment.intraCitySelected = intraCitySelected;
        goodsDeliveryTypeFragment.goToStoreSelected = goToStoreSelected;
        goodsDeliveryTypeFragment.goodsType = goodsType;
        goodsDeliveryTypeFragment.expressTagDisabled = disableExpress;
        goodsDeliveryTypeFragment.intraCityTagDisabled = disableIntraCity;
        goodsDeliveryTypeFragment.goToStoreTagDisabled = disableGoToStore;
        goodsDeliveryTypeFragment.requireExpress = requireExpress;
        return goodsDeliveryTypeFragment;
    }

    /**
     * Applies the initial selection and restrictions that depend on the goods type.
     */
    private void applyState() {
        // Goods type codes are compared by exact string equality, so a null goodsType matches none
        // of them. This code hides the express row, but the express checkbox state is still
        // applied below and read on save.
        if ("010000000001".equals(goodsType)) {
            expressLayout.setVisibility(View.GONE);
        }
        // These setChecked calls run before onCreateView attaches the listeners, so they leave
        // selectedTags alone; the appends at the end of this method build it instead.
        if (intraCitySelected) {
            intraCityCheckbox.setChecked(true);
        }
        if (goToStoreSelected) {
            goToStoreCheckbox.setChecked(true);
        }
        if (expressSelected) {
            expressCheckbox.setChecked(true);
        }
        // Runs after express may have been checked above, so disableExpress clears it; done the
        // other way round, the box would end up checked while disabled.
        if ("000000000041".equals(goodsType)) {
            disableExpress();
        }
        // For this type, intra-city and go-to-store are cleared and greyed, while express is
        // checked and its checkbox disabled.
        if ("010000000043".equals(goodsType)) {
            disableIntraCity();
            disableGoToStore();
            expressCheckbox.setEnabled(false);
            expressCheckbox.setChecked(true);
        }
        // Builds the hint from the initial fields, not the checkbox states. For example, express
        // and go-to-store selected with no tag flags set gives "快递发货","到店自提", before the suffix is
        // added.
        if (expressSelected && !expressTagDisabled && !selectedTags.contains("\"快递发货\",")) {
            selectedTags += "\"快递发货\",";
        }
        if (intraCitySelected && !intraCityTagDisabled && !selectedTags.contains("\"同城配送\",")) {
            selectedTags += "\"同城配送\",";
        }
        if (goToStoreSelected && !goToStoreTagDisabled && !selectedTags.contains("\"到店自提\",")) {
            selectedTags += "\"到店自提\",";
        }
        updateUnusedHint(selectedTags);
    }

    /**
     * Unchecks, disables and relabels the express option in grey. It is called only from
     * applyState, before the listeners exist, so unchecking here does not remove a tag.
     */
    private void disableExpress() {
        expressCheckbox.setChecked(false);
        expressCheckbox.setEnabled(false);
        expressTitle.setText(R.string.item_sdk_delivery_way_express_delivery_disabled);
        expressTitle.setTextColor(getResources().getColor(R.color.item_sdk_gray_bb));
    }

    /**
     * Same treatment as disableExpress, for the intra-city option.
     */
    private void disableIntraCity() {
        intraCityCheckbox.setChecked(false);
        intraCityCheckbox.setEnabled(false);
        intraCityTitle.setText(R.string.item_sdk_delivery_way_intra_city_delivery_disabled);
        intraCityTitle.setTextColor(getResources().getColor(R.color.item_sdk_gray_bb));
    }

    /**
     * Same treatment as disableExpress, for the go-to-store option.
     */
    private void disableGoToStore() {
        goToStoreCheckbox.setChecked(false);
        goToStoreCheckbox.setEnabled(false);
        selfPickTitle.setText(R.string.item_sdk_delivery_way_self_pick_disabled);
        selfPickTitle.setTextColor(getResources().getColor(R.color.item_sdk_gray_bb));
    }

    /**
     * Hides the hint row when tags is null or empty; otherwise shows the tag list followed by a
     * string resource. Every caller passes selectedTags, which is also the field the text is built
     * from.
     */
    private void updateUnusedHint(String tags) {
        if (TextUtils.isEmpty(tags)) {
            unusedDeliveryLayout.setVisibility(View.GONE);
        } else {
            unusedDeliveryLayout.setVisibility(View.VISIBLE);
            unusedDeliveryText.setText(selectedTags + getResources().getString(R.string.item_sdk_delivery_way_need_shop_set));
        }
    }

    /**
     * Reads the three checkboxes into the fields, then validates them: at least one must be
     * checked, and express must be checked when requireExpress is set. On failure it shows a toast
     * and the screen stays open.
     */
    public void saveDeliveryTypes() {
        expressSelected = expressCheckbox.isChecked();
        intraCitySelected = intraCityCheckbox.isChecked();
        goToStoreSelected = goToStoreCheckbox.isChecked();
        if (!expressSelected && !intraCitySelected && !goToStoreSelected) {
            ToastUtil.showToast(getHostActivity(), R.string.item_sdk_at_least_one_delivery_way);
            return;
        }
        if (requireExpress && !expressSelected) {
            ToastUtil.showToast(getHostActivity(), R.string.item_sdk_supply_goods_need_express);
            return;
        }

        // On success, the caller receives result code 49 with one boolean extra per delivery way,
        // and the host activity is finished.
        Intent intent = new Intent();
        intent.putExtra("extra_goods_delivery_express", expressSelected);
        intent.putExtra("extra_goods_delivery_intra_city", intraCitySelected);
        intent.putExtra("extra_goods_delivery_go_store", goToStoreSelected);
        hostActivity.setResult(49, intent);
        hostActivity.finish();
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        // Matches by view identity. A row tap toggles its checkbox, which fires that checkbox's
        // listener and so keeps selectedTags in step.
        if (v == expressLayout) {
            expressCheckbox.setChecked(!expressCheckbox.isChecked());
        } else if (v == intraCityLayout) {
            intraCityCheckbox.setChecked(!intraCityCheckbox.isChecked());
        } else if (v == goToStoreLayout) {
            goToStoreCheckbox.setChecked(!goToStoreCheckbox.isChecked());
        } else if (v == saveButton) {
            saveDeliveryTypes();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every lookup here must finish before applyState, which dereferences these views.
        View view = inflater.inflate(R.layout.item_sdk_fragment_food_delivery_type, container, false);

        expressLayout = (LinearLayout) view.findViewById(R.id.delivery_express_layout);
        intraCityLayout = (LinearLayout) view.findViewById(R.id.delivery_intra_city_layout);
        goToStoreLayout = (LinearLayout) view.findViewById(R.id.delivery_go_to_store_layout);
        expressCheckbox = (MultiStateCheckbox) view.findViewById(R.id.delivery_express_checkbox);
        intraCityCheckbox = (MultiStateCheckbox) view.findViewById(R.id.delivery_intra_city_checkbox);
        goToStoreCheckbox = (MultiStateCheckbox) view.findViewById(R.id.delivery_go_to_store_checkbox);
        expressTitle = (TextView) view.findViewById(R.id.express_title_tv);
        intraCityTitle = (TextView) view.findViewById(R.id.intra_city_title_tv);
        selfPickTitle = (TextView) view.findViewById(R.id.self_pick_title_tv);
        unusedDeliveryLayout = (LinearLayout) view.findViewById(R.id.shop_unused_delivery_layout);
        unusedDeliveryText = (TextView) view.findViewById(R.id.shop_unused_delivery_tv);

        saveButton = (Button) view.findViewById(R.id.delivery_save_btn);
        expressLayout.setOnClickListener(this);
        intraCityLayout.setOnClickListener(this);
        goToStoreLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Called before the checked-change listeners are set, so its setChecked calls do not fire
        // them; applyState appends the initial tags itself.
        applyState();

        // On check, adds the express tag unless its tag flag is set or the tag is already present;
        // on uncheck, removes it. Either way the hint is refreshed. Example: "快递发货","同城配送",
        // becomes "同城配送", after unchecking express.
        expressCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AutoTrackHelper.trackViewOnClick(buttonView);
                if (isChecked && !expressTagDisabled && !selectedTags.contains("\"快递发货\",")) {
                    selectedTags += "\"快递发货\",";
                }
                if (!isChecked) {
                    selectedTags = selectedTags.replace("\"快递发货\",", "");
                }
                updateUnusedHint(selectedTags);
            }
        });

        // Same add and remove rule as the express listener, for the go-to-store tag.
        goToStoreCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AutoTrackHelper.trackViewOnClick(buttonView);
                if (isChecked && !goToStoreTagDisabled && !selectedTags.contains("\"到店自提\",")) {
                    selectedTags += "\"到店自提\",";
                }
                if (!isChecked) {
                    selectedTags = selectedTags.replace("\"到店自提\",", "");
                }
                updateUnusedHint(selectedTags);
            }
        });

        // Same add and remove rule as the express listener, for the intra-city tag.
        intraCityCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AutoTrackHelper.trackViewOnClick(buttonView);
                if (isChecked && !intraCityTagDisabled && !selectedTags.contains("\"同城配送\",")) {
                    selectedTags += "\"同城配送\",";
                }
                if (!isChecked) {
                    selectedTags = selectedTags.replace("\"同城配送\",", "");
                }
                updateUnusedHint(selectedTags);
            }
        });

        return view;
    }
}
