package com.dornevik.kdt.business.print.service.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Each inner list of printData is one printed row; an empty inner list prints a blank line. Field
 * names must match the JSON keys, hence Keep.
 */
@Keep
public class BtPrintContentEntity {

    /**
     * Key tying this print payload to its business record.
     */
    @SerializedName("businessUniqueNo")
    public String businessUniqueNo;

    /**
     * <pre>
     * [
     *  [
     *      {
     *          "pagerWidth":24,
     *          "typeFace":"",
     *          "fontSize":"31","20"
     *          "textAlign":"10,20,30"
     *          "contentType":"1"
     *          "content":""
     *      },
     *      {
     *          "pagerWidth":24,
     *          "typeFace":"SimSun","NSimSun"
     *          "fontSize":"40"
     *          "textAlign":"20"
     *          "contentType":"1"
     *          "content":"----------"
     *      }
     *  ],
     *  [
     *      {
     *          "pagerWidth":24,
     *          "typeFace":"SimSun",
     *          "fontSize":"10"
     *          "textAlign":"20"
     *          "contentType":"3"
     *          "content":"base64://SDSDSDSDS....."
     *      },
     *  ],
     *  // 空行
     *  [
     *  ],
     *  [
     *      {
     *          "pagerWidth":24,
     *          "typeFace":"SimSun",
     *          "fontSize":"10"
     *          "textAlign":"10"
     *          "contentType":"5"
     *          "content":""
     *      },
     *  ],
     *  [
     *      {
     *          "pagerWidth":24,
     *          "typeFace":"SimSun",
     *          "fontSize":"10"
     *          "textAlign":"10"
     *          "contentType":"1"
     *          "content":"尾部信息"
     *      },
     *  ]
     * ]
     * </pre>
     */
    @SerializedName("printData")
    public List<List<BtContentItem>> printData;

}
