/*
 * Refreshes the local region data from the server. onHandleIntent sends one API request; a 200
 * response carrying a "response" object starts a new thread that replaces every row of the
 * "regions" table and then rebuilds regions.txt as a three-level tree read back from that table.
 * Each row's parent and level come from Region's id arithmetic, and the tree is assembled by
 * querying children by parent_id, starting from parent_id 0. The preference
 * "already_update_regions" is set to true only after the file has been written. The static context
 * is set on each intent and read by the background thread.
 */
package com.dornevik.kdt.business.region;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dornevik.kdt.business.region.entity.Region;
import com.dornevik.kdt.medium.http.ApiRequest;
import com.dornevik.kdt.medium.http.ResponseCallback;
import com.dornevik.kdt.medium.query.QueryParams;
import com.dornevik.kdt.medium.utils.FileUtil;
import com.dornevik.kdt.medium.utils.JsonUtil;
import com.dornevik.kdt.medium.utils.PrefsUtil;

import java.io.FileOutputStream;
import java.util.List;

@SuppressWarnings({"PMD.FinalParamModifierRule", "PMD.VariableDeclarationUsageDistance"})
public class UpdateRegionsService extends IntentService {

    // Static so that the anonymous callback and thread can reach it; it holds the application
    // context rather than the service itself.
    private static Context context;

    public UpdateRegionsService() {
        super("UpdateRegionsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Assigned before the request is built, so it is already set when the thread reads it.
        context = getApplicationContext();
        new ApiRequest.ApiRequestBuilder(context)
                .params(QueryParams.build(0, -1L, -1L))
                .setCallback(new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(final JsonObject response, int mStatusCode) {
                        // Any other status, or a body without "response", leaves the table, the
                        // file and the flag as they were.
                        if (200 == mStatusCode && response.has("response")) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    RegionDatabaseHelper databaseHelper = new RegionDatabaseHelper(context);
                                    SQLiteDatabase regionsDatabase = databaseHelper.getWritableDatabase();

                                    // 更新数据库
                                    regionsDatabase.beginTransaction();
                                    try {
                                        regionsDatabase.delete("regions", null, null);
                                        JsonArray jsonArray = response.getAsJsonObject("response").getAsJsonArray("regions");
                                        List<Region> regionList = JsonUtil.toList(jsonArray, Region.class);
                                        // The loop bound is the JSON array's size while items are
                                        // read from regionList, so the two must have the same
                                        // length.
                                        for (int i = 0; i < jsonArray.size(); i++) {
                                            Region region = regionList.get(i);
                                            ContentValues values = new ContentValues();
                                            // The getters derive root_id, parent_id and level from
                                            // id. For example, id 330106 gives root 330000, parent
                                            // 330100 and level 3.
                                            values.put("id", region.getId());
                                            values.put("root_id", region.getRootId());
                                            values.put("parent_id", region.getParentId());
                                            values.put("level", region.getLevel());
                                            values.put("name", region.getName());
                                            regionsDatabase.insert("regions", null, values);
                                        }
                                        regionsDatabase.setTransactionSuccessful();
                                    } finally {
                                        regionsDatabase.endTransaction();
                                    }

                                    // 更新 regions.txt
                                    JsonArray provinceArray = new JsonArray();
                                    // Top-level rows have parent_id 0; under Region's arithmetic
                                    // these are ids whose last four digits are zero, such as
                                    // 330000.
                                    Cursor provinceCursor = regionsDatabase.query("regions", null, "parent_id=?", new String[]{"0"}, null, null, null);
                                    while (provinceCursor.moveToNext()) {
                                        // Column 1 is read as the id and column 5 as the name, so
                                        // these indices depend on the table's column order, not on
                                        // the ContentValues keys used for the insert.
                                        long provinceId = provinceCursor.getLong(1);
                                        String provinceName = provinceCursor.getString(5);
                                        JsonArray cityArray = new JsonArray();
                                        // One query runs per top-level row and one per
                                        // second-level row, and each nested cursor is closed
                                        // before its parent cursor moves on.
                                        Cursor cityCursor = regionsDatabase.query("regions", null, "parent_id=?", new String[]{provinceId + ""}, null, null, null);
                                        while (cityCursor.moveToNext()) {
                                            long cityId = cityCursor.getLong(1);
                                            String cityName = cityCursor.getString(5);
                                            JsonArray regionArray = new JsonArray();
                                            Cursor regionCursor = regionsDatabase.query("regions", null, "parent_id=?", new String[]{cityId + ""}, null, null, null);
                                            while (regionCursor.moveToNext()) {
                                                long regionId = regionCursor.getLong(1);
                                                String regionName = regionCursor.getString(5);
                                                JsonObject regionObject = new JsonObject();
                                                regionObject.addProperty("id", regionId);
                                                regionObject.addProperty("name", regionName);
                                                regionArray.add(regionObject);
                                            }
                                            regionCursor.close();
                                            JsonObject cityObject = new JsonObject();
                                            cityObject.addProperty("id", cityId);
                                            cityObject.addProperty("name", cityName);
                                            cityObject.add("list", regionArray);
                                            cityArray.add(cityObject);
                                        }
                                        cityCursor.close();
                                        JsonObject provinceObject = new JsonObject();
                                        provinceObject.addProperty("id", provinceId);
                                        provinceObject.addProperty("name", provinceName);
                                        provinceObject.add("list", cityArray);
                                        provinceArray.add(provinceObject);
                                    }
                                    provinceCursor.close();
                                    // Closed only after every cursor is closed; the whole tree is
                                    // already in memory before the file is opened.
                                    databaseHelper.close();
                                    JsonObject object = new JsonObject();
                                    object.add("list", provinceArray);
                                    try {
                                        // Overwrites the file with a shape like
                                        // {"list":[{"id":330000,"name":…,"list":[{"id":330100,"name":…,"list":[{"id":330106,"name":…}]}]}]},
                                        // encoded with the platform default charset.
                                        FileOutputStream fileOutputStream = new FileOutputStream(FileUtil.getDATAPATH() + "regions.txt");
                                        fileOutputStream.write(object.toString().getBytes());
                                        fileOutputStream.close();

                                        // 修改是否已更新的标志位
                                        PrefsUtil.put("already_update_regions", true, PrefsUtil.PrefsType.DEFAULT_PREFS);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                    }
                }).execute();

    }
}
