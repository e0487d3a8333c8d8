/*
 * Holds the team settings form. bindViews finds the name and address inputs, the business-scope
 * spinner and three address spinners once, and the getters and setters then read or fill those
 * views. Address selection works by matching each spinner's item text against a given name.
 */
package com.dornevik.kdt.business.team.viewholder;

import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.widget.BaseLayoutHolder;
import com.dornevik.kdt.core.utils.StringUtils;
import com.youzan.mobile.zui.CustomSpinner;

public class TeamInfoSettingsHolder extends BaseLayoutHolder {

    public EditText teamNameInput;
    public EditText detailAddressInput;
    public Spinner businessScopeSpinner;//业务类型
    public CustomSpinner provinceSpinner;
    public CustomSpinner citySpinner;
    public CustomSpinner areaSpinner;

    private String provinceName = "";//省份名称
    private String cityName = "";//城市名称
    private String areaName = "";//区县名称

    public void bindViews(View parent) {
        if (!isBound()) {

            this.provinceSpinner = (CustomSpinner) parent.findViewById(R.id.create_team_company_address_province_choose);
            this.citySpinner = (CustomSpinner) parent.findViewById(R.id.create_team_company_address_city_choose);
            this.areaSpinner = (CustomSpinner) parent.findViewById(R.id.create_team_company_address_area_choose);
            this.businessScopeSpinner = (Spinner) parent.findViewById(R.id.create_team_business_scope_choose);
            this.teamNameInput = (EditText) parent.findViewById(R.id.create_team_team_name_input);
            this.detailAddressInput = (EditText) parent.findViewById(R.id.create_team_company_detail_address_input);

            setBound(true);
        }
    }

    public String getTeamName() {
        return teamNameInput.getText().toString().trim();
    }

    /**
     * Sets province, city and area in that order. Each spinner must already hold its items,
     * because a name with no match leaves that spinner's selection unchanged.
     */
    public void setAddressSelection(String province, String city, String area) {
        selectSpinnerItem(provinceSpinner, province);
        selectSpinnerItem(citySpinner, city);
        selectSpinnerItem(areaSpinner, area);
    }

    private void selectSpinnerItem(Spinner spinner, String key) {
        // Linear search that compares String.valueOf of each item with key. The first match is
        // selected and the loop stops; for example, key "B" in items A, B, C selects index 1.
        // getAdapter() returns null until an adapter is set, which would throw here.
        Adapter adapter = spinner.getAdapter();
        for (int j = 0; j < adapter.getCount(); j++) {
            if (StringUtils.equalsCharSequence(String.valueOf(adapter.getItem(j)), key) ) {
                spinner.setSelection(j);
                break;
            }
        }
    }

    public void setDetailAddress(String address) {
        detailAddressInput.setText(address);
    }
}
