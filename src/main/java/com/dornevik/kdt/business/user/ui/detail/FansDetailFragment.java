/*
 * Shows one fan's profile (avatar, name, gender, area, points, orders, coupons, member level or
 * card, tags and remark) and routes taps to the screens behind those rows. The FansInfo comes from
 * newInstance or the arg_user_info argument and is saved across recreation. onResume starts both
 * the whitelist check and the presenter's detail load; each answer calls updateViews, which draws
 * nothing until the detail model has arrived. updateViews also decides, row by row, from
 * FansPermissions and the profile-edit permission, whether the row reacts to taps. Opening a chat
 * first fetches a conversation id asynchronously through FansDetailFragment$3 and $4, and only
 * then dispatches.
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
import com.dornevik.kdt.medium.remote.ToastObserver;
import com.dornevik.kdt.medium.shop.ShopRemotes;
import com.dornevik.kdt.medium.utils.ActionUtils;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zui.ListItemButtonView;
import com.youzan.mobile.zui.fanstag.TagView;
import com.youzan.yzimg.YzImgView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class FansDetailFragment extends BaseDataFragment implements FansDetailView, View.OnClickListener {

    /*
     * Vars
     */
    private static JoinPoint.StaticPart noFansCardToastJoinPoint;
    private static JoinPoint.StaticPart errorToastJoinPoint;

    static {
        initToastJoinPoints();
    }

    private FansDetailPresenter presenter;
    /**
     * Fan identity shared with FansDetailFragment$3, which writes the conversation id into it;
     * showDetail overwrites its ids, nickname and avatar with server values.
     */
    FansInfo fansInfo;
    /**
     * Set by the whitelist check in dispatchLoad; true makes the member row show and open a fans
     * card, false makes it show the level and open the level list.
     */
    private boolean showFansCard;
    /**
     * Null until the presenter calls showDetail; updateViews returns early while it is null.
     */
    private FansDetailModel detailModel;
    /**
     * Rebuilt by buildFansTagsString and passed to the tag list screen on a tags click; the same
     * list is cleared and refilled rather than replaced.
     */
    private ArrayList<TagView.Tag> tagList;
    /**
     * Conversation expiry state written by FansDetailFragment$3 and forwarded to the chat screen
     * by openChat.
     */
    String expireInfo;
    boolean expired = false;

    /*
     * Initiation
     */
    public static FansDetailFragment newInstance(FansInfo fansInfo) {
        // Assigns the field directly rather than through arguments; onSaveInstanceState stores it
        // so a recreated fragment reads it back in onCreate.
        FansDetailFragment fragment = new FansDetailFragment();
        fragment.fansInfo = fansInfo;
        LogUtils.debug("FansDetail", fansInfo.toString());
        return fragment;
    }

    /**
     * Builds the two join-point descriptors that the toasts pass to ToastAspect: one for the
     * missing-fans-card toast, one for the load-error toast. It runs once, from the static
     * initializer.
     */
    private static void initToastJoinPoints() {
        Factory factory = new Factory("FansDetailFragment.java", FansDetailFragment.class);
        noFansCardToastJoinPoint = factory.makeSJP(
                "method-call", factory.makeMethodSig(
                        "1", "show", "android.widget.Toast", "", "", "", "void"), 223
        );
        errorToastJoinPoint = factory.makeSJP(
                "method-call", factory.makeMethodSig(
                        "1", "show", "android.widget.Toast", "", "", "", "void"), 644
        );
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments take precedence over saved state; with neither present, the value newInstance
        // assigned is kept.
        Bundle args = getArguments();
        if (args != null) {
            fansInfo = args.getParcelable("arg_user_info");
        } else if (savedInstanceState != null) {
            fansInfo = savedInstanceState.getParcelable("arg_user_info");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view that updateViews and onClick use; these references stay null until this
        // runs.
        View view = inflater.inflate(R.layout.fragment_user_detail, container, false);
        menuView = view.findViewById(R.id.user_detail_menu);
        arrowView = view.findViewById(R.id.fans_info_arrow);
        sendNoticeContainer = view.findViewById(R.id.user_detail_send_notice_container);
        avatarView = (YzImgView) view.findViewById(R.id.user_detail_avatar);
        nicknameView = (TextView) view.findViewById(R.id.user_detail_nickname);
        sexView = (ImageView) view.findViewById(R.id.user_detail_sex);
        areaView = (TextView) view.findViewById(R.id.user_detail_area);
        pointsLayout = view.findViewById(R.id.user_detail_layout_vip_points);
        orderLayout = view.findViewById(R.id.user_detail_layout_order);
        preferentialLayout = view.findViewById(R.id.user_detail_layout_preferential);
        pointsView = (TextView) view.findViewById(R.id.user_detail_vip_points);
        orderView = (TextView) view.findViewById(R.id.user_detail_order_tv);
        preferentialView = (TextView) view.findViewById(R.id.user_detail_preferential_tv);
        vipIdentityButton = (ListItemButtonView) view.findViewById(R.id.user_detail_vip_identity);
        tagsButton = (ListItemButtonView) view.findViewById(R.id.user_detail_tags);
        tagsDetailView = (TextView) view.findViewById(R.id.user_detail_tags_detail);
        noteView = (TextView) view.findViewById(R.id.user_detail_note);
        // Caps the nickname width at screen width minus 160dp, e.g. a 1080px screen at density 3
        // leaves 1080 - 480 = 600px.
        nicknameView.setMaxWidth(ViewUtils.getScreenWidth(getContext()) - ViewUtils.dpToPx(getContext(), 160));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created after the views exist, because onResume uses it and its answers redraw those
        // views.
        presenter = new FansDetailPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a sub-screen refreshes both the whitelist flag
        // and the detail data; the two answers can arrive in either order.
        dispatchLoad();
        presenter.loadFansDetail(getContext()
                , fansInfo.getFansId()
                , fansInfo.getBuyerId()
                , fansInfo.getRegisterType()
                , fansInfo.getFansType());

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key onCreate reads, so the fan survives recreation.
        outState.putParcelable("arg_user_info", fansInfo);
    }

    /*
     * Dispatch
     */
    public void dispatchLoad() {
        // Stores the flag and redraws; if the detail model is not there yet, updateViews does
        // nothing and the later showDetail redraw picks up the flag.
        ShopRemotes.isInWhiteList(getContext()).subscribe(new ToastObserver<Boolean>(getContext()) {
            @Override
            public void onNext(@NonNull Boolean success) {
                showFansCard = success;
                updateViews();
            }
        });
    }

    /**
     * Codes: 0 opens the chat, 1 the coupons, 2 the level list, 3 the fan's info page; any other
     * code does nothing. Package-private so FansDetailFragment$3 can call it after fetching a
     * conversation id.
     */
    final void dispatchAction(int action) {
        switch (action) {
            case 0:
                openChat();
                break;
            case 1:
                openCoupons();
                break;
            case 2:
                openLevelList();
                break;
            case 3:
                openFansInfo();
                break;
            default:
                //noop
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request code 1000, which openLevelList uses, with result code 1001, and
        // then shows the returned level name on the member row.
        if (1000 == requestCode
                && 1001 == resultCode) {
            String levelName = data.getStringExtra("level_name");
            vipIdentityButton.setText(levelName);
        }
    }


    /*
     * Actions
     */
    private void handleAction(int action) {
        // The chat needs a conversation id first, so action 0 goes through an async fetch whose
        // consumer dispatches later; other actions dispatch at once when fansInfo is present.
        if (action == 0) {
            String authId = fansInfo.getRegisterType();
            // Keeps the part before the first underscore, e.g. "abc_12" becomes "abc"; a value
            // without an underscore passes through unchanged.
            if (!TextUtils.isEmpty(authId) && authId.contains("_")) {
                authId = authId.substring(0, authId.indexOf("_"));
            }
            // The request runs on the io scheduler and delivers on the main thread, because both
            // consumers touch views or show toasts.
            com.youzan.mobile.zanim.Factory.getInstance()
                    .getSocketApi()
                    .getFansDetail(String.valueOf(fansInfo.getFansId()), authId, "dkf", true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new FansDetailFragment$3(this, action), new FansDetailFragment$4(this));
        } else if (null != fansInfo) {
            dispatchAction(action);
        }


    }


    /*
     * clicks
     */
    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        // Records the click for analytics, then matches the clicked view by identity; rows whose
        // listener updateViews removed never reach this method.
        try {
            AutoTrackHelper.trackViewOnClick(v);
            if (v == menuView) {
                handleAction(3);
            } else if (v == sendNoticeContainer) {
                handleAction(0);
            } else if (v == pointsLayout) {
                Intent intent = new Intent(getContext(), RewardPointActivity.class);
                intent.putExtra("extra_fans_info", fansInfo);
                intent.putExtra("integration_num", pointsView.getText().toString());
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            } else if (v == orderLayout) {
                FansUtil.openFansTeamOrderList(getContext(), fansInfo, null);
            } else if (v == preferentialLayout) {
                handleAction(1);
            } else if (v == vipIdentityButton) {
                // With the fans-card whitelist on, the member row opens the card page in a web
                // view, or shows a toast when there is no card url; otherwise it opens the level
                // list.
                if (showFansCard) {
                    if (null != detailModel.mFansCard && !TextUtils.isEmpty(detailModel.mFansCard.url)) {
                        String url = detailModel.mFansCard.url;
                        url = UrlUtils.withAuth(url);
                        ActionUtils.openWebView(getContext(), url);
                    } else {
                        // the toast is shown through ToastAspect
                        Toast toast = Toast.makeText(getContext(), R.string.request_error_no_fans_card, Toast.LENGTH_SHORT);
                        JoinPoint joinPoint = Factory.makeJP(noFansCardToastJoinPoint, this, toast);
                        ToastAspect aspect = ToastAspect.aspectOf();
                        Object[] closureState = {this, toast, joinPoint};
                        aspect.handleToastText(new FansDetailFragment$AjcClosure1(closureState).linkClosureAndJoinPoint(4112));
                    }
                } else {
                    handleAction(2);
                }
            } else if (v == tagsButton) {
                FansTagListActivity2.startActivity(getActivity(), fansInfo, tagList);
            }
        } catch (Throwable thrown) {
            // Rethrows unchanged, so checked exceptions are not wrapped.
            throw rethrow(thrown);
        }

    }


    private void openChat() {
        ChatSessionInfo chatSessionInfo = new ChatSessionInfo(String.valueOf(fansInfo.getOmnipotentId()), String.valueOf(fansInfo.getRegisterType()));
        chatSessionInfo.setNickname(detailModel.fansInfo.name);
        chatSessionInfo.setAvatar(fansInfo.getAvatar());
        chatSessionInfo.setConversationId(fansInfo.getConversationId());
        // Without a conversation id, the method returns without opening anything.
        if (TextUtils.isEmpty(fansInfo.getConversationId())) return;
        // Passes along the expiry state that FansDetailFragment$3 gathered, plus the nickname from
        // the detail model.
        ZanURLRouter.from(getContext())
                .action(Intent.ACTION_VIEW)
                .withParcelable("fansInfo", fansInfo)
                .withString("title", detailModel.fansInfo.name)
                .withString("conversationId", fansInfo.getConversationId())
                .withBoolean("expired", expired)
                .withString("expire_info", expireInfo)
                .withString("channel", "dkf")
                .url("youzan://im/conversation")
                .navigate();
    }

    private void openLevelList() {
        FragmentActivity activity = getActivity();
        Intent intent = new Intent(activity, FansLevelListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Sends the conversation id as uid and the current level text; it is started from the host
        // activity with request code 1000, the code that onActivityResult checks.
        intent.putExtra("uid", fansInfo.getConversationId());
        intent.putExtra("registerType", fansInfo.getRegisterType());
        intent.putExtra("fans_id", fansInfo.getOmnipotentId());
        intent.putExtra("level_name", vipIdentityButton.getText());
        activity.startActivityForResult(intent, 1000);
    }

    private void openCoupons() {
        Intent intent = new Intent(getContext(), UserCouponListActivity.class);
        intent.putExtra("extra_fans_info", fansInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // onActivityResult does not handle request code 16; the coupon count refreshes through the
        // reload in onResume.
        startActivityForResult(intent, 16);
    }

    private void openFansInfo() {
        ZanURLRouter.from(getContext())
                .action(Intent.ACTION_VIEW)
                .withParcelable("extra_fans_info", fansInfo)
                .url("wsc://fans/info")
                .navigate();
    }


    /*
     * MVPView
     */
    @Override
    public void showDetail(@NonNull FansDetailModel detailModel) {
        // Stores the model first because updateViews reads it, then syncs fansInfo so later
        // navigation and reloads use the server's ids, nickname and avatar.
        this.detailModel = detailModel;
        hideProgressBar();

        fansInfo.setFansId(detailModel.fansInfo.fansId);
        fansInfo.setBuyerId(detailModel.fansInfo.buyerId);
        fansInfo.setNickname(detailModel.fansInfo.name);
        fansInfo.setAvatar(detailModel.fansInfo.avatar);
        updateViews();
    }

    @Override
    public void showError(Throwable throwable) {
        try {
            // Hides the progress bar before the error message is toasted through ToastAspect; any
            // failure is rethrown unchanged.
            hideProgressBar();
            // the toast is shown through ToastAspect
            Toast toast = Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_SHORT);
            JoinPoint joinPoint = Factory.makeJP(errorToastJoinPoint, this, toast);
            ToastAspect aspect = ToastAspect.aspectOf();
            Object[] closureState = {this, toast, joinPoint};
            aspect.handleToastText(new FansDetailFragment$AjcClosure3(closureState).linkClosureAndJoinPoint(4112));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void hideLoading() {
        hideProgress();
    }

    static final void showToastText(FansDetailFragment fragment, Toast toast, JoinPoint joinPoint) {
        // Reached from FansDetailFragment$AjcClosure1.run for the missing-fans-card toast.
        toast.show();
    }

    static final void showToastMessage(FansDetailFragment fragment, Toast toast, JoinPoint joinPoint) {
        // Reached from FansDetailFragment$AjcClosure3.run for the load-error toast.
        toast.show();
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The generic cast lets a checked Throwable escape, and the RuntimeException return type
        // lets callers write throw rethrow(...) so their code still compiles as ending there.
        throw (T) thrown;
    }



    /*
     * Updates
     */
    private void updateViews() {
        // Both dispatchLoad and showDetail call this; until the detail model arrives there is
        // nothing to draw.
        if (null == detailModel) return;

        // Permissions come from the model and the fan's register type, which is null when fansInfo
        // is absent.
        FansPermissions permissions = FansPermissions.create(detailModel, (null == fansInfo) ? null : fansInfo.getRegisterType());
        // isLogin is the profile-edit permission; every row below is clickable only when its own
        // permission and this flag are both true.
        boolean isLogin = UserPermissionManage.getInstance().getFullPermission().getCustom().getProfile().isProfileEdit();
        // The menu always gets the listener, but setClickable leaves it inert unless isLogin is
        // true.
        menuView.setOnClickListener(this);
        arrowView.setVisibility(View.VISIBLE);
        menuView.setClickable(isLogin);

        avatarView
                .placeholder(R.drawable.image_default)
                .load(detailModel.fansInfo.avatar);
        nicknameView.setText(detailModel.fansInfo.name);

        // 1 shows the male icon and 2 the female icon; any other value leaves the current icon as
        // it is.
        switch (detailModel.fansInfo.gender) {
            case 1:
                sexView.setImageResource(R.drawable.icon_male);
                break;
            case 2:
                sexView.setImageResource(R.drawable.icon_female);
                break;
            default:
                // no-op
                break;
        }

        // Joins the parts without separators, treating null as empty, e.g. country "A", province
        // null and city "C" give "AC".
        String addr = StringUtils.nullToEmpty(detailModel.fansInfo.country)
                + StringUtils.nullToEmpty(detailModel.fansInfo.province)
                + StringUtils.nullToEmpty(detailModel.fansInfo.city)
                + StringUtils.nullToEmpty(detailModel.fansInfo.county);
        areaView.setText(addr);

        final boolean pointAllow = permissions.canViewSource();
        pointsView.setText(String.valueOf(detailModel.fansInfo.points));
        // The listener depends only on the row permission, while clickable also needs isLogin; the
        // same pattern repeats for the rows below.
        pointsLayout.setOnClickListener(pointAllow ? this : null);
        pointsLayout.setClickable(pointAllow & isLogin);

        final boolean orderAllow = permissions.hasSourceAccess();
        orderView.setText(String.valueOf(detailModel.fansInfo.tradeTotal));
        orderLayout.setOnClickListener(orderAllow ? this : null);
        orderLayout.setClickable(orderAllow & isLogin);

        final boolean preferentialAllow = permissions.isSourceVisible();
        preferentialView.setText(String.valueOf(detailModel.couponNum));
        preferentialLayout.setOnClickListener(preferentialAllow ? this : null);
        preferentialLayout.setClickable(preferentialAllow & isLogin);

        final boolean vipAllow = permissions.isSourceAllowed();
        vipIdentityButton.setRightArrowVisibility(vipAllow);
        // vipAllow chooses between card count, level name or a not-supported tip; in the
        // not-supported case the row stays unclickable because vipAllow is false.
        if (vipAllow) {
            if (showFansCard) {
                vipIdentityButton.setOnClickListener(this);
                // isAdded guards getString, which throws when the fragment is detached; a detached
                // fragment gets empty text instead.
                vipIdentityButton.setItemTitle(isAdded() ? getString(R.string.member_card) : "");
                FansCardModel mFansCard = detailModel.mFansCard;
                // A missing card counts as zero, e.g. a null mFansCard formats the count as 0.
                int cardNum = mFansCard == null ? 0 : mFansCard.cardNum;
                vipIdentityButton.setText(isAdded() ? String.format(getString(R.string.unit_format_zhang), cardNum) : "");
            } else {
                vipIdentityButton.setOnClickListener(this);
                vipIdentityButton.setItemTitle(isAdded() ? getString(R.string.user_detail_vip_identity) : "");
                vipIdentityButton.setText(StringUtils.nullToEmpty(detailModel.fansLevel.levelName));
            }
        } else {
            vipIdentityButton.setItemTitle(isAdded() ? getString(R.string.member_card) : "");
            vipIdentityButton.setText(isAdded() ? getString(R.string.tips_not_supported) : "");
        }
        vipIdentityButton.setClickable(vipAllow & isLogin);

        final boolean tagAllow = permissions.canEditSource();
        tagsButton.setRightArrowVisibility(tagAllow);
        tagsButton.setOnClickListener(tagAllow ? this : null);
        if (tagAllow) {
            // Building the string also refills tagList, which the tags click hands to the tag list
            // screen, so the list matches what is displayed.
            String tagString = buildFansTagsString();
            tagsDetailView.setText(
                    TextUtils.isEmpty(tagString)
                            ? (isAdded() ? getString(R.string.user_detail_none) : "")
                            : tagString);
        } else {
            tagsDetailView.setText(isAdded() ? getString(R.string.tips_not_supported) : "");
        }
        tagsButton.setClickable(tagAllow & isLogin);

        final boolean noticeAllow = permissions.isFollowAllowed();
        // Shown only when following is allowed and isLogin holds; otherwise it is hidden and loses
        // its listener, so taps cannot reach onClick.
        if (noticeAllow & isLogin) {
            sendNoticeContainer.setVisibility(View.VISIBLE);
            sendNoticeContainer.setOnClickListener(this);
        } else {
            sendNoticeContainer.setVisibility(View.GONE);
            sendNoticeContainer.setOnClickListener(null);
        }

        // An empty remark clears the note; otherwise it is formatted into the comment string, or
        // left empty when the fragment is detached.
        String noteString = detailModel.fansInfo.remark;
        noteView.setText(TextUtils.isEmpty(noteString)
                ? null
                : (isAdded() ? String.format(getString(R.string.user_detail_comment), noteString) : ""));


    }

/*
* Utils
*/
    private String buildFansTagsString() {
        // Prefixes every name with ", " and rebuilds tagList in the same order, e.g. tags A and B
        // build ", A, B", which becomes "A, B" after trimming; the result is also cached on
        // detailModel.fansTagsString.
        StringBuilder sb = new StringBuilder();
        if (null == tagList) {
            tagList = new ArrayList<>();
        } else {
            tagList.clear();
        }
        if (null != detailModel) {
            List<FansTagModel> tags = detailModel.tags;
            if (null != tags) {
                for (FansTagModel tag : tags) {
                    sb.append(", ").append(tag.tagName);
                    tagList.add(new TagView.Tag(tag.tagId, tag.tagName));
                }
            }
        }

        // drop the leading ", " separator
        detailModel.fansTagsString = sb.length() > 0 ? sb.substring(2) : "";
        return detailModel.fansTagsString;
    }

    /*
     * Views
     */
    private View menuView;
    private View arrowView;
    private TextView noteView;
    private TextView nicknameView;
    private YzImgView avatarView;
    private ImageView sexView;
    private TextView areaView;
    private View pointsLayout;
    private TextView pointsView;
    private View orderLayout;
    private TextView orderView;
    private View preferentialLayout;
    private TextView preferentialView;
    /**
     * Package-private so FansDetailFragment$1 can toggle its visibility and listener.
     */
    View sendNoticeContainer;
    private ListItemButtonView vipIdentityButton;
    private ListItemButtonView tagsButton;
    private TextView tagsDetailView;
}
