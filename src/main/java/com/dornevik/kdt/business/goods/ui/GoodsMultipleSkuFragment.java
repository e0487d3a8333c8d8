/*
 * Shows the SKUs parsed from a JSON string as an editable list. The user can filter the rows by up
 * to three property values, using tag checkboxes and a popup list, and can batch-edit price, stock
 * or weight for checked rows through UpdateMultiSkuPropertyActivity. onCreate must run before
 * onViewCreated, because setupData reads skuEntities to build propertyNames and propertyValues and
 * to create skuAdapter over filteredSkus, and refreshBottomBar then reads that adapter. filterSkus
 * rebuilds filteredSkus in place from selectedValues, so the adapter sees the new rows after a
 * notify. On submit, the edited SKUs are either posted to the server or returned as JSON to the
 * calling activity with result code 25.
 */
package com.dornevik.kdt.business.goods.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.kdt.business.goods.R;
import com.dornevik.kdt.business.goods.adapter.SkuPropertyValueAdapter;
import com.dornevik.kdt.business.goods.adapter.SkuSelectAdapter;
import com.dornevik.kdt.business.goods.api.GoodsBuyRightsRepository;
import com.dornevik.kdt.business.goods.util.GoodsSkuEditHelper;
import com.dornevik.kdt.business.goods.entity.GoodsListEntity;
import com.dornevik.kdt.business.goods.entity.MultiStoreCenterSettingEntity;
import com.dornevik.kdt.business.goods.entity.SkuEntity;
import com.dornevik.kdt.core.utils.JsonUtils;
import com.dornevik.kdt.core.utils.ToastUtil2;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.http.HttpCallback;
import com.youzan.metroplex.MetroplexError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoodsMultipleSkuFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Full SKU list parsed from skusJson. It is what gets serialized on submit, whatever filter is
     * active.
     */
    private List<SkuEntity> skuEntities;
    private ListView skuListView;
    private SkuSelectAdapter skuAdapter;
    /**
     * The same list instance is handed to skuAdapter, so filterSkus must clear and refill it
     * rather than replace it.
     */
    private List<SkuEntity> filteredSkus;
    /**
     * Each set also holds the sku_all_key string. Being a HashSet, it keeps no order and drops
     * duplicate values.
     */
    private Map<String, Set<String>> propertyValues; // sku属性-属性值集合列表
    /**
     * Property names in the order they appear in the first SKU. Index i matches tagCheckBoxes[i]
     * and tagLines[i].
     */
    private List<String> propertyNames;
    private CheckBox[] tagCheckBoxes;
    private View[] tagLines;
    /**
     * Index of the open tag, or -1 when no tag popup is open.
     */
    private int checkedTagIndex;
    private int pendingTagIndex;
    private RelativeLayout selectLayout;
    private View selectShadowLayer;
    private ListView selectListView;
    private SkuPropertyValueAdapter skuValueAdapter;
    /**
     * Active filter, mapping property name to chosen value. An absent key means all values for
     * that property.
     */
    private Map<String, String> selectedValues;
    private View filterLayout;
    private View skuSelectIndex;

    private View submitArea;
    private View submitButton;

    private View multiUpdateArea;
    private View selectorContainer;
    private CheckBox selectorCheckBox;
    private View updatePriceView;
    private View updateStockView;
    private View updateWeightView;

    private GoodsListEntity goodsEntity;
    private String skusJson;
    private boolean showFilter;
    private boolean showWeight;
    private String offlineId;
    private boolean submitToServer;
    private boolean isPriceOrStockSeparate;

    /**
     * Set from the multi-store setting response. Both stay false until a non-null response
     * arrives.
     */
    private boolean separatePrice;
    private boolean separateStock;
    /**
     * True when any SKU has stockLocked == 1; the batch stock button is then hidden.
     */
    private boolean hasLockedStock = false;

    /**
     * Positions in skuEntities of the entries in filteredSkus, kept in step by setupData and
     * filterSkus.
     */
    private List<Integer> filteredIndexes;

    /**
     * @param skuJson      sku列表Json字符串
     * @param showFilter   是否显示过滤器
     * @param showWeight   是否显示重量输入
     * @param goodsEntity  商品对象实体
     * @param offlineId    多店铺相关(可为空)
     * @param postToServer 是否多店铺立即请求服务器提交
     */
    public static GoodsMultipleSkuFragment newInstance(String skuJson, boolean showFilter, boolean showWeight, GoodsListEntity goodsEntity, String offlineId, boolean postToServer) {
        // The arguments are stored straight into fields that onCreate and onViewCreated read
        // later.
        GoodsMultipleSkuFragment fragment = new GoodsMultipleSkuFragment();
        fragment.skusJson = skuJson;
        fragment.showFilter = showFilter;
        fragment.goodsEntity = goodsEntity;
        fragment.offlineId = offlineId;
        fragment.showWeight = showWeight;
        fragment.submitToServer = postToServer;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Start with no tag open.
        checkedTagIndex = -1;
        // If onCreate runs again on the same instance, the existing lists are cleared instead of
        // reallocated.
        if (skuEntities == null) {
            filteredSkus = new ArrayList<>();
            filteredIndexes = new ArrayList<>();
            skuEntities = new ArrayList<>();
        } else {
            skuEntities.clear();
            filteredSkus.clear();
        }

        if (!TextUtils.isEmpty(skusJson)) {
            // Replaces the skuEntities reference. With empty JSON the list stays empty and the
            // fragment shows no rows.
            skuEntities = JsonUtils.fromJson(skusJson, new TypeToken<List<SkuEntity>>() {
            });
        }

        selectedValues = new HashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_multiple_sku, container, false);

        skuListView = (ListView) view.findViewById(R.id.goods_sku_multiple_list);
        filterLayout = view.findViewById(R.id.goods_sku_multiple_filter_layout);
        skuSelectIndex = view.findViewById(R.id.sku_select_index);

        selectLayout = (RelativeLayout) view.findViewById(R.id.goods_multiple_sku_select_layout);
        selectShadowLayer = view.findViewById(R.id.goods_multiple_sku_select_shadow_layer);
        selectListView = (ListView) view.findViewById(R.id.goods_multiple_sku_select_list);

        submitArea = view.findViewById(R.id.submit_area);
        submitButton = submitArea.findViewById(R.id.submit_button);

        multiUpdateArea = view.findViewById(R.id.multi_update_area);
        selectorContainer = view.findViewById(R.id.selector_container);
        selectorCheckBox = (CheckBox) view.findViewById(R.id.selector);
        updatePriceView = view.findViewById(R.id.update_price);
        updateStockView = view.findViewById(R.id.update_stock);
        updateWeightView = view.findViewById(R.id.update_weight);

        // Only three tag slots exist, so at most three properties can be filtered.
        tagCheckBoxes = new CheckBox[3];
        tagCheckBoxes[0] = (CheckBox) view.findViewById(R.id.goods_sku_multiple_tag1);
        tagCheckBoxes[1] = (CheckBox) view.findViewById(R.id.goods_sku_multiple_tag2);
        tagCheckBoxes[2] = (CheckBox) view.findViewById(R.id.goods_sku_multiple_tag3);

        tagLines = new View[3];
        tagLines[0] = view.findViewById(R.id.goods_multiple_sku_tag_line1);
        tagLines[1] = view.findViewById(R.id.goods_multiple_sku_tag_line2);
        tagLines[2] = view.findViewById(R.id.goods_multiple_sku_tag_line3);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Rebuilt on each view creation so setupData starts from empty collections.
        propertyNames = new ArrayList<>();
        propertyValues = new HashMap<>();

        tagCheckBoxes[0].setOnCheckedChangeListener(this);
        tagCheckBoxes[1].setOnCheckedChangeListener(this);
        tagCheckBoxes[2].setOnCheckedChangeListener(this);
        submitButton.setOnClickListener(this);
        updateStockView.setOnClickListener(this);
        updatePriceView.setOnClickListener(this);
        updateWeightView.setOnClickListener(this);
        selectorContainer.setOnClickListener(this);

        if (showFilter) {
            filterLayout.setVisibility(View.VISIBLE);
            skuSelectIndex.setVisibility(View.VISIBLE);
        } else {
            filterLayout.setVisibility(View.GONE);
            skuSelectIndex.setVisibility(View.GONE);
        }
        updateWeightView.setVisibility(showWeight ? View.VISIBLE : View.GONE);

        // Computed from skuEntities, which onCreate has already filled.
        hasLockedStock = hasStockLocked();
        if (hasLockedStock) {
            updateStockView.setVisibility(View.GONE);
        } else {
            updateStockView.setVisibility(View.VISIBLE);
        }

        // Asynchronous: the notice footer is added only when the response arrives, after setupData
        // has set the adapter.
        loadMultiStoreSetting();
        setupData();
        // Must follow setupData, because it reads skuAdapter.
        refreshBottomBar();
    }

    @Override
    protected String getFragmentName() {
        return "GoodsMultipleSkuFragment";
    }

    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
        // Saved first, because unchecking the old tag below re-enters this method and resets
        // checkedTagIndex.
        int preCheckedTagIndex = checkedTagIndex;
        // Unchecking, whether by the user or from code, closes the popup and hides the underline
        // of the open tag.
        if (isChecked == false) {
            selectLayout.setVisibility(View.GONE);
            if (preCheckedTagIndex != -1) {
                tagLines[checkedTagIndex].setVisibility(View.INVISIBLE);
            }
            checkedTagIndex = -1;
        } else {
            pendingTagIndex = -1;
            if (buttonView.getId() == R.id.goods_sku_multiple_tag1) {
                if (isChecked) {
                    pendingTagIndex = 0;
                }
            } else if (buttonView.getId() == R.id.goods_sku_multiple_tag2) {
                if (isChecked) {
                    pendingTagIndex = 1;
                }
            } else if (buttonView.getId() == R.id.goods_sku_multiple_tag3) {
                if (isChecked) {
                    pendingTagIndex = 2;
                }
            }

            // Re-checking the tag that is already open does nothing.
            if (pendingTagIndex != -1 && preCheckedTagIndex != pendingTagIndex) {
                // Example: tag 0 open, user taps tag 2. The underline of tag 0 slides two widths;
                // its checkbox is unchecked, which re-enters with isChecked false, hides the popup
                // and sets checkedTagIndex to -1. showPropertyPopup(2) then reopens it and
                // checkedTagIndex becomes 2.
                if (checkedTagIndex != -1) {
                    Animation animation = createTagAnimation(checkedTagIndex, pendingTagIndex);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Fill-after is off, so the moved line snaps back; the end listener
                            // swaps which underline is visible.
                            tagLines[preCheckedTagIndex].setVisibility(View.INVISIBLE);
                            tagLines[pendingTagIndex].setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    tagLines[preCheckedTagIndex].startAnimation(animation);
                    tagCheckBoxes[checkedTagIndex].setChecked(false);
                } else {
                    // No tag was open, so the new underline is shown at once without animation.
                    tagLines[pendingTagIndex].setVisibility(View.VISIBLE);
                }
                showPropertyPopup(pendingTagIndex);
                checkedTagIndex = pendingTagIndex;
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Each batch update button does nothing unless at least one row is checked.
        if (v.getId() == R.id.submit_button) {
            submitChanges();
        } else if (v.getId() == R.id.selector_container || v.getId() == R.id.selector) {
            toggleSelectAll();
        } else if (v.getId() == R.id.update_price) {
            if (skuAdapter.hasCheckedSku()) {
                openPriceUpdate();
            }
        } else if (v.getId() == R.id.update_stock) {
            if (skuAdapter.hasCheckedSku()) {
                openStockUpdate();
            }
        } else if (v.getId() == R.id.update_weight) {
            if (skuAdapter.hasCheckedSku()) {
                openWeightUpdate();
            }
        }
    }

    private void toggleSelectAll() {
        // Flips every row between all checked and all unchecked, and keeps the header checkbox in
        // step.
        boolean allSelected = skuAdapter.isAllChecked();
        skuAdapter.setAllChecked(!allSelected);
        selectorCheckBox.setChecked(!allSelected);
    }

    private void openPriceUpdate() {
        // The tip is shown only when price is not separate per store; weight never shows it.
        startUpdateActivity(getString(R.string.multiple_update_price), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, !separatePrice);
    }

    private void openStockUpdate() {
        startUpdateActivity(getString(R.string.multiple_update_stock), InputType.TYPE_CLASS_NUMBER, !separateStock);
    }

    private void openWeightUpdate() {
        startUpdateActivity(getString(R.string.multiple_update_weight), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, false);
    }

    private void startUpdateActivity(String title, int inputType, boolean showTips) {
        final Intent updateIntent = new Intent(attachActivity, UpdateMultiSkuPropertyActivity.class);
        updateIntent.putExtra("title", title); // activity title
        // The localized title doubles as the result key; onActivityResult compares the returned
        // "type" against the same strings to pick the field to update.
        updateIntent.putExtra("type", title); // result key
        updateIntent.putExtra("input_type", inputType);
        updateIntent.putExtra("is_show_tip", showTips);
        // Request code 17 is the one onActivityResult checks.
        startActivityForResult(updateIntent, 17);
    }

    private void submitChanges() {
        GoodsSkuEditHelper.beforeSubmit(attachActivity);

        // -1 means every row passed validation. Otherwise the list scrolls to the first bad row.
        int firstErrorPosition = skuAdapter.getFirstErrorPosition();
        if (firstErrorPosition != -1) {
            skuListView.setSelection(firstErrorPosition);
            ToastUtil2.showToast(getContext(), getString(R.string.sku_info_error));
        } else if (submitToServer) {
            saveSkus();
        } else {
            // Without edits the activity finishes without setting a result.
            if (skuAdapter.isEdited()) {
                Intent intent = new Intent();
                intent.putExtra("SKU_EDIT_RESULT", getSkusJson());
                attachActivity.setResult(25, intent);
            }
            attachActivity.finish();
        }
    }

    /**
     * Fills the three placeholders of single_update_prompt. A later if overrides an earlier one.
     * Example: separatePrice false and separateStock true gives the price strings. Both false
     * gives the combined price-and-stock strings. Both true gives empty text.
     */
    private void setNoticeText(boolean separatePrice, boolean separateStock, TextView noticeTextView) {
        String noticeTextForAndroid, zhStocks, zhPrice, zhSetting, string;
        noticeTextForAndroid = getResources().getString(R.string.single_update_prompt);
        zhStocks = zhSetting = zhPrice = "";
        if (!separatePrice) {
            zhStocks = getResources().getString(R.string.online_separate_price);
            zhPrice = getResources().getString(R.string.price);
            zhSetting = getResources().getString(R.string.separate_price);
        }
        if (!separateStock) {
            zhStocks = getResources().getString(R.string.online_separate_stock);
            zhPrice = getResources().getString(R.string.stock);
            zhSetting = getResources().getString(R.string.separate_stock);
        }
        if (!separatePrice && !separateStock) {
            zhStocks = getResources().getString(R.string.online_separate_price_and_stock);
            zhPrice = getResources().getString(R.string.price_and_stock);
            zhSetting = getResources().getString(R.string.separate_price_and_stock);
        }
        string = String.format(noticeTextForAndroid, zhStocks, zhPrice, zhSetting);
        noticeTextView.setText((separatePrice && separateStock) ? "" : string);
    }

    /**
     * Passes the flag to the adapter's select mode and swaps the bottom bar to match.
     */
    public void setAllSelected(boolean isAllSelected) {
        skuAdapter.setSelectMode(isAllSelected);
        refreshBottomBar();
    }

    public boolean isAllSelected() {
        return skuAdapter.isSelectMode();
    }


    public boolean isEdited() {
        return skuAdapter.isEdited();
    }

    /**
     * In select mode the batch update buttons replace the submit button, and the header checkbox
     * is cleared.
     */
    private void refreshBottomBar() {
        if (skuAdapter.isSelectMode()) {
            // is select mode
            multiUpdateArea.setVisibility(View.VISIBLE);
            submitArea.setVisibility(View.GONE);
            selectorCheckBox.setChecked(false);
        } else {
            submitArea.setVisibility(View.VISIBLE);
            multiUpdateArea.setVisibility(View.GONE);
        }
    }

    public String getSkusJson() {
        Gson gson = new Gson();
        // Writes pending row edits into the entities before serializing. Callers rely on this side
        // effect, including saveSkus and submitChanges.
        skuAdapter.applyEdits();
        return gson.toJson(skuEntities);
    }

    private Animation createTagAnimation(int fromIndex, int toIndex) {
        // RELATIVE_TO_SELF scales the X delta by the line's own width. From 0 to 2 it moves +2
        // widths; from 2 to 0 it moves -2.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, ((float) (toIndex - fromIndex)),
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(200);
        animation.setFillAfter(false);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    private void showPropertyPopup(final int index) {
        // If index has no matching property, the overlay shows with the list adapter and listeners
        // left as they were.
        selectLayout.setVisibility(View.VISIBLE);
        if (propertyNames.size() - 1 >= index) {
            skuValueAdapter = new SkuPropertyValueAdapter(attachActivity, propertyValues.get(propertyNames.get(index)));
            // The popup marks the current filter value, or the "all" entry when none is set.
            if (selectedValues.containsKey(propertyNames.get(index))) {
                skuValueAdapter.setSelectedValue(selectedValues.get(propertyNames.get(index)));
            } else {
                skuValueAdapter.setSelectedValue(attachActivity.getString(R.string.sku_all_key));
            }
            selectListView.setAdapter(skuValueAdapter);
            skuValueAdapter.notifyDataSetChanged();

            // Tapping the shadow closes the popup without changing the filter.
            selectShadowLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    selectLayout.setVisibility(View.GONE);
                    tagLines[index].setVisibility(View.INVISIBLE);
                    checkedTagIndex = -1;
                    tagCheckBoxes[index].setChecked(false);
                }
            });

            selectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    // Tapping the value that is already selected clears that property's filter, so
                    // a second tap toggles it off. checkedTagIndex equals index while this popup
                    // is open.
                    if (selectedValues.get(propertyNames.get(checkedTagIndex)) != null && selectedValues.get(propertyNames.get(checkedTagIndex)).equals(skuValueAdapter.getValue(position))) {
                        selectedValues.remove(propertyNames.get(checkedTagIndex));
                        skuValueAdapter.setSelectedValue(attachActivity.getString(R.string.sku_all_key));
                        tagCheckBoxes[index].setText(propertyNames.get(index));
                    } else if (!skuValueAdapter.getValue(position).equals(attachActivity.getString(R.string.sku_all_key))) {
                        selectedValues.put(propertyNames.get(checkedTagIndex), skuValueAdapter.getValue(position));
                        tagCheckBoxes[index].setText(propertyNames.get(index) + skuValueAdapter.getValue(position));
                    } else {
                        skuValueAdapter.setSelectedValue(attachActivity.getString(R.string.sku_all_key));
                        if (selectedValues.containsKey(propertyNames.get(checkedTagIndex))) {
                            selectedValues.remove(propertyNames.get(checkedTagIndex));
                        }
                        tagCheckBoxes[index].setText(propertyNames.get(index));
                    }

                    filterSkus();
                    selectLayout.setVisibility(View.GONE);
                    tagLines[index].setVisibility(View.INVISIBLE);
                    // Unchecking re-enters onCheckedChanged, which closes the popup and resets
                    // checkedTagIndex to -1.
                    tagCheckBoxes[checkedTagIndex].setChecked(false);
                }
            });
        }
    }

    private void loadMultiStoreSetting() {
        GoodsBuyRightsRepository multiStoreRepo = new GoodsBuyRightsRepository();
        multiStoreRepo.getMultiStoreSetting(attachActivity, new HttpCallback<MultiStoreCenterSettingEntity>() {
            @Override
            public void onResponse(MultiStoreCenterSettingEntity entity, int invalidToken) {
                if (entity != null) {
                    // A nonzero flag means the value is set separately per store.
                    separatePrice = entity.separatePrice != 0;
                    separateStock = entity.separateStock != 0;
                    View footView = LayoutInflater.from(attachActivity).inflate(R.layout.foot_multiple_sku, skuListView, false);
                    TextView noticeView = (TextView) footView.findViewById(R.id.multi_store_notice);
                    setNoticeText(separatePrice, separateStock, noticeView);
                    skuListView.addFooterView(footView);
                }
            }
        });
    }

    /**
     * Example: with selectedValues {Color: Red, Size: M}, a SKU named "1:2:Color:Red;3:4:Size:L"
     * matches one property and is dropped, because 1 is not 2. With no selection every SKU passes,
     * since 0 equals 0.
     */
    private void filterSkus() {
        filteredSkus.clear();
        filteredIndexes.clear();
        for (int i = 0; i < skuEntities.size(); i++) {
            String skuName = skuEntities.get(i).propertiesName;
            String[] properties = skuName.split(";");
            int count = 0;
            for (int j = 0; j < properties.length; j++) {
                String[] values = properties[j].split(":");
                // Parts 2 and 3 of each colon-separated entry are the property name and value, as
                // in setupData.
                if (selectedValues.get(values[2]) != null && values[3].equals(selectedValues.get(values[2]))) {
                    count++;
                }
            }

            if (count == selectedValues.size()) {
                filteredSkus.add(skuEntities.get(i));
                filteredIndexes.add(i);
            }
        }

        skuAdapter.notifyDataSetChanged();
    }

    private void saveSkus() {
        // Parsed from fresh JSON, so the list holds copies of the adapter's entities with the
        // edits applied. An empty result sends nothing.
        List<SkuEntity> skuEntityList = JsonUtils.parseList(getSkusJson(), SkuEntity.class);
        if (skuEntityList == null || skuEntityList.isEmpty()) {
            return;
        }
        Map<String, String> skuReqParam = new HashMap<>();
        skuReqParam.put("num_iid", goodsEntity.numIid + "");
        skuReqParam.put("offline_id", offlineId);
        // Goods without SKUs send the first entry's quantity, price and outer id as flat fields.
        // Otherwise the whole list goes as skus_with_json.
        if (goodsEntity.skus == null || goodsEntity.skus.isEmpty()) {
            skuReqParam.put("quantity", skuEntityList.get(0).quantity + "");
            skuReqParam.put("price", skuEntityList.get(0).price + "");
            skuReqParam.put("outer_id", skuEntityList.get(0).outerId);
        } else {
            String skuJsonUpload = buildSkusWithJson(skuEntityList);
            skuReqParam.put("skus_with_json", skuJsonUpload);
        }
        GoodsBuyRightsRepository goodsRep = new GoodsBuyRightsRepository();
        // The progress bar is shown before the request and hidden on completion. Success shows a
        // toast and finishes the activity.
        goodsRep.updateSkus(attachActivity, skuReqParam, new HttpCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result, int invalidToken) {
                ToastUtil2.showToastById(attachActivity, R.string.save_ok);
                if (isPriceOrStockSeparate) {
                    Intent priceStockIntent = new Intent();
                    priceStockIntent.putExtra("IS_PRICE_OR_STOCK_SEPARATE", isPriceOrStockSeparate);
                    attachActivity.setResult(Activity.RESULT_OK, priceStockIntent);
                }
                attachActivity.finish();
            }

            @Override
            public void onBeforeRequest(MetroplexError metroplexError) {
                super.onBeforeRequest(metroplexError);
                showProgressBar();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                hideProgressBar();
            }
        });
    }

    /**
     * 组装发送数据
     */
    private String buildSkusWithJson(List<SkuEntity> entitys) {
        // Each entity's propertiesNameJson is an array of {k, v} objects, flattened into one
        // sku_property object. For example, [{"k":"Color","v":"Red"}] becomes {"Color":"Red"}, and
        // a repeated k keeps the last v.
        JsonArray skusArray = new JsonArray();
        Gson gson = new Gson();
        for (int i = 0; i < entitys.size(); i++) {
            JsonObject skuJsonItem = new JsonObject();
            JsonObject skuProperty = new JsonObject();
            // add sku property
            JsonArray propertiesNameArr = gson.fromJson(entitys.get(i).propertiesNameJson, JsonArray.class);
            for (int j = 0; j <= propertiesNameArr.size() - 1; j++) {
                skuProperty.addProperty(propertiesNameArr.get(j).getAsJsonObject().get("k").getAsString(), propertiesNameArr.get(j).getAsJsonObject().get("v").getAsString());
            }
            // add sku info
            skuJsonItem.add("sku_property", skuProperty);
            skuJsonItem.addProperty("sku_price", entitys.get(i).price);
            skuJsonItem.addProperty("sku_quantity", entitys.get(i).quantity);
            skuJsonItem.addProperty("sku_outer_id", entitys.get(i).outerId);
            skuJsonItem.addProperty("sku_id", entitys.get(i).skuId);
            skusArray.add(skuJsonItem);
        }
        return skusArray.toString();
    }

    private void setupData() {
        // Property names come only from the first SKU. Values from later SKUs are kept only for
        // those names, and entries that do not split into exactly four colon parts are skipped.
        for (int i = 0; i < skuEntities.size(); i++) {
            String[] props = skuEntities.get(i).propertiesName.split(";");
            for (int j = 0; j < props.length; j++) {
                String[] values = props[j].split(":");

                if (values.length == 4) {
                    if (i == 0) {
                        propertyNames.add(values[2]);
                        propertyValues.put(values[2], new HashSet<String>());
                        propertyValues.get(values[2]).add(attachActivity.getString(R.string.sku_all_key));
                    }

                    if (propertyValues.containsKey(values[2])) {
                        propertyValues.get(values[2]).add(values[3]);
                    }
                }
            }
            filteredIndexes.add(i);
        }
        // Before any filter, every SKU is shown, and filteredIndexes holds 0..n-1.
        filteredSkus.addAll(skuEntities);
        // Goods for which isFenxiao returns true also pass goodsRetailPriceLimit to the adapter.
        if (goodsEntity != null && goodsEntity.isFenxiao()) {
            skuAdapter = new SkuSelectAdapter(attachActivity, filteredSkus, showWeight, !showFilter, goodsEntity.goodsRetailPriceLimit);
        } else {
            skuAdapter = new SkuSelectAdapter(attachActivity, filteredSkus, showWeight, !showFilter);
        }
        skuAdapter.setHasGoods(goodsEntity != null);
        skuAdapter.setShowWeight(showWeight);
        skuAdapter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // Any row checkbox change re-syncs the header checkbox with the all-checked state.
                selectorCheckBox.setChecked(skuAdapter.isAllChecked());
            }
        });
        skuListView.setAdapter(skuAdapter);

        // Tag labels are set only when there are at least two properties, and the third tag is
        // shown only with exactly three.
        if (propertyNames.size() >= 2) {
            tagCheckBoxes[0].setText(propertyNames.get(0));
            tagCheckBoxes[1].setText(propertyNames.get(1));
            tagLines[0].setVisibility(View.INVISIBLE);
            tagLines[1].setVisibility(View.INVISIBLE);
        }
        if (propertyNames.size() == 3) {
            tagCheckBoxes[2].setVisibility(View.VISIBLE);
            tagCheckBoxes[2].setText(propertyNames.get(2));
            tagLines[2].setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the batch update activity with RESULT_OK are applied.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            if (getAttachActivity() instanceof GoodsMultipleSkuActivity) {
                MenuItem menuItem = ((GoodsMultipleSkuActivity) getAttachActivity()).getMultiUpdateMenu();
                menuItem.setVisible(true);
            }
            // Dispatches on the same localized string that startUpdateActivity sent as "type". The
            // value goes only to checked rows.
            String valueType = data.getStringExtra("type");
            if (getString(R.string.multiple_update_price).equals(valueType)) {
                skuAdapter.updateCheckedPrice(data.getStringExtra("result_value"));
            } else if (getString(R.string.multiple_update_stock).equals(valueType)) {
                skuAdapter.updateCheckedStock(data.getStringExtra("result_value"));
            } else if (getString(R.string.multiple_update_weight).equals(valueType)) {
                skuAdapter.updateCheckedWeight(data.getStringExtra("result_value"));
            }

            // Leaves select mode after applying, which also restores the submit bar.
            setAllSelected(false);
        }
    }

    private boolean hasStockLocked() {
        boolean result = false;
        // Stops at the first locked SKU; an empty list gives false.
        for (int i = 0; i < skuEntities.size(); i++) {
            if (skuEntities.get(i).stockLocked == 1) {
                result = true;
                break;
            }
        }
        return result;
    }


}
