/*
 * Shows the country code list, loads it from CountryCodeAPI and reports the tapped country to the
 * host activity. onCreate takes the preset country from the arguments and starts the fetch.
 * updateAdapter builds the adapter only once both the fetched categories and the ListView exist,
 * and it is called from the fetch callback and from onCreateView, so whichever of the two comes
 * last builds it. A letter side bar scrolls the list to the nearest category header, and item
 * clicks go through the adapter to the listener set in onAttach.
 */
package com.youzan.mobile.zanlogin.ui.countrycode;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.CountryCodeAPI;
import com.youzan.mobile.account.model.CountryCategoryModel;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.zanlogin.R;
import com.youzan.mobile.zanlogin.ui.base.BaseFragment;
import com.youzan.mobile.zanlogin.utils.ViewUtils;
import com.youzan.mobile.zanlogin.widget.sidebar.OnTouchingLetterChangedListener;
import com.youzan.mobile.zanlogin.widget.sidebar.SideBarView;

import java.util.List;

public class CountryCodeListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private CountryInfo selectedCountry = null;
    private OnFragmentInteractionListener listener = null;
    private ListView countryList = null;
    private CountryCodeAdapter adapter = null;
    /**
     * Last fetched categories, kept so a later onCreateView can build the adapter from them.
     */
    private List<CountryCategoryModel> countryCategories = null;

    private void fetchCountries() {
        CountryCodeAPI api = ZanAccount.services().getService(CountryCodeAPI.class);
        api.fetch().compose(this.<List<CountryCategoryModel>>applyProgressBar2()).subscribe(new ToastSubscriber<List<CountryCategoryModel>>(getContext()) {
            @Override
            public void onNext(List<CountryCategoryModel> countryCategoryModelList) {
                countryCategories = countryCategoryModelList;
                updateAdapter();
            }
        });
    }

    /**
     * Builds a new adapter on each call rather than refilling the old one, so selectedView and
     * selectionScrolled start fresh.
     */
    private void updateAdapter() {
        if (countryList == null || countryCategories == null) {
            return;
        }

        adapter = new CountryCodeAdapter(getContext());
        adapter.setCountryInfo(selectedCountry);
        adapter.setCountries(countryCategories);

        countryList.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other context throws here at attach time.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // fetch data and update data
        Bundle bundle = getArguments();
        // Without arguments selectedCountry stays null and no row is pre-marked. With arguments
        // that lack either the name or the code, the default country from resources is used.
        if (bundle != null) {
            selectedCountry = new CountryInfo(bundle.getString("selected_country_name"),
                                             bundle.getString("selected_country_code"));
            if (!selectedCountry.hasCountry()) {
                selectedCountry.resetToDefault(getContext());
            }
        }

        fetchCountries();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.zanlogin_fragment_country_code_list, container, false);

        TextView alphabetText = ViewUtils.findView(view, R.id.floating_alphabet);
        SideBarView alphabetBar = ViewUtils.findView(view, R.id.alphabet_list_bar);
        alphabetBar.setTextView(alphabetText);
        // Only the first character of the touched letter is used, and a -1 result, meaning there
        // is no header, leaves the list where it is.
        alphabetBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Touches that come before the data or the list exist are ignored.
                if (adapter == null || countryList == null) {
                    return;
                }

                int position = adapter.getPositionForLetter(s.charAt(0));
                if (position != -1) {
                    countryList.setSelection(position);
                }
            }
        });

        countryList = (ListView)view.findViewById(R.id.country_list);
        countryList.setOnItemClickListener(this);
        updateAdapter();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that clicks after detaching are not forwarded.
        listener = null;
    }

    @Override
    @AutoTrackInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AutoTrackHelper.trackListView(parent, view, position);
        // handleItemClick returns null for header positions, so only countries reach the listener.
        if (listener != null && adapter != null) {
            CountryCategoryModel.Country country = adapter.handleItemClick(view, position);
            if (country != null) {
                listener.onFragmentInteraction(country);
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(CountryCategoryModel.Country country);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param bundle the fragment arguments.
     * @return A new instance of fragment CountryCodeListFragment.
     */
    public static CountryCodeListFragment newInstance(Bundle bundle) {
        CountryCodeListFragment fragment = new CountryCodeListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
