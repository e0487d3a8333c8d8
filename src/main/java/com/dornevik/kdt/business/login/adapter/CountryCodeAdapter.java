/*
 * Feeds a ListView with a flat list of rows built from country categories: disabled header rows
 * carrying the category text and selectable rows carrying a country. setCountryList flattens the
 * model into items, and getView inflates or recycles a row per type and re-applies the highlight
 * on recycled views. selectItem moves the highlight when a row is clicked. setSelectedCountry
 * supplies the country that getView marks, and selectedView is the single highlighted row shared
 * by getView and selectItem.
 */
package com.dornevik.kdt.business.login.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.kdt.business.login.R;
import com.dornevik.kdt.business.login.component.CountryInfo;
import com.dornevik.kdt.core.utils.LogUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.youzan.mobile.account.model.CountryCategoryModel;

import java.util.ArrayList;
import java.util.List;

public class CountryCodeAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    /**
     * Each entry is (1, category text) for a header or (0, Country) for a country row; the other
     * methods branch on this tag and cast the second value accordingly.
     */
    private List<Pair<Integer, Object>> items = null;
    /**
     * Row currently showing the selection mark in its second child; null once the mark has been
     * cleared.
     */
    private ViewGroup selectedView = null;
    private CountryInfo selectedCountry = null;
    /**
     * Set when a freshly inflated row first matches selectedCountry, so later inflations do not
     * mark a second row; setCountryList resets it.
     */
    private boolean selectedFound = false;
    private int selectedBackgroundColor;

    public CountryCodeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<Pair<Integer, Object>>();
        selectedBackgroundColor = ContextCompat.getColor(context, R.color.wsc_login_country_list_selected_background);
    }

    /**
     * Returns the index of the header whose first letter equals category, otherwise the header
     * with the nearest letter, otherwise -1. Ties keep the earlier header, and a distance of 25 or
     * more is never chosen. Example: headers A, C, F and category D give distances 3, 1 and 2, so
     * C's index is returned.
     */
    public int findCategoryPosition(char category) {
        int nearPos = -1;
        int nearValue = 'Z' - 'A';
        int itemCount = items.size();
        for (int i = 0; i < itemCount; ++i) {
            Pair<Integer, Object> pair = items.get(i);
            if (pair.first == 1) {
                int value = category - ((String) pair.second).charAt(0);
                if (value == 0) {
                    return i;
                }
                if (Math.abs(value) < nearValue) {
                    nearValue = Math.abs(value);
                    nearPos = i;
                }
            }
        }
        return nearPos;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two row layouts, so ListView only hands getView a recycled view of the same kind as the
        // row, which lets getView reuse the holder's label without checking the layout.
        return 2;
    }

    @Override
    public int getItemViewType(int index) {
        return items.get(index).first == 0 ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int index) {
        return items.get(index).first != 1;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        // Tells the selection logic below whether the view was just inflated or is a recycled row
        // that may still show an old highlight.
        boolean reuse = true;
        Pair<Integer, Object> pair = items.get(index);
        CountryCategoryModel.Country country = null;

        if (view == null) {
            reuse = false;
            ViewHolder holder = new ViewHolder();
            if (pair.first == 0) {
                country = (CountryCategoryModel.Country) pair.second;
                view = inflater.inflate(R.layout.wsc_login_list_item_country_code_item, null);
                // Keeps the layout's own background so restoreBackground can undo the colour that
                // selectItem sets.
                holder.background = view.getBackground();
                holder.label = (TextView) view.findViewById(R.id.country_text);
                holder.label.setText(CountryInfo.formatDisplay(country.name, country.code));
            } else {
                view = inflater.inflate(R.layout.wsc_login_list_item_country_code_category, null);
                holder.label = (TextView) view.findViewById(R.id.category_text);
                holder.label.setText((String) pair.second);
            }
            view.setTag(holder);
        } else {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (pair.first == 0) {
                country = (CountryCategoryModel.Country) pair.second;
                holder.label.setText(CountryInfo.formatDisplay(country.name, country.code));
            } else {
                holder.label.setText((String) pair.second);
            }
        }

        if (country != null) {
            if (!reuse) {
                // A fresh row is marked only for the first match since the list was last set.
                if (!selectedFound && selectedCountry != null && selectedCountry.matchesCountry(country.name, country.code)) {
                    selectedView = (ViewGroup) view;
                    selectedView.getChildAt(1).setVisibility(View.VISIBLE);
                    selectedFound = true;
                }
            } else {
                // A recycled row that is not the selected one may still carry a highlight colour,
                // so its background is reset before checking for a match.
                if (view != selectedView) {
                    restoreBackground(view);
                    if (selectedCountry != null && selectedCountry.matchesCountry(country.name, country.code)) {
                        selectedView = (ViewGroup) view;
                        selectedView.getChildAt(1).setVisibility(View.VISIBLE);
                    }
                } else {
                    // The selected row was recycled for another country, so its mark and
                    // background are removed and no row counts as selected.
                    if (selectedCountry == null || !selectedCountry.matchesCountry(country.name, country.code)) {
                        restoreBackground(selectedView);
                        selectedView.getChildAt(1).setVisibility(View.GONE);
                        selectedView = null;
                    }
                }
            }
        }

        return view;
    }

    /**
     * Only meaningful for country rows; header holders never store a background.
     */
    private void restoreBackground(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        view.setBackgroundDrawable(holder.background);
    }

    public void setSelectedCountry(CountryInfo selectedCountry) {
        this.selectedCountry = selectedCountry;
    }

    /**
     * Rebuilds items; a null list leaves the current rows. Categories that are null, unnamed or
     * without countries are skipped, and a category named "default" contributes its countries
     * without a header row.
     */
    public void setCountryList(List<CountryCategoryModel> countryCategoryList) {
        if (countryCategoryList == null) {
            return;
        }
        selectedFound = false;
        items.clear();

        int categorySize = countryCategoryList.size();
        for (int i = 0; i < categorySize; ++i) {
            CountryCategoryModel category = countryCategoryList.get(i);
            if (category == null) {
                continue;
            }
            if (StringUtils.isEmpty(category.category)) {
                continue;
            }
            if (category.countries == null) {
                continue;
            }
            int itemSize = category.countries.size();
            if (itemSize == 0) {
                continue;
            }
            if (!category.category.equals("default")) {
                items.add(Pair.<Integer, Object>create(1, category.category));
            }
            for (int j = 0; j < itemSize; ++j) {
                CountryCategoryModel.Country country = category.countries.get(j);
                items.add(Pair.<Integer, Object>create(0, country));
            }
        }
    }

    /**
     * Moves the highlight to the clicked row, showing its second child as the mark and hiding the
     * previous row's, then returns the Country at index, or null for a header. selectedCountry is
     * left unchanged, so getView's checks on recycled rows keep comparing against whatever
     * setSelectedCountry last stored.
     */
    public CountryCategoryModel.Country selectItem(View view, int index) {
        if (view instanceof ViewGroup) {
            if (selectedView != null) {
                restoreBackground(selectedView);
                ImageView iv = (ImageView) selectedView.getChildAt(1);
                if (iv != null) {
                    iv.setVisibility(View.GONE);
                } else {
                    LogUtils.log("CountryCodeAdapter", "item click get imageview return null");
                }
            }

            // The background colour is set on the clicked view; the previous one was restored above.
            view.setBackgroundColor(selectedBackgroundColor);
            selectedView = (ViewGroup) view;
            ImageView itemIv = (ImageView) selectedView.getChildAt(1);
            if (itemIv != null) {
                itemIv.setVisibility(View.VISIBLE);
            } else {
                LogUtils.log("CountryCodeAdapter", "item click item image is null");
            }
        }
        CountryCategoryModel.Country country;
        if (items.get(index).second instanceof CountryCategoryModel.Country) {
            country = (CountryCategoryModel.Country) items.get(index).second;
        } else {
            country = null;
        }

        return country;
    }

    public static class ViewHolder {
        public TextView label;
        public Drawable background;
    }
}
