/*
 * Loads a bundled JSON region hierarchy on a background thread into two caller-owned collections:
 * a list of province names, and a province → city → area-name → id map whose city and area levels
 * keep file order. The constructor seeds both collections with a placeholder entry. run() then
 * reads the raw resource, walks three nested "list" arrays and fills both collections. Results
 * reach the caller through callbacks posted to the main looper: one for each area matching the
 * target id, then a finish notice once parsing succeeds.
 */
package com.dornevik.kdt.medium.utils.location;

import android.content.Context;
import android.os.Handler;

import com.dornevik.kdt.medium.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationMapThread extends Thread {

    private Context context;

    private List<String> provinces;

    private HashMap<String, LinkedHashMap<String, LinkedHashMap<String, Long>>> regionIdMap;

    private long targetAreaId;

    private AreaIdMatchCallback matchCallback;

    private InitLocationMapFinishCallback finishCallback;

    private Handler handler;

    public LocationMapThread(Context context,
                             long areaId,
                             List<String> provinces,
                             HashMap<String, LinkedHashMap<String, LinkedHashMap<String, Long>>> map,
                             AreaIdMatchCallback areaIdMatchCallback,
                             InitLocationMapFinishCallback finishCallback) {
        this.context = context;
        this.provinces = provinces;
        this.regionIdMap = map;
        this.targetAreaId = areaId;
        this.matchCallback = areaIdMatchCallback;
        this.finishCallback = finishCallback;
        // Both collections must be non-null and mutable. The placeholder goes in before parsing,
        // so it is the first element of provinces, and its single area maps to -1000.
        this.provinces.add(this.context.getString(R.string.province));
        LinkedHashMap<String, Long> areas = new LinkedHashMap<>();
        areas.put(this.context.getString(R.string.area), -1000L);
        LinkedHashMap<String, LinkedHashMap<String, Long>> cities = new LinkedHashMap<>();
        cities.put(this.context.getString(R.string.city), areas);
        regionIdMap.put(this.context.getString(R.string.province), cities);
        // Bound to the main looper so every callback runs on the main thread rather than on this
        // worker thread.
        handler = new Handler(context.getMainLooper());
    }

    @Override
    public void run() {
        InputStream inputStream = null;
        // The whole resource is buffered in memory first, because JSONObject parses only complete
        // text.
        inputStream = context.getResources().openRawResource(R.raw.regions);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int i;
        try {
            i = inputStream.read();
            while (i != -1) {
                outputStream.write(i);
                i = inputStream.read();
            }
            JSONObject jsonObject = new JSONObject(outputStream.toString());
            // Expected shape is a list of provinces {name, list of cities {name, list of areas
            // {name, id}}}. Any missing key throws JSONException and aborts the rest of the parse.
            JSONArray provinceJsonArray = jsonObject.getJSONArray("list");
            // 遍历省份
            for (int j = 0; j < provinceJsonArray.length(); j++) {
                //获取省份信息
                final JSONObject provinceJsonObject = provinceJsonArray.getJSONObject(j);
                final String provinceName = provinceJsonObject.getString("name");
                final JSONArray cityJsonArray = provinceJsonObject.getJSONArray("list");

                // The name is added before its cities are parsed, so a failure partway leaves a
                // name here that regionIdMap lacks. A duplicate name appears twice here but only
                // once in the map, and the later data wins.
                provinces.add(provinceName);

                final LinkedHashMap<String, LinkedHashMap<String, Long>> cities = new LinkedHashMap<>();
                // 遍历城市
                for (int k = 0; k < cityJsonArray.length(); k++) {
                    // 获取城市信息
                    final JSONObject cityJsonObject = cityJsonArray.getJSONObject(k);
                    final JSONArray areaJsonArray = cityJsonObject.getJSONArray("list");
                    final LinkedHashMap<String, Long> areas = new LinkedHashMap<>();
                    // 遍历所有地区
                    for (int l = 0; l < areaJsonArray.length(); l++) {
                        areas.put(areaJsonArray.getJSONObject(l).getString("name"), areaJsonArray.getJSONObject(l).getLong("id"));
                        // Each matching area posts its own callback, so duplicate ids produce
                        // several onAreaIdMatch calls.
                        if (areaJsonArray.getJSONObject(l).getLong("id") == targetAreaId) {
                            if (matchCallback != null) {
                                final int areaIndex = l;
                                // l is copied to a final local so the anonymous runnable can
                                // capture it. The names are read again on the main thread.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            matchCallback.onAreaIdMatch(provinceName, cityJsonObject.getString("name"), areaJsonArray.getJSONObject(areaIndex).getString("name"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        }
                    }
                    cities.put(cityJsonObject.getString("name"), areas);
                }
                // The province is stored only after all its cities are parsed, so regionIdMap
                // never holds a partly built province.
                regionIdMap.put(provinceName, cities);
            }
            // This is posted after every match runnable on the same queue, so matches are
            // delivered before onInitFinished.
            if (finishCallback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finishCallback.onInitFinished();
                    }
                });
            }
        } catch (IOException e) {
            // On failure only the stack trace is printed. No finish notice is posted, and entries
            // added so far stay in the collections.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Called once on the main thread after the whole resource has parsed.
     */
    public interface InitLocationMapFinishCallback {
        void onInitFinished();
    }

    /**
     * Receives the names of a matched area, province first, on the main thread.
     */
    public interface AreaIdMatchCallback {
        void onAreaIdMatch(String provinceName, String cityName, String areaName);
    }
}
