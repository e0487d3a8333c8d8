package com.dornevik.kdt.business.customer.ui.admin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dornevik.kdt.business.customer.R;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.ViewUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.remote.url.BbsUrl;
import com.dornevik.kdt.medium.utils.ActionUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zanrouter.ZanURLRouter;

/**
 * 聊天管理页
 */

public class NewChatAdminFragment extends BaseFragment implements View.OnClickListener {


    //layout
    private View authorityView;
    private LinearLayout memberCardLayout;
    private ImageView memberCardIcon;
    private LinearLayout tagLayout;
    private ImageView tagIcon;
    private LinearLayout pointLayout;
    private ImageView pointIcon;



    /**
     * Shows a two-button dialog built from string resources. The first listener opens the
     * featured-thread web page, and the second does nothing, so that button only dismisses the
     * dialog.
     */
    private void showLevelUpGuideDialog(){

        DialogUtils.showResTwoListenersDialog(getContext(),R.string.msg_level_up_get_user_card_and_points,
                R.string.user_manage_level_up_guide, R.string.no_update_immediate,
                new DialogUtils.OnClickListener() {
                    @Override
                    public void onAction() {
                        ActionUtils.openWebPage(getContext(), BbsUrl.getFeaturedThreadUrl());
                    }
                }, new DialogUtils.OnClickListener() {
                    @Override public void onAction() {

                    }
                }, true);

    }
    @AutoTrackInstrumented @Override public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        // Each clickable layout may carry a Boolean tag that says whether its feature is
        // available. A missing tag counts as available. When the tag is false, the guide
        // dialog shows instead of the feature.
        if(Boolean.FALSE.equals(v.getTag())){
            showLevelUpGuideDialog();
            return;
        }
        // Clicks are matched by view id. An id that matches none of the three entries does
        // nothing.
        Context context = getContext();
        int id = v.getId();
        if (id == R.id.member_card) {
            // Each entry builds an ACTION_VIEW router request from the current context and starts
            // it at once.
            ZanURLRouter.from(context).action(Intent.ACTION_VIEW).url("wsc://card/list").start();
        } else if (id == R.id.tag) {
            ZanURLRouter.from(context).action(Intent.ACTION_VIEW).url("wsc://scrm/tag").start();
        } else if (id == R.id.point) {
            ZanURLRouter.from(context).action(Intent.ACTION_VIEW).url("wsc://scrm/point").start();
        }
    }

    @Nullable
    @Override public View onCreateView(@NonNull LayoutInflater inflater,
                                       @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View fragment = inflater.inflate(R.layout.fragment_new_chat_admin, container, false);
        // authorityView and the three icon views are only looked up and stored. Nothing in this
        // fragment changes them after this point.
        authorityView = ViewUtils.findView(fragment,R.id.authority);

        // Only the three LinearLayout entries get this fragment as their click listener, so
        // onClick sees only these views.
        memberCardLayout = (LinearLayout) ViewUtils.findView(fragment,R.id.member_card);
        memberCardLayout.setOnClickListener(this);
        memberCardIcon= (ImageView) ViewUtils.findView(fragment,R.id.member_card_icon);

        tagLayout = (LinearLayout) ViewUtils.findView(fragment,R.id.tag);
        tagLayout.setOnClickListener(this);
        tagIcon= (ImageView) ViewUtils.findView(fragment,R.id.tag_icon);

        pointLayout = (LinearLayout) ViewUtils.findView(fragment,R.id.point);
        pointLayout.setOnClickListener(this);
        pointIcon= (ImageView) ViewUtils.findView(fragment,R.id.point_icon);

        return fragment;
    }


}
