/*
 * Header above a chat list: a PC-login notice, a waiting-fans entry, three shortcut items (member
 * card, tag, point), and empty and not-found tip views. initViews inflates the layout into this
 * vertical LinearLayout and caches the children, so every setter can use them. Clicks on the
 * notice and the waiting entry go through onClick to listeners set by the host. The shortcut items
 * go through itemClickListener, which either opens an in-app URI or shows an upgrade dialog,
 * depending on the item's tag. Between the two tip views, whichever setter last passes true hides
 * the other.
 */
package com.dornevik.kdt.business.customer.component;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.customer.R;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.ViewUtils;
import com.dornevik.kdt.medium.biz.im.message.MessagePrefs;
import com.dornevik.kdt.medium.remote.url.BbsUrl;
import com.dornevik.kdt.medium.utils.ActionUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zui.TipNoDataView;
import com.youzan.mobile.zui.TipNotFoundView;

/**
 * 客服聊天列表的登录PC店铺提醒 HeaderView
 *
 */
public class ChatListHeaderView extends LinearLayout implements View.OnClickListener {

    /**
     * Set by the host and possibly null; onClick checks for null before forwarding.
     */
    private View.OnClickListener webOnlineClickListener;
    private View.OnClickListener waitingFansClickListener;
    private TextView pcLoginNotification;
    private TextView autoServing;
    private View chatListWaiting;
    private TipNotFoundView notFoundView;
    private TipNoDataView noDataView;
    private View authority;
    private LinearLayout memberCard;
    private ImageView memberCardIcon;
    private LinearLayout tag;
    private ImageView tagIcon;
    private LinearLayout point;
    private ImageView pointIcon;
    /**
     * Shared by the three shortcut items and told apart by view id.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        @AutoTrackInstrumented
        public void onClick(View v) {
            AutoTrackHelper.trackViewOnClick(v);
            // An item without a Boolean tag navigates as one tagged true.
            boolean isFollowShow = !Boolean.FALSE.equals(v.getTag());
            // Only an item explicitly tagged Boolean.FALSE shows the upgrade dialog instead of
            // navigating.
            if (!isFollowShow) {
                showLevelUpDialog();
            } else {
                Context context = getContext();
                int id = v.getId();
                // Each id maps to one router URI opened with ACTION_VIEW; any other id does
                // nothing.
                if (id == R.id.member_card) {
                    ZanURLRouter.from(context).withAction(Intent.ACTION_VIEW)
                            .withUri("wsc://card/list")
                            .navigate();
                } else if (id == R.id.tag) {
                    ZanURLRouter.from(context).withAction(Intent.ACTION_VIEW)
                            .withUri("wsc://scrm/tag")
                            .navigate();
                } else if (id == R.id.point) {
                    ZanURLRouter.from(context).withAction(Intent.ACTION_VIEW)
                            .withUri("wsc://scrm/point")
                            .navigate();
                }
            }
        }
    };

    /**
     * Both constructors run initViews, so the child views exist before any setter is called.
     */
    public ChatListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ChatListHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void showLevelUpDialog() {
        // The positive action opens the featured forum thread in a web view, and the negative
        // action does nothing.
        DialogUtils.showResTwoListenersDialog(getContext(),
                R.string.msg_level_up_get_user_card_and_points,
                R.string.user_manage_level_up_guide, R.string.no_update_immediate, new DialogUtils.OnClickListener() {
                    @Override
                    public void onAction() {
                        ActionUtils.openWebView(getContext(), BbsUrl.getFeaturedThreadUrl());
                    }
                }, new DialogUtils.OnClickListener() {
                    @Override
                    public void onAction() {

                    }
                }, true);
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        // The click is tracked first, then handed to the listener for whichever view was tapped.
        AutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        if (id == R.id.pc_login_notification) {
            if (webOnlineClickListener != null) {
                webOnlineClickListener.onClick(v);
            }
        } else if (id == R.id.chat_list_waiting) {
            if (waitingFansClickListener != null) {
                waitingFansClickListener.onClick(v);
            }
        }
    }

    /**
     * false hides only the no-data tip and leaves the not-found tip as it was.
     */
    public void setNoData(boolean isNoData) {
        if (isNoData) {
            noDataView.setVisibility(VISIBLE);
            notFoundView.setVisibility(GONE);
        } else {
            noDataView.setVisibility(GONE);
        }
    }

    public void setNotFound(boolean isNotFound) {
        notFoundView.setVisibility(isNotFound ? VISIBLE : GONE);
        // 优先显示notFound
        if (isNotFound)
            noDataView.setVisibility(GONE);
    }

    public void setOnRetryListener(TipNotFoundView.OnRetryListener listener) {
        notFoundView.setOnRetryListener(listener);
    }

    public void setOnWaitingFansClickListener(OnClickListener waitingFansClickListener) {
        this.waitingFansClickListener = waitingFansClickListener;
    }

    /**
     * Zero or a negative count hides the waiting entry.
     */
    public void setWaitingFansNum(int waitingFansNum) {
        chatListWaiting.setVisibility(waitingFansNum > 0 ? VISIBLE : GONE);
    }

    /**
     * The text is chosen from the current notification preference on every call, so calling again
     * refreshes the wording.
     */
    public void setWebOnline(boolean isWebOnline) {
        pcLoginNotification.setVisibility(isWebOnline ? VISIBLE : GONE);
        // 更新状态
        pcLoginNotification.setText(MessagePrefs.isMobileNotificationEnabled() ? R.string.pc_login_info_has_notification
                : R.string.pc_login_info_no_notification);
    }

    public void setWebOnlineClickListener(View.OnClickListener webOnlineClickListener) {
        this.webOnlineClickListener = webOnlineClickListener;
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Inflating with this as root attaches the children to this view; this must come before
        // the findChildView lookups below.
        LayoutInflater.from(getContext()).inflate(R.layout.chat_list_header_view, this);
        pcLoginNotification = (TextView) ViewUtils.findChildView(this, R.id.pc_login_notification);
        pcLoginNotification.setOnClickListener(this);
        authority = ViewUtils.findChildView(this, R.id.authority);
        memberCard = (LinearLayout) ViewUtils.findChildView(this, R.id.member_card);
        // The shortcut items share itemClickListener instead of this.onClick, which handles only
        // the notice and the waiting entry.
        memberCard.setOnClickListener(itemClickListener);
        memberCardIcon = (ImageView) ViewUtils.findChildView(this, R.id.member_card_icon);
        tag = (LinearLayout) ViewUtils.findChildView(this, R.id.tag);
        tag.setOnClickListener(itemClickListener);
        tagIcon = (ImageView) ViewUtils.findChildView(this, R.id.tag_icon);
        point = (LinearLayout) ViewUtils.findChildView(this, R.id.point);
        point.setOnClickListener(itemClickListener);
        pointIcon = (ImageView) ViewUtils.findChildView(this, R.id.point_icon);

        autoServing = (TextView) ViewUtils.findChildView(this, R.id.auto_serving);
        chatListWaiting = ViewUtils.findChildView(this, R.id.chat_list_waiting);
        chatListWaiting.setOnClickListener(this);
        notFoundView = (TipNotFoundView) ViewUtils.findChildView(this, R.id.not_found_view);
        noDataView = (TipNoDataView) ViewUtils.findChildView(this, R.id.no_data_view);
        noDataView.setTip(R.string.wsc_customer_empty_list_talk);
    }
}
