/*
 * Shows the basic details of a FenxiaoDetailEntity in a read-only fragment: avatar, team name,
 * remark, first and last purchase times, purchase count and average pay. newInstance puts the
 * entity and seller id straight into fields. onSaveInstanceState writes both into the bundle, and
 * onCreate reads them back when a saved state exists, so they survive recreation. onCreateView
 * inflates the layout, binds the row views and then fills them from the entity.
 */
package com.dornevik.kdt.business.user.ui.fenxiao;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornevik.kdt.business.user.R;
import com.dornevik.kdt.business.user.model.fenxiao.FenxiaoDetailEntity;
import com.dornevik.kdt.core.utils.DigitUtils;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.youzan.mobile.zui.ListItemButtonView;
import com.youzan.yzimg.YzImgView;

/**
 * 分销商信息基本信息
 */
public class FenxiaoInfoBaseFragment extends BaseDataFragment {

    /**
     * Bundle keys under which the entity and seller id are saved and restored across recreation.
     */
    private static final String ARGS_ITEM_KEY = "state_item_key";
    private static final String ARGS_SELLER_KDTID_KEY = "state_seller_kdt_id_key";

    private FenxiaoDetailEntity mEntity;
    private String sellerKdtId;

    private YzImgView mAvatarView;
    private ListItemButtonView mTeamNameView;
    private ListItemButtonView mCommentView;
    private ListItemButtonView mFirstTimeView;
    private ListItemButtonView mPurchaseCountView;
    private ListItemButtonView mPurchasePriceView;
    private ListItemButtonView mLastTimeView;

    /**
     * Copies the entity into the bound views, so bindViews must have run first. With no entity set
     * it returns at once and the rows keep the layout's defaults.
     */
    private void updateViews() {
        if (mEntity == null) {
            return;
        }
        mAvatarView.setLoadingResource(R.drawable.image_default).load(mEntity.logo);
        mTeamNameView.setText(mEntity.teamName);
        mCommentView.setText(mEntity.remark);
        mFirstTimeView.setText(mEntity.getFirstBuyTime());
        // Appending an empty string turns the count into text, e.g. 7 becomes "7".
        mPurchaseCountView.setText(mEntity.buyCnt + "");
        // averagePay is divided by 100.00 before formatting, e.g. 1250 becomes 12.5, which is then
        // passed to DigitUtils.formatDecimal.
        mPurchasePriceView.setText(DigitUtils.formatDecimal(mEntity.averagePay / 100.00));
        mLastTimeView.setText(mEntity.getLastBuyTime());
    }

    /**
     * Stores the values in fields rather than in the fragment's arguments bundle, so only
     * onSaveInstanceState carries them across recreation.
     */
    public static FenxiaoInfoBaseFragment newInstance( FenxiaoDetailEntity entity, String sellerKdtId) {
        FenxiaoInfoBaseFragment infoFragment = new FenxiaoInfoBaseFragment();
        infoFragment.mEntity = entity;
        infoFragment.sellerKdtId = sellerKdtId;
        return infoFragment;
    }

    private void bindViews(View rootView) {
        mAvatarView = (YzImgView) rootView.findViewById(R.id.fragment_fenxiao_info_base_avatar);
        mTeamNameView = (ListItemButtonView) rootView.findViewById(R.id.fragment_fenxiao_info_base_team_name);
        mCommentView = (ListItemButtonView) rootView.findViewById(R.id.fragment_fenxiao_info_base_comment);
        mFirstTimeView = (ListItemButtonView) rootView.findViewById(R.id.fragment_fenxiao_info_base_first_time);
        mPurchaseCountView = (ListItemButtonView) rootView.findViewById(R.id.fragment_fenxiao_info_base_purchase_count);
        mPurchasePriceView = (ListItemButtonView) rootView.findViewById(R.id.fragment_fenxiao_info_base_purchase_price);
        mLastTimeView = (ListItemButtonView) rootView.findViewById(R.id.fragment_fenxiao_info_base_last_buy_time);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no saved state the fields keep what newInstance set; with one, they are replaced by
        // the saved values.
        if (savedInstanceState != null) {
            mEntity = savedInstanceState.getParcelable(ARGS_ITEM_KEY);
            sellerKdtId = savedInstanceState.getString(ARGS_SELLER_KDTID_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fenxiao_info_base, container, false);
        // Views must be bound before updateViews reads them.
        bindViews(rootView);
        updateViews();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ARGS_ITEM_KEY, mEntity);
        outState.putString(ARGS_SELLER_KDTID_KEY, sellerKdtId);
    }

}
