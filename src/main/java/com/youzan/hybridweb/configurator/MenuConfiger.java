/*
 * Turns a JSON description of the page's top-right menu into native views: a menu style, a list of
 * menu items and the overflow button. configUI takes a raw JSON string, and setMenuUI takes the
 * params of a bridge call. Both paths build an ErrorCollector and pass it to applyMenuUI.
 * applyMenuUI hands each present key to its own apply method, and those methods add problems to
 * the same collector. Only setMenuUI sends the collected errors back through the BridgeTrigger.
 */
package com.youzan.hybridweb.configurator;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.youzan.hybridweb.R;
import com.youzan.hybridweb.container.HybridWebBaseActivity;
import com.youzan.hybridweb.nativeui.menu.MenuItemData;
import com.youzan.hybridweb.nativeui.menu.MenuView;
import com.youzan.hybridweb.responder.RespondInfo;
import com.youzan.hybridweb.util.ErrorCollector;
import com.youzan.hybridweb.util.Logger;
import com.youzan.hybridweb.util.NumberUtil;
import com.youzan.jsbridge.dispatcher.BridgeTrigger;
import com.youzan.jsbridge.jsondata.JsonDataValue;
import com.youzan.jsbridge.method.JsMethod;
import com.youzan.yzimg.BaseListener;
import com.youzan.yzimg.YzImg;
import com.youzan.yzimg.YzImgView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * UIConfigInterface declares no methods, so configUI and setMenuUI are plain public methods that
 * callers reach through this class.
 */
public class MenuConfiger implements UIConfigInterface {

    private MenuView menuView;
    /**
     * Gives the inflater its context, supplies resources for bitmap backgrounds, and owns the
     * responder manager that handles menu clicks.
     */
    private HybridWebBaseActivity activity;

    public MenuConfiger(HybridWebBaseActivity activity, MenuView menuView) {
        this.activity = activity;
        this.menuView = menuView;
    }

    /**
     * A null or empty message does nothing. A JSON syntax failure is only logged, so a bad string
     * leaves the menu unchanged.
     */
    public void configUI(String message, final BridgeTrigger trigger) {
        if (!TextUtils.isEmpty(message)) {
            Gson gson = new Gson();
            try {
                Map<String, JsonDataValue> params = gson.fromJson(message,
                        new TypeToken<Map<String, JsonDataValue>>() {
                        }.getType());
                // The collector is filled by applyMenuUI and then thrown away, so errors found on
                // this path are never reported to the page.
                ErrorCollector errorCollector = new ErrorCollector();
                applyMenuUI(params, errorCollector, trigger);
                //no error report here
            } catch (JsonParseException e) {
                Logger.logErrorWithThrowable("HybridWeb", "configUI exception", e);
            }
        }
    }

    /**
     * The bridge entry point answers the calling JS method exactly once, with the collector's text
     * after all synchronous work has run.
     */
    public void setMenuUI(JsMethod method, final BridgeTrigger trigger) {
        Map<String, JsonDataValue> params = method.getParams();
        ErrorCollector errorCollector = new ErrorCollector();
        applyMenuUI(params, errorCollector, trigger);
        // This reply is sent as soon as applyMenuUI returns, so it cannot include failures from
        // image loads that are still running.
        trigger.callback(method, errorCollector.toString());
    }

    /**
     * Each key is optional and is applied on its own, in the order style, menu, overflow. An
     * absent key leaves that part of the menu as it was. A null map records one error and applies
     * nothing.
     */
    private void applyMenuUI(Map<String, JsonDataValue> params, ErrorCollector errorCollector, final BridgeTrigger trigger) {
        if (params == null) {
            errorCollector.addError("setMenuUI, params should not be null");
            return;
        }
        if (params.containsKey("style")) {
            applyStyle(params.get("style"), errorCollector);
        }
        if (params.containsKey("menu")) {
            applyMenuItems(params.get("menu"), errorCollector);
        }
        if (params.containsKey("overflow")) {
            applyOverflow(params.get("overflow"), errorCollector);
        }
    }

