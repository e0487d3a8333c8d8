/*
 * Lets the user create a goods group or rename an existing one, depending on the mode read from
 * the fragment arguments. onCreate reads the mode, the starting name and the tag id, and builds
 * the remote API. onViewCreated fills in the input in edit mode and wires the save button to
 * submitGroup. submitGroup sends an update request through DefaultTask in edit mode, or an add
 * request through the Rx remote API otherwise. Both success paths set result 10001 with a refresh
 * flag and finish the host activity. The public handleBackPressed asks for confirmation when there
 * are unsaved edits, and in add mode it may call submitGroup itself.
 */
package com.youzan.mobile.biz.wsc.ui.edit;

import android.app.Activity;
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
import com.youzan.metroplex.RequestApi;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.retail.utils.StoreUtil;
import com.youzan.mobile.biz.wsc.api.WscItemRemoteApi;
import com.youzan.mobile.biz.wsc.api.entity.GoodsTagEntity;
import com.youzan.mobile.biz.wsc.api.remote.ToastObserver;
import com.youzan.mobile.biz.wsc.api.response.AddGroupResponse;
import com.youzan.mobile.biz.wsc.http.BaseTaskCallback;
import com.youzan.mobile.biz.wsc.http.DefaultTask;
import com.youzan.mobile.biz.wsc.ui.base.BaseDataFragment;
import com.youzan.mobile.biz.wsc.utils.DialogUtils;
import com.youzan.mobile.biz.wsc.utils.ToastUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建商品分组的界面
 */
public class AddGoodsGroupFragment extends BaseDataFragment {
    private EditText groupNameInput;
    private TextView titleView;
    private Button saveButton;

    /**
     * Stays -1 unless the arguments supply a value. It is only compared against the edit flag, so
     * any other value takes the add path.
     */
    private int mode;
    /**
     * Group identifier read from the arguments and sent as tag_id, only in edit mode.
     */
    private String tagId;
    /**
     * Set only in edit mode when a starting name was passed. While it is null, handleBackPressed
     * in edit mode finishes without prompting.
     */
    private String originalName;
    private String initialName;
    private WscItemRemoteApi itemApi;

    public AddGoodsGroupFragment() {
        mode = -1;
    }

    public static AddGoodsGroupFragment newInstance() {
        return new AddGoodsGroupFragment();
    }

    /**
     * Returns null for blank input and the untrimmed text otherwise. For example, "  " gives null
     * but " a " gives " a ". Callers treat null as "nothing entered".
     */
    private String getGroupName() {
        CharSequence text = groupNameInput.getText();
        // A null Editable is treated as empty text.
        String groupName = text == null ? "" : text.toString();
        if ("".equals(groupName.trim())) {
            return null;
        }
        return groupName;
    }

