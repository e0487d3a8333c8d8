/*
 * Shows the seller team detail fetched by getFenxiaoSellerTeam for one fan and links to its info
 * screen, team orders, level list and chat. onCreate reads fansInfo from the arguments or saved
 * state, and onCreateView binds the views and the shared click listener. onActivityCreated creates
 * the service and starts loadFansDetail, whose result fills detailEntity and the views; clicks do
 * nothing until then. The chat entry goes through sendNotice, which fetches the conversation over
 * the socket API, records expired and expireInfo, and ends in openConversation.
 * FenXiaoDetailFragment$2 and $6 are callbacks that use this fragment's package-private members.
 */
package com.dornevik.kdt.business.user.ui.fenxiao;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dornevik.kdt.business.user.R;
import com.dornevik.kdt.business.user.model.fenxiao.FenxiaoDetailEntity;
import com.dornevik.kdt.business.user.remote.FansService;
import com.dornevik.kdt.business.user.remote.response.FenxiaoFansResponse;
import com.dornevik.kdt.business.user.ui.level.FansLevelListActivity;
import com.dornevik.kdt.business.user.util.FansUtil;
import com.dornevik.kdt.core.utils.ToastUtil;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.biz.im.model.ChatSessionInfo;
import com.dornevik.kdt.medium.biz.user.fans.FansInfo;
import com.dornevik.kdt.medium.permission.UserPermissionManage;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;
import com.youzan.mobile.zanim.Factory;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zui.ListItemButtonView;
import com.youzan.yzimg.YzImgView;

import io.reactivex.functions.Consumer;

import java.util.Map;

import rx.functions.Action1;
import rx.functions.Func1;

public class FenXiaoDetailFragment extends BaseDataFragment implements View.OnClickListener {

    /**
     * Package-private because FenXiaoDetailFragment$6 writes the conversation id into it; it stays
     * null if neither arguments nor saved state supplied one, and many methods dereference it
     * without a check.
     */
    FansInfo fansInfo;
    private View menuContainer, sendNoticeContainer;
    private YzImgView avatarView;
    private TextView nicknameView, noteView, identifierView;
    private ListItemButtonView ordersButton, levelButton;
    /**
     * Null until loadFansDetail delivers a response with a detail; onClick ignores every click
     * while it is null, which also keeps openConversation, reached only through sendNotice, from
     * reading it unset.
     */
    private FenxiaoDetailEntity detailEntity;
    private FansService fansService;

    /**
     * Expiry state from the latest socket response, written by sendNotice's handler or
     * FenXiaoDetailFragment$6 and passed on by openConversation.
     */
    boolean expired;
    String expireInfo;

    final void openConversation(){
        ChatSessionInfo chatSessionInfo = new ChatSessionInfo(String.valueOf(fansInfo.getFansId()), fansInfo.getRegisterType());
        chatSessionInfo.setNickname(detailEntity.teamName);
        chatSessionInfo.setAvatar(detailEntity.logo);
        if (TextUtils.isEmpty(fansInfo.getConversationId())) {
            return;
        }
        // Opens the IM conversation route with the fan's nickname as title, the stored expiry
        // values, and the fixed channel dkf, the same channel sendNotice requests with.
        ZanURLRouter.from(getContext()).setAction("android.intent.action.VIEW")
                .putExtra("title", fansInfo.getNickname())
                .putExtra("expired", expired)
                .putExtra("expire_info", expireInfo)
                .putExtra("conversationId", fansInfo.getConversationId())
                .putExtra("channel", "dkf")
                .withUrl("youzan://im/conversation").navigate();
    }

