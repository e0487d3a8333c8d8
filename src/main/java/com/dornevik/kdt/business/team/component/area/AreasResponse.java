/*
 * Carries a region list parsed by Gson and turns that flat list, where each region names its
 * parent, into an AreaModel tree. convertModel groups regions by parent id, then builds the tree
 * depth-first from a nameless root with id 0. Example: A(id 1, parent 0), B(2, parent 1), C(3,
 * parent 1) gives root.subAreas [A] and A.subAreas [B, C], while B and C keep null subAreas.
 */
package com.dornevik.kdt.business.team.component.area;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.zui.areapicker.AreaModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AreasResponse extends BaseResponse {

    @SerializedName("response")
    public Response response;

    public static AreaModel convertModel(ArrayList<ServerModel> datas) {

        HashMap<Long, ArrayList<ServerModel>> modelHashMap = new HashMap<>();
        for (ServerModel model : datas) {
            // Widening the int parent id to long makes the map key a Long, so lookups with the
            // long area ids in getSubAreaList match; an Integer key would never equal them.
            long parentId = model.parentId;
            ArrayList<ServerModel> categoryModels = modelHashMap.get(parentId);
            if (categoryModels == null) {
                categoryModels = new ArrayList<>();
            }
            categoryModels.add(model);
            modelHashMap.put(parentId, categoryModels);
        }

        AreaModel areaModel = new AreaModel();
        areaModel.id = 0L;
        // Regions whose parent chain never reaches id 0 are left out of the tree; with no
        // top-level regions the root's subAreas is null.
        areaModel.subAreas = getSubAreaList(areaModel, modelHashMap);
        return areaModel;
    }

    /**
     * Sets areaModel.subAreas and also returns that same list, so the caller's reassignment stores
     * an identical reference; children keep their order of appearance in the input list.
     */
    private static List<AreaModel> getSubAreaList(AreaModel areaModel, HashMap<Long, ArrayList<ServerModel>> modelMap) {
        List<AreaModel> subAreas;
        ArrayList<ServerModel> categoryModels = modelMap.get(areaModel.id);
        if (categoryModels == null) {
            // Leaves get null rather than an empty list, so consumers must check for null.
            return null;
        }
        areaModel.subAreas = new ArrayList<>();
        for (ServerModel model : categoryModels) {
            AreaModel areaModel1 = new AreaModel();
            areaModel1.name = model.name;
            areaModel1.id = model.id;
            areaModel1.subAreas = getSubAreaList(areaModel1, modelMap);
            areaModel.subAreas.add(areaModel1);
        }
        subAreas = areaModel.subAreas;
        return subAreas;
    }


    public class Response {

        @SerializedName("regions")
        public ArrayList<ServerModel> regions;
    }


    public static class ServerModel {

        @SerializedName("id")
        public long id;

        /**
         * Declared int while id is long; convertModel widens it before using it as a key.
         */
        @SerializedName("parent_id")
        public int parentId;

        @SerializedName("name")
        public String name;
    }
}
