/*
 * Shows a fan's basic attributes (avatar, nickname, telephone, sex and birthday) and saves each
 * change back to the server. Every onResume fetches the attribute list, sorts it into one model
 * per attribute id and refreshes the rows. Clicks on editable rows open an editor activity, a
 * popup or a date picker, whose results change the matching model in place. saveField then sends
 * just that model and reloads on success. Avatar changes first go through uploadImage, and only
 * the uploaded URL is saved.
 */
package com.dornevik.kdt.business.user.ui.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dornevik.kdt.business.user.R;
import com.dornevik.kdt.business.user.model.FansBasicInfoModel;
import com.dornevik.kdt.business.user.remote.FansService;
import com.dornevik.kdt.business.user.remote.response.BooleanResultResponse;
import com.dornevik.kdt.business.user.remote.response.FansBasicInfoResponse;
import com.dornevik.kdt.business.user.widget.FansDateTimePickerDialog;
import com.dornevik.kdt.business.user.widget.SelectGenderPopupWindow;
import com.dornevik.kdt.business.user.widget.SelectPicPopupWindow;
import com.dornevik.kdt.core.utils.JsonUtils;
import com.dornevik.kdt.core.utils.ListUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.biz.user.fans.FansInfo;
import com.dornevik.kdt.medium.module.itemeditor.ItemEditorActivity;
import com.dornevik.kdt.medium.module.qiniu.UpLoaderUtil;
import com.dornevik.kdt.medium.remote.RemoteTransformerRx2;
import com.dornevik.kdt.medium.remote.ToastObserver;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;
import com.youzan.mobile.zui.ListItemButtonView;
import com.youzan.mobile.zui.progress.RoundProgressDialog;
import com.youzan.yzimg.YzImgView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Acts as the click listener for the editable rows; refreshViews attaches or removes it row by
 * row.
 */
public class FansBasicInfoFragment extends BaseDataFragment implements View.OnClickListener {

    /**
     * Key for the FansInfo in both the arguments bundle and the saved state.
     */
    private static final String ARGS_KEY_FANS_INFO = "arg_fans_info";

    private YzImgView avatarView;
    private RelativeLayout avatarLayout;
    private ListItemButtonView nicknameView;
    private ListItemButtonView telephoneView;
    private ListItemButtonView sexView;
    private ListItemButtonView birthdayView;

    /**
     * Created on the first loadBasicInfo call, which onResume makes; saveField reuses this
     * instance.
     */
    private FansService fansService;
    //粉丝信息
    private FansInfo fansInfo;
    //选择图片框
    private SelectPicPopupWindow mPicPopup;
    private SelectGenderPopupWindow mGenderPopup;
    private RoundProgressDialog progressDialog;

    /**
     * One model per attribute, filled by loadBasicInfo and changed in place by the editors before
     * saving; a null model hides its row.
     */
    private FansBasicInfoModel avatarModel;
    private FansBasicInfoModel nicknameModel;
    private FansBasicInfoModel telephoneModel;
    private FansBasicInfoModel sexModel;
    private FansBasicInfoModel birthdayModel;

