package com.youzan.mobile.zui.areapicker;

import java.util.List;

/**
 * One region of the area tree (province, city, district): its id, name and sub-regions; a leaf has
 * null sub-regions. Stored as JSON with Gson.
 */
public class AreaModel {
    public long id;
    public String name;
    public List<AreaModel> subAreas;
}
