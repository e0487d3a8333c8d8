/*
 * Shows a list of menu models as ListItemButtonView rows in a RecyclerView and decides what
 * happens when a row is tapped. setMenus fills the list the adapter owns, and onBindViewHolder
 * passes each model to ViewHolder.bindMenu. bindMenu sets the icon, title and hint. It then picks
 * between a "new" icon and a new-sign badge using three inputs: the model's newSign value, a title
 * list from remote config, and a per-title clicked flag kept in default preferences. On a tap, the
 * row logs analytics and then routes the user. If the detail URL has a fixed prefix, it goes to a
 * subscription or service page; otherwise it hands the model to ServerActions. Last, it records
 * the clicked flag so the "new" icon stays hidden on later binds.
 */
package com.dornevik.kdt.more.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dornevik.kdt.core.remote.action.ServerActionModel;
import com.dornevik.kdt.core.remote.action.ServerActionParameter;
import com.dornevik.kdt.core.utils.ListUtils;
import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.medium.module.weex.WSCWeexManager;
import com.dornevik.kdt.medium.remote.action.ServerActions;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.PrefUtils;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.dornevik.kdt.medium.widget.ZanDialog;
import com.dornevik.kdt.more.R;
import com.dornevik.kdt.more.model.MenuModel;
import com.youzan.mobile.config.ConfigCenter;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zui.ListItemButtonView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView适配器 --> 我的
 *
 */
public class MoreAdapter extends RecyclerView.Adapter<MoreAdapter.ViewHolder> {

    /**
     * Tag passed to LogUtils.reportCrash when the new-feature title list cannot be read.
     */
    private static final String TAG = "MoreAdapter";

    /**
     * The adapter owns this list. setMenus copies entries into it, so later changes to the
     * caller's list are not seen until setMenus is called again.
     */
    private List<MenuModel> menus = new ArrayList<>();
    private boolean newSignFlag;

