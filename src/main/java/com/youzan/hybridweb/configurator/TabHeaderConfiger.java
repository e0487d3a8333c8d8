/*
 * Applies a JSON description of the tab-style header: its tabs and tab-switch callback, the left
 * icon and its click, the background and visibility. configUI reads a raw JSON string, and
 * setHeaderUI reads a bridge call's params. Both go through applyHeaderUI, which runs one apply
 * method for each key present, and every method adds problems to a shared ErrorCollector. Click
 * and tab-switch listeners keep the BridgeTrigger so they can call back into JS later. Images load
 * asynchronously, and a failed load is only logged.
 */
package com.youzan.hybridweb.configurator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.youzan.hybridweb.R;
import com.youzan.hybridweb.nativeui.header.TabHeaderView;
import com.youzan.hybridweb.util.ErrorCollector;
import com.youzan.hybridweb.util.Logger;
import com.youzan.hybridweb.util.NumberUtil;
import com.youzan.jsbridge.dispatcher.BridgeTrigger;
import com.youzan.jsbridge.jsondata.JsonDataValue;
import com.youzan.jsbridge.method.JsMethod;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.yzimg.BaseListener;
import com.youzan.yzimg.YzImg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TabHeaderConfiger implements UIConfigInterface {

    /**
     * Used both to inflate the tab buttons and to start image loads.
     */
    private Context context;
    private TabHeaderView tabHeaderView;

    public TabHeaderConfiger(Context context, TabHeaderView configer) {
        this.context = context;
        this.tabHeaderView = configer;
    }

    /**
     * A null or empty message does nothing, and a JSON syntax error is only logged.
     */
    public void configUI(String message, final BridgeTrigger trigger) {
        if (!TextUtils.isEmpty(message)) {
            Gson gson = new Gson();
            try {
                Map<String, JsonDataValue> params = gson.fromJson(message,
                        new TypeToken<Map<String, JsonDataValue>>() {
                        }.getType());
                // This collector is never read after applyHeaderUI, so errors on this path go
                // nowhere.
                ErrorCollector errorCollector = new ErrorCollector();
                applyHeaderUI(params, errorCollector, trigger);
                //report no error
            } catch (JsonParseException e) {
                Logger.logErrorWithThrowable("HybridWeb", "configUI exception", e);
            }
        }
    }

    /**
     * Replies to the JS method once, after every synchronous step has run. Image loads that finish
     * later cannot add to the reply.
     */
    public void setHeaderUI(JsMethod method, final BridgeTrigger trigger) {
        Map<String, JsonDataValue> params = method.getParams();
        ErrorCollector errorCollector = new ErrorCollector();
        applyHeaderUI(params, errorCollector, trigger);
        trigger.callback(method, errorCollector.toString());
    }

    /**
     * Each key is optional and applied on its own, in the order tab, leftIcon, background,
     * visibility. A null map records one error and changes nothing.
     */
    private void applyHeaderUI(Map<String, JsonDataValue> params, ErrorCollector errorCollector, final BridgeTrigger trigger) {
        if (params == null) {
            errorCollector.addError("setHeaderUI, params should not be null");
            return;
        }
        if (params.containsKey("tab")) {
            applyTabs(params.get("tab"), errorCollector, trigger);
        }
        if (params.containsKey("leftIcon")) {
            applyLeftIcon(params.get("leftIcon"), errorCollector, trigger);
        }
        if (params.containsKey("background")) {
            applyBackground(params.get("background"), errorCollector);
        }
        if (params.containsKey("visibility")) {
            applyVisibility(params.get("visibility"), errorCollector);
        }
    }

    private void applyVisibility(JsonDataValue jsonDataValue, ErrorCollector errorCollector) {
        // A missing or empty value is reported and leaves the visibility unchanged.
        String visibleValue = JsonDataValue.stringOrEmpty(jsonDataValue);
        if (TextUtils.isEmpty(visibleValue)) {
            errorCollector.addError("set visibility property value is empty");
            return;
        }
        // The match ignores case, so "HIDE" works too. Any value other than hide or show, such as
        // "visible", is ignored without an error.
        if (visibleValue.equalsIgnoreCase("hide")) {
            tabHeaderView.setVisibility(View.GONE);
        } else if (visibleValue.equalsIgnoreCase("show")) {
            tabHeaderView.setVisibility(View.VISIBLE);
        }
    }

    private void applyLeftIcon(JsonDataValue jsonDataValue, ErrorCollector errorCollector, final BridgeTrigger trigger) {
        Map<String, JsonDataValue> optionsMap = jsonDataValue.asMap();
        // The icon is looked up by id inside the header. If it is not found, the whole leftIcon
        // object is skipped with one error.
        final ImageButton leftIcon = (ImageButton) tabHeaderView.findViewById(R.id.web_navi_icon);
        if (leftIcon != null) {
            // src sets the button's image, while background.src below sets its background.
            if (optionsMap.containsKey("src")) {
                String fileSrc = optionsMap.get("src").asString();
                if (!TextUtils.isEmpty(fileSrc)) {
                    YzImg.with(context).loadBitmap(fileSrc, new BaseListener() {
                        @Override
                        public void onLoaded(Bitmap image) {
                            leftIcon.setImageBitmap(image);
                        }

                        @Override
                        public void onFailed(Throwable throwable) {
                            Logger.logErrorWithThrowable("HybridWeb", "load left icon fail", throwable);
                        }
                    });
                } else {
                    errorCollector.addError("lefticon img src is null");
                }
            }
            // If background has both color and src, color wins. A bad color string is logged and
            // recorded.
            if (optionsMap.containsKey("background")) {
                JsonDataValue optionsValue = optionsMap.get("background");
                // A key that is present but has a null value is reported rather than dereferenced.
                if (optionsValue != null) {
                    Map<String, JsonDataValue> bgMap = optionsValue.asMap();
                    if (bgMap.containsKey("color")) {
                        try {
                            leftIcon.setBackgroundColor(Color.parseColor(bgMap.get("color").asString()));
                        } catch (IllegalArgumentException e) {
                            Logger.logErrorWithThrowable("HybridWeb", "parse lefticon color exception", e);
                            errorCollector.addError("parse lefticon color exception:" + e.getMessage());
                        }
                    } else if (bgMap.containsKey("src")) {
                        String fileSrc = bgMap.get("src").asString();
                        if (!TextUtils.isEmpty(fileSrc)) {
                            YzImg.with(context).loadBitmap(fileSrc, new BaseListener() {
                                @Override
                                public void onLoaded(Bitmap image) {
                                    leftIcon.setBackground(new BitmapDrawable(image));
                                }

                                @Override
                                public void onFailed(Throwable throwable) {
                                    Logger.logErrorWithThrowable("HybridWeb", "load left icon background fail", throwable);
                                }
                            });
                        } else {
                            errorCollector.addError("set lefticon background img src is empty");
                        }
                    }
                } else {
                    errorCollector.addError("lefticon background property value is null");
                }
            }
            // A non-empty onClick replaces the back-click listener and an empty one clears it. If
            // the key is absent, the listener stays as it was.
            if (optionsMap.containsKey("onClick")) {
                //Apply click event
                final String callback = optionsMap.get("onClick").asString();
                // The tag can be null and is passed to triggerJs unchanged.
                final String tag = JsonDataValue.stringOrNull(optionsMap.get("tag"));
                if (!TextUtils.isEmpty(callback)) {
                    tabHeaderView.setOnBackClickListener(new View.OnClickListener() {
                        @Override
                        @AutoTrackInstrumented
                        public void onClick(View v) {
                            // The click is recorded for analytics before the JS callback runs.
                            AutoTrackHelper.trackViewOnClick(v);
                            trigger.triggerJs(callback, tag);
                        }
                    });
                } else {
                    tabHeaderView.setOnBackClickListener(null);
                }
            }
        } else {
            errorCollector.addError("cannot found yzImgView");
        }
    }

    private void applyBackground(JsonDataValue jsonDataValue, ErrorCollector errorCollector) {
        Map<String, JsonDataValue> optionsMap = jsonDataValue.asMap();
        // As with the left icon, color takes priority over src. A bad color is logged and
        // recorded, and the background stays unchanged.
        if (optionsMap.containsKey("color")) {
            try {
                int color = Color.parseColor(optionsMap.get("color").asString());
                tabHeaderView.setBackgroundColor(color);
            } catch (IllegalArgumentException e) {
                Logger.logErrorWithThrowable("HybridWeb", "parse color exception", e);
                errorCollector.addError("parse color exception:" + e.getMessage());
            }
        } else if (optionsMap.containsKey("src")) {
            String bgImgSrc = optionsMap.get("src").asString();
            if (!TextUtils.isEmpty(bgImgSrc)) {
                YzImg.with(context).loadBitmap(bgImgSrc, new BaseListener() {
                    @Override
                    public void onLoaded(Bitmap image) {
                        tabHeaderView.setBackground(new BitmapDrawable(image));
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        Logger.logErrorWithThrowable("HybridWeb", "yzimag load failure", throwable);
                    }
                });
            } else {
                // An empty src is reported, but a missing src key is not.
                errorCollector.addError("setBg background src is empty");
            }
        }
    }

    private void applyTabs(JsonDataValue jsonDataValue, ErrorCollector errorCollector, final BridgeTrigger trigger) {
        Map<String, JsonDataValue> optionsMap = jsonDataValue.asMap();
        //Tab is 'red' style
        if (optionsMap.containsKey("tabs")) {
            JsonDataValue tabArray = optionsMap.get("tabs");
            List<JsonDataValue> tabList = tabArray.asList();
            int tabCount = tabList.size();
            // Each button is inflated with the group as its layout parent but is not attached;
            // setTab receives the whole list after the loop.
            RadioGroup tabGroup = tabHeaderView.getTabGroup();
            List<RadioButton> tabItems = new ArrayList<>();
            for (int i = 0; i < tabCount; i++) {
                JsonDataValue itemValue = tabList.get(i);
                RadioButton tabView = (RadioButton) LayoutInflater.from(context).inflate(R.layout.hybrid_header_tab_item, tabGroup, false);
                // Text, color, size and tag come from the item before the button's background is
                // chosen.
                applyTabButton(itemValue.asMap(), tabView, errorCollector);
                tabItems.add(tabView);
                // Shape depends on position: with 3 tabs, index 0 gets the left corner, index 1
                // the middle and index 2 the right corner. With 2 tabs there is no middle piece.
                if (i == 0) {
                    tabView.setBackgroundResource(R.drawable.hybrid_tab_red_bg_left_corner);
                } else if (i < tabCount - 1) {
                    tabView.setBackgroundResource(R.drawable.hybrid_tab_red_bg_middle);
                } else {
                    tabView.setBackgroundResource(R.drawable.hybrid_tab_red_bg_right_corner);
                }
            }
            // A lone tab first got the left-corner shape in the loop, so it is replaced here with
            // the four-corner shape.
            if (tabCount == 1) {
                tabItems.get(0).setBackgroundResource(R.drawable.hybrid_tab_red_bg_four_corner);
            }
            // Called with the list even when the array is empty.
            tabHeaderView.setTab(tabItems);
        }
        if (optionsMap.containsKey("onTabSwitch")) {
            //Apply tab switch event
            final String onTabSwitch = optionsMap.get("onTabSwitch").asString();
            // A non-empty name installs a listener and an empty one clears it. An absent key
            // leaves the current listener in place.
            if (!TextUtils.isEmpty(onTabSwitch)) {
                tabHeaderView.setOnTabSwitchedListener(new TabHeaderView.OnTabSwitchedListener() {
                    @Override
                    public void onTabSwitched(RadioButton selectedTab) {
                        // Sends the selected button's tag, which applyTabButton sets from the
                        // item's tag key as a string.
                        trigger.triggerJs(onTabSwitch, (String) selectedTab.getTag());
                    }
                });
            } else {
                tabHeaderView.setOnTabSwitchedListener(null);
            }
        }
    }

    //Apply 'text', 'text color', 'text size' and 'tag'
    private void applyTabButton(Map<String, JsonDataValue> map, RadioButton tabView, ErrorCollector errorCollector) {
        if (map.containsKey("text")) {
            tabView.setText(map.get("text").asText());
        }
        if (map.containsKey("textColor")) {
            try {
                tabView.setTextColor(Color.parseColor(map.get("textColor").asString()));
            } catch (IllegalArgumentException e) {
                Logger.logErrorWithThrowable("HybridWeb", "parse tab color exception", e);
                errorCollector.addError("parse tab color exception:" + e.getMessage());
            }
        }
        if (map.containsKey("textSize")) {
            // An unparseable size falls back to the 16 passed to parseFloatOrDefault, read as
            // scaled pixels by TextView.setTextSize(float).
            tabView.setTextSize(NumberUtil.parseFloatOrDefault(map.get("textSize").asString(), 16));
        }
        if (map.containsKey("tag")) {
            // This string tag is what the onTabSwitch callback later sends to JS.
            tabView.setTag(map.get("tag").asString());
        }
    }

}