    //Apply overflow button
    private void applyOverflow(JsonDataValue jsonDataValue, ErrorCollector errorCollector) {
        final YzImgView overflowView = menuView.getOverflowButton(activity);
        Map<String, JsonDataValue> map = jsonDataValue.asMap();
        if (map.containsKey("src")) {
            overflowView.load(map.get("src").asString());
        }
        // When background has both color and src, color wins and src is ignored. An unparseable
        // color such as "red1" makes parseColor throw, and the error is logged and recorded.
        if (map.containsKey("background")) {
            Map<String, JsonDataValue> bgMap = map.get("background").asMap();
            if (bgMap.containsKey("color")) {
                try {
                    overflowView.setBackgroundColor(Color.parseColor(bgMap.get("color").asString()));
                } catch (IllegalArgumentException exception) {
                    Logger.logErrorWithThrowable("HybridWeb", "parse overflow bg color exception", exception);
                    errorCollector.addError("parse overflow bg color exception:" + exception.getMessage());
                }
            } else if (bgMap.containsKey("src")) {
                String src = bgMap.get("src").asString();
                if (!TextUtils.isEmpty(src)) {
                    // The load is asynchronous, and the bitmap is set as the button's background.
                    // A failed load is only logged, so it never reaches
                    // errorCollector.
                    YzImg.with(activity).loadBitmap(src, new BaseListener() {
                        @Override
                        public void onLoaded(Bitmap image) {
                            overflowView.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), image));
                        }

                        @Override
                        public void onFailed(Throwable throwable) {
                            Logger.logErrorWithThrowable("HybridWeb", "load img error", throwable);
                        }
                    });
                } else {
                    // An empty src is reported, but a missing src key is not.
                    errorCollector.addError("overflow bg src is empty");
                }
            }
        }
    }

    /**
     * Apply menu style, "bubble" turns on bubble mode
     *
     * @param styleValue menu style
     */
    private void applyStyle(JsonDataValue styleValue, ErrorCollector errorCollector) {
        // The match is exact and case-sensitive: "bubble" turns bubble mode on, and any other
        // text, even "Bubble", turns it off.
        if (styleValue.asText().equals("bubble")) {
            menuView.setBubbleMode(activity, true);
        } else {
            menuView.setBubbleMode(activity, false);
        }
    }

    /**
     * Apply menu items
     *
     * @param menuValue menu properties
     */
    private void applyMenuItems(JsonDataValue menuValue, ErrorCollector errorCollector) {
        //Apply menu items
        List<JsonDataValue> menuValues = menuValue.asList();
        // Collects default-style items, which are shown through setMenuItems.
        ArrayList<MenuItemData> menuItemData = new ArrayList<>();
        // Collects flat-style views, which are shown through setMenuViews.
        ArrayList<View> flatMenus = new ArrayList<>();
        int menuItemCount = menuValues.size();
        for (int i = 0; i < menuItemCount; i++) {
            JsonDataValue jsonDataValue = menuValues.get(i);
            // Null entries in the array are skipped without any error.
            if (jsonDataValue != null) {
                Map<String, JsonDataValue> menuJsonItem = jsonDataValue.asMap();
                // The same tag goes into both the respond info and the item data. Any onClick
                // problems are added to the shared collector.
                RespondInfo respondInfo = RespondInfo.parse(
                        JsonDataValue.stringOrNull(menuJsonItem.get("tag")),
                        JsonDataValue.unwrap(menuJsonItem.get("onClick")),
                        errorCollector
                );
                MenuItemData menuItem = new MenuItemData(
                        JsonDataValue.stringOrNull(menuJsonItem.get("icon")),
                        JsonDataValue.stringOrNull(menuJsonItem.get("text")),
                        JsonDataValue.stringOrNull(menuJsonItem.get("textSize")),
                        JsonDataValue.stringOrNull(menuJsonItem.get("textColor")),
                        JsonDataValue.stringOrNull(menuJsonItem.get("tag")),
                        respondInfo
                );
                // A missing type gives an empty string, so only items with "type":"flat" become
                // flat views. For a flat item, text is checked before icon, so an item with both
                // is shown as text only.
                if (JsonDataValue.stringOrEmpty(menuJsonItem.get("type")).equals("flat")) {
                    //Flat style
                    if (menuJsonItem.containsKey("text")) {
                        //Flat text style
                        View textStyleMenu = LayoutInflater.from(activity).inflate(R.layout.hybrid_flat_menu_text, menuView, false);
                        applyMenuText(menuJsonItem, (TextView) textStyleMenu, errorCollector);
                        // The item data is stored as the view's tag, so a flat view carries the
                        // same respond info as a default item.
                        textStyleMenu.setTag(menuItem);
                        flatMenus.add(textStyleMenu);
                    } else if (menuJsonItem.containsKey("icon")) {
                        //Flat image style
                        View imageStyleMenu = LayoutInflater.from(activity).inflate(R.layout.hybrid_flat_menu_image, menuView, false);
                        applyMenuIcon(menuJsonItem, (YzImgView) imageStyleMenu, errorCollector);
                        imageStyleMenu.setTag(menuItem);
                        flatMenus.add(imageStyleMenu);
                    } else {
                        // Only this item is dropped; the loop goes on with the rest.
                        errorCollector.addError("menu item should set text or icon");
                    }
                } else {
                    //Default style
                    menuItemData.add(menuItem);
                }
            }
        }
        // Both setters run whenever the menu key is present, even when a list is empty. For
        // example, an array of only flat items passes an empty default list.
        menuView.setMenuViews(activity, flatMenus);
        menuView.setMenuItems(activity, menuItemData);
        // The listener is set again on every menu update. A click passes the view and the item's
        // respond info to the activity's responder manager.
        menuView.setOnHybridMenuItemClickListener(new MenuView.OnHybridMenuItemClickListener() {
            @Override
            public void onMenuItemClick(View view, MenuItemData itemData) {
                if (itemData != null) {
                    activity.getResponderManager().doRespond(view, itemData.respondInfo);
                } else {
                    Logger.logError("HybridWeb", "on hybrid menu click but data is empty");
                }
            }
        });
    }

    /**
     * Set menu image icon, supports  'url' value
     *
     * @param menuItem menu js properties
     */
    private void applyMenuIcon(Map<String, JsonDataValue> menuItem, YzImgView icon, ErrorCollector errorCollector) {
        // The caller has already checked that the key exists, but stringOrNull can still return
        // null, and that case is reported here.
        String imgSrc = JsonDataValue.stringOrNull(menuItem.get("icon"));
        if (imgSrc != null) {
            icon.load(imgSrc);
        } else {
            errorCollector.addError("menu item icon is empty");
        }
    }

    /**
     * Set menu text properties, includes text,color,size
     *
     * @param menuItem menu js properties
     * @param text     menu text object in native
     */
    private void applyMenuText(Map<String, JsonDataValue> menuItem, TextView text, ErrorCollector errorCollector) {
        // Only the keys present are applied; all other attributes keep the inflated layout's
        // defaults.
        if (menuItem.containsKey("text")) {
            text.setText(menuItem.get("text").asText());
        }
        if (menuItem.containsKey("textSize")) {
            // A size that cannot be parsed falls back to the 16 passed to parseFloatOrDefault.
            // TextView.setTextSize(float) treats the number as scaled pixels.
            text.setTextSize(NumberUtil.parseFloatOrDefault(menuItem.get("textSize").asString(), 16));
        }
        if (menuItem.containsKey("textColor")) {
            try {
                // A bad color is logged and recorded, and the text and size already set stay in
                // place.
                text.setTextColor(Color.parseColor(menuItem.get("textColor").asString()));
            } catch (IllegalArgumentException e) {
                Logger.logErrorWithThrowable("HybridWeb", "parse flat menu text color exception", e);
                errorCollector.addError("parse flat menu text color exception:" + e.getMessage());
            }
        }
    }
}
