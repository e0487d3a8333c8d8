/*
 * Arguments are read in onCreate, then onCreateView binds the views and shows at once what was
 * passed in: the item if there is one, else the plain nickname and avatar. When adminId is
 * non-zero, onActivityCreated asks the server for the admin, and each reply replaces adminItem and
 * redraws through showAdmin. adminItem and level are shared between drawing and the click
 * handlers. A level change marks the host with RESULT_CODE_UPDATE_ADMIN and reloads the admin. A
 * delete first asks for confirmation, then reads is_success from the reply.
 */
package com.dornevik.kdt.business.team.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.entity.ShopAdminItem;
import com.dornevik.kdt.business.team.task.ShopApi;
import com.dornevik.kdt.business.team.task.ShopTask;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.yzimg.YzImgView;

/**
 * One shop admin (hosted by AdminDetailActivity): avatar, nickname, account and level. With an
 * admin id the admin is read from the server, its level can be changed through
 * UpdateAdminLevelDialogFragment and it can be deleted (the host then finishes with
 * RESULT_CODE_DELETE_ADMIN). Without an id the item passed in is shown as it is.
 */
public class AdminDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Keys of the Bundle that newInstance writes and onCreate reads back.
     */
    private static final String ARG_ADMIN_ID = "admin_id";
    private static final String ARG_ADMIN_ITEM = "admin_item";
    private static final String ARG_NICKNAME = "nickname";
    private static final String ARG_AVATAR = "avatar";
    private static final String ARG_FROM_TALK_INFO = "from_talk_info";

    /**
     * Zero means there is no admin on the server: nothing is loaded, the delete button is hidden
     * and clicks are ignored.
     */
    private long adminId;
    private ShopAdminItem adminItem;
    private String nickname;
    private String avatar;
    private boolean fromTalkInfo;
    /**
     * Stays -1 until an item with a level has been shown; -1 then draws as an empty level and is
     * sent to the level dialog as 0.
     */
    private int level = -1;

    private YzImgView avatarView;
    private TextView nicknameView;
    private TextView accountView;
    private TextView levelView;
    private Button deleteButton;

    /**
     * Everything goes into the arguments rather than fields, so the fragment manager can rebuild
     * the fragment from them.
     */
    public static AdminDetailFragment newInstance(long adminId, ShopAdminItem adminItem, String nickname,
                                                  String avatar, boolean fromTalkInfo) {
        AdminDetailFragment fragment = new AdminDetailFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_ADMIN_ID, adminId);
        args.putParcelable(ARG_ADMIN_ITEM, adminItem);
        args.putString(ARG_NICKNAME, nickname);
        args.putString(ARG_AVATAR, avatar);
        args.putBoolean(ARG_FROM_TALK_INFO, fromTalkInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The admin as shown now: the server's copy once read, else the item passed in.
     */
    public ShopAdminItem getAdminItem() {
        return adminItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key gives 0, the same as "no server admin".
            adminId = args.getLong(ARG_ADMIN_ID, 0);
            adminItem = args.getParcelable(ARG_ADMIN_ITEM);
            nickname = args.getString(ARG_NICKNAME);
            avatar = args.getString(ARG_AVATAR);
            fromTalkInfo = args.getBoolean(ARG_FROM_TALK_INFO, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_detail, container, false);
        avatarView = (YzImgView) view.findViewById(R.id.admin_detail_avatar);
        nicknameView = (TextView) view.findViewById(R.id.admin_detail_nickname);
        accountView = (TextView) view.findViewById(R.id.admin_detail_account);
        levelView = (TextView) view.findViewById(R.id.admin_detail_level);
        deleteButton = (Button) view.findViewById(R.id.admin_detail_delete);
        // The level listener is set for every admin; onClick drops the tap when the admin cannot
        // be edited.
        levelView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // Editing needs a server-side admin; opened from the chat info page it is only shown.
        deleteButton.setVisibility(adminId != 0 && !fromTalkInfo ? View.VISIBLE : View.GONE);
        // Drawn before any load, so the passed-in data is on screen while the server copy is on
        // its way.
        showAdmin();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaded here, after the views exist, because the reply callback redraws them.
        if (adminId != 0) {
            loadAdmin();
        }
    }

    private void showAdmin() {
        // Fields of adminItem win over the separate nickname and avatar arguments whenever an item
        // is present.
        String shownAvatar = adminItem != null ? adminItem.getAvatar() : avatar;
        String shownName = adminItem != null ? adminItem.getNickName() : nickname;
        // An empty avatar leaves the image view as the layout set it.
        if (!TextUtils.isEmpty(shownAvatar)) {
            avatarView.load(shownAvatar);
        }
        nicknameView.setText(shownName);
        accountView.setText(adminItem != null ? adminItem.getAccount() : "");
        if (adminItem != null) {
            // Only an item changes the level; without one the last known value, at first -1, is
            // kept.
            level = adminItem.getLevel();
        }
        String[] levelNames = getResources().getStringArray(R.array.admin_detail_level_names);
        // The level indexes the name array. With three names, level 1 shows the second name, while
        // 3 or -1 shows an empty string.
        levelView.setText(level >= 0 && level < levelNames.length ? levelNames[level] : "");
    }

    private void loadAdmin() {
        new ShopTask().getShopAdmin(activity, ShopApi.buildShopAdminUrl(adminId),
                new BaseTaskCallback<ShopAdminItem>() {
                    @Override
                    public void onResponse(ShopAdminItem item, int statusCode) {
                        // A null item keeps what is shown; a reply that arrives after the view is
                        // gone is dropped, since showAdmin would touch released views.
                        if (item != null && getView() != null) {
                            adminItem = item;
                            showAdmin();
                        }
                    }
                });
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        // Also guards the level view, whose listener is set even when it should not edit.
        if (adminId == 0 || fromTalkInfo) {
            return;
        }
        if (v == levelView) {
            // Math.max turns the unknown level -1 into 0 for the dialog's starting choice.
            UpdateAdminLevelDialogFragment.newInstance(adminId, Math.max(level, 0),
                    new UpdateAdminLevelDialogFragment.UpdateAdminLevelSuccessCallback() {
                        @Override
                        public void onAdminLevelUpdated(int adminLevel) {
                            // The host is marked as changed while it stays open; the reload then
                            // brings the new level from the server rather than trusting the value
                            // in the callback.
                            activity.setResult(AdminDetailActivity.RESULT_CODE_UPDATE_ADMIN);
                            loadAdmin();
                        }
                    }).show(getFragmentManager(), "update_admin_level");
        } else if (v == deleteButton) {
            // Deleting happens only from the confirm action; cancel has no listener.
            DialogUtils.showTwoButtonDialog(activity, null, getString(R.string.admin_detail_delete_confirm),
                    getString(R.string.confirm), getString(R.string.cancel), new DialogUtils.OnClickListener() {
                        @Override
                        public void onAction() {
                            deleteAdmin();
                        }
                    }, null, true);
        }
    }

    private void deleteAdmin() {
        // The delete URL is sent with the GET method.
        new ShopTask().executeApiWithMethod(activity, ShopApi.buildDeleteAdminUrl(adminId),
                new BaseTaskCallback<String>() {
                    @Override
                    public void onSuccess(String responseContent, int code) {
                        // An empty reply ends quietly, with no toast and no result.
                        if (TextUtils.isEmpty(responseContent)) {
                            return;
                        }
                        JsonObject result = new JsonParser().parse(responseContent).getAsJsonObject();
                        // Success needs response.is_success to be true. For example,
                        // {"response":{"is_success":false}} or a reply with no response object
                        // falls to the failure toast.
                        if (result.has("response") && result.getAsJsonObject("response").has("is_success")
                                && result.getAsJsonObject("response").get("is_success").getAsBoolean()) {
                            // The result is set before finish so the caller receives the delete
                            // code.
                            activity.setResult(AdminDetailActivity.RESULT_CODE_DELETE_ADMIN);
                            activity.finish();
                        } else {
                            ToastUtils.showRequestFailedToast(activity);
                        }
                    }
                }, "GET");
    }
}
