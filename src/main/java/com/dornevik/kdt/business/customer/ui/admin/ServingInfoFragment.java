/*
 * Shows the info page of one customer conversation: the customer's avatar, nickname and comment, a
 * grid of the admins serving the conversation, and buttons to quit or transfer it. The admin list
 * comes from the IM socket API's getAdmins. loadAdmins runs once per view creation and shows
 * progress, while reloadAdmins runs quietly after a picker result, a local ADMIN_LEAVE or
 * ADMIN_INVITE broadcast, or a call from the host activity. Both hand the result to applyAdmins,
 * which refills the shared chatAdmins list and selectedIds; updateGridHeight and updateEmptyState
 * then resize the grid, switch the empty view and set the host's title. The host must be a
 * ServingInfoActivity, because the title update casts to it.
 */
package com.dornevik.kdt.business.customer.ui.admin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dornevik.kdt.business.customer.R;
import com.dornevik.kdt.business.customer.adapter.ServingInfoAdapter;
import com.dornevik.kdt.business.customer.im.ImErrorToastUtil;
import com.dornevik.kdt.business.customer.model.ChatAdmin;
import com.dornevik.kdt.business.customer.remote.http.ImService;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.core.utils.ToastUtil;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.core.utils.ViewUtils;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.biz.user.fans.FansInfo;
import com.dornevik.kdt.medium.biz.user.fans.FansIntents;
import com.dornevik.kdt.medium.biz.user.fans.FansTypes;
import com.dornevik.kdt.medium.im.IMManager;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.zanim.ChainStoreManager;
import com.youzan.mobile.zanim.api.IMSocketApi;
import com.youzan.mobile.zanim.frontend.transfer.Admin;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.yzimg.YzImgView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 对话人员管理
 */
public class ServingInfoFragment extends BaseFragment implements View.OnClickListener {

    //ServingInfoPage
    private View userInfoView;
    private View fansArrowView;
    private GridView adminGrid;
    private Button quitGroupButton;
    private Button transferButton;

    private LinearLayout groupLayout;
    //没有客服时展示的View
    private TextView emptyView;

    private ScrollView scrollView;
    /**
     * Stays null until onCreateView, and updateEmptyState and updateGridHeight both check for
     * that.
     */
    private ServingInfoAdapter adapter;

    //action bar title中有客服数量
    private int adminCount;

