/*
 * Feeds a ListView of country dial codes grouped under category headers, and marks one country row
 * as selected. setCountries flattens the category models into items, where a Pair tagged 1 holds a
 * header string and a Pair tagged 0 holds a country. getView builds or rebinds a row from that
 * tag, and shows the row's second child as the selection mark when the row matches the CountryInfo
 * given through setCountryInfo. selectedView is shared by getView and handleItemClick, so the mark
 * follows either the preset country or the last clicked row. getPositionForLetter maps an index
 * letter to a header row.
 */
package com.youzan.mobile.zanlogin.ui.countrycode;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.account.model.CountryCategoryModel;
import com.youzan.mobile.zanlogin.R;
import com.youzan.mobile.zanlogin.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CountryCodeAdapter extends BaseAdapter {
    public static class ViewHolder {
        public TextView label;
    };

    private LayoutInflater inflater = null;
    private List<Pair<Integer, Object>> items = null;
    /**
     * Row whose second child currently shows the selection mark, or null when no row is marked;
     * both getView and handleItemClick replace it.
     */
    private ViewGroup selectedView = null;
    private CountryInfo countryInfo = null;
    private int selectedBackgroundColor = 0;
    /**
     * Set once a freshly inflated row has been marked as the preset country, so later fresh rows
     * are not marked again; setCountries clears it for a new list.
     */
    private boolean selectionScrolled = false;

    public CountryCodeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        selectedBackgroundColor = ContextCompat.getColor(context, R.color.zanlogin_country_list_selected_background);
    }

    /**
     * Returns the position of the header whose first character equals the letter, or else the
     * first header with the smallest distance to it, or -1 when there is no header. For example,
     * with headers "A", "C" and "F", 'C' returns the "C" row at once, while 'B' is 1 away from
     * both "A" and "C" and gets "A" because only a strictly smaller distance replaces the
     * candidate.
     */
    public int getPositionForLetter(char letter) {
        int size = items.size();
        // Headers whose first character is 25 or more away from the letter are never chosen as the
        // nearest one.
        int futureMinVal = 25;
        int futurePos = -1;

        for (int i = 0; i < size; i++) {
            Pair<Integer, Object> pair = items.get(i);
            if ((int)pair.first == 1) {
                String category = (String)pair.second;
                int sub = Math.abs(letter - category.charAt(0));
                if (sub == 0) {
                    return i;
                } else if (sub < futureMinVal) {
                    futureMinVal = sub;
                    futurePos = i;
                }
            }
        }

        return futurePos;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Country rows are type 0 and headers type 1, matching the two view types, so ListView
        // only passes back a convertView inflated from the same layout; the ViewHolder label,
        // found by a layout-specific id, relies on that.
        return items.get(position).first == 0? 0: 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Pair<Integer, Object> pair = items.get(position);
        CountryCategoryModel.Country country = null;
        ViewHolder holder;

        View layoutView = convertView;
        boolean recycledView = true;

        // A fresh row inflates the layout for its kind and keeps its label in a ViewHolder tag, so
        // rebinding a recycled row skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            if ((int)pair.first == 0) {
                country = (CountryCategoryModel.Country)pair.second;
                layoutView = inflater.inflate(R.layout.zanlogin_list_item_country_code_item, null);
                holder.label = (TextView)layoutView.findViewById(R.id.country_text);
                holder.label.setText(CountryInfo.joinNameAndCode(country.name, country.code));
            } else {
                layoutView = inflater.inflate(R.layout.zanlogin_list_item_country_code_category, null);
                holder.label = (TextView)layoutView.findViewById(R.id.category_text);
                holder.label.setText((String)pair.second);
            }

            layoutView.setTag(holder);

            recycledView = false;
        } else {
            holder = (ViewHolder)layoutView.getTag();
            if ((int)pair.first == 0) {
                country = (CountryCategoryModel.Country)pair.second;
                holder.label.setText(CountryInfo.joinNameAndCode(country.name, country.code));
            } else {
                holder.label.setText((String)pair.second);
            }
        }

        // Only country rows carry the mark, because header rows leave country null.
        if (country != null) {
            if (!recycledView) {
                if (!selectionScrolled && countryInfo != null && countryInfo.matchesCountry(country.name, country.code)) {
                    selectedView = (ViewGroup)layoutView;

                    View childView = selectedView.getChildAt(1);
                    childView.setVisibility(View.VISIBLE);

                    selectionScrolled = true;
                }
            } else {
                // A recycled row that is not the marked one gets the mark if its new country
                // matches the preset one. The marked row, when it now shows another country, loses
                // the mark and selectedView is cleared.
                if (layoutView != selectedView) {
                    if (countryInfo != null && countryInfo.matchesCountry(country.name, country.code)) {
                        selectedView = (ViewGroup)layoutView;

                        View childView = selectedView.getChildAt(1);
                        childView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (countryInfo == null || !countryInfo.matchesCountry(country.name, country.code)) {
                        View childView = selectedView.getChildAt(1);
                        childView.setVisibility(View.GONE);
                        selectedView = null;
                    }
                }
            }
        }

        return layoutView;
    }

    @Override
    public boolean isEnabled(int position) {
        Pair<Integer, Object> pair = items.get(position);
        // Headers are disabled, so ListView does not report clicks on them.
        if ((int)pair.first == 1) {
            return false;
        }

        return true;
    }

    public void setCountryInfo(CountryInfo info) {
        countryInfo = info;
    }

    /**
     * Replaces the items; a null list leaves the current items and selectionScrolled unchanged. No
     * change notification is sent here, so the list is given the adapter after it is filled, as
     * the fragment's updateAdapter does.
     */
    public void setCountries(List<CountryCategoryModel> countryCategories) {
        if (countryCategories == null) {
            return;
        }

        selectionScrolled = false;
        items.clear();
        int numCategories = countryCategories.size();
        for (int i=0; i<numCategories; ++i) {
            CountryCategoryModel category = countryCategories.get(i);
            // Categories that are null, have no name, or have no country list add nothing.
            if (category == null || TextUtils.isEmpty(category.category) || category.countries == null) {
                continue;
            }

            int numCountries = category.countries.size();
            if (numCountries == 0) {
                continue;
            }

            // Countries of the category named "default" are listed with no header row, so
            // getPositionForLetter cannot reach them by letter.
            if (!category.category.equals("default")) {
                items.add(Pair.create(1, (Object)category.category));
            }

            for (int j=0; j<numCountries; ++j) {
                CountryCategoryModel.Country country = category.countries.get(j);
                items.add(Pair.create(0, (Object)country));
            }
        }
    }

    /**
     * Moves the selection mark from the previous row to the clicked view, paints the clicked view
     * with the selected background, and returns the clicked country, or null when the position
     * holds a header.
     */
    public CountryCategoryModel.Country handleItemClick(View view, int position) {
        if (view instanceof ViewGroup) {
            if (selectedView != null) {
                ImageView imageView = (ImageView) selectedView.getChildAt(1);
                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                } else {
                    LogUtils.log("CountryCodeAdapter", "item click get imageview return null");
                }
            }

            view.setBackgroundColor(selectedBackgroundColor);

            ViewGroup itemView = (ViewGroup) view;
            ImageView childView = (ImageView) itemView.getChildAt(1);
            if (childView != null) {
                childView.setVisibility(View.VISIBLE);
            } else {
                LogUtils.log("CountryCodeAdapter", "item click item image is null");
            }

            selectedView = itemView;
        }

        // The return value depends only on the item at the position, not on whether the view could
        // be marked.
        if (items.get(position).second instanceof CountryCategoryModel.Country) {
            return (CountryCategoryModel.Country) items.get(position).second;
        }

        return null;
    }
}
