/*
 * Applies header settings sent by a web page onto a HeaderView: title, sub title, left icon,
 * background and visibility. The settings arrive either as a JSON string or as the params of a
 * bridge call. Both paths meet in applyParams, which handles each present key in a fixed order and
 * collects problems in an ErrorCollector whose text answers the bridge call. Images are fetched
 * through YzImg and set in its callbacks, and load failures are only logged, never added to the
 * collector. The left icon's click can be bound to a page event through the trigger.
 */
package com.youzan.hybridweb.configurator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.youzan.hybridweb.R;
import com.youzan.hybridweb.nativeui.header.HeaderView;
import com.youzan.hybridweb.util.DensityUtil;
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

import java.util.Map;

public class HeaderConfiger implements UIConfigInterface {
    /**
     * Used by the image loader and by DensityUtil to size the sub title.
     */
    private Context context;
    /**
     * Header whose child views are found by id and changed.
     */
    private HeaderView headerView;

    public HeaderConfiger(Context context, HeaderView headerView) {
        this.context = context;
        this.headerView = headerView;
    }

    /**
     * Empty or null JSON returns without logging. Malformed JSON is logged and nothing is applied.
     * The trigger is passed on for left icon clicks.
     */
    public void configFromJson(String headerJson, BridgeTrigger trigger) {
        Map<String, JsonDataValue> map;
        if (TextUtils.isEmpty(headerJson)) {
            return;
        }
        try {
            map = (Map) new Gson().fromJson(headerJson, new TypeToken<Map<String, JsonDataValue>>() {
            }.getType());
            applyParams(map, new ErrorCollector(), trigger);
        } catch (JsonParseException exception) {
            Logger.logErrorWithThrowable("HybridWeb", "configUI exception", exception);
        }
    }

    /**
     * The answer is sent only after every key is applied, so it lists all errors. It is sent even
     * when there are none.
     */
    public void configFromMethod(JsMethod jsMethod, BridgeTrigger trigger) {
        Map<String, JsonDataValue> params = jsMethod.getParams();
        ErrorCollector collector = new ErrorCollector();
        applyParams(params, collector, trigger);
        trigger.respond(jsMethod, collector.toString());
    }

    /**
     * Keys are applied in the order title, sub title, left icon, background, visibility. Absent
     * keys leave that part untouched, and unknown keys are ignored.
     */
    private void applyParams(Map<String, JsonDataValue> params, ErrorCollector collector, BridgeTrigger trigger) {
        if (params == null) {
            collector.addError("setHeaderUI, params should not be null");
            return;
        }
        if (params.containsKey("title")) {
            applyTitle(params.get("title"), collector);
        }
        if (params.containsKey("subTitle")) {
            applySubTitle(params.get("subTitle"), collector);
        }
        if (params.containsKey("leftIcon")) {
            applyLeftIcon(params.get("leftIcon"), collector, trigger);
        }
        if (params.containsKey("background")) {
            applyBackground(params.get("background"), collector);
        }
        if (params.containsKey("visibility")) {
            applyVisibility(params.get("visibility"), collector);
        }
    }

    /**
     * The size goes through DensityUtil.parseSize with the context and 16 as the default. The
     * title instead uses a plain float parse with the same default.
     */
    private void applySubTitle(JsonDataValue subTitleItemConfig, ErrorCollector collector) {
        Map<String, JsonDataValue> subTitleMap = subTitleItemConfig.asMap();
        TextView subTitle = (TextView) this.headerView.findViewById(R.id.web_container_sub_title);
        if (subTitle != null) {
            if (subTitleMap.containsKey("text")) {
                String value = subTitleMap.get("text").asText();
                subTitle.setText(value);
            }
            if (subTitleMap.containsKey("textSize")) {
                String size = subTitleMap.get("textSize").asString();
                float valueSize = DensityUtil.parseSize(this.context, size, 16.0f);
                subTitle.setTextSize(valueSize);
            }
            if (subTitleMap.containsKey("textColor")) {
                try {
                    String color = subTitleMap.get("textColor").asString();
                    subTitle.setTextColor(Color.parseColor(color));
                } catch (IllegalArgumentException exception) {
                    collector.addError("parse color exception:" + exception.getMessage());
                }
            }
            // the sub title is shown unless explicitly hidden
            if (subTitleMap.containsKey("visibility")) {
                String visibility = subTitleMap.get("visibility").asString();
                // Matching ignores case, so "HIDE" works. Any other value leaves the current
                // visibility as it is and adds no error.
                if (visibility.equalsIgnoreCase("hide")) {
                    subTitle.setVisibility(View.GONE);
                } else if (visibility.equalsIgnoreCase("show")) {
                    subTitle.setVisibility(View.VISIBLE);
                }
            } else {
                subTitle.setVisibility(View.VISIBLE);
            }
        } else {
            collector.addError("cannot found sub title view");
        }
    }

    /**
     * Text, size and color need the title view, but align is read outside that check, so it still
     * applies when the view is missing.
     */
    private void applyTitle(JsonDataValue value, ErrorCollector collector) {
        Map<String, JsonDataValue> titleMap = value.asMap();
        TextView title = (TextView) this.headerView.findViewById(R.id.web_container_title);
        if (title != null) {
            if (titleMap.containsKey("text")) {
                String titleText = titleMap.get("text").asText();
                title.setText(titleText);
            }
            if (titleMap.containsKey("textSize")) {
                String titleSize = titleMap.get("textSize").asString();
                float valueSize = NumberUtil.parseFloatOrDefault(titleSize, 16.0f);
                title.setTextSize(valueSize);
            }
            if (titleMap.containsKey("textColor")) {
                try {
                    String color = titleMap.get("textColor").asString();
                    title.setTextColor(Color.parseColor(color));
                } catch (IllegalArgumentException exception) {
                    Logger.logErrorWithThrowable("HybridWeb", "parse title text color exception", exception);
                    collector.addError("parse color exception:" + exception.getMessage());
                }
            }
        } else {
            collector.addError("cannot found title view");
        }
        // For example, "Center" calls centerTitleArea, and "left" or "start" call
        // alignTitleAreaVertically. Any other value is ignored without an error.
        if (titleMap.containsKey("align")) {
            String align = titleMap.get("align").asText();
            if (align.equalsIgnoreCase("center")) {
                this.headerView.centerTitleArea();
            } else if (align.equalsIgnoreCase("left") || align.equalsIgnoreCase("start")) {
                this.headerView.alignTitleAreaVertically();
            }
        }
    }

