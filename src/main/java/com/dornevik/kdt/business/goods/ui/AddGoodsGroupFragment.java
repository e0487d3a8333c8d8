/*
 * Lets the user create a goods group or rename an existing one, depending on the mode read from
 * the fragment arguments in onCreate. In edit mode, onViewCreated fills in the current name and
 * keeps it as originalName. The save button checks the input through getGroupName before calling
 * submitGroup. Edit mode sends an update request with the tag id through HttpRequest, while add
 * mode goes through the Rx chain on GoodsApi.addGroup. On success, each path sets result code
 * 10001 with a refresh flag and finishes the host activity. The public handleBack either leaves at
 * once or asks first, based on the mode and on what the input holds.
 */
package com.dornevik.kdt.business.goods.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.kdt.business.goods.R;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import com.dornevik.kdt.business.goods.remote.GoodsApi;
import com.dornevik.kdt.business.goods.remote.response.AddGroupResponse;
import com.dornevik.kdt.core.util.DialogUtil;
import com.dornevik.kdt.core.utils.ToastUtil2;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.http.HttpCallback;
import com.dornevik.kdt.medium.http.HttpError;
import com.dornevik.kdt.medium.http.HttpRequest;
import com.dornevik.kdt.medium.remote.ActivitySubscriber;
import com.youzan.mobile.remote.ServiceFactory;
import com.youzan.mobile.remote.rx.transformer.ProgressTransformer;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

public class AddGoodsGroupFragment extends BaseDataFragment {
    private EditText groupNameInput;
    private TextView titleView;
    private Button saveButton;
    private GoodsApi goodsApi;
    /**
     * Stays -1 when no mode argument is given, and any value other than the edit flag takes the
     * add branches in submitGroup and handleBack.
     */
    private int groupMode = -1;
    private String groupName;
    private String tagId;
    /**
     * Set only in edit mode when a name argument exists; while it is null, handleBack in edit mode
     * never shows the discard prompt.
     */
    private String originalName;

