/*
 * Lets the user choose a logistics company from a server-supplied table of code-to-name pairs and
 * returns the choice to the calling screen. loadFirstData fetches the table into companyMap. Each
 * focus change, keystroke or fresh load rebuilds displayedCompanies, the list the adapter shows,
 * by substring match on names. A tap maps the chosen name back to its numeric code.
 * setResultAndFinish then hands code and name to the activity result. onCreate must run before
 * onCreateView, because the view callbacks use the collections and the input manager it creates.
 */
package com.dornevik.kdt.business.trade.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.kdt.business.trade.R;
import com.dornevik.kdt.business.trade.adapter.ExpressListAdapter;
import com.dornevik.kdt.business.trade.remote.LogisticsService;
import com.dornevik.kdt.business.trade.remote.response.ExpressListResponse;
import com.dornevik.kdt.medium.base.fragment.BaseDataFragment;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * @desc 物流公司查询页
 */
public class LogisticsCompanySearchFragment extends BaseDataFragment {

    private ExpressListAdapter companyAdapter;

    /**
     * Code string to display name, in server order. Each key must parse as an int for
     * findCompanyCode to succeed.
     */
    private Map<String, String> companyMap;

    /**
     * Names matching the current keyword. The same instance is given to the adapter, so filtering
     * clears and refills it in place and then notifies the adapter.
     */
    private List<String> displayedCompanies;

    private EditText searchEditText;

    private View hintLayout;

    private LogisticsService logisticsService;

    /**
     * Set in onCreate; hideKeyboard would throw if a scroll arrived before that.
     */
    private InputMethodManager inputMethodManager;

    public static LogisticsCompanySearchFragment dispatchLoad() {
        return new LogisticsCompanySearchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created empty here so the filter call at the end of onCreateView iterates an empty map
        // instead of failing on null before data arrives.
        companyMap = new LinkedHashMap<>();
        displayedCompanies = new ArrayList<>();

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_logistics_company_search, container, false);
        searchEditText = (EditText) contentView.findViewById(R.id.out_style);
        ListView outSytleListView = (ListView) contentView.findViewById(R.id.out_style_list);
        outSytleListView.requestFocus();

        hintLayout = contentView.findViewById(R.id.hint_layout);

