/*
 * Gson-mapped ticket template holding its name, font size, and whether it prints all goods or only
 * chosen groups. Two helpers compare the raw ints from the JSON to the class constants.
 */
package com.dornevik.kdt.business.print.service.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 后台小票模板实体类
 */
@Keep
public class TicketStyleEntity {

    public static final int ALL_GOODS_TYPE = 0;

    public static final int PART_GOODS_TYPE = 1;

    public static final int FONT_STYLE_LARGE = 0;  //后台字体大小为大时，对应的小票样式为大字体

    public static final int FONT_STYLE_SMALL = 1;

    /**
     * Private, so only isDefaultStyle compares against it: isDefault 0 means default, and any
     * other value means not.
     */
    private static final int DEFAULT_STYLE_TRUE = 0;

    public long id;

    @SerializedName("ticketStyleName")
    public String name; //模板名字

    @SerializedName("itemGroupType")
    public int itemGroupType; // 0全部商品  其他按分组打印

    @SerializedName("itemGroupDTOs")
    public List<GroupDTO> printGoodsGroupList;

    @SerializedName("itemGroupIds")
    public String printGoodsGroup; //分组打印时有值，eg:[1,2,3,4,5] 否则为"null"

    @SerializedName("ticketStyleFont")
    public int fontStyle; // 0大  1小

    @SerializedName("isDefault")
    public int isDefault;

    @SerializedName("kdtId")
    public int kdtId;

    public int storeId;

    /**
     * True only for itemGroupType 0; any other value, including unknown ones, counts as printing
     * by group.
     */
    public boolean isAllGoodsType() {
        return itemGroupType == ALL_GOODS_TYPE;
    }

    public boolean isDefaultStyle(){
        return isDefault==DEFAULT_STYLE_TRUE;
    }

    @Keep
    public static class GroupDTO {
        public long groupId;
        @SerializedName("groupName")
        public String groupName;
    }
}
