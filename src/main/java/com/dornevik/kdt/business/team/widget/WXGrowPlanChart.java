/*
 * Weex component that draws a growth-plan line chart from the JSON string passed as the lineData
 * property. setLineData parses the points, the bottom labels and the requested x count, then
 * splits the points into parallel x-label and y-value lists. It hands those lists, together with
 * the original points, to the GrowPlanChartWithBottomView host.
 */
package com.dornevik.kdt.business.team.widget;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.dornevik.kdt.business.team.entity.GrowPlanPoint;
import com.dornevik.kdt.core.utils.JsonUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WXGrowPlanChart extends WXComponent<GrowPlanChartWithBottomView> {
    public WXGrowPlanChart(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @WXComponentProp(name = "lineData")
    public void setLineData(String jsn) {
        // Every JSON read happens before the host view is touched, so a missing key or a malformed
        // object leaves the previous chart in place once the stack trace is printed.
        try {
            JSONObject jsonObject = new JSONObject(jsn);
            List<GrowPlanPoint> debugData = JsonUtils.
                    parseListWithToken(jsonObject.getString("points")
                            , new TypeToken<List<GrowPlanPoint>>() {
                            });
            List<String> bottomLabels = JsonUtils.
                    parseListWithToken(jsonObject.getString("xLabels")
                            , new TypeToken<List<String>>() {
                            });
            // The axis count is never smaller than the number of points: xCount 12 with 5 points
            // gives 12, and xCount 3 with 5 points gives 5.
            int xCount = jsonObject.getInt("xCount") > debugData.size() ? jsonObject.getInt("xCount") : debugData.size();
            List<Float> yData = new ArrayList<>();
            List<String> xData = new ArrayList<>();

            // Index i of xData and of yData comes from the same point, which keeps both lists
            // aligned with debugData.
            for (int i = 0; i < debugData.size(); i++) {
                xData.add(debugData.get(i).desc);
                yData.add(Float.valueOf(debugData.get(i).value));
            }
            getHostView().setChartData(xData, yData, debugData, xCount);
            // Only the first two labels are shown, as the left and right captions.
            getHostView().setBottomText(bottomLabels);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected GrowPlanChartWithBottomView initComponentHostView(@NonNull Context context) {
        // The host is built with the one-argument constructor, so no XML attributes or style
        // apply.
        return new GrowPlanChartWithBottomView(context);
    }
}
