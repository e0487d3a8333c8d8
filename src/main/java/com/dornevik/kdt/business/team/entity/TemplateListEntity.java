package com.dornevik.kdt.business.team.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "response" of kdt.shop.template get: the templates the shop can choose from.
 */
@Keep
public class TemplateListEntity {

    @SerializedName(value = "templates", alternate = {"list", "items"})
    private List<TemplateItem> templates;

    public List<TemplateItem> getTemplates() {
        return templates;
    }
}
