/*
 * Keeps the per-stage ReportState array in memory and mirrors it as JSON in private
 * SharedPreferences, loading it once in the constructor. report hands the request straight to
 * PatchServer.
 */
package com.youzan.hotpatch.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.youzan.hotpatch.PatchServer;
import com.youzan.hotpatch.http.CommonResponse;
import com.youzan.hotpatch.http.RequestApi;
import com.youzan.hotpatch.model.ReportInfo;
import com.youzan.hotpatch.utils.JsonUtils;

public class ReportModelImp implements ReportModel {
    private SharedPreferences prefs;
    private PatchServer server;
    private ReportState[] states;

    public ReportModelImp(Context context, PatchServer server) {
        this.server = server;
        this.prefs = context.getSharedPreferences("com.youzan.hotpatch.report", Context.MODE_PRIVATE);
        // A missing or unparsable value starts from three empty slots, one for each stage that
        // ReportWorker uses.
        String json = prefs.getString("report_state_str_28", "");
        if (TextUtils.isEmpty(json)) {
            states = new ReportState[3];
        } else {
            try {
                states = JsonUtils.fromJson(json, ReportState[].class);
            } catch (JsonSyntaxException e) {
                states = new ReportState[3];
            }
        }
    }

    @Override
    @SuppressLint("ApplySharedPref")
    public void saveStates(ReportState[] states) {
        // The array is kept by reference. ReportWorker mutates the same array it got from
        // getStates and passes it back here.
        this.states = states;
        // commit writes synchronously, so the states are on disk before the report request starts;
        // the lint warning against commit is suppressed for this reason.
        prefs.edit().putString("report_state_str_28", JsonUtils.toJson(states)).commit();
    }

    @Override
    public ReportState[] getStates() {
        return states;
    }

    @Override
    public void report(ReportInfo reportInfo, RequestApi.Callback<CommonResponse> callBack) {
        server.reportPatchStatus(reportInfo, callBack);
    }
}
