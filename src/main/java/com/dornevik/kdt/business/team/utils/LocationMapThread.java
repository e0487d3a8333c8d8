/*
 * Loads the province, city and area tree, from a SharedPreferences cache when one is present and
 * otherwise from the remote areas service, and fills collections the caller supplies: a list of
 * province names and a map from province to city to area name to area id. The constructor seeds
 * both collections with placeholder entries, and run parses the JSON tree inside the subscriber.
 * Callbacks go through a Handler on the main looper: onMatch for each area whose id equals the
 * target, then onFinish after parsing, so matches are delivered before finish. A fetched tree is
 * written to the cache, so later loads read it instead of the network.
 */
package com.dornevik.kdt.business.team.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dornevik.kdt.business.team.component.area.AreasResponse;
import com.dornevik.kdt.business.team.remote.ShopService;
import com.dornevik.kdt.core.utils.ListUtils;
import com.dornevik.kdt.medium.R;
import com.dornevik.kdt.medium.utils.PrefUtils;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.transformer.ErrorCheckerTransformer;
import com.youzan.mobile.remote.rx.transformer.SchedulerTransformer;
import com.youzan.mobile.zui.areapicker.AreaModel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

public class LocationMapThread extends Thread {

    /**
     * Province names in parse order, appended after any existing entries with the placeholder
     * first; the list is shared with the caller and is added to, not replaced.
     */
    private List<String> provinceNames;
    /**
     * Province to city to area name to area id; a HashMap keeps no province order, so order comes
     * from provinceNames, while cities and areas keep JSON order in LinkedHashMaps.
     */
    private HashMap<String, LinkedHashMap<String, LinkedHashMap<String, Long>>> areaMap;
    /**
     * Area id whose names are reported to matchCallback; each area with this id triggers one
     * onMatch.
     */
    private long targetAreaId;
    private AreaIdMatchCallback matchCallback;
    private InitLocationMapFinishCallback finishCallback;
    private Handler handler;
    private Context context;


    /**
     * SharedPreferences file and key that hold the cached area JSON; loadCachedAreas reads them
     * and fetchRemoteAreas writes them.
     */
    private static String PREF_NAME = "wsc_area";
    private static String PREF_KEY = "wsc_area_key";

    public interface AreaIdMatchCallback {
        void onMatch(String province, String city, String area);
    }

    public interface InitLocationMapFinishCallback {
        void onFinish();
    }

    /**
     * Both collections must be non-null and mutable, because placeholders are added here before
     * any data loads.
     */
    public LocationMapThread(Context context, long targetAreaId, List<String> provinceNames, HashMap<String, LinkedHashMap<String, LinkedHashMap<String, Long>>> areaMap, AreaIdMatchCallback matchCallback, InitLocationMapFinishCallback finishCallback) {
        this.context = context;
        this.provinceNames = provinceNames;
        this.areaMap = areaMap;
        this.targetAreaId = targetAreaId;
        this.matchCallback = matchCallback;
        this.finishCallback = finishCallback;
        // The placeholder province maps to one placeholder city, which holds one placeholder area
        // with id -1000L, so the placeholder row has an entry at each of the three levels.
        this.provinceNames.add(context.getString(R.string.province));
        LinkedHashMap<String, Long> emptyAreaMap = new LinkedHashMap<>();
        emptyAreaMap.put(this.context.getString(R.string.area), -1000L);
        LinkedHashMap<String, LinkedHashMap<String, Long>> emptyCityMap = new LinkedHashMap<>();
        emptyCityMap.put(this.context.getString(R.string.city), emptyAreaMap);
        this.areaMap.put(this.context.getString(R.string.province), emptyCityMap);
        // Posting through the main looper makes both callbacks run on the main thread, whatever
        // thread parses the JSON.
        handler = new Handler(this.context.getMainLooper());
    }