    /**
     * Clears the list first, then copies. A null argument makes ArrayList.addAll throw after the
     * old entries are already gone.
     */
    public void setMenus(List<MenuModel> menus) {
        this.menus.clear();
        this.menus.addAll(menus);
        // A full redraw, because the new list can differ from the old one in both size and
        // content.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.menus == null ? 0 : this.menus.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The position is always below getItemCount, so get() stays in range.
        holder.bindMenu(this.menus.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of the item layout must be a ListItemButtonView, because bindMenu casts
        // itemView to that type. With a null parent, the root's layout_* attributes are not
        // resolved against the RecyclerView.
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.wsc_more_menu_item, null));
    }


    /**
     * Sets newSign to "1" or "0" on every model titled "我的客服", so the next bind shows or hides
     * that row's badge. Example: passing true sets "1". A non-zero newSign then takes the badge
     * branch in bindMenu.
     */
    public void setNewSignFlag(boolean newSignFlag) {
        this.newSignFlag = newSignFlag;
        for (ServerActionModel serverActionModel : menus) {
            String title = serverActionModel.getTitle();
            if ("我的客服".equals(title)) {
                serverActionModel.setNewSign(newSignFlag ? "1" : "0");
                // Redraws once for each matching model, inside the loop.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * The holder is static and keeps no reference to the adapter. Everything it needs comes from
     * itemView and from the MenuModel captured in bindMenu.
     */
    static final class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Runs on every bind, including for recycled views. Each visibility, hint and listener is
         * therefore set explicitly on every path, so no state is left over from the previous
         * model.
         */
        public void bindMenu(final MenuModel menu) {
            final ListItemButtonView button = (ListItemButtonView) itemView;
            button.setLeftIcon(menu.getIcon());
            button.setItemTitle(menu.getTitle());
            button.setHint(menu.getHint());
            // The background is reset on every bind because row views are reused.
            button.setBackgroundColor(Color.WHITE);

            JSONArray newArray = null;
            try {
                // The default "[]" gives an empty array when the key is missing. Any parse failure
                // leaves newArray null, and every check below treats null as "title not listed".
                String newFunctionStr = ConfigCenter.Companion.getInstance().getString("wsc-app", "mine_new_function_tips_tool_name_list", "[]");
                newArray = JSON.parseArray(newFunctionStr);
            } catch (Exception e) {
                LogUtils.reportCrash(TAG, "新功能提示 获取失败", e);
            }

            int newSign = menu.getNewSign();
            String title = menu.getTitle();

            // newSign 0 never shows the badge. The "new" icon shows only if all three hold: the
            // title was never clicked, it has no hint, and it is in the config list. Example:
            // title "视频教程", empty hint, listed, not yet clicked, gives the icon.
            if (menu.getNewSign() == 0) {
                button.setNewSignVisibility(false);
                if(!PrefUtils.getDefault().getBoolean("more_menu_clicked" + title, false) && StringUtils.isEmpty(menu.getHint())
                        && newArray != null && newArray.contains(title)){
                    button.setNewIconVisibility(true);
                }else{
                    // If the icon is hidden, the hint is red only when the title is listed and
                    // "more_menu_showed" is false; in every other case it uses the normal hint
                    // color.
                    button.setNewIconVisibility(false);
                    if(newArray != null && newArray.contains(title)){
                        if (PrefUtils.getDefault().getBoolean("more_menu_showed", false)){
                            button.setHintColor(ContextCompat.getColor(button.getContext(), R.color.item_text_hint));
                        }else{
                            button.setHintColor(ContextCompat.getColor(button.getContext(), R.color.view_action_red));
                        }
                    }else{
                        button.setHintColor(ContextCompat.getColor(button.getContext(), R.color.item_text_hint));
                    }

                }
            } else {
            // When newSign is non-zero, the hint is cleared, and exactly one of the "new" icon and
            // the badge is shown.
            button.setHint("");
                if(!PrefUtils.getDefault().getBoolean("more_menu_clicked" + title, false) && newArray != null
                        && newArray.contains(title)){
                    // A listed title that was never clicked shows the "new" icon in place of the
                    // badge. Once it is clicked, the badge appears.
                    button.setNewSignVisibility(false);
                    button.setNewIconVisibility(true);
                }else{
                    button.setNewSignVisibility(true);
                    button.setNewIconVisibility(false);
                }
            }

            // A new listener replaces the old one on every bind and captures this model, so a
            // recycled row always routes to its current menu.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoTrackInstrumented
                public void onClick(View v) {
                    AutoTrackHelper.trackViewOnClick(v);
                    String title = menu.getTitle();
                    // This runs before the clicked flag is written below, so the "我的客服" event
                    // reads the state from before this click.
                    trackMenuClick(title, v.getContext());

                    // getParameter() and its detailUrl must be non-null here. URLs under this
                    // prefix go to the subscription/service handling; all others go to
                    // ServerActions.
                    if (menu.getParameter().detailUrl.startsWith("https://h5.shop.example/v2/kdtapp/vip/")
                            ) {
                        boolean isEduShopEnableSubscription = ConfigCenter.Companion.getInstance()
                                .getBoolean("com.youzan.wsc.grayscale", "renewal-url-grayscale-release", false);
                        // Shop status 3 and the free-trial check together count as one condition.
                        // Either one, combined with the grayscale flag, opens the subscription
                        // page.
                        boolean isEduOldVersionFreeTry = ShopManager.getShopStatus() == 3;
                        boolean isEduShopFreeTry = ShopManager.isEduShopFreeTry();
                        if ((isEduOldVersionFreeTry || isEduShopFreeTry) &&
                                isEduShopEnableSubscription) {

                            // Auth params are added first. The whole URL is then Uri-encoded, so
                            // its own query string survives as the single url parameter of the
                            // webview URI.
                            String url = UrlUtils.addAuthParams("https://www.shop.example/v4/subscribe/m/software");

                            ZanURLRouter.from(button.getContext())
                                    .withAction("android.intent.action.VIEW")
                                    .withUri("wsc://webview?url=" + Uri.encode(url))
                                    .navigate();
                        } else {

                            // Adds the shop id and/or auth to the detail URL, according to
                            // requiredKeys.
                            String resolveUrl = resolveParameterUrl(menu.getParameter());

                            // The default true means a missing config counts as "subscribing
                            // disabled".
                            boolean isEduShopDisableSubscribe = ConfigCenter.Companion.getInstance().getBoolean("wsc-app", "educationDisable", true);
                            // Matches either the fixed index URL or the configured service URL
                            // (which defaults to the same index URL).
                            if (resolveUrl.contains("https://h5.shop.example/v2/kdtapp/vip/index") ||
                                    resolveUrl.contains(ConfigCenter.Companion.getInstance().getString("wsc-app", "youzanServiceUrl", "https://h5.shop.example/v2/kdtapp/vip/index"))) {
                                if (isEduShopDisableSubscribe && ShopManager.isEduTopic() && ShopManager.isShopRoleOneOrTwo()) {
                                    ZanDialog.createAlertDialog(button.getContext())
                                            .setMessage("需要去PC端上完成云店教育的订购，App上暂不支持续费。")
                                            .build();
                                    // Returning here skips the clicked-flag write and the icon
                                    // hide at the end of onClick. The "new" icon therefore stays
                                    // until the next tap that routes.
                                    return;
                                }
                            }

                            // The wsc check runs before the kdt check. Only the kdt route adds the
                            // URI_TYPE extra.
                            if (WSCWeexManager.isWscUrl(resolveUrl)) {
                                // Logs the subscription event only when the title contains one of
                                // the two substrings. The null check avoids calling contains on a
                                // null title.
                                if (menu.getTitle() != null && (menu.getTitle().contains("微商城") || menu.getTitle().contains("有赞服务"))) {
                                    Map<String,Object> trackProperties = new HashMap<>();
                                    trackProperties.put("service_source","mine");
                                    AnalyticsAPI.from(v.getContext())
                                            .withEventId("open_wsc_dinggou")
                                            .withEventType("click")
                                            .withPageType("com.dornevik.kdt.more.adapter.MoreAdapter")
                                            .withDescription("订购云店微商城")
                                            .withParams(trackProperties)
                                            .track();
                                }
                                ZanURLRouter.from(button.getContext())
                                        .withUri("wsc://weex")
                                        .withString("EXTRA_H5_URL", resolveUrl)
                                        .navigate();
                            } else if (WSCWeexManager.isKdtUrl(resolveUrl)) {
                                if (menu.getTitle() != null && (menu.getTitle().contains("微商城") || menu.getTitle().contains("有赞服务"))) {
                                    Map<String,Object> trackProperties = new HashMap<>();
                                    trackProperties.put("service_source","mine");
                                    AnalyticsAPI.from(v.getContext())
                                            .withEventId("open_wsc_dinggou")
                                            .withEventType("click")
                                            .withPageType("com.dornevik.kdt.more.adapter.MoreAdapter")
                                            .withDescription("订购云店微商城")
                                            .withParams(trackProperties)
                                            .track();
                                }
                                ZanURLRouter.from(button.getContext())
                                        .withUri("wsc://weex")
                                        .withString("EXTRA_H5_URL", resolveUrl)
                                        .withString("URI_TYPE", "com.dornevik.kdt")
                                        .navigate();
                            } else {
                                // Neither Weex check matched. A failure event is logged only for a
                                // non-empty URL, but the vip webview opens either way.
                                if (!TextUtils.isEmpty(resolveUrl)) {
                                    Map<String,Object> trackProperties = new HashMap<>();
                                    trackProperties.put("url",resolveUrl);
                                    AnalyticsAPI.from(v.getContext())
                                            .withEventId("dinggou_weex_err")
                                            .withEventType("click")
                                            .withPageType("com.dornevik.kdt.more.adapter.MoreAdapter")
                                            .withDescription("订购云店微商城weex判断失败")
                                            .withParams(trackProperties)
                                            .track();
                                }

                                ZanURLRouter.from(button.getContext())
                                        .withUri("wsc://more/vipWebview")
                                        .withString("url", resolveUrl)
                                        .withBoolean("has_progressbar", true)
                                        .navigate();
                            }
                        }
                    } else {
                        // ServerActions performs the model's action. The callback only handles the
                        // native actions named below and logs one web-view title.
                        ServerActions.create(button.getContext())
                                .withActionModel(menu)
                                .executeWithCallback(new ServerActions.ActionCallback() {

                                    @Override
                                    public void onNativeAction(String action, Object extra) {
                                        // Action strings not listed here do nothing.
                                        switch (action){
                                            case "myHeadline":
                                                ZanURLRouter.from(button.getContext())
                                                        .withUri("wsc://headline/my")
                                                        .navigate();
                                                break;
                                            case "businessDevelop":
                                                // Navigates only if this fixed URL passes isKdtUrl;
                                                // otherwise the tap does nothing.
                                                if(WSCWeexManager.isKdtUrl("https://weex.shop.example/mobile/ebiz-weex/growth-plan.html")){
                                                    ZanURLRouter.from(button.getContext())
                                                            .withUri("wsc://weex")
                                                            .withString("EXTRA_H5_URL", "https://weex.shop.example/mobile/ebiz-weex/growth-plan.html")
                                                            .withString("URI_TYPE", "com.dornevik.kdt")
                                                            .navigate();
                                                }
                                                break;
                                            case "setting":
                                                ZanURLRouter.from(button.getContext())
                                                        .withAction("android.intent.action.VIEW")
                                                        .withUri("wsc://settings")
                                                        .navigate();
                                                break;
                                            case "fenxiaoMarket":
                                                AnalyticsAPI.from(button.getContext())
                                                        .withEventId("my_yzfx")
                                                        .withEventType("click")
                                                        .withPageType("com.dornevik.kdt.more.adapter.MoreAdapter")
                                                        .withDescription("我的-云店分销")
                                                        .track();
                                                ZanURLRouter.from(button.getContext())
                                                        .withUri("wsc://fenxiao/marketing")
                                                        .navigate();
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onWebViewAction(String logTag, String action, Object extra) {
                                        // Only this one action title is tracked.
                                        if(!TextUtils.isEmpty(action) && action.equals("有赞精选")){
                                            AnalyticsAPI.from(button.getContext())
                                                    .withEventId("my_yz_choice")
                                                    .withEventType("click")
                                                    .withPageType("com.dornevik.kdt.more.adapter.MoreAdapter")
                                                    .withDescription("我的-云店精选")
                                                    .track();
                                        }
                                    }

                                    @Override
                                    public void onAlertConfirm(String action, Object extra) {
                                    }

                                    @Override
                                    public void onWeexAction(String page, Object extra) {
                                    }
                                });
                    }

                    // The key is a prefix plus the title, so rows that share a title also share
                    // this flag. It is written after executeWithCallback returns, so later
                    // callbacks do not delay it.
                    PrefUtils.getDefault().putValue("more_menu_clicked" + title,true);
                    // Hides the icon at once, without waiting for a rebind.
                    button.setNewIconVisibility(false);
                }
            });
        }

        /**
         * Maps a fixed set of titles to analytics event ids. A null context, or a title not in the
         * list, logs nothing. "咨询客服" and "贵宾客服" share one event id.
         */
        private void trackMenuClick(String title, Context context) {

            if(context == null){
                return;
            }
            if ("有赞精选".equals(title)) {
                AnalyticsAPI.from(context)
                        .withEventId("mine_jingxuan_click")
                        .withEventType("click")
                        .withPageType(getCode(title))
                        .withDescription(title)
                        .track();
            } else if ("有赞分销".equals(title)) {
                AnalyticsAPI.from(context)
                        .withEventId("mine_fenxiao_click")
                        .withEventType("click")
                        .withPageType(getCode(title))
                        .withDescription(title)
                        .track();
            } else if ("邀请奖励".equals(title)) {
                AnalyticsAPI.from(context)
                        .withEventId("mine_invite_award_click")
                        .withEventType("click")
                        .withPageType(getCode(title))
                        .withDescription(title)
                        .track();
            } else if ("有赞服务".equals(title)) {
                AnalyticsAPI.from(context)
                        .withEventId("mine_youzan_service_click")
                        .withEventType("click")
                        .withPageType(getCode(title))
                        .withDescription(title)
                        .track();
            } else if ("资源使用".equals(title)) {
                AnalyticsAPI.from(context)
                        .withEventId("mine_resource_usage")
                        .withEventType("click")
                        .withPageType(getCode(title))
                        .withDescription(title)
                        .track();
            } else if ("有赞护航".equals(title)) {
                AnalyticsAPI.from(context)
                        .withEventId("mine_youzan_guardian_click")
                        .withEventType("click")
                        .withPageType(getCode(title))
                        .withDescription(title)
                        .track();
            } else if ("消费保障".equals(title)) {
                AnalyticsAPI.from(context)
                        .withEventId("mine_consumer_protection_click")
                        .withEventType("click")
                        .withPageType(getCode(title))
                        .withDescription(title)
                        .track();
            } else if ("头条订阅".equals(title)) {
                AnalyticsAPI.from(context)
                        .withEventId("mine_toutiao_subscription_click")
                        .withEventType("click")
                        .withPageType(getCode(title))
                        .withDescription(title)
                        .track();
            } else if ("有赞小报".equals(title)) {
                AnalyticsAPI.from(context)
                        .withEventId("mine_youzan_newspaper_click")
                        .withEventType("click")
                        .withPageType(getCode(title))
                        .withDescription(title)
                        .track();
            } else if ("视频教程".equals(title)) {
                AnalyticsAPI.from(context)
                        .withEventId("mine_video_tutorial_click")
                        .withEventType("click")
                        .withPageType(getCode(title))
                        .withDescription(title)
                        .track();
            } else if ("商家成长".equals(title)) {
                AnalyticsAPI.from(context)
                        .withEventId("mine_business_growth_click")
                        .withEventType("click")
                        .withPageType(getCode(title))
                        .withDescription(title)
                        .track();
            } else if ("商家社区".equals(title)) {
                AnalyticsAPI.from(context)
                        .withEventId("mine_business_community_click")
                        .withEventType("click")
                        .withPageType(getCode(title))
                        .withDescription(title)
                        .track();
            } else if ("咨询客服".equals(title) || "贵宾客服".equals(title)) {
                AnalyticsAPI.from(context)
                        .withEventId("mine_contact_service_click")
                        .withEventType("click")
                        .withPageType(getCode(title))
                        .withDescription(title)
                        .track();
            } else if("我的客服".equals(title)){
                // True means the row was clicked before, so is_first_time becomes 0. Example: on
                // the very first tap the flag is false, giving is_first_time 1.
                boolean isFirstClick = PrefUtils.getDefault().getBoolean("more_menu_clicked" + title, false);
                Map<String, Object> trackProperties = new HashMap<>();
                if(isFirstClick){
                    trackProperties.put("is_first_time", 0);
                }else {
                    trackProperties.put("is_first_time", 1);
                }
                trackProperties.put("source", 2);
                AnalyticsAPI.from(context)
                        .withEventId("invoke_privileged_customer_service")
                        .withEventType("click")
                        .withPageType("com.dornevik.kdt.more.adapter.MoreAdapter")
                        .withDescription("调用-我的客服")
                        .withParams(trackProperties)
                        .track();
            } else if ("吐槽反馈".equals(title)) {
                AnalyticsAPI.from(context)
                        .withEventId("mine_complaint_click")
                        .withEventType("click")
                        .withPageType(getCode(title))
                        .withDescription(title)
                        .track();
            } else if ("设置".equals(title)) {
                AnalyticsAPI.from(context)
                        .withEventId("mine_setting_click")
                        .withEventType("click")
                        .withPageType(getCode(title))
                        .withDescription(title)
                        .track();
            }
        }

        /**
         * Ignores title and returns the same page type for every menu.
         */
        private String getCode(String title) {
            return "main_tab_mine_page";
        }

        /**
         * Only "kdt_id", "access_token" and "token" in requiredKeys have any effect. The shop id
         * is added before auth, so withAuth gets a URL that already holds it. Example: keys
         * ["kdt_id","token"] call addKdtId and then withAuth. If ListUtils reports the list as
         * empty, detailUrl is returned unchanged.
         */
        private String resolveParameterUrl(ServerActionParameter parameter) {
            String url = parameter.detailUrl;
            if (ListUtils.isNotEmpty(parameter.requiredKeys)) {
                if (parameter.requiredKeys.contains("kdt_id")) {
                    url = UrlUtils.addKdtId(url);
                }

                if (parameter.requiredKeys.contains("access_token") || parameter.requiredKeys.contains("token")) {
                    url = UrlUtils.withAuth(url);
                }
            }

            return url;
        }
    }

}