    private void openFansLevelList() {
        Intent intent = new Intent(getAttachActivity(), FansLevelListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The uid extra carries the conversation id, which is still empty if no chat has been
        // opened from this fragment.
        intent.putExtra("uid", fansInfo.getConversationId());
        intent.putExtra("registerType", "fenxiao");
        intent.putExtra("fans_id", fansInfo.getFansId());
        intent.putExtra("level_name", levelButton.getText());
        intent.putExtra("key_mode_fans", 1003);
        // Request code 1000 is what onActivityResult checks before updating the level text.
        startActivityForResult(intent, 1000);
    }

    /**
     * Opens chat with this fan. With a known conversation id it refetches the fan's detail only to
     * refresh the expiry state, showing a progress bar meanwhile. Without one,
     * FenXiaoDetailFragment$6 takes the conversation id from the reply with no progress bar, and
     * errors become a toast.
     */
    private void sendNotice() {
        if (!TextUtils.isEmpty(fansInfo.getConversationId())) {

            String registerType = fansInfo.getRegisterType();
            // Keeps only the part before the first underscore, so a register type like mmp_3 is
            // sent as mmp.
            if (!TextUtils.isEmpty(registerType) && registerType.contains("_")) {
                registerType = registerType.substring(0, registerType.indexOf("_"));
            }
            // Both consumers hide the progress bar, so it clears on success or failure.
            showProgressBar();
            Factory.getInstance().getSocketApi()
                    .getFansDetail(String.valueOf(fansInfo.getOmnipotentId()), registerType, "dkf", true)
                    .subscribe(
                            new Consumer<Map<String, Object>>() {
                                @Override
                                public void accept(Map<String, Object> result) throws Exception {
                                    hideProgressBar();
                                    Map<String, Object> conversation = (Map<String, Object>) result
                                            .get("conversation");
                                    if (conversation != null) {
                                        // A conversation map without is_expired makes this
                                        // unboxing throw NullPointerException.
                                        expired = (Boolean) conversation.get("is_expired");
                                        expireInfo = (String) conversation.get("expire_info");
                                    }
                                    openConversation();
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    hideProgressBar();
                                }
                            }
                    );
        } else {
            // The try only covers exceptions thrown while building and subscribing; request
            // failures reach the error consumer instead.
            try {
                String registerType = fansInfo.getRegisterType();
                if (!TextUtils.isEmpty(registerType) && registerType.contains("_")) {
                    registerType = registerType.substring(0, registerType.indexOf("_"));
                }
                Factory.getInstance().getSocketApi()
                        .getFansDetail(String.valueOf(fansInfo.getOmnipotentId()), registerType, "dkf", true)
                        .subscribe(
                    new FenXiaoDetailFragment$6(this),
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            // Skips the toast once the fragment is detached, and falls back to
                            // toString when the message is empty.
                            if (getContext() != null) {
                                String message = throwable.getMessage();
                                Toast.makeText(getContext(), TextUtils.isEmpty(message) ? throwable.toString() : message,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the seller team for this fan. A response without detail is dropped, which leaves
     * detailEntity null and clicks ignored, and errors go to FenXiaoDetailFragment$2, which shows
     * a toast.
     */
    private void loadFansDetail() {
        fansService.getFenxiaoSellerTeam(fansInfo.getFansId())
                .compose(new RemoteTransformer<FenxiaoFansResponse>(getContext()))
                .compose(this.<FenxiaoFansResponse>bindLifecycle())
                .filter(new Func1<FenxiaoFansResponse, Boolean>() {
                    @Override
                    public Boolean call(FenxiaoFansResponse fenxiaorResponse) {
                        return fenxiaorResponse.detail != null;
                    }
                })
                .subscribe(new Action1<FenxiaoFansResponse>() {
                    @Override
                    public void call(FenxiaoFansResponse fenxiaoFansResponse) {
                        detailEntity = fenxiaoFansResponse.detail;
                        bindDetail();
                    }
                }, new FenXiaoDetailFragment$2(this));
    }

    /**
     * Assumes onCreateView has run and detailEntity is non-null. The identifier label becomes
     * visible only once data arrives; an empty remark clears the note, and any other remark is
     * formatted into user_detail_comment.
     */
    private void bindDetail() {
        avatarView.setLoadingResource(R.drawable.image_default)
                .load(detailEntity.logo);
        nicknameView.setText(detailEntity.teamName);
        identifierView.setVisibility(View.VISIBLE);
        noteView.setText(TextUtils.isEmpty(detailEntity.remark) ? "" :
                String.format(getString(R.string.user_detail_comment), detailEntity.remark));
        ordersButton.setText(String.valueOf(detailEntity.buyCnt));
        levelButton.setText(detailEntity.level);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The service must exist before loadFansDetail runs, and starting after onCreateView means
        // bindDetail finds the views already bound.
        fansService = CarmenServiceFactory.createService(FansService.class);
        loadFansDetail();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Updates when the request code is 1000 or the result code is 1001, and only with non-null
        // data, so a result without an intent leaves the level text unchanged.
        if (1000 == requestCode || 1001 == resultCode) {
            if (data != null) {
                levelButton.setText(data.getStringExtra("level_name"));
            }
        }
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        // Tracking runs before the null check, so clicks are recorded even before data loads.
        AutoTrackHelper.trackViewOnClick(v);

        if (detailEntity == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.fenxiao_detail_menu_container) {
            FenxiaoInfoBaseActivity.startFenxiaoInfoBaseActivity(getContext(), detailEntity, String.valueOf(fansInfo.getFansId()));
        } else if (id == R.id.fenxiao_detail_orders) {
            FansUtil.openFansTeamOrderList(getContext(), fansInfo, detailEntity.teamName);
        } else if (id == R.id.fenxiao_detail_level) {
            // Changing the level needs profile edit permission; without it only a notice toast is
            // shown.
            if (!UserPermissionManage.getInstance().getFullPermission().getCustom().getProfile().isProfileEdit()) {
                ToastUtil.showToast(R.string.fenxiao_level_customer_service_notice);
                return;
            }
            openFansLevelList();
        } else if (id == R.id.fenxiao_detail_send_notice_container) {
            sendNotice();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Arguments win; saved state is read only when the fragment has no arguments, which
            // newInstance always sets.
            fansInfo = args.getParcelable("arg_fans_info");
        } else {
            if (savedInstanceState != null) {
                fansInfo = savedInstanceState.getParcelable("arg_fans_info");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_fenxiao_detail, container, false);
        menuContainer = root.findViewById(R.id.fenxiao_detail_menu_container);
        sendNoticeContainer = root.findViewById(R.id.fenxiao_detail_send_notice_container);
        avatarView = (YzImgView) root.findViewById(R.id.fenxiao_detail_avatar);
        nicknameView = (TextView) root.findViewById(R.id.fenxiao_detail_nickname);
        noteView = (TextView) root.findViewById(R.id.fenxiao_detail_note);
        identifierView = (TextView) root.findViewById(R.id.fenxiao_detail_identifier);
        ordersButton = (ListItemButtonView) root.findViewById(R.id.fenxiao_detail_orders);
        levelButton = (ListItemButtonView) root.findViewById(R.id.fenxiao_detail_level);

        // All four clickable views share onClick, which dispatches on the view id.
        menuContainer.setOnClickListener(this);
        sendNoticeContainer.setOnClickListener(this);
        ordersButton.setOnClickListener(this);
        levelButton.setOnClickListener(this);

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads as its fallback.
        outState.putParcelable("arg_fans_info", fansInfo);
    }

    /**
     * The factory puts fansInfo where onCreate looks for it first.
     */
    public static FenXiaoDetailFragment newInstance(FansInfo fansInfo) {
        FenXiaoDetailFragment fragment = new FenXiaoDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("arg_fans_info", fansInfo);
        fragment.setArguments(args);
        return fragment;
    }
}
