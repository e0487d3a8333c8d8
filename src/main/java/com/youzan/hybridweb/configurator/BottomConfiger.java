/*
 * Builds and shows the native bottom bar of a hybrid page from a key map. The map arrives either
 * as a JSON string or as the params of a bridge call. Both entry points pass the map to
 * applyParams, which rebuilds the bar's item views from "bottom" and then applies "visibility".
 * Each problem found is added to an ErrorCollector, and on the bridge path its text is sent back
 * as the call's answer. Clicks on any item are routed to the activity's responder manager.
 */
package com.youzan.hybridweb.configurator;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.youzan.hybridweb.R;
import com.youzan.hybridweb.container.HybridWebBaseActivity;
import com.youzan.hybridweb.nativeui.bottom.BottomItemData;
import com.youzan.hybridweb.nativeui.bottom.BottomView;
import com.youzan.hybridweb.responder.RespondInfo;
import com.youzan.hybridweb.util.ErrorCollector;
import com.youzan.hybridweb.util.Logger;
import com.youzan.hybridweb.util.NumberUtil;
import com.youzan.jsbridge.dispatcher.BridgeTrigger;
import com.youzan.jsbridge.jsondata.JsonDataValue;
import com.youzan.jsbridge.method.JsMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BottomConfiger implements UIConfigInterface {
    /**
     * Activity used to inflate the item views and to reach the responder manager when an item is
     * clicked.
     */
    private HybridWebBaseActivity activity;
    private BottomView bottomView;

    public BottomConfiger(HybridWebBaseActivity activity, BottomView bottomView) {
        this.activity = activity;
        this.bottomView = bottomView;
    }

    /**
     * Empty or null input returns without logging. Gson turns the text into a key map, and the
     * JSON literal null gives a null map, which applyParams records as an error. Only malformed
     * JSON is logged.
     */
    public void configFromJson(String json, BridgeTrigger trigger) {
        Map<String, JsonDataValue> map;
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            map = (Map) new Gson().fromJson(json, new TypeToken<Map<String, JsonDataValue>>() {
            }.getType());
            applyParams(map, new ErrorCollector());
        } catch (JsonParseException exception) {
            Logger.logErrorWithThrowable("HybridWeb", "configUI exception", exception);
        }
    }

    /**
     * Applies the params first and responds after, so the answer carries every error found. The
     * answer is sent even when the collector is empty.
     */
    public void configFromMethod(JsMethod method, BridgeTrigger trigger) {
        Map<String, JsonDataValue> params = method.getParams();
        ErrorCollector collector = new ErrorCollector();
        applyParams(params, collector);
        trigger.respond(method, collector.toString());
    }

    /**
     * Keys missing from the map leave that part of the bar unchanged. Items are rebuilt before
     * visibility is applied, so a call with both keys and "hide" still replaces the items.
     */
    private void applyParams(Map<String, JsonDataValue> params, ErrorCollector collector) {
        if (params == null) {
            collector.addError("setBottomUI, params should not be null");
            return;
        }
        if (params.containsKey("bottom")) {
            applyBottomItems(params.get("bottom"), collector);
        }
        if (params.containsKey("visibility")) {
            String visibleValue = params.get("visibility").asString();
            applyVisibility(visibleValue, collector);
        }
    }

    private void applyVisibility(String visibleValue, ErrorCollector collector) {
        // The match is case-sensitive, unlike the header, so "Hide" is rejected.
        if ("hide".equals(visibleValue)) {
            this.bottomView.setVisibility(View.GONE);
        } else if ("show".equals(visibleValue)) {
            this.bottomView.setVisibility(View.VISIBLE);
        } else {
            collector.addError("bottom visibility should be hide or show");
        }
    }

    /**
     * Turns each non-null entry of the list into one inflated TextView. Null entries are skipped,
     * so a list of three with one null yields two views. An item's tag and onClick object go to
     * RespondInfo.parse, and the result is kept in a BottomItemData stored as the view's tag.
     */
    private void applyBottomItems(JsonDataValue value, final ErrorCollector collector) {
        List<JsonDataValue> list = value.asList();
        final ArrayList<View> itemList = new ArrayList<>();
        int size = list.size();
        LinearLayout bottomList = this.bottomView.getHybridBottomList();
        for (int i = 0; i < size; i++) {
            JsonDataValue item = list.get(i);
            if (item != null) {
                Map<String, JsonDataValue> itemMap = item.asMap();
                String tag = JsonDataValue.optString(itemMap.get("tag"));
                RespondInfo respondInfo = RespondInfo.parse(tag, JsonDataValue.optObject(itemMap.get("onClick")), collector);
                BottomItemData data = new BottomItemData(tag, JsonDataValue.optString(itemMap.get("text")), respondInfo);
                // Passing the list as parent with attachToRoot false gives the view that parent's
                // layout params without adding it here.
                TextView itemView = (TextView) LayoutInflater.from(this.activity).inflate(R.layout.hybrid_bottom_button_text, bottomList, false);
                applyItemStyle(itemView, itemMap, collector);
                itemView.setTag(data);
                itemList.add(itemView);
            }
        }
        this.bottomView.setItems(itemList, R.layout.hybrid_bottom_button_separate);
        // A single listener serves every item. It hands the clicked item's respondInfo to the
        // responder manager, or logs when the item carries no data.
        this.bottomView.setOnHybridBottomItemClickListener(new BottomView.OnHybridBottomItemClickListener() {
            @Override
            public void onItemClick(View view, BottomItemData itemData) {
                if (itemData != null) {
                    BottomConfiger.this.activity.getResponderManager().doRespond(view, itemData.respondInfo);
                } else {
                    Logger.logError("HybridWeb", "on hybrid bottom click but data is empty");
                }
            }
        });
    }

    /**
     * Each style key is optional and applied on its own, so a bad color still leaves text and size
     * set. The size goes through parseFloatOrDefault with 14 as the default and is passed to
     * setTextSize, which reads it in sp.
     */
    private void applyItemStyle(TextView itemView, Map<String, JsonDataValue> itemMap, ErrorCollector collector) {
        if (itemMap.containsKey("text")) {
            String text = JsonDataValue.optString(itemMap.get("text"));
            itemView.setText(text);
        }
        if (itemMap.containsKey("textSize")) {
            float textSize = NumberUtil.parseFloatOrDefault(itemMap.get("textSize").asString(), 14.0f);
            itemView.setTextSize(textSize);
        }
        if (itemMap.containsKey("textColor")) {
            try {
                String textColor = itemMap.get("textColor").asString();
                // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a named color
                // like "red". Anything else throws IllegalArgumentException, which is logged and
                // recorded.
                itemView.setTextColor(Color.parseColor(textColor));
            } catch (IllegalArgumentException exception) {
                Logger.logErrorWithThrowable("HybridWeb", "parse bottom text color exception", exception);
                collector.addError("parse bottom text color exception:" + exception.getMessage());
            }
        }
    }
}
