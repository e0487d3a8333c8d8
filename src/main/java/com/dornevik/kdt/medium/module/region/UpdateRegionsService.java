/*
 * Refreshes the locally stored administrative regions from the remote region API. onHandleIntent
 * requests every region, unwraps the response body and, when it is not null, starts a thread that
 * replaces every row of the SQLite "regions" table with the result. The same thread then rebuilds
 * a province, city and district tree by querying the table by parent_id, and writes it as JSON to
 * regions.txt. The "already_update_regions" preference is set only after that write succeeds.
 * Network and toast errors are handled by ToastObserver; database and file work never touch the
 * UI.
 */
package com.dornevik.kdt.medium.module.region;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dornevik.kdt.core.utils.JsonUtils;
import com.dornevik.kdt.medium.http.BaseTask;
import com.dornevik.kdt.medium.remote.ToastObserver;
import com.dornevik.kdt.medium.remote.response.CommonJsonObjectResponse;
import com.dornevik.kdt.medium.utils.FileUtils;
import com.dornevik.kdt.medium.utils.PrefUtils;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;

import io.reactivex.functions.Function;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * 拉取region
 */
public class UpdateRegionsService extends IntentService {
    public static final String taskTag = BaseTask.TASK_TAG;

    private RegionService regionService;
    /**
     * Static and assigned in onHandleIntent; it is passed to the transformer, the observer and
     * the DB helper.
     */
    private static Context context;

    /**
     * IntentService needs a no-arg constructor; the name is used for its worker thread.
     */
    public UpdateRegionsService() {
        super("UpdateRegionsService");

        regionService = CarmenServiceFactory.createService(RegionService.class);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        context = getApplicationContext();
        // Level 0 with both ids set to -1 leaves out parent_id and id, so the query is only
        // level=0 and fields=id,name.
        HashMap<String, String> regionQuery = buildRegionQuery(0, -1, -1);

        regionService.getRegions(regionQuery)
                .compose(new RemoteTransformer<CommonJsonObjectResponse>(context))
                .map(new Function<CommonJsonObjectResponse, JsonObject>() {
                    @Override
                    public JsonObject apply(CommonJsonObjectResponse commonJsonObjectResponse)
                            throws Exception {
                        // Passes only the resp object on to the observer.
                        return commonJsonObjectResponse.resp;
                    }
                })
                .subscribe(new ToastObserver<JsonObject>(context) {
                    @Override
                    public void onResponseError(ErrorResponseException e) {
                        super.onResponseError(e);
                    }

                    @Override
                    public void onNext(JsonObject result) {
                        // A null body leaves both the table and the file untouched.
                        if (null != result) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // save
                                    RegionDBHelper helper = new RegionDBHelper(context);
                                    SQLiteDatabase database = helper.getWritableDatabase();
                                    // All rows are removed first, so the table afterwards holds
                                    // only this response.
                                    database.delete("regions", null, null);

                                    JsonArray regionArray = result.getAsJsonArray("regions");
                                    // The loop counts the JSON array, so the parsed list must have
                                    // one Region per array element in the same order.
                                    List<Region> regionList = JsonUtils.parseJsonArray(regionArray, Region.class);

                                    for (int i=0; i<regionArray.size(); i++) {
                                        Region region = regionList.get(i);
                                        ContentValues values = new ContentValues();

                                        // Root, parent and level are derived columns; id 110101 is
                                        // stored with root_id 110000, parent_id 110100 and level
                                        // 3.
                                        values.put("id", region.getId());
                                        values.put("root_id", region.getRootId());
                                        values.put("parent_id", region.getParentId());
                                        values.put("level", region.getLevel());
                                        values.put("name", region.getName());
                                        database.insert("regions", null, values);
                                    }

                                    // 写入文件
                                    // format: {"list":[{"id":110000, "name":"北京市", "list":[{"id":110100”, "name":”辖区”, "list":[{"id":110101, "name":”东城区”}]}]}]}
                                    JsonArray provinces = new JsonArray();
                                    // Rows with parent_id 0 are the level-1 regions. Column
                                    // indexes 1 and 5 are read as id and name, so they depend on
                                    // the column order of the table that RegionDBHelper creates.
                                    Cursor provinceCursor = database.query("regions", null, "parent_id=?", new String[]{"0"}, null, null, null);
                                    while (provinceCursor.moveToNext()) {
                                        long provinceId = provinceCursor.getLong(1);
                                        String provinceName = provinceCursor.getString(5);
                                        JsonArray cities = new JsonArray();

                                        // Each province runs its own city query and each city runs
                                        // its own district query, so the number of queries grows
                                        // with the number of regions.
                                        Cursor cityCursor = database.query("regions", null, "parent_id=?", new String[]{"" + provinceId}, null, null, null);
                                        while (cityCursor.moveToNext()) {
                                            long cityId = cityCursor.getLong(1);
                                            String cityName = cityCursor.getString(5);
                                            JsonArray districts = new JsonArray();

                                            // A district whose middle digits are zero, such as
                                            // 110001, has its province as parent and therefore
                                            // appears among the cities.
                                            Cursor districtCursor = database.query("regions", null, "parent_id=?", new String[]{"" + cityId}, null, null, null);
                                            while (districtCursor.moveToNext()) {
                                                long districtId = districtCursor.getLong(1);
                                                String districtName = districtCursor.getString(5);

                                                JsonObject district = new JsonObject();
                                                district.addProperty("id", districtId);
                                                district.addProperty("name", districtName);
                                                districts.add(district);
                                            }
                                            districtCursor.close();

                                            JsonObject city = new JsonObject();
                                            city.addProperty("id", cityId);
                                            city.addProperty("name", cityName);
                                            city.add("list", districts);
                                            cities.add(city);
                                        }
                                        cityCursor.close();

                                        JsonObject province = new JsonObject();
                                        province.addProperty("id", provinceId);
                                        province.addProperty("name", provinceName);
                                        province.add("list", cities);
                                        provinces.add(province);
                                    }
                                    provinceCursor.close();
                                    // The database is closed after all cursors are closed and
                                    // before the file is written.
                                    helper.close();

                                    JsonObject jsonObject = new JsonObject();
                                    jsonObject.add("list", provinces);

                                    // write to file
                                    FileOutputStream outStream = null;
                                    try {
                                        // The file name is appended directly to getDataDir(), so
                                        // that value must end with a path separator.
                                        outStream = new FileOutputStream(FileUtils.getDataDir() + "regions.txt");
                                        // getBytes uses the platform default charset.
                                        outStream.write(jsonObject.toString().getBytes());
                                        outStream.close();

                                        // Reached only if opening, writing and closing all
                                        // succeed; any exception skips setting the flag.
                                        PrefUtils.getApp().putValue("already_update_regions", true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (outStream != null) {
                                            try {
                                                // Closing a FileOutputStream that is already closed
                                                // has no effect, so the earlier close on success is
                                                // harmless here.
                                                outStream.close();
                                            } catch (IOException ignored) {
                                            }
                                        }
                                    }
                                }
                            }).start();
                        }
                    }
                });
    }

    /**
     * Builds string query values where -1 means omit; for example, (2, 110000, -1) gives level=2,
     * fields=id,name and parent_id=110000.
     */
    public static HashMap<String, String> buildRegionQuery(int level, long parentId, long id) {
        HashMap<String, String> query = new HashMap<>();

        query.put("level", "" + level);
        query.put("fields", "id,name");
        if (-1 != parentId) {
            query.put("parent_id", "" + parentId);
        }
        if (-1 != id) {
            query.put("id", "" + id);
        }

        return query;
    }
}
