/*
 * Retrofit interface for the regions call, plus the Gson classes its reply is read into; each
 * region carries only its parent id, not its children.
 */
package com.youzan.mobile.assetsphonesdk.nativesupport.addresspicker;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The regions API: a flat list of regions, each naming its parent (0 for a province).
 */
public interface AreaService {

    /**
     * AddressPicker makes this one call, with level "0", and builds its whole tree from the reply,
     * so only regions listed in it can ever be picked.
     */
    @FormUrlEncoded
    @POST("kdt.regions/1.0.0/get")
    Observable<Response<RegionsResponse>> getAreas(@Field("level") String level);

    class RegionsResponse extends BaseResponse {
        @SerializedName("response")
        public Regions response;
    }

    class Regions {
        @SerializedName("regions")
        public List<Region> regions;
    }

    class Region {
        @SerializedName("id")
        public long id;
        @SerializedName("parent_id")
        public long parentId;
        @SerializedName("name")
        public String name;
    }
}