    @AutoTrackInstrumented
    @Override public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        if (v.getId() == R.id.transfer_customer) {
            // Request code 1 puts the picker in transfer mode. onActivityResult then passes the
            // picked admin to transferToAdmin.
            openAdminPicker(1);
        } else if(v == quitGroupButton){
            // Leaving the conversation happens only after the user confirms it in this dialog.
            DialogUtils.showConfirmDialog(getContext(), R.string.talk_info_exit_group_talking_confirm,
                    R.string.talk_info_exit_group_talking, new DialogUtils.OnClickListener() {
                        @Override
                        public void onAction() {
                            quitGroupTalk();
                        }
                    }, true);
        } else if( v == userInfoView){
            // The analytics event carries the user id, shop id, role type and a fixed source type
            // before the detail page opens.
            HashMap data = new HashMap<>();
            data.put("userid", AccountsManager.getUserId());
            data.put("kdtid", ShopManager.getShopId());
            data.put("roletype", ShopManager.getRoleType());
            data.put("sourceType", "ZCustomModule");
            AnalyticsAPI
                    .with((getActivity()))
                    .eventId("CUSTOM_ENTRY_IM_AVATAR")
                    .eventType("click")
                    .pageType("com.dornevik.kdt.business.customer.ui.detail.WSCConversationFragment")
                    .description("IM聊天进入客户详情")
                    .params(data)
                    .track();

            // The FansInfo is filled from the values newInstance stored. fansId is 0 when the
            // original string could not be parsed.
            FansInfo fansInfo = new FansInfo();
            fansInfo.setFansId(fansId);
            fansInfo.setRegisterType(registerType);
            fansInfo.setConversationId(conversationId);
            // A buyerId that is not a number is dropped without notice, so FansInfo is sent
            // without a buyer id.
            try{
                if(!TextUtils.isEmpty(buyerId)){
                    fansInfo.setBuyerId(Long.parseLong(buyerId));
                }

            }catch (Exception ignore){

            }
            // registerType decides which detail screen opens: the fans detail for fans types,
            // otherwise the customer detail.
            if(FansTypes.isFans(registerType)){
                FansIntents.openFansDetail(getContext(),fansInfo);
            }else{
                FansIntents.openCustomerDetail(getContext(),fansInfo);
            }
        }
    }

    /**
     * These fields are set once in newInstance and only read after that.
     */
    private String buyerId;
    private long fansId;
    private String registerType;
    private String avatarUrl, nickname, comment, conversationId;

    //var of logic
    private Set<Long> selectedIds;
    /**
     * Created in onCreate and given to the adapter in onCreateView. applyAdmins and
     * onCustomerTransferred always clear and refill this same instance in place and never assign a
     * new list.
     */
    private List<ChatAdmin> chatAdmins;
    private LocalBroadcastManager broadcastManager;
    private IntentFilter receiverFilter;
    /**
     * Counts MyHandler messages with what == 1, and progress is hidden when the count reaches
     * exactly 2. onCreateView resets it to 0 before each loadAdmins.
     */
    private int readyCount = 0; // 计数器,count为2时停止loading
    private Handler handler = new MyHandler(this);
    private ImService imService;

    /**
     * Evaluated once, when the fragment is constructed. In chain-store mode it is false, and
     * applyAdmins then never shows the grid's add item.
     */
    private boolean canEditAdmins = !ChainStoreManager.INSTANCE.isWscChain();
    /**
     * 有刷新view的冲动，所以记录一个状态
     */
    private boolean shouldResetFocus;

    /**
     * Holds the fragment through a WeakReference, so a queued message does not keep the fragment
     * reachable. A message that arrives after the fragment has been collected is ignored.
     */
    static class MyHandler extends Handler {
        private final WeakReference<ServingInfoFragment> fragmentRef;

        MyHandler(ServingInfoFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final ServingInfoFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            // With two signals, the first raises readyCount to 1 and the second raises it to 2,
            // which hides progress. Any later message takes the count past 2 and hides nothing.
            if (msg.what == 1) {
                fragment.readyCount++;
                if (fragment.readyCount == 2) {
                    fragment.hideProgress();
                }
            }
        }
    }

    /**
     * Decides on adminCount, not on the adapter's count, so the empty view appears only when the
     * last list applied had no admins.
     */
    private void updateEmptyState() {
        if (adapter == null) {
            return;
        }

        if (adminCount == 0) {
            adminGrid.setVisibility(GridView.GONE);
            emptyView.setVisibility(TextView.VISIBLE);
        } else {
            adminGrid.setVisibility(GridView.VISIBLE);
            emptyView.setVisibility(TextView.GONE);
        }
    }

    private final AdapterView.OnItemClickListener adminItemClickListener = new AdapterView.OnItemClickListener() {

        @AutoTrackInstrumented
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AutoTrackHelper.trackListView(parent, view, position);
            // An entry whose adminId is -1 acts as the add entry and opens the picker in add mode,
            // with request code 0.
            long adminId = chatAdmins.get(position).getAdminId();
            if (adminId == -1) {
                openAdminPicker(0);
            } else {
                ChatAdmin admin = chatAdmins.get(position);
                Context context = getContext();
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing admin detail screen forward
                // instead of stacking a new one. The extras mark the request as coming from this
                // page.
                ZanURLRouter.from(context)
                        .action(Intent.ACTION_VIEW)
                        .flags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        .url("wsc://shop/admin/detail")
                        .extra("is_from_talk_info", true)
                        .extra("shop_admin_id", admin.getAdminId())
                        .extra("shop_admin_nickname", admin.getNickname())
                        .extra("shop_admin_avatar", admin.getAvatar())
                        .start();
            }
        }
    };


    /**
     * 加载管理员数据
     */
    private void loadAdmins() {
        // When there is no IM API the method returns without showing progress or sending a handler
        // message, so readyCount does not move.
        IMSocketApi imApi = IMManager.getImSocketApi();
        if (imApi == null) {
            return;
        }
        if (TextUtils.isEmpty(conversationId)) {
            ToastUtil.showToastText(getContext(),"conversationId is empty");
            return;
        }
        // Every IM call in this class passes "dkf" as its first argument. The request runs on the
        // io scheduler, and results come back on the main thread so that views can be changed.
        imApi.getAdmins("dkf",conversationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Admin>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        showProgress();
                    }

                    @Override
                    public void onNext(List<Admin> result) {
                        // A successful result is applied first, then the handler gets one of the
                        // two signals readyCount waits for.
                        applyAdmins(result);
                        hideProgress();
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onComplete() {
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        // A failure also sends a signal, so the counter advances whether the
                        // request succeeds or fails.
                        ImErrorToastUtil.showErrorToast(activity, e);
                        handler.sendEmptyMessage(1);
                    }
                });
    }

    /**
     * Joins the current admin ids with commas, for example {12, 34} becomes "12,34". The order
     * follows HashSet iteration, and an empty set gives "".
     */
    private String joinSelectedIds() {
        return TextUtils.join(",", selectedIds);
    }

    /**
     * Keeps the existing list instance when there is one, so a list already given to the adapter
     * is not swapped out.
     */
    private void resetAdminList() {
        if (chatAdmins == null) {
            chatAdmins = new ArrayList<>();
        } else {
            chatAdmins.clear();
        }
    }

    /**
     * Copies the arguments straight into fields. When fansId is null or not a number,
     * NumberFormatException is caught and fansId keeps its default of 0.
     */
    public static ServingInfoFragment newInstance(String uid,
                                                  String registerType,
                                                  long messageId,
                                                  String avatarUrl,
                                                  String nickname,
                                                  String comment,
                                                  String fansId,
                                                  String conversationId) {
        ServingInfoFragment fragment = new ServingInfoFragment();

        fragment.buyerId = uid;
        try {
            fragment.fansId = Long.parseLong(fansId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        fragment.registerType = registerType;
        fragment.avatarUrl = avatarUrl;
        fragment.nickname = nickname;
        fragment.comment = comment;
        try {
            fragment.fansId = Long.parseLong(fansId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        LogUtils.debug("ServingInfo","fansId:"+fragment.fansId);

        fragment.conversationId = conversationId;

        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list and set must exist before onCreateView, which passes chatAdmins to the adapter.
        resetAdminList();
        selectedIds = new HashSet<>();

        imService = CarmenServiceFactory.createService(ImService.class);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_talk_info, container, false);

        userInfoView = parent.findViewById(R.id.user_info);
        fansArrowView = parent.findViewById(R.id.talk_info_fans_right_arrow);
        YzImgView fansAvatar = (YzImgView) parent.findViewById(R.id.talk_info_fans_avatar);
        TextView fansNicknameComment = (TextView) parent.findViewById(R.id.talk_info_fans_nickname_comment);

        adminGrid = (GridView) parent.findViewById(R.id.talk_info_group_gird);
        quitGroupButton = (Button) parent.findViewById(R.id.talk_info_fans_quit_group_talk);
        transferButton = (Button)ViewUtils.requireView(parent,R.id.transfer_customer);
        transferButton.setOnClickListener(this);

        groupLayout = (LinearLayout) parent.findViewById(R.id.talk_info_group_layout);
        emptyView = (TextView) parent.findViewById(R.id.talk_info_group_gird_empty);

        scrollView = (ScrollView) parent.findViewById(R.id.talk_info_scroll_view);

        // The adapter gets the same chatAdmins instance that later updates refill in place.
        adapter = new ServingInfoAdapter(chatAdmins);
        adminGrid.setAdapter(adapter);
        adminGrid.setOnItemClickListener(adminItemClickListener);

        userInfoView.setOnClickListener(this);
        quitGroupButton.setOnClickListener(this);

        fansAvatar.load(avatarUrl);
        // A null or empty comment shows only the nickname. Otherwise the comment goes in
        // parentheses, so nickname "nick" with comment "vip" shows "nick (vip)".
        if (comment == null || ("").equals(comment)) {
            fansNicknameComment.setText(nickname);
        } else {
            fansNicknameComment.setText(nickname + " (" + comment + ")");
        }

        readyCount = 0;// 重置计数器
        loadAdmins();

        // setOnClickListener makes a view clickable, so setClickable(false) has to come after the
        // listener was set on userInfoView to take effect.
        if (ShopManager.isSimplified() ) {
            fansArrowView.setVisibility(View.GONE);
            userInfoView.setClickable(false);
        }

        return parent;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The receiver is registered here and unregistered in onDestroyView, so each registration
        // lasts for one view's lifetime.
        broadcastManager = LocalBroadcastManager.getInstance(getContext());
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.dornevik.kdt.business.customer.im.ADMIN_LEAVE");
        receiverFilter.addAction("com.dornevik.kdt.business.customer.im.ADMIN_INVITE");
        broadcastManager.registerReceiver(adminChangeReceiver, receiverFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        broadcastManager.unregisterReceiver(adminChangeReceiver);
    }

    /**
     * 退出群聊
     */
    private void quitGroupTalk() {
        IMSocketApi imApi = IMManager.getImSocketApi();
        if (imApi == null) {
            return;
        }
        // Progress is shown before the request. Only the error path hides it; on success the
        // activity finishes.
        showProgress();
        imApi.killReception(conversationId,"dkf")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {
                        // Local broadcast that the conversation was released. It carries buyerId
                        // under the EXTRA_CONVERSATION_ID key.
                        Intent intent = new Intent("com.dornevik.kdt.activity.talk.RELEASEFANS");
                        intent.putExtra(ServingInfoActivity.EXTRA_CONVERSATION_ID, buyerId);
                        broadcastManager.sendBroadcast(intent);

                        // Result code 230 reports the quit to whatever started the host activity.
                        activity.setResult(230);
                        activity.finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideProgress();
                    }
                });

    }


    private void updateGridHeight() {
        // When shouldResetFocus is set, focus moves to the user info row and the scroll view goes
        // back to the top. The flag is then cleared, so this happens once per request.
        if (shouldResetFocus) {
            userInfoView.setFocusable(true);
            userInfoView.setFocusableInTouchMode(true);
            userInfoView.requestFocus();
            userInfoView.requestFocusFromTouch();
            shouldResetFocus = false;
            scrollView.smoothScrollTo(0, 0);
        }

        // The host title shows no count when the adapter is empty and adminCount otherwise. The
        // cast requires a ServingInfoActivity host.
        if (adapter == null || adapter.getCount() == 0) {
            ((ServingInfoActivity)activity).setActionBarTitle(0);
            return;
        } else {
            ((ServingInfoActivity)activity).setActionBarTitle(adminCount);
        }

        // Measures the first cell with unspecified size specs (0) and uses its height for every
        // row.
        View item = adapter.getView(0, null, adminGrid);
        item.measure(0, 0);
        int itemHeight = item.getMeasuredHeight();
        // The grid has 4 columns per row. Up to 4 items use one row; otherwise the row count
        // rounds up, so 9 items become 9/4 = 2 rows plus 1 for the remainder, which is 3 rows.
        int gridRowCount = 1;
        if (adapter.getCount() > 4) {
            gridRowCount = adapter.getCount() / 4;
            if (adapter.getCount() % 4 != 0) {
                gridRowCount = gridRowCount + 1;
            }
        }
        // The grid is given an explicit height so that all rows are visible inside the enclosing
        // ScrollView.
        ViewGroup.LayoutParams params = adminGrid.getLayoutParams();
        params.height = itemHeight * gridRowCount;
        adminGrid.setLayoutParams(params);
    }

    private final BroadcastReceiver adminChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.dornevik.kdt.business.customer.im.ADMIN_LEAVE".equals(action) ||
                    ("com.dornevik.kdt.business.customer.im.ADMIN_INVITE".equals(action))) {
                // Both the leave and the invite action lead to the same full reload.
                reloadAdmins();
            }

        }
    };

    public void reloadAdmins() {
        // Clears shouldResetFocus so that this reload does not move focus or scroll.
        shouldResetFocus = false;
        IMSocketApi imApi = IMManager.getImSocketApi();
        if (imApi == null) {
            return;
        }
        // Unlike loadAdmins, this call shows no progress and sends no handler signal, and it does
        // not check conversationId first.
        imApi.getAdmins("dkf", conversationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Admin>>() {
                    @Override
                    public void accept(List<Admin> result) throws Exception {
                        applyAdmins(result);

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error it hides progress and shows the IM error toast. The current
                        // list stays as it was.
                        hideProgress();
                        ImErrorToastUtil.showErrorToast(activity, throwable);
                    }
                });
    }

    /**
     * 加载数据
     * @param admins
     */
    private void applyAdmins(List<Admin> admins){

        // A null list changes nothing, and the previous admins stay on screen.
        if(admins==null) {
            return;
        }

        // adminCount comes from the raw server list, before any entry is added or dropped.
        adminCount = admins.size();
        boolean isInAdmin = false;

        Gson gson = new Gson();
        chatAdmins.clear();
        List<ChatAdmin> fans = new ArrayList<>();
        selectedIds.clear();
        for (int i = 0; i < admins.size(); i++) {
            ChatAdmin admin = new ChatAdmin();
            // Admin ids arrive as strings and are parsed to long. An id that is not numeric makes
            // Long.parseLong throw.
            admin.setAdminId(Long.parseLong(admins.get(i).getAdminId()));
            admin.setAvatar(admins.get(i).getAvatar());
            admin.setNickname(admins.get(i).getNickName());

            // The current account counts as serving when its admin id is among the returned
            // admins.
            if (admin.getAdminId() == AccountsManager.getCurrentAdminId()) {
                isInAdmin = true;

            }
            // selectedIds holds every returned id, so the picker can tell which admins are already
            // in the conversation.
            selectedIds.add(admin.getAdminId());
            fans.add(admin);
        }

        // The transfer button is hidden after every list update.
        transferButton.setVisibility(View.GONE);


        chatAdmins.addAll(fans);

        if (isInAdmin) {
            quitGroupButton.setVisibility(View.VISIBLE);
            // The add item appears only when the current account is serving and the shop is not in
            // chain-store mode.
            adapter.setAddItemVisible(canEditAdmins);
        }else {
            adapter.setAddItemVisible(false);
        }
        // The grid is sized first, then the grid and empty view are switched, both from the new
        // adminCount.
        updateGridHeight();
        updateEmptyState();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 (add) reloads the whole list. Request 1 (transfer) expects the picked
        // ChatAdmin in data under "extra_chat_admin", so data must be non-null.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            reloadAdmins();
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            transferToAdmin((ChatAdmin)data.getParcelableExtra("extra_chat_admin"));
        }
    }

    private void openAdminPicker(int requestCode) {
        // An empty conversationId shows a toast and opens nothing.
        if (TextUtils.isEmpty(conversationId)) {
            ToastUtil.showToastWithContext(getContext(),R.string.not_found_conversationId);
            return;
        }
        Intent intent = new Intent(getContext(), ChatAdminListActivity.class);
        intent.putExtra(ServingInfoActivity.EXTRA_CONVERSATION_ID, conversationId);
        // The picker gets the conversation and the comma-joined ids of the admins already serving
        // it.
        intent.putExtra(ServingInfoActivity.EXTRA_SELECTED_IDS, joinSelectedIds());
        // Only the transfer request adds "extra_from" = 1, and that value is what lets the picker
        // tell transfer from add.
        if (requestCode == 1) {
            intent.putExtra("extra_from", 1);
        }
        startActivityForResult(intent, requestCode);
    }

    private void transferToAdmin(@NonNull final ChatAdmin selectedItem) {
        IMSocketApi imApi = IMManager.getImSocketApi();
        // When there is no IM API the transfer is skipped without any message.
        if (imApi != null) {
            // Assigns the conversation to the picked admin. The admin id and shop id are sent as
            // strings.
            imApi.assignConversation("dkf", String.valueOf(selectedItem.getAdminId()),
                    conversationId, String.valueOf(ShopManager.getShopId())).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object result) throws Exception {
                            // The local state changes only while the fragment is still attached to
                            // an activity.
                            if (getActivity() != null) {
                                onCustomerTransferred(selectedItem);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Toasts the error message when a context is available. Any throwable
                            // raised while showing the toast is caught and printed.
                            try {
                                if (getContext() != null) {
                                    ToastUtils.showTextToast(getContext(), throwable.getMessage());
                                }
                            } catch (Throwable throwable1) {
                                throwable1.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * After a transfer the list shrinks to just the new admin: adminCount becomes 1 and
     * selectedIds holds only that id.
     */
    private void onCustomerTransferred(@NonNull ChatAdmin admins) {
        transferButton.setVisibility(View.GONE);
        quitGroupButton.setVisibility(View.GONE);
        chatAdmins.clear();
        chatAdmins.add(admins);
        adminCount = 1;
        selectedIds.clear();
        selectedIds.add(admins.getAdminId());
        // The quit button, transfer button and add item are all hidden, so the current account can
        // no longer change this conversation from this page.
        adapter.setAddItemVisible(false);
        // The grid is resized to one row, the empty view is hidden, and the title shows a count of
        // 1 before the success toast.
        updateGridHeight();
        updateEmptyState();
        ToastUtils.showResToast(getContext(), R.string.customer_transfer_succeed);
    }

}
