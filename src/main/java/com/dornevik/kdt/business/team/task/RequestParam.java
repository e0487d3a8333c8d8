/*
 * Builds string-keyed request maps for team certification and identity-hold submissions, and turns
 * a team-info JSON body into a flat map of strings. The two builders copy their arguments into a
 * new HashMap and turn the int values into decimal strings. parseTeamInfo parses the body with
 * Gson and reads each known field through getStringOrEmpty. It adds the current company id from
 * ShopManager and flattens the business value. A body that cannot be parsed is reported through
 * LogUtils, and the caller gets an empty map instead of an exception.
 */
package com.dornevik.kdt.business.team.task;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.medium.shop.ShopManager;

import java.util.HashMap;

/**
 * 请求参数设置
 */
public class RequestParam {

    /**
     * Tag passed to LogUtils.reportCrash by both catch blocks in parseTeamInfo.
     */
    public final static String LOG_TAG = "RequestParam";

    /**
     * 构造团队认证网络请求参数
     */
    public static HashMap<String, String> buildCertificationParams(int type,
            String companyName, String idName, String license, String identityFront, String identityBack) {
        // HashMap accepts null values, so a null argument is stored as a key with a null value
        // rather than left out.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("company_name", companyName);
        params.put("id_name", idName);
        // Concatenating with "" turns the int into its decimal text, e.g. type 2 becomes "2".
        params.put("type", "" + type);
        params.put("license", license);
        params.put("identity_front", identityFront);
        params.put("identity_back", identityBack);
        return params;
    }

    /**
     * Shares the type, identity_front and id_name keys with buildCertificationParams. idHoldPrefix
     * goes under identity_hold, and idType is sent as text under id_type.
     */
    public static HashMap<String, String> buildIdentityHoldParams(
            int type, String idHoldPrefix, String idPrefix, int idType, String idNumber, String
            name) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "" + type);
        params.put("identity_hold", idHoldPrefix);
        params.put("identity_front", idPrefix);
        params.put("id_number", idNumber);
        params.put("id_name", name);
        params.put("id_type", "" + idType);
        return params;
    }

    /**
     * 解析团队信息
     * @return 团队信息HashMap
     */
    public static HashMap<String, String> parseTeamInfo(String bodyData) {

        HashMap<String, String> params = new HashMap<String, String>();
        // Stays null when parsing throws. Gson also returns null for a null or empty body.
        JsonObject object = null;

        try {
            object = new Gson().fromJson(bodyData, JsonObject.class);
        } catch (Exception e) {
            LogUtils.reportCrash(LOG_TAG, "parse", e);
        }


        // With no parsed object the map is returned empty, never null, so callers must handle
        // missing keys.
        if (object != null) {
            // A field that is missing or JSON null is stored as an empty string.
            params.put("company_name", getStringOrEmpty(object, "company_name"));
            params.put("address", getStringOrEmpty(object, "address"));
            params.put("province", getStringOrEmpty(object, "province"));
            params.put("city", getStringOrEmpty(object, "city"));
            params.put("area", getStringOrEmpty(object, "area"));
            params.put("team_name", getStringOrEmpty(object, "team_name"));
            params.put("contact_name", getStringOrEmpty(object, "contact_name"));
            params.put("mobile", getStringOrEmpty(object, "mobile"));
            params.put("qq", getStringOrEmpty(object, "qq"));
            // company_id is taken from ShopManager, not from the body, so it always reflects the
            // current shop.
            params.put("company_id", String.valueOf(ShopManager.getCompanyId()));

            // The raw JSON text of business is used via toString, so a string value keeps its
            // quotes and an array keeps its brackets.
            JsonElement businessElement = object.get("business");
            String business = businessElement == null || businessElement.isJsonNull()
                    ? "" : businessElement.toString();

            try {
                // Backslashes are removed, then the first and last characters are cut off. A JSON
                // string "a,b" has the text "a,b" with quotes and becomes a,b, and an array [1,2]
                // becomes 1,2. A missing business gives "", where substring(1, -1) throws and the
                // catch stores "".
                business = business.replace("\\", "");
                params.put("business", business.substring(1, business.length() - 1));
            } catch (Exception e) {
                LogUtils.reportCrash(LOG_TAG, "parse", e);
                params.put("business", business);
            }

        }
        return params;
    }

    /**
     * A primitive is returned as its text, e.g. number 5 gives "5". A nested object or array makes
     * getAsString throw, and parseTeamInfo does not catch that.
     */
    private static String getStringOrEmpty(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }
}