    /**
     * Expects a non-blank name; both callers check getGroupName first. Needs onCreate to have run,
     * because the add path uses itemApi.
     */
    private void submitGroup() {
        if (AddGoodsGroupActivity.ADD_GOODS_GROUP_FLAG_EDIT == mode) {
            Map<String, String> map = new HashMap<>();
            map.put("name", getGroupName());
            map.put("tag_id", tagId);
            // The endpoint depends on StoreUtil's role check; both endpoints receive the same name
            // and tag_id parameters.
            String api = StoreUtil.INSTANCE.isNotSpecialRole() ? "wsc.app.goods.group/1.0.0/update" : "kdt.itemcategories.tag/1.0.0/update";
            new DefaultTask.Builder(getActivity())
                    .setPath(api)
                    .setSignParams(new String[] {"response"})
                    .setParams(map)
                    .setCallback(new BaseTaskCallback<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject result, int code) {
                            Intent intent = new Intent();
                            intent.putExtra("GOODS_GROUP_MANAGE_IS_REFRESH_KEY", true);
                            // The name is read from the input again when the response arrives, so
                            // it is the text shown at that moment.
                            intent.putExtra("GOODS_GROUP_INFO_NAME_KEY", getGroupName());
                            getActivity().setResult(10001, intent);
                            getActivity().finish();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            hideProgress();
                        }

                        @Override
                        public void onStart(RequestApi api) {
                            super.onStart(api);
                            showProgress();
                        }
                    })
                    .post();
        } else {
            // Add path: the response is unwrapped to its tag. Progress is shown on subscribe and
            // hidden on completion or error. onNext runs before completion, so the result is set
            // before the indicator is hidden.
            itemApi.addGoodsGroup(getGroupName())
                    .compose(new RemoteTransformer<AddGroupResponse>(getActivity()))
                    .map(new Function<AddGroupResponse, GoodsTagEntity>() {
                @Override
                public GoodsTagEntity apply(@io.reactivex.annotations.NonNull AddGroupResponse addGroupResponse) throws Exception {
                    return addGroupResponse.response.tag;
                }
            })
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Disposable disposable) throws Exception {
                            showProgress();
                        }
                    })
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            hideProgress();
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Throwable throwable) {
                            hideProgress();
                        }
                    })
                    .subscribe(new ToastObserver<GoodsTagEntity>(getActivity()) {
                        @Override
                        public void onNext(@io.reactivex.annotations.NonNull GoodsTagEntity goodsTagEntity) {
                            // Unlike the edit path, only the refresh flag is returned; the created
                            // tag from the map step is not passed back.
                            AddGoodsGroupFragment.this.getActivity().setResult(10001,
                                    new Intent()
                                            .putExtra("GOODS_GROUP_MANAGE_IS_REFRESH_KEY", true));
                            AddGoodsGroupFragment.this.getActivity().finish();
                        }
                    });
        }
    }


    public void handleBackPressed() {
        if (AddGoodsGroupActivity.ADD_GOODS_GROUP_FLAG_EDIT == mode) {
            // A blank input makes getGroupName return null, which counts as a change whenever a
            // starting name exists.
            if (originalName != null && !originalName.equals(getGroupName())) {
                // Of the two listeners, the first finishes the activity and the second leaves the
                // screen open.
                DialogUtils.showConfirmDialog(
                        getActivity(),
                        getActivity().getString(R.string.item_sdk_modify_tag_back_notice),
                        getActivity().getString(R.string.item_sdk_common_give_up),
                        getActivity().getString(R.string.item_sdk_common_go_on),
                        new DialogUtils.OnClickListener() {
                            @Override
                            public void onClick2() {
                                getActivity().finish();
                            }
                        },
                        new DialogUtils.OnClickListener() {
                            @Override
                            public void onClick2() {
                                // Nothing to do
                            }
                        },
                        true);
            } else {
                getActivity().finish();
            }
        } else {
            // In add mode a typed name triggers a prompt whose action saves the group instead of
            // discarding it.
            if (getGroupName() != null && !"".equals(getGroupName().trim())) {
                DialogUtils.showCancelableDialog(
                        getActivity(),
                        getActivity().getString(R.string.item_sdk_add_tag_back_notice),
                        getActivity().getString(R.string.item_sdk_save),
                        new DialogUtils.OnClickListener() {
                            @Override
                            public void onClick2() {
                                submitGroup();
                            }
                        },
                        true);
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    protected void onFirstVisible() {

    }

    /**
     * A missing mode key keeps -1, which means add mode. Missing name or tag keys leave those
     * fields null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mode = bundle.getInt(AddGoodsGroupActivity.ADD_GOODS_GROUP_FLAG_KEY, -1);
            initialName = bundle.getString(AddGoodsGroupActivity.ADD_GOODS_GROUP_NAME_KEY);
            tagId = bundle.getString(AddGoodsGroupActivity.ADD_GOODS_GROUP_TID_KEY);
        }

        itemApi = CarmenServiceFactory.createService(WscItemRemoteApi.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views found here are used by onViewCreated and by every later method, so they must
        // exist before those run.
        View view = inflater.inflate(R.layout.item_sdk_fragment_add_goods_group, container, false);

        groupNameInput = (EditText) view.findViewById(R.id.fragment_add_goods_group_groupname);
        titleView = (TextView) view.findViewById(R.id.fragment_add_goods_group_title);
        saveButton = (Button) view.findViewById(R.id.fragment_add_goods_group_save);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Edit mode hides the title and records the starting name, so handleBackPressed can detect
        // later edits.
        if (AddGoodsGroupActivity.ADD_GOODS_GROUP_FLAG_EDIT == mode) {
            titleView.setVisibility(View.GONE);
            if (initialName != null) {
                groupNameInput.setText(initialName);
                originalName = initialName;
            }
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // Blank input only shows a toast; no request is sent.
                if (getGroupName() == null) {
                    ToastUtils.showShort(getActivity(), getActivity().getString(R.string.item_sdk_add_goods_group_empty_notice));
                } else {
                    submitGroup();
                }
            }
        });
    }
}