    /**
     * Empty text is an error. "hide" and "show" in any case switch the whole header, and other
     * values change nothing.
     */
    private void applyVisibility(JsonDataValue jsonDataValue, ErrorCollector collector) {
        String visibility = jsonDataValue.asText();
        if (TextUtils.isEmpty(visibility)) {
            collector.addError("set visibility property value is empty");
            return;
        }
        if (visibility.equalsIgnoreCase("hide")) {
            this.headerView.setVisibility(View.GONE);
        } else if (visibility.equalsIgnoreCase("show")) {
            this.headerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Color wins over src: when both keys are given, src is ignored, and a map with neither
     * changes nothing. A bad color string is logged and recorded, and the old background stays.
     */
    private void applyBackground(JsonDataValue value, ErrorCollector collector) {
        Map<String, JsonDataValue> bgMap = value.asMap();
        if (bgMap.containsKey("color")) {
            try {
                String color = bgMap.get("color").asString();
                int parsedColor = Color.parseColor(color);
                this.headerView.setBackgroundColor(parsedColor);
            } catch (IllegalArgumentException exception) {
                Logger.logErrorWithThrowable("HybridWeb", "parse color exception", exception);
                collector.addError("parse color exception:" + exception.getMessage());
            }
        } else if (bgMap.containsKey("src")) {
            String imgUrl = bgMap.get("src").asString();
            if (!TextUtils.isEmpty(imgUrl)) {
                // Only a non-empty src starts a load; an empty one is recorded as an error.
                YzImg.with(this.context).load(imgUrl, new BaseListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        HeaderConfiger.this.headerView.setBackground(drawable);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        Logger.logErrorWithThrowable("HybridWeb", "yzimag load failure", throwable);
                    }
                });
            } else {
                collector.addError("setBg background src is empty");
            }
        }
    }

    /**
     * Handles three independent keys on the left icon button. src sets its image, background sets
     * a color or, when there is no color key, an image, and onClick binds the header's back click.
     * The button is final so the loader callbacks can use it.
     */
    private void applyLeftIcon(JsonDataValue leftIconValue, ErrorCollector collector, final BridgeTrigger trigger) {
        Map<String, JsonDataValue> leftIconMap = leftIconValue.asMap();
        final ImageButton leftIcon = (ImageButton) this.headerView.findViewById(R.id.web_navi_icon);
        if (leftIcon != null) {
            if (leftIconMap.containsKey("src")) {
                String url = leftIconMap.get("src").asString();
                if (!TextUtils.isEmpty(url)) {
                    YzImg.with(this.context).load(url, new BaseListener() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            leftIcon.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            Logger.logErrorWithThrowable("HybridWeb", "load left icon fail", throwable);
                        }
                    });
                } else {
                    collector.addError("lefticon img src is null");
                }
            }
            if (leftIconMap.containsKey("background")) {
                Map<String, JsonDataValue> bgValue = leftIconMap.get("background").asMap();
                // As with the header background, color is checked first, and src is used only when
                // no color key exists.
                if (bgValue.containsKey("color")) {
                    try {
                        String color = bgValue.get("color").asString();
                        leftIcon.setBackgroundColor(Color.parseColor(color));
                    } catch (IllegalArgumentException exception) {
                        Logger.logErrorWithThrowable("HybridWeb", "parse lefticon color exception", exception);
                        collector.addError("parse lefticon color exception:" + exception.getMessage());
                    }
                } else if (bgValue.containsKey("src")) {
                    String bgUrl = bgValue.get("src").asString();
                    if (!TextUtils.isEmpty(bgUrl)) {
                        YzImg.with(this.context).load(bgUrl, new BaseListener() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                                leftIcon.setBackground(drawable);
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                Logger.logErrorWithThrowable("HybridWeb", "load left icon background fail", throwable);
                            }
                        });
                    } else {
                        collector.addError("set lefticon background img src is empty");
                    }
                }
            }
            // A non-empty action makes a back click pass that action and the item's tag to
            // trigger.triggerEvent, while an empty action removes the listener. Without an onClick
            // key the current listener stays.
            if (leftIconMap.containsKey("onClick")) {
                final String onClickAction = leftIconMap.get("onClick").asString();
                final String tag = JsonDataValue.optString(leftIconMap.get("tag"));
                if (!TextUtils.isEmpty(onClickAction)) {
                    this.headerView.setOnBackClickListener(new View.OnClickListener() {
                        @Override
                        @AutoTrackInstrumented
                        public void onClick(View v) {
                            // The click is reported to the analytics helper before the event is
                            // passed on.
                            AutoTrackHelper.trackViewOnClick(v);
                            trigger.triggerEvent(onClickAction, tag);
                        }
                    });
                } else {
                    this.headerView.setOnBackClickListener(null);
                }
            }
        } else {
            // Without the button none of the left icon keys are applied.
            collector.addError("cannot found yzImgView");
        }
    }
}
