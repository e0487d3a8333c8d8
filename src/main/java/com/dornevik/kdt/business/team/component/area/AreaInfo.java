/*
 * Joins province, city and district into one string, dropping the city when it equals "县" or
 * repeats the province, e.g. province "X", city "X", district "Y" gives "XY".
 */
package com.dornevik.kdt.business.team.component.area;

import android.text.TextUtils;

/**
 * 地区信息
 */
public class AreaInfo {

    public String province;
    public String city;
    public String district;

    @Override
    public String toString() {
        if (TextUtils.equals(city, "县") || TextUtils.equals(province, city)) {
            return province + district;
        }
        return province + city + district;
    }


}
