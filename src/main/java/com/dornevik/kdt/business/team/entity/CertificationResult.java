/*
 * Gives the certification error codes, type and status constants, and static checks on status
 * strings and error codes. Each instance also holds a review result. Its checkResult JSON is
 * parsed lazily, on the first call to getInValidReason or isInvalidItem, into a map from item
 * "_check" keys to the text under the matching "_text" key.
 */
package com.dornevik.kdt.business.team.entity;

import android.content.Context;
import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 返回结果
 */
@Keep
public class CertificationResult {

    /**
     * Server error codes; needCertify and needOfficialCertify classify them and toOfficialName
     * maps four of them to names.
     */
    public static final int ERR_SHOP_UN_CERTIFICATION = 60300;
    public static final int ERR_TEAM_NAME_ILLEGAL = 60113;
    public static final int ERR_TEAM_NAME_ZHIYING = 60133;
    public static final int ERR_TEAM_NAME_ZHUANYING = 60134;
    public static final int ERR_TEAM_NAME_ZHUANMAI = 60132;
    public static final int ERR_TEAM_NAME_ULTIMATE = 60131;
    public static final int ERR_TEAM_NAME_NONE = 60111;
    public static final int ERR_TEAM_NAME_REPEAT = 60112;
    public static final int ERR_TEAM_NAME_INCLUDE_EMOJI = 60114;
    /**
     * 个人认证
     */
    public static final int TYPE_CERTIFICATION_PERSON = 3;
    /**
     * 团队会员认证
     */
    public static final int TYPE_CERTIFICATION_TEAM = 2;
    /**
     * 个人快速认证
     */
    public static final int TYPE_CERTIFICATION_PERSON_QUICK = 4;

    /**
     * 旗舰版认证
     */
    public static final int TYPE_CERTIFICATION_ULTIMATE = 6;
    /**
     * 赚脉版
     */
    public static final int TYPE_CERTIFICATION_ZHUANMAI = 7;

    /**
     * 职营版
     */
    public static final int TYPE_CERTIFICATION_ZHIYING = 8;

    /**
     * 专营版
     */
    public static final int TYPE_CERTIFICATION_ZHUANYING = 9;

    public static final String STATUS_CERTIFICATION_COMPANY = "CERTIFICATION_COMPANY";

    public static final String STATUS_CERTIFICATION_COMPANY_NOT_PASS = "CERTIFICATION_COMPANY_NOT_PASS";

    public static final String STATUS_CERTIFICATION_PERSON = "CERTIFICATION_PERSON";

    public static final String STATUS_CERTIFICATION_PERSON_NOT_PASS = "CERTIFICATION_PERSON_NOT_PASS";

    public static final String STATUS_CERTIFICATION_PERSON_QUICK_NOT_PASS = "CERTIFICATION_QUICK_NOT_PASS";

    public static final String STATUS_CERTIFICATION_NOT_APPLY = "CERTIFICATION_NOT_APPLY";

    public static final String STATUS_CERTIFICATION_ORGANIZATION = "CERTIFICATION_ORGANIZATION";

    public static final String STATUS_CERTIFICATION_ORGANIZATION_NOT_PASS = "CERTIFICATION_ORGANIZATION_NOT_PASS";

    public static final String STATUS_CERTIFICATION_STORE= "CERTIFICATION_STORE";

    public static final String STATUS_CERTIFICATION_OFFICIAL = "CERTIFICATION_OFFICIAL";

    public static final String STATUS_CERTIFICATION_OFFICIAL_NOT_PASS = "CERTIFICATION_OFFICIAL_NOT_PASS";

    public static final String STATUS_CERTIFICATION_WORKING = "CERTIFICATION_WORKING";