    /**
     * Requests the attributes for this fan and stores each returned model in its field, then
     * redraws the rows. Nothing clears the fields first, so an id missing from a later reply keeps
     * its earlier model. Errors from the request go to ErrorToastAction.
     */
    private void loadBasicInfo() {
        if (fansService == null) {
            fansService = CarmenServiceFactory.create(FansService.class);
        }
        // Both ids are sent as strings built from the FansInfo values.
        String fansKdtId = String.valueOf(fansInfo.getFansId());
        String buyerId = String.valueOf(fansInfo.getBuyerId());
        fansService.getBasicInfo(fansKdtId, fansInfo.getFansType(), buyerId)
                .compose(new RemoteTransformer<FansBasicInfoResponse>(getContext()))
                .compose(this.<FansBasicInfoResponse>bindToLifecycle())
                .filter(new Func1<FansBasicInfoResponse, Boolean>() {
                    @Override
                    public Boolean call(FansBasicInfoResponse response) {
                        // A reply with a null body or null list is filtered out, so neither a
                        // refresh nor an error toast follows.
                        return response.response != null &&
                                response.response.attributeInfoList != null;
                    }
                }).map(new Func1<FansBasicInfoResponse, List<FansBasicInfoModel>>() {
            @Override
            public List<FansBasicInfoModel> call(FansBasicInfoResponse response) {
                return response.response.attributeInfoList;
            }
        })
                .subscribe(new Action1<List<FansBasicInfoModel>>() {
                    @Override
                    public void call(List<FansBasicInfoModel> fansBasicInfoModels) {
                        for (FansBasicInfoModel model : fansBasicInfoModels) {
                            // Ids map to rows as 1 avatar, 2 nickname, 3 telephone, 4 sex, 5
                            // birthday; any other id is skipped, and a repeated id leaves the last
                            // one in the list.
                            switch (model.attributeId) {
                                case 1:
                                    avatarModel = model;
                                    break;
                                case 2:
                                    nicknameModel = model;
                                    break;
                                case 3:
                                    telephoneModel = model;
                                    break;
                                case 4:
                                    sexModel = model;
                                    break;
                                case 5:
                                    birthdayModel = model;
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Rows are redrawn once, after every model from this reply is stored.
                        refreshViews();
                    }
                }, new ErrorToastAction(this));

    }

    private void refreshViews() {
        // Each row is hidden when its attribute was not returned, and a null value is shown as an
        // empty string. Only editable rows respond to clicks.
        if (avatarModel != null) {
            avatarLayout.setVisibility(View.VISIBLE);
            String imgUrl = avatarModel.value == null ? "" : avatarModel.value;
            avatarView.load(imgUrl);
            avatarView.setOnClickListener(avatarModel.isEditable ? this : null);
        } else {
            avatarLayout.setVisibility(View.GONE);
        }
        if (nicknameModel != null) {
            nicknameView.setVisibility(View.VISIBLE);
            String nickname = nicknameModel.value == null ? "" : nicknameModel.value;
            nicknameView.setText(nickname);
            nicknameView.setOnClickListener(nicknameModel.isEditable ? this : null);
        } else {
            nicknameView.setVisibility(View.GONE);
        }
        if (telephoneModel != null) {
            telephoneView.setVisibility(View.VISIBLE);
            // The telephone row shows showValue, while the editor in onClick is seeded from value.
            String telphone = telephoneModel.showValue == null ? "" : telephoneModel.showValue;
            telephoneView.setText(telphone);
            telephoneView.setOnClickListener(telephoneModel.isEditable ? this : null);
        } else {
            telephoneView.setVisibility(View.GONE);
        }
        if (sexModel != null) {
            sexView.setVisibility(View.VISIBLE);
            // The stored code is replaced in place by its label, e.g. "1" becomes "男". A label or
            // any other value is left as is, so repeated refreshes give the same text.
            if ("0".equals(sexModel.value)) {
                sexModel.value = "保密";
            } else if ("1".equals(sexModel.value)) {
                sexModel.value = "男";
            } else if ("2".equals(sexModel.value)) {
                sexModel.value = "女";
            }
            String sexStr = sexModel.value == null ? "" : sexModel.value;
            sexView.setText(sexStr);
            // Sex and birthday rows also show their right arrow only when editable.
            sexView.setRightArrowVisibility(sexModel.isEditable);
            sexView.setOnClickListener(sexModel.isEditable ? this : null);
        } else {
            sexView.setVisibility(View.GONE);
        }
        if (birthdayModel != null) {
            birthdayView.setVisibility(View.VISIBLE);
            String birthday = birthdayModel.value == null ? "" : birthdayModel.value;
            birthdayView.setText(birthday);
            birthdayView.setRightArrowVisibility(birthdayModel.isEditable);
            birthdayView.setOnClickListener(birthdayModel.isEditable ? this : null);
        } else {
            birthdayView.setVisibility(View.GONE);
        }
    }

    /**
     * Request codes 1 and 2 come from the telephone and nickname editors started in onClick and
     * carry the edited text in the "value" extra; 188 and 909 feed the avatar upload. Results
     * other than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1
                && resultCode == Activity.RESULT_OK) {
            String value = data.getStringExtra("value");
            if (telephoneModel != null) {
                telephoneModel.setValue(value);
                saveField(telephoneModel);
            }
        } else if (requestCode == 2
                && resultCode == Activity.RESULT_OK) {
            String value = data.getStringExtra("value");
            if (nicknameModel != null) {
                nicknameModel.setValue(value);
                saveField(nicknameModel);
            }
        }
        // This check runs independently of the editor branches above; the editor codes fall to the
        // default case here.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // Only the first selected URL is uploaded, and it is parsed as a URI rather
                    // than treated as a file.
                    List<String> urls = data.getStringArrayListExtra("selected_urls");
                    if (ListUtils.isNotEmpty(urls)) {
                        uploadImage(urls.get(0), false);
                    }
                    break;
                case 909:
                    // 909 uses the photo path kept by the picture popup and uploads it as a local
                    // file.
                    if (mPicPopup != null
                            && !TextUtils.isEmpty(mPicPopup.getPhotoPath())) {
                        uploadImage(mPicPopup.getPhotoPath(), true);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        // The click is reported to analytics before dispatching on the view id.
        AutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        if (id == R.id.fragment_user_info_base_avatar) {
            if (getContext() instanceof Activity) {
                // Popups are created on the first click and then shown again on later clicks. For
                // the gender popup, this means its listener is attached only once, at creation.
                if (mPicPopup == null) {
                    mPicPopup = SelectPicPopupWindow
                            .createAndShow((Activity) getContext());
                } else if (!mPicPopup.isShowing()) {
                    mPicPopup.show();
                }
            }
        } else if (id == R.id.fragment_user_info_base_nickname) {
            // The nickname editor uses request code 2 and is seeded with the current value, or an
            // empty string when no model exists.
            ItemEditorActivity.intent(this).title(getString(R.string.name))
                    .content(nicknameModel != null ? nicknameModel.value : "")
                    .inputType(0)
                    .startForResult(2);
        } else if (id == R.id.fragment_user_info_base_sex) {
            if (getContext() instanceof Activity) {
                if (mGenderPopup == null) {
                    mGenderPopup = SelectGenderPopupWindow
                            .showGenderPopup((Activity) getContext());
                    mGenderPopup.setOnGenderClickListener(new SelectGenderPopupWindow
                            .OnGenderClickListener() {
                        @Override
                        public void onGenderSelected(String value) {
                            // The popup returns a label, which is mapped back to its code before
                            // saving, e.g. "女" becomes "2"; an unknown label is saved unchanged.
                            if ("男".equals(value)) {
                                value = "1";
                            } else if ("女".equals(value)) {
                                value = "2";
                            } else if ("保密".equals(value)) {
                                value = "0";
                            }
                            if (sexModel != null) {
                                sexModel.value = value;
                                saveField(sexModel);
                            }
                        }
                    });

                } else if (!mGenderPopup.isShowing()) {
                    mGenderPopup.show();
                }
            }
        } else if (id == R.id.fragment_user_info_base_telephone) {
            // The editor is started with request code 1, so its result reaches the request code 1
            // branch in onActivityResult.
            ItemEditorActivity.intent(this).title(getString(R.string.mobile_number))
                    .content(telephoneModel != null ? telephoneModel.value : "")
                    .inputType(4)
                    .startForResult(1);
        } else if (id == R.id.fragment_user_info_base_birthday) {
            // A new picker is made on each click, seeded with the current birthday; the chosen
            // date's formatted string becomes the new value and is saved.
            FansDateTimePickerDialog dateTimePickerDialog = FansDateTimePickerDialog
                    .newInstance(getActivity(), new FansDateTimePickerDialog.CallBack() {
                @Override
                public void onDateSelected(int year, int month, int day, String formatDate) {
                    if (birthdayModel != null) {
                        birthdayModel.value = formatDate;
                        saveField(birthdayModel);
                    }
                }
            });
            dateTimePickerDialog.setSelectedDate(birthdayModel != null ? birthdayModel.value : "");
            dateTimePickerDialog.setLocked(false);
            dateTimePickerDialog.showPicker();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments win over saved state; newInstance always sets them, so the saved copy is read
        // only when the fragment has no arguments.
        if (bundle != null) {
            fansInfo = (FansInfo) bundle.getParcelable(ARGS_KEY_FANS_INFO);
        } else if (savedInstanceState != null) {
            fansInfo = (FansInfo) savedInstanceState.getParcelable(ARGS_KEY_FANS_INFO);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_info_base, container, false);
        avatarView = (YzImgView) rootView.findViewById(R.id.fragment_user_info_base_avatar);
        avatarLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_user_info_base_avatar_rl);
        nicknameView = (ListItemButtonView) rootView.findViewById(R.id.fragment_user_info_base_nickname);
        sexView = (ListItemButtonView) rootView.findViewById(R.id.fragment_user_info_base_sex);
        telephoneView = (ListItemButtonView) rootView.findViewById(R.id.fragment_user_info_base_telephone);
        birthdayView = (ListItemButtonView) rootView.findViewById(R.id.fragment_user_info_base_birthday);
        return rootView;
    }

    /**
     * The attributes are fetched again each time the fragment resumes, including after returning
     * from an editor or the image picker.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadBasicInfo();
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ARGS_KEY_FANS_INFO, fansInfo);
    }

    /**
     * Passes the FansInfo through the arguments bundle, which onCreate reads first.
     */
    public static FansBasicInfoFragment newInstance(FansInfo fansInfo) {
        FansBasicInfoFragment fragment = new FansBasicInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARGS_KEY_FANS_INFO, fansInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 上传头像
     */
    public void uploadImage(String filePath, boolean isFile) {
        // The dialog runs in progress mode; onStart shows it, and onError or onSuccess dismisses
        // it.
        progressDialog = new RoundProgressDialog(getContext());
        progressDialog.setCompleteMode(false);
        Uri uri;
        // isFile true treats the path as a local file; false parses it as a URI string.
        if (isFile) {
            uri = Uri.fromFile(new File(filePath));
        } else {
            uri = Uri.parse(filePath);
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        UpLoaderUtil.instance.upload(context, uri, new UpLoaderUtil.UpLoadListener() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onProgress(long total, long loaded) {
                // The percentage is computed in long before the cast, e.g. loaded 512 of total
                // 2048 gives 25.
                int per = (int) (loaded * 100 / total);
                progressDialog.setProgress(per);
            }

            @Override
            public void onError(@Nullable String errorMeesage) {
                // On failure the dialog is closed and the avatar model stays unchanged.
                progressDialog.dismiss();

            }

            @Override
            public void onSuccess(@NonNull String imgUrl) {
                // The uploaded URL becomes the avatar value and is saved like any other field.
                if (avatarModel != null) {
                    avatarModel.setValue(imgUrl);
                    saveField(avatarModel);
                }
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Sends only the one changed model, as a JSON list, for this fan. The progress bar is shown on
     * subscribe and hidden on terminate. A true result shows a success toast and reloads, which is
     * the only step that redraws the rows. A false result leaves the model changed but the rows as
     * they were.
     */
    private void saveField(FansBasicInfoModel model) {
        List<FansBasicInfoModel> changedFields = new ArrayList<>();
        changedFields.add(model);

        String fansKdtId = String.valueOf(fansInfo.getFansId());
        String buyerId = String.valueOf(fansInfo.getBuyerId());
        fansService.updateBasicInfo(fansKdtId, fansInfo.getFansType(),
                buyerId, JsonUtils.toJson(changedFields))
                .doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) {
                showProgressBar();
            }
        }).doOnTerminate(new Action() {
            @Override
            public void run() {
                hideProgressBar();
            }
        }).compose(new RemoteTransformerRx2<BooleanResultResponse>(getContext())).map(new Function<BooleanResultResponse, Boolean>() {
            @Override
            public Boolean apply(BooleanResultResponse fansBasicResponse) {
                // Reads the boolean result from the response body.
                return fansBasicResponse.response.result;
            }
        }).subscribe(new ToastObserver<Boolean>(getContext()) {
            @Override
            public void onNext(Boolean result) {
                // Skipped once the fragment has left its activity, so no toast or reload happens
                // then.
                if (getActivity() != null) {
                    if (result) {
                        ToastUtils.showResToast(getContext(), R.string.change_success);
                        loadBasicInfo();
                    }
                }
            }
        });
    }
}