    @Override
    public void run() {
        // The thread only subscribes, and the returned subscription is discarded;
        // SchedulerTransformer decides where loading and parsing run.
        loadAreas().compose(new SchedulerTransformer()).subscribe(new Action1<String>() {
            @Override
            public void call(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The expected shape is a root with a subList of provinces, each with a
                    // subList of cities, each with a subList of areas that carry name and id;
                    // these keys must match the JSON stored in the cache.
                    JSONArray provinceList = jsonObject.optJSONArray("subList");
                    for (int i = 0; i < provinceList.length(); i++) {
                        JSONObject province = provinceList.getJSONObject(i);
                        final String provinceName = province.getString("name");
                        JSONArray cityList = province.optJSONArray("subList");
                        // Each province is listed even when it has no cities and then gets an
                        // empty city map; a repeated name appears twice in the list but keeps only
                        // its last map.
                        provinceNames.add(provinceName);
                        LinkedHashMap<String, LinkedHashMap<String, Long>> cityMap = new LinkedHashMap<>();
                        if (cityList != null) {
                            for (int j = 0; j < cityList.length(); j++) {
                                final JSONObject city = cityList.getJSONObject(j);
                                JSONArray areaList = city.optJSONArray("subList");
                                // A city without an area list is left out of cityMap entirely.
                                if (areaList != null) {
                                    LinkedHashMap<String, Long> areaNameIdMap = new LinkedHashMap<>();
                                    for (int z = 0; z < areaList.length(); z++) {
                                        // If two areas in one city share a name, the later id
                                        // wins.
                                        areaNameIdMap.put(areaList.getJSONObject(z).getString("name"), areaList.getJSONObject(z).getLong("id"));
                                        // Example: with targetAreaId 330106, each area whose id is
                                        // 330106 posts one onMatch with its province, city and
                                        // area names.
                                        if (areaList.getJSONObject(z).getLong("id") == targetAreaId && matchCallback != null) {
                                            final JSONArray finalAreaList = areaList;
                                            final int finalZ = z;
                                            // The names are read again inside the posted task from
                                            // the captured JSON objects; a JSONException there is
                                            // printed and that onMatch is skipped.
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        matchCallback.onMatch(provinceName, city.getString("name"), finalAreaList.getJSONObject(finalZ).getString("name"));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                    cityMap.put(city.getString("name"), areaNameIdMap);
                                }
                            }
                        }
                        // The city map is put after its city loop, so it is complete; the puts go
                        // straight into the caller's map while parsing runs.
                        areaMap.put(provinceName, cityMap);
                    }
                    // onFinish is posted here only after the whole tree parses; a JSON error means
                    // it is never called, while a failed load posts it from the error handler.
                    if (finishCallback != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                finishCallback.onFinish();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Action1<Throwable>() {
            // Load and runtime parse errors still post onFinish so callers are not left waiting.
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
                if (finishCallback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            finishCallback.onFinish();
                        }
                    });
                }
            }
        });
    }


    /**
     * Requests level "0" regions, checks the response for errors, drops responses with no regions,
     * converts the rest to an AreaModel, serialises it with Gson, caches the JSON and emits it; a
     * dropped response leaves the stream empty, so run receives no item.
     */
    private Observable<String> fetchRemoteAreas() {
        HashMap<String, String> params = new HashMap<>();
        params.put("level", "0");

        return CarmenServiceFactory.create(ShopService.class)
                .getAreas(params)
                .compose(new ErrorCheckerTransformer<AreasResponse>(context))
                .filter(new Func1<AreasResponse, Boolean>() {
                    @Override
                    public Boolean call(AreasResponse areasResponse) {
                        return areasResponse.response != null && ListUtils.isNotEmpty(areasResponse.response.regions);
                    }
                })
                .map(new Func1<AreasResponse, AreaModel>() {
                    @Override
                    public AreaModel call(AreasResponse areasResponse) {
                        return AreasResponse.convertModel(areasResponse.response.regions);
                    }
                })
                .map(new Func1<AreaModel, String>() {
                    @Override
                    public String call(AreaModel areaListModel) {
                        // The cache write is a side effect of this map step, so it happens only
                        // when a non-empty tree was fetched.
                        String data = new Gson().toJson(areaListModel);
                        PrefUtils prefUtils = new PrefUtils(context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE));
                        prefUtils.putValue(PREF_KEY, data);
                        return data;
                    }
                });
    }


    /**
     * concat subscribes to the remote fetch only after the cache observable completes, and take(1)
     * stops after the first item, so a cached string means no network call; an empty cache falls
     * through to the fetch.
     */
    private Observable<String> loadAreas() {
        return Observable.concat(
                loadCachedAreas(),
                fetchRemoteAreas()
        ).take(1);
    }

    /**
     * defer reads preferences at subscription time, not when the observable is built; an empty
     * string or any read error becomes an empty observable, so concat moves on to the remote
     * fetch.
     */
    private Observable<String> loadCachedAreas() {
        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                PrefUtils prefUtils = new PrefUtils(context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE));
                String areaString = prefUtils.getString(PREF_KEY, "");
                if (TextUtils.isEmpty(areaString)) {
                    return Observable.empty();
                }else{
                    return Observable.just(areaString);
                }
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<String>>() {
            @Override
            public Observable<String> call(Throwable throwable) {
                return Observable.empty();
            }
        });
    }

}