    public static final String ITEM_COMPANY = "company";
    public static final String ITEM_MOBILE = "mobile";
    public static final String ITEM_WEIXIN = "weixin";
    public static final String ITEM_CONTACT = "contact";
    public static final String ITEM_QQ = "qq";
    public static final String ITEM_ADDRESS = "address";
    public static final String ITEM_BUSINESS = "business";
    public static final String ITEM_TEAM = "team";
    public static final String ITEM_LICENSE = "license";
    public static final String ITEM_KEYWORD = "keyword";
    public static final String ITEM_IDENTITY_FRONT = "identity_front";
    public static final String ITEM_IDENTITY_BACK = "identity_back";
    public static final String ITEM_IDENTITY_HOLD = "identity_hold";
    public static final String ITEM_STORE_URL = "store_url";
    public static final String ITEM_STORE_GOODS_URL = "goods_url";

    /**
     * These values overlap the TYPE_CERTIFICATION_ ones: TYPE_PERSNAL and
     * TYPE_CERTIFICATION_PERSON are both 3, TYPE_ENTERPRISE and TYPE_CERTIFICATION_TEAM both 2,
     * TYPE_QUICK and TYPE_CERTIFICATION_PERSON_QUICK both 4.
     */
    public static final int TYPE_PERSNAL = 3;
    public static final int STATUS_WAITING = 2;
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAILED = -1;
    public static final int TYPE_ONLINE_SHOP = 1;
    public static final int TYPE_QUICK = 4;
    public static final int TYPE_ENTERPRISE = 2;

    /**
     * 审核状态
     */
    public int status;

    /**
     * 店铺类型
     */
    public int type;
    public String notice;
    public String url;

    @SerializedName("check_result")
    public String checkResult;

    /**
     * Null until first use; once built it is never rebuilt, so later changes to checkResult are
     * not reflected.
     */
    private HashMap<String, String> resultMap;

    private void initResultMap() {
        resultMap = new HashMap<>();
        // An empty checkResult leaves the map empty, so every item then reads as valid with no
        // reason.
        if (!StringUtils.isEmpty(checkResult)) {
            List<String> items = new ArrayList<>();
            items.add(ITEM_ADDRESS);
            items.add(ITEM_BUSINESS);
            items.add(ITEM_COMPANY);
            items.add(ITEM_CONTACT);
            items.add(ITEM_TEAM);
            items.add(ITEM_MOBILE);
            items.add(ITEM_QQ);
            items.add(ITEM_WEIXIN);
            items.add(ITEM_KEYWORD);
            items.add(ITEM_LICENSE);
            items.add(ITEM_IDENTITY_FRONT);
            items.add(ITEM_IDENTITY_BACK);
            items.add(ITEM_IDENTITY_HOLD);
            items.add(ITEM_STORE_URL);
            items.add(ITEM_STORE_GOODS_URL);
            try {
                LogUtils.error("CertificationResult", String.format("try parse checkResult %s", checkResult));
                // Example: {"qq_check":1,"qq_text":"bad"} stores "qq_check" mapped to "bad"; only
                // presence of the check key matters, not its value.
                JsonObject jsonObject = new Gson().fromJson(checkResult, JsonObject.class);
                for (String item : items) {
                    String check = getCheckItemName(item);
                    if (jsonObject.has(check)) {
                        String textKey = getCheckItemTextName(item);
                        JsonElement textElement = jsonObject.get(textKey);
                        // 取 JSON 值的纯文本
                        String text = textElement.isJsonPrimitive() ? textElement.getAsString() : textElement.toString();
                        resultMap.put(check, text);
                    }
                }
            } catch (Exception e) {
                // Any exception while parsing or reading an item ends the loop; it is logged and
                // the map keeps only entries added before it.
                LogUtils.error("CertificationResult", String.format("parse checkResult err %s", checkResult));
            }
        }

    }

    /**
     * "qq" becomes "qq_check", the key used both in the JSON and in resultMap.
     */
    private String getCheckItemName(String name) {
        return String.format("%s_check", name);
    }

    /**
     * "qq" becomes "qq_text", the JSON key whose value becomes the stored reason.
     */
    private String getCheckItemTextName(String name) {
        return String.format("%s_text", name);
    }

