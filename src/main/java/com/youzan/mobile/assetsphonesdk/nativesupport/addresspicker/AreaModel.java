package com.youzan.mobile.assetsphonesdk.nativesupport.addresspicker;

import java.util.List;

/**
 * One region of the area tree used by the withdraw pages (province, city or district): its id,
 * name and sub-regions (null on a leaf).
 */
public class AreaModel {
    public long id;
    public String name;
    public List<AreaModel> subAreas;

    public AreaModel(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
