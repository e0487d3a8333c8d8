/*
 * Gson wrapper that reads the brochure_templates array into a list of templates; the getter
 * returns that stored list, which is null when the key is missing.
 */
package com.dornevik.kdt.business.marketing.entity;

import com.dornevik.kdt.business.marketing.model.BrochureTemplate;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BrochureTemplateEntity {
    @SerializedName("brochure_templates")
    private List<BrochureTemplate> brochureTemplates;

    public void setBrochureTemplates(List<BrochureTemplate> brochureTemplates) {
        this.brochureTemplates = brochureTemplates;
    }
    public List<BrochureTemplate> getBrochureTemplates() {
        return brochureTemplates;
    }
}
