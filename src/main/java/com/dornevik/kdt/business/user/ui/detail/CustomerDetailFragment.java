/*
 * Shows one fan's profile: avatar, name, sex, area, points, orders, coupons, member identity, tags
 * and remark. Each row is made interactive or not according to FansPermissions and shop permission
 * checks. Every onResume starts two loads. dispatchLoad fetches whether member cards are enabled,
 * and FansDetailPresenter calls back showDetail with the model. bindFansInfo runs after each load
 * and returns early until the model exists, so the screen ends up reflecting both results
 * whichever arrives last. Taps go through onClick, and chat, coupon, level and info actions pass
 * through ensureConversationAndRun, which first fetches a conversation id for chat only.
 */
package com.dornevik.kdt.business.user.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dornevik.kdt.business.aspectj.ToastAspect;
import com.dornevik.kdt.business.user.R;
import com.dornevik.kdt.business.user.model.detail.FansCardModel;
import com.dornevik.kdt.business.user.model.detail.FansDetailModel;
import com.dornevik.kdt.business.user.model.detail.FansTagModel;
import com.dornevik.kdt.business.user.ui.coupon.UserCouponListActivity;
import com.dornevik.kdt.business.user.ui.level.FansLevelListActivity;
import com.dornevik.kdt.business.user.ui.point.RewardPointActivity;
import com.dornevik.kdt.business.user.ui.tag.FansTagListActivity2;
import com.dornevik.kdt.business.user.util.FansPermissions;
import com.dornevik.kdt.business.user.util.FansUtil;
import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.utils.ViewUtils;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.biz.im.model.ChatSessionInfo;
import com.dornevik.kdt.medium.biz.user.fans.FansInfo;
import com.dornevik.kdt.medium.permission.UserPermissionManage;
import com.dornevik.kdt.medium.permission.WscPermissions;
import com.dornevik.kdt.medium.remote.ToastObserver;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.dornevik.kdt.medium.shop.ShopRemotes;
import com.dornevik.kdt.medium.utils.ActionUtils;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zanui.zannoticebar.ZanNoticeBar;
import com.youzan.mobile.zui.ListItemButtonView;
import com.youzan.mobile.zui.fanstag.TagView;
import com.youzan.yzimg.YzImgView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CustomerDetailFragment extends BaseDataFragment implements FansDetailView, View.OnClickListener {

    /**
     * Call-site descriptions for the two Toast.show sites. initJoinPoints sets them once, and they
     * are paired per call by Factory.makeJP.
     */
    private static JoinPoint.StaticPart noFansCardToastPoint = null;
    private static JoinPoint.StaticPart errorToastPoint = null;

    /**
     * Package-private so CustomerDetailFragment$1 can toggle it.
     */
    View sendNoticeContainer;
    private FansDetailPresenter presenter;
    private YzImgView avatarView;
    private TextView nicknameView;
    private ImageView sexView;
    private TextView areaView;
    private View detailMenuView;
    private View arrowView;
    private View vipPointsLayout;
    private TextView vipPointsView;
    private View orderLayout;
    private TextView orderView;
    private View preferentialLayout;
    private TextView preferentialView;
    private ListItemButtonView vipIdentityItem;
    private ListItemButtonView tagsItem;
    private TextView tagsDetailView;
    private TextView noteView;
    /**
     * Package-private because CustomerDetailFragment$3 writes the conversation id into it. It
     * comes from newInstance, the arguments or the saved state, and showDetail overwrites its ids,
     * name and avatar with server values.
     */
    FansInfo fansInfo;
    /**
     * Stays null until showDetail runs; bindFansInfo does nothing while it is null.
     */
    private FansDetailModel fansDetailModel;
    private ZanNoticeBar anonymousNoticeBar;
    /**
     * Decides whether the anonymous notice bar is shown. onSaveInstanceState saves it so that it
     * survives recreation.
     */
    private boolean isAnonymous = false;
    /**
     * Set by dispatchLoad. It switches the identity row between a member-card count and a level
     * name, and a tap on that row between the card web page and the level list.
     */
    private boolean isFansCardEnabled;
    /**
     * Rebuilt by buildTagsString and handed to the tag list screen. It stays null until tags are
     * first built.
     */
    private ArrayList<TagView.Tag> tagViews;

    /**
     * Written by CustomerDetailFragment$3 from the conversation map and forwarded to the chat
     * route by openChat.
     */
    boolean conversationExpired = false;
    String expireInfo;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("CustomerDetailFragment.java", CustomerDetailFragment.class);
        noFansCardToastPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 242);
        errorToastPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "show", "android.widget.Toast", "", "", "", "void"), 615);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments win over saved state; the saved-state branch only runs when there are no
        // arguments and restores both values from the saved state.
        if (bundle != null) {
            fansInfo = bundle.getParcelable("extra_customer_info");
            isAnonymous = bundle.getBoolean("extra_customer_is_anonymous", false);
        } else if (savedInstanceState != null) {
            fansInfo = savedInstanceState.getParcelable("extra_customer_info");

            if (savedInstanceState != null) {
                isAnonymous = savedInstanceState.getBoolean("extra_customer_is_anonymous", false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_detail, container, false);

        anonymousNoticeBar = view.findViewById(R.id.notice_anonymous);
        detailMenuView = view.findViewById(R.id.user_detail_menu);
        arrowView = view.findViewById(R.id.fans_info_arrow);
        sendNoticeContainer = view.findViewById(R.id.user_detail_send_notice_container);
        avatarView = view.findViewById(R.id.user_detail_avatar);
        nicknameView = view.findViewById(R.id.user_detail_nickname);
        sexView = view.findViewById(R.id.user_detail_sex);
        areaView = view.findViewById(R.id.user_detail_area);
        vipPointsLayout = view.findViewById(R.id.user_detail_layout_vip_points);
        orderLayout = view.findViewById(R.id.user_detail_layout_order);
        preferentialLayout = view.findViewById(R.id.user_detail_layout_preferential);
        vipPointsView = view.findViewById(R.id.user_detail_vip_points);
        orderView = view.findViewById(R.id.user_detail_order_tv);
        preferentialView = view.findViewById(R.id.user_detail_preferential_tv);
        vipIdentityItem = view.findViewById(R.id.user_detail_vip_identity);
        tagsItem = view.findViewById(R.id.user_detail_tags);
        tagsDetailView = view.findViewById(R.id.user_detail_tags_detail);
        noteView = view.findViewById(R.id.user_detail_note);

        // Caps the nickname at the screen width minus 160 dp. For example, a 1080 px screen where
        // 160 dp converts to 480 px gives a 600 px cap.
        nicknameView.setMaxWidth(ViewUtils.getScreenWidth(getContext()) - ViewUtils.dpToPx(getContext(), 160));

        // onClick hides the bar when it is tapped, but isAnonymous stays unchanged, so a recreated
        // view shows the bar again.
        if (isAnonymous) {
            anonymousNoticeBar.setVisibility(View.VISIBLE);
        } else {
            anonymousNoticeBar.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created here and used by onResume, which runs after the view exists.
        presenter = new FansDetailPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 is the request code openLevelList uses. Result 1001 carries the new level_name,
        // which is written straight onto the identity row without reloading.
        if (1000 == requestCode && 1001 == resultCode) {//更新等级成功返回
            String levelName = data.getStringExtra("level_name");
            vipIdentityItem.setText(levelName);
        }
    }

    /**
     * Runs on every onResume, so the member-card flag is fetched again each time the screen
     * returns, and the rows are rebound with it.
     */
    public void dispatchLoad() {
        // 查询是否启用会员卡，然后刷新展示
        ShopRemotes.isInWhiteList(getContext())
                .subscribe(new ToastObserver<Boolean>(getContext()) {
                    @Override
                    public void onNext(Boolean result) {
                        isFansCardEnabled = result;
                        bindFansInfo();
                    }
                });
    }

    /**
     * Each call sets the listener and clickability of every permission-driven row on both
     * branches, so a later call replaces what an earlier one set. sexView is only changed for
     * gender codes 1 and 2.
     */
    private void bindFansInfo() {
        if (fansDetailModel == null) {
            return;
        }

        // When fansInfo is null the permissions are built with a null register type.
        final FansPermissions permissions = FansPermissions.create(fansDetailModel, fansInfo != null ? fansInfo.getRegisterType() : null);

        detailMenuView.setOnClickListener(this);
        anonymousNoticeBar.setOnClickListener(this);

        arrowView.setVisibility(View.VISIBLE);
        detailMenuView.setClickable(true);
        avatarView.setLoadingResource(R.drawable.image_default)
                .load(fansDetailModel.fansInfo.avatar);
        nicknameView.setText(fansDetailModel.fansInfo.name);
        int genderCode = fansDetailModel.fansInfo.gender;
        // Gender 1 shows the male icon and 2 the female icon; any other value leaves the previous
        // image in place.
        if (genderCode == 1) {
            sexView.setImageResource(R.drawable.icon_male);
        } else if (genderCode == 2) {
            sexView.setImageResource(R.drawable.icon_female);
        }
        // The parts are joined with no separator and null parts become empty. For example, country
        // "A", province null, city "C" and county "D" give "ACD".
        String address = StringUtils.nullToEmpty(fansDetailModel.fansInfo.country)
                + StringUtils.nullToEmpty(fansDetailModel.fansInfo.province)
                + StringUtils.nullToEmpty(fansDetailModel.fansInfo.city)
                + StringUtils.nullToEmpty(fansDetailModel.fansInfo.county);

        areaView.setText(address);

        // Each numeric row always shows its value, but takes taps only when its permission check
        // passes; a null listener removes any earlier one.
        boolean enable = permissions.canViewSource();
        vipPointsView.setText(String.valueOf(fansDetailModel.fansInfo.points));
        vipPointsLayout.setOnClickListener(enable ? this : null);
        vipPointsLayout.setClickable(enable);

        enable = permissions.hasSourceAccess();
        orderView.setText(String.valueOf(fansDetailModel.fansInfo.tradeTotal));
        orderLayout.setOnClickListener(enable ? this : null);
        orderLayout.setClickable(enable);

        enable = permissions.isSourceVisible();
        preferentialView.setText(String.valueOf(fansDetailModel.couponNum));
        preferentialLayout.setOnClickListener(enable ? this : null);
        preferentialLayout.setClickable(enable);

        // Starts from isSourceAllowed and is forced to false when permission checking is on and
        // the WscPermissions id is missing, or when the user is an operator and isShopRoleTwo
        // holds.
        enable = permissions.isSourceAllowed();
        // 无权限时不能编辑
        if ((UserPermissionManage.getInstance().needPermissionCheck() && !WscPermissions.hasPermission(109101104L))
                || (UserPermissionManage.getInstance().isOperator() && ShopManager.isShopRoleTwo())) {
            enable = false;
        }
        vipIdentityItem.setClickable(enable);
        vipIdentityItem.setRightArrowVisibility(enable);

        if (enable) {
            if (isFansCardEnabled) {
                vipIdentityItem.setOnClickListener(this);
                // getString needs an attached fragment, so a detached fragment writes empty text
                // instead.
                vipIdentityItem.setItemTitle(isAdded() ? getString(R.string.member_card) : "");
                int cardNum = 0;
                FansCardModel fansCardModel = fansDetailModel.mFansCard;
                if (fansCardModel != null) {
                    cardNum = fansCardModel.cardNum;
                }
                // The card count falls back to 0 when the model has no fans card.
                vipIdentityItem.setText(isAdded() ? String.format(getString(R.string.unit_format_zhang), cardNum) : "");
            } else {
                vipIdentityItem.setOnClickListener(this);
                vipIdentityItem.setItemTitle(isAdded() ? getString(R.string.user_detail_vip_identity) : "");
                vipIdentityItem.setText(StringUtils.nullToEmpty(fansDetailModel.fansLevel.levelName));
            }
        } else {
            vipIdentityItem.setItemTitle(isAdded() ? getString(R.string.member_card) : "");
            vipIdentityItem.setText(isAdded() ? getString(R.string.tips_not_supported) : "");
        }

        // The tag row opens the tag list only when canEditSource holds, and only then are tag
        // names built and shown.
        enable = permissions.canEditSource();
        tagsItem.setClickable(enable);
        tagsItem.setRightArrowVisibility(enable);
        tagsItem.setOnClickListener(enable ? this : null);

        if (enable) {
            String tags = buildTagsString();
            // An empty tag string shows the user_detail_none text.
            tagsDetailView.setText(TextUtils.isEmpty(tags) ? (isAdded() ? getString(R.string.user_detail_none) : "") : tags);
        } else {
            tagsDetailView.setText(isAdded() ? getString(R.string.tips_not_supported) : "");
        }

        // Only the follow permission is checked here; CustomerDetailFragment$1 can also hide the
        // row based on a follow-status result.
        if (permissions.isFollowAllowed()) {
            sendNoticeContainer.setVisibility(View.VISIBLE);
            sendNoticeContainer.setOnClickListener(this);
        } else {
            sendNoticeContainer.setVisibility(View.GONE);
            sendNoticeContainer.setOnClickListener(null);
        }

        String remark = fansDetailModel.fansInfo.remark;
        // A non-empty remark is formatted into user_detail_comment; otherwise the text is cleared
        // with null.
        noteView.setText(!TextUtils.isEmpty(remark) ? (isAdded() ? String.format(getString(R.string.user_detail_comment), remark) : "") : null);
    }

    /**
     * Builds the joined tag names and refills tagViews in the same pass, then caches the string in
     * fansDetailModel.fansTagsString. The list object is cleared and reused once it exists.
     */
    private String buildTagsString() {
        StringBuilder tagsBuilder = new StringBuilder();
        if (tagViews == null) {
            tagViews = new ArrayList<>();
        } else {
            tagViews.clear();
        }
        if (fansDetailModel != null && fansDetailModel.tags != null) {
            for (FansTagModel tag : fansDetailModel.tags) {
                // Every name gets a leading ", "; the first separator is dropped afterwards, so "a"
                // and "b" give "a, b".
                tagsBuilder.append(", ").append(tag.tagName);
                tagViews.add(new TagView.Tag(tag.tagId, tag.tagName));
            }
        }
        // When there are no tags the builder stays empty and the result is "".
        String tags = tagsBuilder.length() > 0 ? tagsBuilder.substring(2) : "";
        // Dereferences fansDetailModel without a check. The only caller, bindFansInfo, has already
        // returned when it is null.
        fansDetailModel.fansTagsString = tags;
        return tags;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones onCreate reads back.
        outState.putParcelable("extra_customer_info", fansInfo);
        outState.putBoolean("extra_customer_is_anonymous", isAnonymous);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both loads start on each resume and may finish in either order; bindFansInfo handles
        // both orders.
        dispatchLoad();
        // Needs fansInfo to be non-null here, as set by newInstance, the arguments or the saved
        // state.
        presenter.loadFansDetail(getContext(), fansInfo.getFansId(), fansInfo.getBuyerId(), fansInfo.getRegisterType(), fansInfo.getFansType());
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        // The action codes passed on are 3 for the info page, 0 for chat, 1 for coupons and 2 for
        // the level list. The other rows open their screens directly.
        if (v == detailMenuView) {
            ensureConversationAndRun(3);
        } else if (v == sendNoticeContainer) {
            ensureConversationAndRun(0);
        } else if (v == vipPointsLayout) {
            Intent intent = new Intent(getContext(), RewardPointActivity.class);
            intent.putExtra("extra_fans_info", fansInfo);
            // Passes the points text as displayed, which bindFansInfo wrote from fansInfo.points.
            intent.putExtra("integration_num", vipPointsView.getText().toString());
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        } else if (v == orderLayout) {
            FansUtil.openFansTeamOrderList(getContext(), fansInfo, null);
        } else if (v == preferentialLayout) {
            ensureConversationAndRun(1);
        } else if (v == vipIdentityItem) {
            if (isFansCardEnabled) {
                // With card mode on, a missing card or an empty card URL shows a toast and opens
                // no page.
                if (fansDetailModel.mFansCard == null || TextUtils.isEmpty(fansDetailModel.mFansCard.url)) {
                    // 提示交由 ToastAspect 处理
                    Toast toast = Toast.makeText(getContext(), R.string.request_error_no_fans_card, Toast.LENGTH_SHORT);
                    JoinPoint point = Factory.makeJP(noFansCardToastPoint, this, toast);
                    // The closure state is {fragment, toast, join point}, the order
                    // CustomerDetailFragment$AjcClosure1 unpacks.
                    ToastAspect.aspectOf().handleToastText(new CustomerDetailFragment$AjcClosure1(new Object[]{this, toast, point}).linkClosureAndJoinPoint(4112));
                } else {
                    // The card URL is passed through UrlUtils.withAuth before the web view opens.
                    String url = UrlUtils.withAuth(fansDetailModel.mFansCard.url);
                    ActionUtils.openWebView(getContext(), url);
                }
            } else {
                ensureConversationAndRun(2);
            }
        } else if (v == tagsItem) {
            // This row only has a listener while canEditSource holds, and that same branch calls
            // buildTagsString, so tagViews is filled by then.
            FansTagListActivity2.startActivity(getActivity(), fansInfo, tagViews);
        } else if (v == anonymousNoticeBar) {
            anonymousNoticeBar.setVisibility(View.GONE);
        }
    }

    /**
     * Only chat (action 0) first fetches the IM fans detail so that a conversation id exists. The
     * other actions run at once, provided fansInfo is non-null.
     */
    private void ensureConversationAndRun(final int action) {
        if (action == 0) {
            String type = fansInfo.getRegisterType();
            // Keeps the register type up to its first "_". For example, "weixin_fans" becomes
            // "weixin", and a value with no "_" is left unchanged.
            if (!TextUtils.isEmpty(type) && type.contains("_")) {
                type = type.substring(0, type.indexOf("_"));
            }

            // The request runs on the io scheduler and the result is delivered on the main thread,
            // because CustomerDetailFragment$3 writes fragment fields and may open the chat
            // screen.
            com.youzan.mobile.zanim.Factory.getInstance()
                    .getSocketApi()
                    .getFansDetail(String.valueOf(fansInfo.getFansId()), type, "dkf", true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CustomerDetailFragment$3(this, getContext(), action));
        } else if (fansInfo != null) {
            performAction(action);
        }
    }

    /**
     * Package-private so CustomerDetailFragment$3 can call it after storing the conversation id.
     * Unknown codes do nothing.
     */
    final void performAction(int action) {
        switch (action) {
            case 2:
                openLevelList();
                break;
            case 0:
                openChat();
                break;
            case 1:
                openCouponList();
                break;
            case 3:
                openFansInfoPage();
                break;
            default:
                break;
        }
    }

    private void openLevelList() {
        FragmentActivity activity = getActivity();
        Intent intent = new Intent(activity, FansLevelListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("uid", fansInfo.getConversationId());
        intent.putExtra("registerType", fansInfo.getRegisterType());
        intent.putExtra("fans_id", fansInfo.getOmnipotentId());
        intent.putExtra("level_name", vipIdentityItem.getText());
        // Started from the host activity with request code 1000, the code onActivityResult checks.
        activity.startActivityForResult(intent, 1000);
    }

    private void openChat() {
        ChatSessionInfo chatSessionInfo = new ChatSessionInfo(String.valueOf(fansInfo.getOmnipotentId()), String.valueOf(fansInfo.getRegisterType()));
        chatSessionInfo.setNickname(fansDetailModel.fansInfo.name);
        chatSessionInfo.setAvatar(fansInfo.getAvatar());
        chatSessionInfo.setConversationId(fansInfo.getConversationId());
        // Navigates only when a conversation id is present; otherwise the call does nothing. The
        // expiry values come from the CustomerDetailFragment$3 result.
        if (!TextUtils.isEmpty(fansInfo.getConversationId())) {
            ZanURLRouter.from(getContext()).setAction(Intent.ACTION_VIEW)
                    .putParcelable("fansInfo", fansInfo)
                    .putString("title", fansDetailModel.fansInfo.name)
                    .putString("conversationId", fansInfo.getConversationId())
                    .putBoolean("expired", conversationExpired)
                    .putString("expire_info", expireInfo)
                    .putString("channel", "dkf")
                    .setUrl("youzan://im/conversation")
                    .navigate();
        }
    }

    private void openCouponList() {
        Intent intent = new Intent(getContext(), UserCouponListActivity.class);
        intent.putExtra("extra_fans_info", fansInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, 0x10);
    }

    private void openFansInfoPage() {
        ZanURLRouter.from(getContext()).setAction(Intent.ACTION_VIEW)
                .putParcelable("extra_fans_info", fansInfo)
                .setUrl("wsc://fans/info")
                .navigate();
    }

    @Override
    public void hideLoading() {
        hideProgress();
    }

    @Override
    public void showError(Throwable e) {
        // Progress is hidden before the toast, so a failed load never leaves the spinner on
        // screen.
        hideProgress();
        Toast toast = Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT);
        JoinPoint point = Factory.makeJP(errorToastPoint, this, toast);
        // The closure state is {fragment, toast, join point}, the order
        // CustomerDetailFragment$AjcClosure3 unpacks.
        ToastAspect.aspectOf().handleToastText(new CustomerDetailFragment$AjcClosure3(new Object[]{this, toast, point}).linkClosureAndJoinPoint(4112));
    }

    @Override
    public void showDetail(@NonNull FansDetailModel model) {
        // The model is stored first because bindFansInfo and later clicks read it.
        fansDetailModel = model;

        hideProgress();

        // Copies the server ids, name and avatar into fansInfo, so later actions and the next
        // onResume load use them.
        fansInfo.setFansId(model.fansInfo.fansId);
        fansInfo.setBuyerId(model.fansInfo.buyerId);
        fansInfo.setNickname(model.fansInfo.name);
        fansInfo.setAvatar(model.fansInfo.avatar);

        bindFansInfo();
    }

    /**
     * Reached when CustomerDetailFragment$AjcClosure1 runs; this is where the toast is actually
     * shown.
     */
    static final void showNoFansCardToast(CustomerDetailFragment fragment, Toast toast, JoinPoint point) {
        toast.show();
    }

    /**
     * Reached when CustomerDetailFragment$AjcClosure3 runs; this is where the toast is actually
     * shown.
     */
    static final void showErrorToast(CustomerDetailFragment fragment, Toast toast, JoinPoint point) {
        toast.show();
    }

    /**
     * Sets the fields directly instead of through arguments. After recreation, onCreate therefore
     * finds no arguments and restores both values from the state written by onSaveInstanceState.
     * fansInfo must be non-null, because it is logged with toString.
     */
    public static CustomerDetailFragment newInstance(FansInfo fansInfo, boolean isAnonymous) {
        CustomerDetailFragment fragment = new CustomerDetailFragment();
        fragment.fansInfo = fansInfo;
        fragment.isAnonymous = isAnonymous;
        LogUtils.debug("FansDetail", fansInfo.toString());
        return fragment;
    }
}