        companyAdapter = new ExpressListAdapter();
        companyAdapter.setItems(displayedCompanies);
        // 滑动列表时收起键盘
        outSytleListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires on every scroll state change, idle included, so any list movement
                // dismisses the keyboard.
                hideKeyboard(searchEditText);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        outSytleListView.setAdapter(companyAdapter);
        outSytleListView.setOnItemClickListener(new OutStyleOnItemClickListener());
        // The listener below returns true so the done action is consumed and nothing else
        // happens.
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return true;
            }
        });
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v.hasFocus()) {
                    hintLayout.setVisibility(View.GONE);
                    // Gaining focus hides the hint and refills the list from the current text;
                    // empty text shows every company.
                    filterCompanies(searchEditText.getText().toString());
                } else {
                    // 是否没有搜索关键词
                    if ("".equals(searchEditText.getText().toString().trim())) {
                        hintLayout.setVisibility(View.VISIBLE);
                    }
                    // Losing focus always empties the list. The hint only returns when the trimmed
                    // keyword is blank, so text of only spaces counts as no keyword.
                    displayedCompanies.clear();
                    companyAdapter.notifyDataSetChanged();
                }
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Each keystroke refilters the whole map synchronously.
                filterCompanies(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The map is still empty here, so the list starts empty until the server table arrives.
        filterCompanies(searchEditText.getText().toString());
        return contentView;
    }

    @Override
    protected void loadFirstData() {
        // The service is created on first load and reused on later loads.
        if (logisticsService == null) {
            logisticsService = CarmenServiceFactory.createService(LogisticsService.class);
        }

        // The map step passes only the expressMap from the response to the subscriber. Only onNext
        // is overridden, so errors go to ToastSubscriber's own handling.
        logisticsService.getExpressList()
                .compose(new RemoteTransformer<ExpressListResponse>(getContext()))
                .compose(this.<ExpressListResponse>bindToLifecycle())
                .map(new Func1<ExpressListResponse, LinkedHashMap<String, String>>() {
                    @Override
                    public LinkedHashMap<String, String> call(ExpressListResponse expressListResponse) {
                        return expressListResponse.response.expressMap;
                    }
                })
                .subscribe(new ToastSubscriber<LinkedHashMap<String, String>>(getContext()) {
                    @Override
                    public void onNext(LinkedHashMap<String, String> stringMap) {
                        // The map is replaced, not merged, so entries from an earlier load
                        // disappear.
                        companyMap = stringMap;
                        // Applies the keyword already typed; an empty keyword matches all entries.
                        filterCompanies(searchEditText.getText().toString());
                    }
                });
    }

    private void hideKeyboard(View v) {
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 根据搜索字段过滤物流公司
     */
    private void filterCompanies(final String companyName) {
        // The list is cleared first so it holds only this pass's matches. Observable.from over the
        // entry set has no scheduler, so the list is complete when this method returns.
        displayedCompanies.clear();
        Observable.from(companyMap.entrySet())
                .filter(new Func1<Map.Entry<String, String>, Boolean>() {
                    @Override
                    public Boolean call(Map.Entry<String, String> entry) {
                        // The match is a case-sensitive substring test on the name. For example,
                        // the keyword "Ex" keeps "Alpha Express" but not "alpha express".
                        return TextUtils.isEmpty(companyName) || entry.getValue().contains(companyName);
                    }
                })
                .subscribe(new Action1<Map.Entry<String, String>>() {
                    @Override
                    public void call(Map.Entry<String, String> entry) {
                        displayedCompanies.add(entry.getValue());
                        companyAdapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error during filtering is only printed, and the names added so far
                        // stay in the list.
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Emits the numeric code of each entry whose name exactly equals companyName. For example, the
     * entry "12" → "Alpha Express" emits 12. A key that is not a number makes parseInt throw,
     * which reaches the subscriber's error handler.
     */
    private Observable<Integer> findCompanyCode(final String companyName) {
        if (TextUtils.isEmpty(companyName)) {
            Observable.just(-1);
        }
        return Observable.from(companyMap.entrySet())
                .filter(new Func1<Map.Entry<String, String>, Boolean>() {
                    @Override
                    public Boolean call(Map.Entry<String, String> entry) {
                        return TextUtils.equals(companyName, entry.getValue());
                    }
                })
                .map(new Func1<Map.Entry<String, String>, Integer>() {
                    @Override
                    public Integer call(Map.Entry<String, String> entry) {
                        return Integer.parseInt(entry.getKey());
                    }
                });
    }

    /**
     * The caller receives the name under LOGISTICS_COMPANY_VALUE and the int code under
     * LOGISTICS_COMPANY_KEY, and the activity finishes right away.
     */
    private void setResultAndFinish(int companyCode, String companyName) {
        Intent intent = new Intent();
        intent.putExtra(LogisticsCompanySearchActivity.LOGISTICS_COMPANY_VALUE, companyName);
        intent.putExtra(LogisticsCompanySearchActivity.LOGISTICS_COMPANY_KEY, companyCode);
        getActivity().setResult(LogisticsCompanySearchActivity.LOGISTICS_COMPANY_CODE_KEY, intent);
        getActivity().finish();
    }

    /**
     * 选择物流公司
     */
    class OutStyleOnItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        @Override
        @AutoTrackInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AutoTrackHelper.trackListView(parent, view, position);
            // The position indexes displayedCompanies, because that list backs the adapter.
            final String companyName = displayedCompanies.get(position);
            findCompanyCode(companyName)
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer companyCode) {
                            // Runs once for each entry whose name matches the tapped name.
                            setResultAndFinish(companyCode, companyName);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            try {
                                if (getActivity() != null) {
                                    // When the code cannot be produced, for example because a key
                                    // fails to parse, the result uses the code -2 with the tapped
                                    // name. The null check and the catch keep a detached fragment
                                    // from throwing here.
                                    setResultAndFinish(-2, companyName);
                                }
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    });
        }
    }
}