    /**
     * Used by isCertified to reject NOT_PASS statuses, whose strings begin with the matching
     * passed-status string.
     */
    public static boolean isCertificationFailed(String status) {
        return StringUtils.containsAny(status, STATUS_CERTIFICATION_PERSON_NOT_PASS,
                STATUS_CERTIFICATION_PERSON_QUICK_NOT_PASS,
                STATUS_CERTIFICATION_ORGANIZATION_NOT_PASS,
                STATUS_CERTIFICATION_COMPANY_NOT_PASS,
                STATUS_CERTIFICATION_OFFICIAL_NOT_PASS);
    }

    /**
     * Matching is by substring, so NOT_PASS statuses are excluded through isCertificationFailed.
     */
    public static boolean isCertified(String status) {
        return !isCertificationFailed(status) && StringUtils.containsAny(status, STATUS_CERTIFICATION_PERSON,
                STATUS_CERTIFICATION_COMPANY,
                STATUS_CERTIFICATION_ORGANIZATION,
                STATUS_CERTIFICATION_OFFICIAL);
    }

    /**
     * Accepts all twelve status constants declared in this class.
     */
    public static boolean isValidCertificationState(String status) {
        return StringUtils.containsAny(status,
                STATUS_CERTIFICATION_COMPANY,
                STATUS_CERTIFICATION_NOT_APPLY,
                STATUS_CERTIFICATION_STORE,
                STATUS_CERTIFICATION_ORGANIZATION,
                STATUS_CERTIFICATION_PERSON_NOT_PASS,
                STATUS_CERTIFICATION_PERSON_QUICK_NOT_PASS,
                STATUS_CERTIFICATION_COMPANY_NOT_PASS,
                STATUS_CERTIFICATION_OFFICIAL_NOT_PASS,
                STATUS_CERTIFICATION_ORGANIZATION_NOT_PASS,
                STATUS_CERTIFICATION_PERSON,
                STATUS_CERTIFICATION_OFFICIAL,
                STATUS_CERTIFICATION_WORKING);
    }

    /**
     * Covers the same four codes as needOfficialCertify; any other code, including needCertify's,
     * yields null, so callers should check first or handle null.
     */
    public static String toOfficialName(Context context, int errorCode) {
        switch (errorCode) {
            case ERR_TEAM_NAME_ULTIMATE:
                return context.getString(R.string.certify_official_name_ultimate);
            case ERR_TEAM_NAME_ZHUANMAI:
                return context.getString(R.string.certify_official_name_zhuanmai);
            case ERR_TEAM_NAME_ZHIYING:
                return context.getString(R.string.certify_official_name_zhiying);
            case ERR_TEAM_NAME_ZHUANYING:
                return context.getString(R.string.certify_official_name_zhuanying);
            default:
                return null;
        }
    }

    /**
     * 获取检查项不通过的原因
     *
     * @param titleCh 检查项
     */
    public String getInValidReason(String titleCh) {
        // Lazily builds the map; returns null when the item passed or parsing produced no entry
        // for it, e.g. "qq" looks up "qq_check".
        if (resultMap == null) {
            initResultMap();
        }
        return resultMap.get(getCheckItemName(titleCh));
    }

    /**
     * 检查项是否为不合法项
     *
     * @param titleCh 检查项
     */
    public boolean isInvalidItem(String titleCh) {
        // Same lazy map as getInValidReason; true only when the parsed JSON had the item's
        // "_check" key.
        if (resultMap == null) {
            initResultMap();
        }
        return resultMap.containsKey(getCheckItemName(titleCh));
    }

    /**
     * Only the unverified-shop code, 60300, needs plain certification.
     */
    public static boolean needCertify(int errorCode) {
        return errorCode == CertificationResult.ERR_SHOP_UN_CERTIFICATION;
    }

    /**
     * True for the four edition-name codes that toOfficialName can name.
     */
    public static boolean needOfficialCertify(int errorCode) {
        switch (errorCode) {
            case ERR_TEAM_NAME_ZHIYING:
            case ERR_TEAM_NAME_ZHUANYING:
            case ERR_TEAM_NAME_ZHUANMAI:
            case ERR_TEAM_NAME_ULTIMATE:
                return true;
            default:
                return false;
        }
    }
}
