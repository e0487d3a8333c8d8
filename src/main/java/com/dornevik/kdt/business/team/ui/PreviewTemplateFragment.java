/*
 * Shows a template image and, on button press, submits the template's type id with
 * ShopTask.chooseSolution. The image URL and type id come from the arguments set by
 * PreviewTemplateActivity; a positive JSON reply sets result code 10000 on the host activity and
 * closes it, which the screen that started the activity can check.
 */
package com.dornevik.kdt.business.team.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.task.ShopTask;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.yzimg.YzImgView;

import java.util.HashMap;
import java.util.Map;

public class PreviewTemplateFragment extends BaseDataFragment {

    private YzImgView templateImageView;
    private TextView submitButton;
    private String imgUrl;
    private String typeId;

    public static PreviewTemplateFragment dispatchLoad() {
        return new PreviewTemplateFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            // A missing key gives "" instead of null.
            imgUrl = args.getString(PreviewTemplateActivity.PREVIEW_TEMPLATE_IMGURL_KEY,"");
            typeId = args.getString(PreviewTemplateActivity.PREVIEW_TEMPLATE_TYPEID_KEY,"");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_preview_template, container, false);
        templateImageView = (YzImgView) rootView.findViewById(R.id.fragment_preview_template_img);
        submitButton = (TextView) rootView.findViewById(R.id.fragment_preview_template_button);
        // The image loads as soon as the view is built, using the URL read in onCreate.
        templateImageView.load(imgUrl);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View view) {
                AutoTrackHelper.trackViewOnClick(view);
                submitTemplate();
            }
        });
        return rootView;
    }

    /**
     * Shows progress, then posts "type_id" to the server; only the onSuccess callback is handled
     * here.
     */
    private void submitTemplate() {
        showProgress();
        ShopTask task = new ShopTask();
        Map<String,String> map = new HashMap<>();
        map.put("type_id", "" + typeId);
        task.chooseSolution(activity,map, new BaseTaskCallback<String>() {

            @Override
            public void onSuccess(String result, int code) {
                if(!TextUtils.isEmpty(result)) {
                    JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                    hideProgress();
                    // The reply is parsed as a JSON object and must hold a "response" object whose
                    // "is_success" is true; any other reply leaves the screen open with progress
                    // hidden.
                    if(jsonObject != null && jsonObject.has("response")
                            && jsonObject.get("response").getAsJsonObject().get("is_success").getAsBoolean()) {
                        activity.setResult(10000, new Intent());
                        activity.finish();
                    }
                }
            }
        });
    }
}