    public static AddGoodsGroupFragment newInstance() {
        return new AddGoodsGroupFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The -1 default keeps add behaviour when the key is absent.
            groupMode = bundle.getInt(AddGoodsGroupActivity.ADD_GOODS_GROUP_FLAG_KEY, -1);
            groupName = bundle.getString(AddGoodsGroupActivity.ADD_GOODS_GROUP_NAME_KEY);
            tagId = bundle.getString(AddGoodsGroupActivity.ADD_GOODS_GROUP_TID_KEY);
        }
        // Used only by the add branch of submitGroup.
        goodsApi = com.youzan.mobile.remote.CarmenServiceFactory.create(GoodsApi.class);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_goods_group, container, false);
        groupNameInput = (EditText) view.findViewById(R.id.fragment_add_goods_group_groupname);
        titleView = (TextView) view.findViewById(R.id.fragment_add_goods_group_title);
        saveButton = (Button) view.findViewById(R.id.fragment_add_goods_group_save);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Edit mode hides the title and prefills the old name, so the user starts from the current
        // value.
        if (AddGoodsGroupActivity.ADD_GOODS_GROUP_FLAG_EDIT == groupMode) {
            titleView.setVisibility(View.GONE);
            if (groupName != null) {
                groupNameInput.setText(groupName);
                originalName = groupName;
            }

        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // getGroupName returns null for blank text, so input of only spaces shows the
                // empty-name toast instead of sending a request.
                if (getGroupName() == null) {
                    ToastUtil2.show(attachActivity, attachActivity.getString(R.string.add_goods_group_empty_notice));
                } else {
                    submitGroup();
                }
            }
        });
    }

    @Override
    protected void loadData() {

    }

    /**
     * Reads the name from the input again at each use and expects it to be non-null: the save
     * click checks this first, and handleBack only offers saving when the input is not blank.
     */
    private void submitGroup() {
        if (AddGoodsGroupActivity.ADD_GOODS_GROUP_FLAG_EDIT == groupMode) {
            Map<String, String> requestParam = new HashMap<>();
            // The name is sent as typed, so leading and trailing spaces are kept; the blank check
            // only trims for comparison.
            requestParam.put("name", getGroupName());
            requestParam.put("tag_id", tagId);
            new HttpRequest.Builder(attachActivity)
                    .method("kdt.itemcategories.tag/1.0.0/update")
                    .responseKeys(new String[]{"response"})
                    .params(requestParam)
                    .callback(new HttpCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject jsonObject, int statusCode) {
                            // The result carries the refresh flag and the new name, read from the
                            // input again when the response arrives, so the calling screen can
                            // update without reloading the name.
                            Intent intent = new Intent();
                            intent.putExtra("GOODS_GROUP_MANAGE_IS_REFRESH_KEY", true);
                            intent.putExtra("GOODS_GROUP_INFO_NAME_KEY", getGroupName());
                            // Both paths use result code 10001, so the caller can handle add and
                            // edit the same way.
                            attachActivity.setResult(10001, intent);
                            attachActivity.finish();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            hideProgressBar();
                        }

                        @Override
                        public void onError(HttpError error) {
                            super.onError(error);
                            // This error branch calls showProgressBar rather than hiding it.
                            // onFinish then runs hideProgressBar.
                            showProgressBar();
                        }
                    })
                    .execute();
        } else {
            // ProgressTransformer wraps the request, then map unwraps response.response.tag. If
            // either field is null, map throws, and RxJava sends that to doOnError and the
            // subscriber's error path.
            goodsApi.addGroup(getGroupName())
                    .compose(new ProgressTransformer<AddGroupResponse>(getActivity()))
                    .map(new Function<AddGroupResponse, GoodsTagEntity>() {
                        @Override
                        public GoodsTagEntity apply(AddGroupResponse addGroupResponse) {
                            return addGroupResponse.response.tag;
                        }
                    })
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            showProgressBar();
                        }
                    })
                    .doOnComplete(new Action() {
                        @Override
                        public void run() {
                            hideProgressBar();
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            hideProgressBar();
                        }
                    })
                    .subscribe(new ActivitySubscriber<GoodsTagEntity>(getActivity()) {

                        @Override
                        public void onNext(GoodsTagEntity goodsTagEntity) {
                            // Unlike the edit path, only the refresh flag is returned, with no
                            // name.
                            getActivity().setResult(10001, new Intent().putExtra("GOODS_GROUP_MANAGE_IS_REFRESH_KEY", true));
                            getActivity().finish();
                        }
                    });
        }

    }

    /**
     * String.valueOf turns a null text into "null", so a null text, a typed "null" and
     * all-whitespace input all come back as null. For example, "  " trims to "" and gives null,
     * while "Shoes " is returned untrimmed.
     */
    private String getGroupName() {
        String result = String.valueOf(VdsAgent.trackEditTextSilent(groupNameInput));
        return "null".equals(result) || "".equals(result.trim()) ? null : result;
    }

    /**
     * In edit mode, a name that differs from originalName, including a cleared input where
     * getGroupName is null, brings up a discard prompt; an unchanged name just finishes. In add
     * mode, blank input finishes, and any text brings up a save prompt.
     */
    public void handleBack() {
        if (AddGoodsGroupActivity.ADD_GOODS_GROUP_FLAG_EDIT == groupMode) {
            if (originalName != null && !originalName.equals(getGroupName())) {
                DialogUtil.showTwoButtonDialog(attachActivity, attachActivity.getString(R.string.modify_tag_back_notice),
                        attachActivity.getString(R.string.common_give_up), attachActivity.getString(R.string.common_go_on),
                        new DialogUtil.DialogListener() {
                            @Override
                            public void onClick() {
                                // Giving up leaves without sending the edited name.
                                attachActivity.finish();
                            }
                        }, new DialogUtil.DialogListener() {
                            // Choosing to go on does nothing here, so the user stays on the form
                            // with their edit.
                            @Override
                            public void onClick() {

                            }
                        }, true);
            } else {
                attachActivity.finish();
            }
        } else {
            // Blank input has nothing worth saving, so the activity closes without a prompt.
            if (getGroupName() == null || "".equals(getGroupName().trim())) {
                attachActivity.finish();
            } else {
                DialogUtil.showOneButtonDialog(attachActivity, attachActivity.getString(R.string.add_tag_back_notice),
                        attachActivity.getString(R.string.save),
                        new DialogUtil.DialogListener() {
                            @Override
                            public void onClick() {
                                // Saving from the back prompt goes through the same submitGroup
                                // path as the save button, including its result code and finish.
                                submitGroup();
                            }
                        }, true);
            }
        }
    }
}
