/*
 * Shows and edits the logged-in admin's account profile: avatar, nickname, gender, QQ and
 * signature. loadAccountInfo fetches the account into mAccountInfo and fills the row hints. Text
 * fields go out through ItemEditorActivity and come back in onActivityResult, which calls
 * updateAccountField; on success applyLocalEdit patches the model and rows. An avatar is
 * compressed on a background thread, passed to the handler, uploaded through QiNiuService, then
 * saved as the "avatar" field, after which the account is reloaded. The uploadingAvatar flag is
 * raised when compression starts and lowered by the next reload or by an upload error, and the
 * host activity reads it to block back navigation.
 */
package com.dornevik.kdt.business.team.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.entity.AccountInfoItem;
import com.dornevik.kdt.business.team.task.ShopApi;
import com.dornevik.kdt.business.team.task.ShopTask;
import com.dornevik.kdt.business.team.utils.GenderUtil;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.ListUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.http.ErrorResponse;
import com.dornevik.kdt.medium.module.image.ImagePickerActivity;
import com.dornevik.kdt.medium.module.itemeditor.ItemEditorActivity;
import com.dornevik.kdt.medium.module.qiniu.QiNiuCallBack;
import com.dornevik.kdt.medium.module.qiniu.QiNiuService;
import com.dornevik.kdt.medium.pos.utils.PosUtils;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.dornevik.kdt.medium.utils.image.BitmapUtil;
import com.youzan.metroplex.RequestApi;
import com.youzan.mobile.config.ConfigCenter;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zui.ListItemButtonView;
import com.youzan.mobile.zui.progress.RoundProgressDialog;
import com.youzan.yzimg.YzImgView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountSettingsFragment extends BaseFragment implements View.OnClickListener {

    private YzImgView mAvatarImage;
    private ListItemButtonView mAccountItem, mNicknameItem, mGenderItem, mWeChatItem, mSignItem, mPasswordItem, changePhoneItem, mDeleteAccountItem;
    private AccountInfoItem mAccountInfo;
    private String avatarPath = "";
    private RoundProgressDialog progressDialog;
    /**
     * Lets the first load skip writing the avatar to AccountsManager; each later load writes it.
     */
    private boolean firstLoad = true;

    /**
     * Created with no Looper argument, so it runs messages on the thread that built the fragment;
     * this is how the compression thread hands the upload back.
     */
    private Handler handler = new MyHandler(this);
    /**
     * True from uploadAvatar until loadAccountInfo gets a non-empty response or the upload fails.
     */
    private boolean uploadingAvatar = false;

    /**
     * Holds only a weak reference to the fragment, so a pending message does not keep a dropped
     * fragment alive.
     */
    static class MyHandler extends Handler {
        private final WeakReference<AccountSettingsFragment> fragmentRef;

        MyHandler(AccountSettingsFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AccountSettingsFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Only message 0, sent by uploadAvatar after compression, starts the upload.
            if (msg.what == 0) {
                uploadAvatarFile(fragment);
            }
        }

        /**
         * 上传压缩好的头像文件
         */
        private void uploadAvatarFile(final AccountSettingsFragment fragment) {
            // Uploads the single file at avatarPath and reuses the fragment's progress dialog, so
            // uploadAvatar must have created that dialog first.
            QiNiuService qiNiuService = new QiNiuService(fragment.getContext());
            List<String> filePathList = new ArrayList<>();
            filePathList.add(fragment.avatarPath);
            qiNiuService
                    .setFilePaths(filePathList)
                    .setProgressDialog(fragment.progressDialog)
                    .setDismissListener(new QiNiuService.QiNiuInterface.ProgressDismissListener() {
                        @Override
                        public void onDismissed(Exception e, JsonObject jsonObject) {

                        }
                    })
                    .setCallBack(new QiNiuCallBack() {
                        @Override
                        public void onUploadSuccess(JsonObject jsonObject, int position) {
                            // The fragment may be collected while the upload runs; each use
                            // re-reads the weak reference.
                            if (fragmentRef.get() != null) {
                                if (jsonObject != null && jsonObject.has("code")) {
                                    int code = jsonObject.get("code").getAsInt();
                                    // Code 0 with data.attachment_url saves the URL as the avatar
                                    // field; that request's onFinish reloads the account and
                                    // clears the upload flag.
                                    if (0 == code) {
                                        JsonObject jData = jsonObject.get("data").getAsJsonObject();
                                        String attachmentUrl = jData.get("attachment_url").getAsString();
                                        fragmentRef.get().updateAccountField("avatar", attachmentUrl);
                                        fragmentRef.get().progressDialog.dismiss();
                                        return;
                                    }
                                }
                                // Any other reply just closes the dialog and reloads the account,
                                // which also clears uploadingAvatar.
                                fragmentRef.get().progressDialog.dismiss();
                                fragmentRef.get().loadAccountInfo();
                            }
                        }

                        @Override
                        public void onUploadError(ErrorResponse error) {
                            super.onUploadError(error);
                            if (fragmentRef.get() != null &&
                                    fragmentRef.get().getContext() != null) {
                                // Shows the toast with the fragment captured when the upload
                                // began, not the re-read reference.
                                ToastUtils.showResToast(fragment.getContext(), R.string.wsc_account_avatar_upload_failed);
                                fragmentRef.get().progressDialog.dismiss();
                                fragmentRef.get().uploadingAvatar = false;
                            }
                        }
                    })
                    .start();
        }
    }

    /**
     * 保存账户信息
     *
     * @param key   更新字段
     * @param value 更新值
     */
    public void updateAccountField(final String key, final String value) {
        // Posts one key/value pair to the account update URL for the current admin; showProgress
        // and hideProgress bracket the request through onStart and onFinish.
        ShopTask task = new ShopTask();

        Map<String, String> params = new HashMap<>();
        params.put(key, value);

        task.executeApiWithParams(activity,
                ShopApi.buildAccountUpdateUrl(AccountsManager.getAdminId()),
                params, new BaseTaskCallback<String>() {
                    @Override
                    public void onResponse(String result, int code) {
                        // An empty body or a body without "response" shows neither toast, but
                        // onFinish still hides the progress.
                        if (!TextUtils.isEmpty(result)) {
                            JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                            // Parsing assumes the body is a JSON object; the error text comes from
                            // remote config, with a built-in default.
                            if (jsonObject.has("response")) {
                                JsonObject response = jsonObject.get("response").getAsJsonObject();
                                // When is_success is present but false, or the flag is missing,
                                // the error toast is shown.
                                if (response.get("is_success") != null) {
                                    boolean isSuccess = response.get("is_success").getAsBoolean();
                                    if (isSuccess) {
                                        // Changes only the local model and views after the server
                                        // confirms them; an "avatar" key is ignored there and
                                        // handled by the reload in onFinish.
                                        applyLocalEdit(key, value);
                                        ToastUtils.showResToast(activity, R.string.edit_success);
                                    } else {
                                        String errorTip = ConfigCenter.Companion.getInstance().getString("wsc-app", "account_info_update_error", "更新失败(可能含有特殊字符)");
                                        ToastUtils.showTextToast(activity, errorTip);
                                    }
                                } else {
                                    String errorTip = ConfigCenter.Companion.getInstance().getString("wsc-app", "account_info_update_error", "更新失败(可能含有特殊字符)");
                                    ToastUtils.showTextToast(activity, errorTip);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        hideProgress();
                        // An avatar update is refreshed from the server because applyLocalEdit
                        // does not handle that key; the reload also clears uploadingAvatar.
                        if ("avatar".equals(key)) {
                            loadAccountInfo();
                        }
                    }

                    @Override
                    public void onStart(RequestApi api) {
                        super.onStart(api);
                        showProgress();
                    }
                }, "POST");
    }

    @AutoTrackInstrumented
    @Override
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        // Nothing can be edited until the first successful load has filled mAccountInfo.
        if (mAccountInfo == null) {
            return;
        }

        if (v.getId() == R.id.settings_my_account_avatar_image) {
            // Both branches pick one image cropped to a 1:1 ratio under request code 3; the
            // "weipos" mode only hides the camera option.
            if (PosUtils.mode.equals("weipos")) {
                ImagePickerActivity.intent(this).setMaxCount(1).setXRatio(1).setYRatio(1).setShowCamera(false)
                        .start(3);
            }else{
                ImagePickerActivity.intent(this).setMaxCount(1).setXRatio(1).setYRatio(1)
                        .start(3);
            }

        } else if (v.getId() == R.id.settings_my_account_account_sign_item) {
            // Request codes tie each editor to onActivityResult: 0 signature, 1 nickname, 2 QQ, 3
            // avatar.
            ItemEditorActivity.intent(this)
                    .title(getString(R.string.setting_account_sign_text))
                    .content(mAccountInfo.getSign())
                    .inputType(5)
                    .startForResult(0);
        } else if (v.getId() == R.id.settings_my_account_wechat_item) {
            ItemEditorActivity.intent(this)
                    .title(getString(R.string.wsc_shop_qq))
                    .content(mAccountInfo.getQq())
                    .inputType(3)
                    .startForResult(2);
        } else if (v.getId() == R.id.settings_my_account_gender_item) {
            showGenderDialog();
        } else if (v.getId() == R.id.settings_my_account_nickname_item) {
            ItemEditorActivity.intent(this)
                    .title(getString(R.string.nickname))
                    .content(mAccountInfo.getNickname())
                    .inputType(0)
                    .startForResult(1);
        } else if (v.getId() == R.id.settings_my_account_login_edit_password_item) {
            // To change password
            ZanURLRouter.from(getContext())
                    .action(Intent.ACTION_VIEW)
                    .url("wsc://account/changePassword")
                    .navigate();
        } else if (v.getId() == R.id.settings_my_account_delete_account_item) {
            // The account-closing page URL comes from remote config with a fallback, URI-encoded
            // into the in-app webview route.
            String url = ConfigCenter.Companion.getInstance().getString("wsc-app", "closeAccountURL", "https://passport" +
                    ".app.example/account-cancellation");
            ZanURLRouter.from(getContext())
                    .action(Intent.ACTION_VIEW)
                    .url("wsc://webview?url=" + Uri.encode(url))
                    .navigate();
        } else if (v.getId() == R.id.settings_my_account_change_phone) {
            String url = "https://passport" +
                    ".app.example/bind/dispatch";
            ZanURLRouter.from(getContext())
                    .action(Intent.ACTION_VIEW)
                    .url("wsc://webview?url=" + Uri.encode(url))
                    .navigate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_settings_my_account, container, false);

        mAvatarImage = (YzImgView) mView.findViewById(R.id.settings_my_account_avatar_image);
        mAvatarImage.setContentDescription(getString(R.string.setting_edit_image_content_description_profile));
        mAvatarImage.setOnClickListener(this);

        // The login account row is only filled in and has no click listener, so it cannot be
        // edited.
        mAccountItem = (ListItemButtonView) mView.findViewById(R.id.settings_my_account_login_account_item);

        mNicknameItem = (ListItemButtonView) mView.findViewById(R.id.settings_my_account_nickname_item);
        mGenderItem = (ListItemButtonView) mView.findViewById(R.id.settings_my_account_gender_item);
        mWeChatItem = (ListItemButtonView) mView.findViewById(R.id.settings_my_account_wechat_item);
        mSignItem = (ListItemButtonView) mView.findViewById(R.id.settings_my_account_account_sign_item);
        mPasswordItem = (ListItemButtonView) mView.findViewById(R.id.settings_my_account_login_edit_password_item);
        mDeleteAccountItem = (ListItemButtonView) mView.findViewById(R.id.settings_my_account_delete_account_item);
        changePhoneItem = (ListItemButtonView) mView.findViewById(R.id.settings_my_account_change_phone);

        mNicknameItem.setOnClickListener(this);
        mGenderItem.setOnClickListener(this);
        mWeChatItem.setOnClickListener(this);
        mSignItem.setOnClickListener(this);
        mPasswordItem.setOnClickListener(this);
        mDeleteAccountItem.setOnClickListener(this);
        changePhoneItem.setOnClickListener(this);


        // Starts the first fetch; its result leaves firstLoad false, so later reloads also save
        // the avatar.
        loadAccountInfo();

        return mView;
    }

    /**
     * Does nothing until account info has loaded; each row shows its value as a hint.
     */
    private void updateInfoViews() {
        if (mAccountInfo != null) {
            mAvatarImage.setLoadingResource(R.drawable.image_default)
                    .load(UrlUtils.toThumbnailUrl(mAccountInfo.getAvatar()));

            mAccountItem.setHint(mAccountInfo.getAccount());
            mNicknameItem.setHint(mAccountInfo.getNickname());
            mGenderItem.setHint(StringUtils.getGenderText(getContext(), mAccountInfo.getGender()));
            mWeChatItem.setHint(mAccountInfo.getQq());
            mSignItem.setHint(mAccountInfo.getSign());
        }
    }

    /**
     * 调用接口，获取用户信息
     */
    private void loadAccountInfo() {
        // Asks for the current admin's account by the AccountsManager id, converted to a string.
        ShopTask task = new ShopTask();
        Map<String, String> params = new HashMap<>();
        params.put("account_id", AccountsManager.getAdminId() + "");

        task.getAccountInfo(activity, params, new BaseTaskCallback<String>() {
            @Override
            public void onResponse(String result, int code) {
                if (!TextUtils.isEmpty(result)) {
                    JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                    // Any non-empty response ends the upload state and the progress, even one
                    // without account data.
                    uploadingAvatar = false;
                    hideProgress();
                    if (jsonObject.has("response")) {
                        JsonObject response = jsonObject.getAsJsonObject("response");
                        JsonObject account = response.getAsJsonObject("account");
                        // The "account" object is expected to be present when "response" is; Gson
                        // maps it onto AccountInfoItem.
                        mAccountInfo = new Gson().fromJson(account.toString(), AccountInfoItem.class);

                        // Skips saving only on the initial load; reloads after an avatar change
                        // push the new avatar into AccountsManager.
                        if (firstLoad) {
                            firstLoad = false;
                        } else {
                            saveAvatar(mAccountInfo.getAvatar());
                        }
                        updateInfoViews();
                    }
                }
            }
        });
    }

    private void saveNickname() {
        AccountsManager.setNickname(mAccountInfo.getNickname());
    }

    private void saveAvatar(String avatar) {
        AccountsManager.setAdminAvatar(avatar);
    }

    /**
     * Gives the host activity the avatar and nickname to return, using its extra names as keys;
     * the map is empty before the first load.
     */
    protected Map<String, String> collectProfile() {
        Map<String, String> args = new HashMap<>();
        if (mAccountInfo != null) {
            args.put(AccountSettingsActivity.ACCOUNT_PROFILE, mAccountInfo.getAvatar());
            args.put(AccountSettingsActivity.ACCOUNT_NICKNAME, mAccountInfo.getNickname());
        }
        return args;
    }

    /**
     * Read by the host activity's onBackPressed to block leaving during an avatar upload.
     */
    public boolean isUploading() {
        return uploadingAvatar;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled editors and results with no data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 0) {
                String sign = data.getStringExtra("value");
                // Signature and QQ may be cleared, because an empty or null value is sent as ""; a
                // nickname is sent only when it is not empty.
                sign = TextUtils.isEmpty(sign) ? "" : sign;
                updateAccountField("sign", sign);
            } else if (3 == requestCode) {//头像
                List<String> selectImages = data.getStringArrayListExtra("selected_urls");
                if (ListUtils.isNotEmpty(selectImages)) {
                    String avatarUri = "file://" + selectImages.get(0);
                    uploadAvatar(avatarUri);
                }
            } else if (requestCode == 1) {
                String nickname = data.getStringExtra("value");
                if (!TextUtils.isEmpty(nickname)) {
                    updateAccountField("nick_name", nickname);
                }
            } else if (requestCode == 2) {
                String qq = data.getStringExtra("value");
                qq = TextUtils.isEmpty(qq) ? "" : qq;
                updateAccountField("qq", qq);
            }
        }
    }

    /**
     * 上传头像，需要进行压缩，并启动QiNiuCallBack更新头像
     *
     * @param avatar 头像
     */
    public void uploadAvatar(String avatar) {
        // Raises the upload flag and shows the progress dialog before compression, so back is
        // blocked for the whole process.
        avatarPath = avatar;

        uploadingAvatar = true;
        progressDialog = new RoundProgressDialog(getContext());
        progressDialog.setCompleteMode(false);
        progressDialog.setMessage("file://" + avatar);
        progressDialog.show();

        // Compression runs off the calling thread and writes to admin_avatar.jpg in the cache
        // directory, replacing any earlier file there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String compressedPath = BitmapUtil.compressImage(Uri.parse(avatarPath).toString(),
                        getActivity().getCacheDir() + File.separator + "admin_avatar.jpg", 1000, 0, 0);
                // An empty result keeps the original URI in avatarPath, so the upload then uses
                // the uncompressed image.
                if (!"".equals(compressedPath)) {
                    avatarPath = compressedPath;
                }
                // Returns to the handler's thread to start the QiNiu upload.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Applies a field the server has accepted to mAccountInfo and its row; only a nickname is also
     * saved to AccountsManager.
     */
    private void applyLocalEdit(String key, String value) {
        if ("nick_name".equals(key)) {
            mAccountInfo.setNickname(value);
            mNicknameItem.setHint(value);
            saveNickname();
        } else if ("qq".equals(key)) {
            mAccountInfo.setQq(value);
            mWeChatItem.setHint(value);
        } else if ("sign".equals(key)) {
            mAccountInfo.setSign(value);
            mSignItem.setHint(value);
        } else if ("gender".equals(key)) {
            // The value is the gender code from showGenderDialog and must be numeric text;
            // Integer.parseInt throws on anything else.
            int gender = Integer.parseInt(value);
            String genderText = StringUtils.getGenderText(getContext(), Integer.parseInt(value));
            mAccountInfo.setGender(gender);
            mGenderItem.setHint(genderText);
        }
    }

    /**
     * Takes an admin id but does not store it; the fragment works on AccountsManager's current
     * admin.
     */
    public static AccountSettingsFragment newInstance(long adminId) {
        AccountSettingsFragment fragment = new AccountSettingsFragment();
        return fragment;
    }

    /**
     * Lists the gender labels and sends an update only when the chosen label differs from the
     * row's current text, using GenderUtil to turn the label into a code.
     */
    private void showGenderDialog() {
        final String[] items = getResources().getStringArray(R.array.setting_account_gender);
        DialogUtils.showListDialog(activity, Arrays.asList(items), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String item = mGenderItem.getText().trim();
                if (!item.equals(items[which])) {
                    updateAccountField("gender", GenderUtil.getGenderCode(getHostActivity2(), items[which]));
                }
                dialog.dismiss();
            }
        });
    }
}
