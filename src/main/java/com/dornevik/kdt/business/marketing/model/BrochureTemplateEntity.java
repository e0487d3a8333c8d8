/*
 * Wraps the brochure_templates JSON array as a list of BrochureTemplate for Gson; the list stays
 * null when that key is missing.
 */
package com.dornevik.kdt.business.marketing.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class BrochureTemplateEntity {
    @SerializedName("brochure_templates")
    private List<BrochureTemplate> brochureTemplates;

    public List<BrochureTemplate> getBrochureTemplates() {
        return brochureTemplates;
    }

    public void setBrochureTemplates(List<BrochureTemplate> brochureTemplates) {
        this.brochureTemplates = brochureTemplates;
    }
}
