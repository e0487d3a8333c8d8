/*
 * Turns server-sent action models into clickable list rows and appends them to a LinearLayout,
 * with separator lines between them. Each row takes its title, icon, new and unread markers and
 * hint from its model. Depending on shop state and permissions, a row is either inert or gets a
 * click listener. On click, the listener works through fixed checks in order: an education-shop
 * notice dialog, a hand-off to the interceptor, a renewal web page for expired or trial shops, and
 * otherwise an analytics event for matching titles followed by running the server action with the
 * given callback.
 */
package com.dornevik.kdt.medium.widget.listitem;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.dornevik.kdt.core.remote.action.ServerActionModel;
import com.dornevik.kdt.core.utils.ListUtils;
import com.dornevik.kdt.core.utils.ViewUtils;
import com.dornevik.kdt.medium.R;
import com.dornevik.kdt.medium.permission.WscPermissions;
import com.dornevik.kdt.medium.remote.action.ServerActionInterceptor;
import com.dornevik.kdt.medium.remote.action.ServerActions;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.dornevik.kdt.medium.widget.ZanDialog;
import com.youzan.mobile.config.ConfigCenter;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zui.ListItemButtonView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 依据服务端action数据构建列表条目的View对象工厂
 *
 */
public class ListItemViewFactory {

    /**
     * Convenience overload with no callback or interceptor. A "base consume ensure" item would
     * then run as a normal server action on click.
     */
    public static void addActionItems(LinearLayout layout, List<ServerActionModel> actions) {
        addActionItemsWithCallback(layout, actions, null, null);
    }

    public static void addActionItemsWithCallback(
            LinearLayout layout,
            List<ServerActionModel> actions,
            ServerActions.ActionCallback callback,
            ServerActionInterceptor interceptor) {
        // Null or empty actions, or a null layout, leave the layout untouched.
        if (!ListUtils.isEmpty(actions) && null != layout) {
            Context context = layout.getContext();
            if (null == context) {
                return;
            }
            // A separator goes before the first row and after every row, so 2 actions add line,
            // row, line, row, line.
            layout.addView(ViewUtils.createDefaultSeparatorLine(context));
            int count = actions.size();
            for (int i = 0; i < count; i++) {
                // The context was checked above, so createActionItem() does not return null here.
                layout.addView(createActionItem(context, actions.get(i), callback, interceptor));
                layout.addView(ViewUtils.createDefaultSeparatorLine(context));
            }
        }
    }

    public static ListItemButtonView createActionItem(
            final Context context,
            final ServerActionModel model,
            final ServerActions.ActionCallback callback,
            final ServerActionInterceptor interceptor) {
        // Returns null when there is no context to build the view with.
        if (null == context) {
            return null;
        }
        final ListItemButtonView buttonView = new ListItemButtonView(context);
        buttonView.setTag(model);
        buttonView.setItemTitle(model.getTitle());
        buttonView.setLeftIcon(model.getIcon());
        buttonView.setNewSignVisibility(model.hasNew());
        buttonView.setUnreadSign(model.getUnreadNumber());
        buttonView.setHint(model.getHint());
        // A row is made inert, with no arrow and no click handling, in two cases: mall renewal is
        // locked and the title contains the first marker text, or the title contains the second
        // marker text and the user lacks the given permission.
        if (ShopManager.isMallRenewalLocked() && !TextUtils.isEmpty(model.getTitle())
                && model.getTitle().contains("微商城")) {
            buttonView.setRightArrowVisibility(false);
            buttonView.setOnClickListener(null);
        } else if (!TextUtils.isEmpty(model.getTitle()) && model.getTitle().contains("零售")
                && !WscPermissions.hasPermission(105102101L)) {
            buttonView.setRightArrowVisibility(false);
            buttonView.setOnClickListener(null);
        } else {
            // The arrow follows hasAction(), but the listener is attached either way.
            buttonView.setRightArrowVisibility(model.hasAction());
            buttonView.setOnClickListener(new View.OnClickListener() {
                @Override
                @AutoTrackInstrumented
                public void onClick(View v) {
                    AutoTrackHelper.trackViewOnClick(v);
                    //教育店铺不支持在App上续费，弹窗提示
                    if (ConfigCenter.Companion.getInstance().getBoolean("wsc-app", "educationDisable", true)) {
                        // Only an exact title match on an education shop with renewal locked gets
                        // the notice; other rows carry on to the checks below.
                        if (ShopManager.isEducationShop() && model.getTitle().equals("有赞微商城")
                                && ShopManager.isMallRenewalLocked()) {
                            // build() also shows the dialog; the click is consumed
                            // either way.
                            ZanDialog.createAlertDialog(context)
                                    .setTitle("需要去PC端上完成星云教育的订购，App上暂不支持续费。")
                                    .build();
                            return;
                        }
                    }
                    // The title is compared with the localized resource string; without an
                    // interceptor, such a row falls through to the normal path.
                    if (interceptor != null
                            && context.getString(R.string.youzan_base_consume_ensure).equals(model.getTitle())) {
                        // Such items are handed entirely to the interceptor when one is
                        // given.
                        interceptor.onServerAction(model);
                        return;
                    }
                    //续费跳转及埋点
                    if (!TextUtils.isEmpty(model.getTitle()) && (model.getTitle().contains("微商城") || model.getTitle().contains("教育"))) {
                        // Remote switch for the renewal page; it is off when the key is missing.
                        boolean isOpen = ConfigCenter.Companion.getInstance().getBoolean("com.youzan.wsc.grayscale",
                                "renewal-url-grayscale-release", false);
                        boolean isExpired = false;
                        // isExpired is true only when the effect status equals 3.
                        if (ShopManager.getEffectStatus() == 3) {
                            isExpired = true;
                        }
                        boolean isFreeTry = ShopManager.isFreeTrial();

                        // A free-trial shop with the switch on opens the renewal page and skips
                        // the server action; with the switch off, it records the event below and
                        // then runs the action.
                        if ((isExpired || isFreeTry) && isOpen) {
                            // Auth parameters are added first, then the whole URL is encoded so
                            // that its own query characters stay inside the router's url
                            // parameter.
                            String renewalUrl = UrlUtils.addAuthParams("https://www.shop.example/v4/subscribe/m/software");
                            ZanURLRouter.from(context)
                                    .withAction(Intent.ACTION_VIEW)
                                    .withUrl("wsc://webview?url=" + Uri.encode(renewalUrl))
                                    .navigate();
                            return;
                        }

                        // There is no return after tracking, so the server action still runs.
                        Map<String, String> map = new HashMap<>();
                        map.put("service_source", "shopmanagement");
                        AnalyticsAPI.with(context).eventId("open_wsc_dinggou")
                                .setEventType("click")
                                .setPageName("com.dornevik.kdt.business.team.ui.TeamManagementFragment")
                                .setDescription("订购星云微商城")
                                .setParams(map)
                                .track();
                    }
                    // Default path: the model's server action runs and reports to the callback,
                    // which may be null.
                    ServerActions.create(context)
                            .withActionModel(model)
                            .executeWithCallback(callback);
                }
            });
        }
        return buttonView;
    }
}
