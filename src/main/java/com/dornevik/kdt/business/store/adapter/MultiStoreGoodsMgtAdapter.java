/*
 * Shows each goods item of one store as a list row with three delivery-mode checkboxes (express,
 * local delivery and self fetch), and records the user's toggles so they can be sent as JSON.
 * getView recycles rows through ViewHolder. Its bind enables each checkbox from the store's flags
 * and the item's itemDelivery, then checks it from the user's recorded choice or, if there is
 * none, from storeItemDelivery. Toggles reach onCheckedChanged, which finds the item through the
 * checkbox tag and writes into goodsSettings keyed by goods id. bind reads that same map back, so
 * recycled rows keep earlier choices, and buildSettingsJson turns the map into the payload.
 */
package com.dornevik.kdt.business.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dornevik.kdt.business.store.R;
import com.dornevik.kdt.business.store.component.MultiStateCheckbox;
import com.dornevik.kdt.business.store.entity.ItemDelivery;
import com.dornevik.kdt.business.store.entity.MultiStoreEntity;
import com.dornevik.kdt.business.store.entity.NewMultiStoreGoodsItemEntity;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.yzimg.YzImgView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiStoreGoodsMgtAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
    private Context mContext;
    private LayoutInflater inflater;
    private List<NewMultiStoreGoodsItemEntity> items;
    private MultiStoreEntity store;

    /**
     * Holds the choices made in this adapter, keyed by goods id. A null Boolean field means the
     * user never touched that mode, so the row falls back to the store default and the mode is
     * left out of the JSON.
     */
    private Map<String, GoodsMgtSetting> goodsSettings = new HashMap<>();

    public MultiStoreGoodsMgtAdapter(Context context, List<NewMultiStoreGoodsItemEntity> items, MultiStoreEntity store) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.items = items;
        this.store = store;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_multi_store_goods, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewMultiStoreGoodsItemEntity itemEntity = items.get(position);
        // Null for an item the user has not toggled yet; bind treats null as having no user choice
        // for any mode.
        GoodsMgtSetting goodsMgtSetting = goodsSettings.get(itemEntity.mGoodsId);
        holder.bind(itemEntity, goodsMgtSetting);
        return convertView;
    }

    @Override
    @AutoTrackInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AutoTrackHelper.trackViewOnClick(buttonView);
        // bind sets the tag to the row's current item, so after recycling the toggle is charged to
        // the item now shown, not the one the view was first created for.
        NewMultiStoreGoodsItemEntity item = (NewMultiStoreGoodsItemEntity) buttonView.getTag();
        GoodsMgtSetting setting = goodsSettings.get(item.mGoodsId);
        // A setting is created on the first toggle only, so goodsSettings holds just the items the
        // user touched.
        if (setting == null) {
            setting = new GoodsMgtSetting();
            setting.goodsId = item.mGoodsId;
            goodsSettings.put(item.mGoodsId, setting);
        }
        // Only the toggled mode is written. For example, unchecking express on an untouched item
        // gives express=false with localDelivery and selfFetch still null.
        if (buttonView.getId() == R.id.express) {
            setting.express = isChecked;
        } else if (buttonView.getId() == R.id.local_delivery) {
            setting.localDelivery = isChecked;
        } else if (buttonView.getId() == R.id.self_fetch) {
            setting.selfFetch = isChecked;
        }
    }

    /**
     * Linear scan of the current items list. buildSettingsJson uses it to skip settings whose
     * goods id is no longer in that list.
     */
    private boolean containsGoods(String goodsId) {
        for (NewMultiStoreGoodsItemEntity itemEntity:items) {
            if (goodsId.equals(itemEntity.mGoodsId)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Builds one object keyed by goods id, with 1 or 0 for each mode the user set, e.g.
     * {"g1":{"express":0,"self_fetch":1}}. Returns null instead of an empty object when no entry
     * survives the items filter.
     */
    public String buildSettingsJson() {
        JsonObject result = new JsonObject();
        if (!goodsSettings.isEmpty()) {
            for (Map.Entry<String, GoodsMgtSetting> goodsSettingEntry : goodsSettings.entrySet()) {
                if (!containsGoods(goodsSettingEntry.getValue().goodsId)) {
                    continue;
                }
                JsonObject goods = new JsonObject();
                if (goodsSettingEntry.getValue().express != null) {
                    goods.addProperty("express", goodsSettingEntry.getValue().express ? 1 : 0);
                }
                if (goodsSettingEntry.getValue().localDelivery != null) {
                    goods.addProperty("local_delivery", goodsSettingEntry.getValue().localDelivery ? 1 : 0);
                }
                if (goodsSettingEntry.getValue().selfFetch != null) {
                    goods.addProperty("self_fetch", goodsSettingEntry.getValue().selfFetch ? 1 : 0);
                }
                result.add(goodsSettingEntry.getValue().goodsId, goods);
            }
        }
        if (!result.entrySet().isEmpty()) {
            return new Gson().toJson(result);
        }
        return null;
    }

    /**
     * Boolean rather than boolean, so that null can mean the user has not chosen this mode.
     */
    private static class GoodsMgtSetting {
        private String goodsId;
        private Boolean express;
        private Boolean localDelivery;
        private Boolean selfFetch;
    }

    /**
     * Holds one row's views and the item bound to them last, and shows an explanatory dialog when
     * a disabled checkbox is tapped.
     */
    private class ViewHolder implements MultiStateCheckbox.DisabledHitListener {
        private YzImgView goodsIcon;
        private TextView goodsInfo;
        private TextView distributeTagText;
        private MultiStateCheckbox expressCheckbox;
        private MultiStateCheckbox localDeliveryCheckbox;
        private MultiStateCheckbox selfFetchCheckbox;

        /**
         * Replaced on every bind, so onDisabledHit explains the item currently shown and not one
         * from before recycling.
         */
        private NewMultiStoreGoodsItemEntity entity;

        private ViewHolder(View view) {
            goodsIcon = (YzImgView) view.findViewById(R.id.goods_icon);
            goodsInfo = (TextView) view.findViewById(R.id.goods_info);
            distributeTagText = (TextView) view.findViewById(R.id.distribute_tag_text);
            expressCheckbox = (MultiStateCheckbox) view.findViewById(R.id.express);
            localDeliveryCheckbox = (MultiStateCheckbox) view.findViewById(R.id.local_delivery);
            selfFetchCheckbox = (MultiStateCheckbox) view.findViewById(R.id.self_fetch);

            expressCheckbox.setDisabledHitListener(this);
            selfFetchCheckbox.setDisabledHitListener(this);
            localDeliveryCheckbox.setDisabledHitListener(this);
        }

        /**
         * Sets enablement first, from item.itemDelivery and the store flags. Then it sets the
         * checked state from the user's setting or item.storeItemDelivery, and always shows a
         * disabled box as unchecked.
         */
        private void bind(NewMultiStoreGoodsItemEntity item, GoodsMgtSetting setting) {
            entity = item; /* used by onDisabledHit */
            goodsIcon.setLoadingResource(R.drawable.image_default).load(item.thumbUrl);
            goodsInfo.setText(item.title);
            // Shows the distribute tag only for this platform and type pair. onDisabledHit uses
            // the same test to pick its local-delivery and self-fetch message.
            if (item.itemPlatform == 0 && item.itemType == 10) {
                distributeTagText.setVisibility(View.VISIBLE);
            } else {
                distributeTagText.setVisibility(View.GONE);
            }

            ItemDelivery delivery = item.itemDelivery;
            ItemDelivery storeDelivery = item.storeItemDelivery;

            expressCheckbox.setEnabled(delivery == null || delivery.isGoodsSupportExpress());

            // For each mode, these decide whether the user's choice overrides the
            // storeItemDelivery default further down.
            boolean hasExpressSetting = setting != null && setting.express != null;
            boolean hasLocalDeliverySetting = setting != null && setting.localDelivery != null;
            boolean hasSelfFetchSetting = setting != null && setting.selfFetch != null;

            /**
             * express not support for food type goods
             */
            if (item.getBizMarkCode().equals("000000000041")) {
                expressCheckbox.setEnabled(false);
            } else {
                expressCheckbox.setEnabled(delivery == null || delivery.isGoodsSupportExpress());
            }

            /**
             * only support local delivery store can use local delivery
             */

            localDeliveryCheckbox.setEnabled(Integer.parseInt(store.supportLocalDelivery) == 1
                    && Integer.parseInt(store.isStore) == 1
                    && (delivery == null || delivery.isGoodsSupportCityDelivery()));

            /**
             * only support self fetch store can use self fetch
             */
            selfFetchCheckbox.setEnabled(Integer.parseInt(store.isSelfFetch) == 1
                    && (delivery == null || delivery.isGoodsSupportSelfPick()));

            // Listeners are detached before the state is set, so programmatic changes to a
            // recycled row are not recorded as user choices.
            expressCheckbox.setOnCheckedChangeListener(null);
            localDeliveryCheckbox.setOnCheckedChangeListener(null);
            selfFetchCheckbox.setOnCheckedChangeListener(null);

            // With no user choice, the default comes from storeItemDelivery. For example,
            // setting.express null and a store delivery that supports express gives express=true.
            boolean express = hasExpressSetting ? setting.express : storeDelivery.isGoodsSupportExpress();
            boolean local = hasLocalDeliverySetting ? setting.localDelivery : storeDelivery.isGoodsSupportCityDelivery();
            boolean selfFetch = hasSelfFetchSetting ? setting.selfFetch : storeDelivery.isGoodsSupportSelfPick();

            // A disabled box is always shown unchecked, whatever the stored choice. For example, a
            // local-delivery choice of true in a store whose supportLocalDelivery is not 1 still
            // displays unchecked.
            expressCheckbox.setCheckedQuiet(expressCheckbox.isEnabled() && express);
            localDeliveryCheckbox.setCheckedQuiet(localDeliveryCheckbox.isEnabled() && local);
            selfFetchCheckbox.setCheckedQuiet(selfFetchCheckbox.isEnabled() && selfFetch);
            // onCheckedChanged reads this tag to find which goods item was toggled.
            expressCheckbox.setTag(item);
            localDeliveryCheckbox.setTag(item);
            selfFetchCheckbox.setTag(item);
            // Reattached last, so only taps made after binding reach onCheckedChanged.
            expressCheckbox.setOnCheckedChangeListener(MultiStoreGoodsMgtAdapter.this);
            localDeliveryCheckbox.setOnCheckedChangeListener(MultiStoreGoodsMgtAdapter.this);
            selfFetchCheckbox.setOnCheckedChangeListener(MultiStoreGoodsMgtAdapter.this);
        }

        /**
         * Runs when a disabled checkbox is tapped. It picks the dialog text by the checkbox id and
         * by the bound item's biz mark code or platform and type, mirroring the conditions that
         * disabled the box in bind.
         */
        @Override
        public void onDisabledHit(MultiStateCheckbox multiStateCheckbox) {
            if (multiStateCheckbox.getId() == R.id.express) {
                if (entity.getBizMarkCode().equals("000000000041")) {/* Goods food type with express goods hit tips */
                    DialogUtils.showThreeResDialog(mContext,
                            R.string.title_not_express,
                            R.string.message_food_goods_not_express,
                            R.string.confirm, true);
                } else {
                    DialogUtils.showThreeResDialog(mContext,
                            R.string.title_not_express,
                            R.string.message_not_express,
                            R.string.confirm, true);
                }
            } else if (multiStateCheckbox.getId() == R.id.local_delivery) {
                // Uses the same platform and type test as the distribute tag in bind, so tagged
                // items get the message shared by local delivery and self fetch.
                if (entity.itemPlatform == 0 && entity.itemType == 10) {
                    DialogUtils.showResMessageNoListener(mContext,
                            R.string.multi_store_distribute_not_support_local_delivery_self_fetch,
                            R.string.confirm, true);
                } else {
                    DialogUtils.showThreeResDialog(mContext,
                            R.string.title_not_local_delivery,
                            R.string.message_not_local_delivery,
                            R.string.confirm, true);
                }
            } else if (multiStateCheckbox.getId() == R.id.self_fetch) {
                if (entity.itemPlatform == 0 && entity.itemType == 10) {
                    DialogUtils.showResMessageNoListener(mContext,
                            R.string.multi_store_distribute_not_support_local_delivery_self_fetch,
                            R.string.confirm, true);
                } else {
                    DialogUtils.showThreeResDialog(mContext,
                            R.string.title_not_self_fetch,
                            R.string.message_not_self_fetch,
                            R.string.confirm, true);
                }
            }

        }
    }
}
