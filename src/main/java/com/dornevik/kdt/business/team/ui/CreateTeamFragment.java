/*
 * Drives a form that either creates a team or edits an existing team and its company address.
 * onCreateView starts two loads: a province, city and area map filled through LocationMapThread,
 * and a business-scope list from ShopTask. The handler's message 0 and onStepLoaded(1) each check
 * the other's flag, so in edit mode loadTeamInfo runs once both are ready; it chains
 * getCompanyInfoFromServer, and onStepLoaded(2) then fills the inputs. Three cascading spinners
 * rebuild each other's adapters on selection and end by setting countyId. validateAndSubmit sends
 * to createTeam when kdtId is 0, otherwise to updateTeam, which chains updateCompany unless
 * companyStatus is 1, while the submitting flag blocks a second tap.
 */
package com.dornevik.kdt.business.team.ui;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.entity.BusinessScope;
import com.dornevik.kdt.business.team.entity.TeamEntity;
import com.dornevik.kdt.business.team.task.ShopTask;
import com.dornevik.kdt.core.net.URLHelper;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.JsonUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.dornevik.kdt.medium.http.ErrorResponse;
import com.dornevik.kdt.medium.utils.ActionUtils;
import com.dornevik.kdt.medium.utils.location.LocationMapThread;
import com.dornevik.kdt.medium.utils.location.LocationUtils;
import com.youzan.metroplex.RequestApi;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.CustomSpinner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加、编辑账号资料 页面
 */
public class CreateTeamFragment extends BaseFragment {

    private static final int simpleSpinnerItemLayout = R.layout.simple_spinner_item;
    /**
     * lockAddressFields uses this item layout instead of simpleSpinnerItemLayout when it rebuilds
     * the address spinners to show company data that can no longer be changed.
     */
    private static final int simpleSpinnerItemLayout1 = R.layout.simple_spinner_item_1;
    private static final int dropdownItemLayout = R.layout.simple_spinner_dropdown_item;

    private CustomSpinner provinceSpinner;
    private CustomSpinner citySpinner;
    private CustomSpinner areaSpinner;
    private Spinner businessScopeSpinner;

    private EditText companyNameInput;
    private EditText companyDetailAddressInput;
    private EditText teamNameInput;
    private EditText hostNameInput;
    private EditText contactQqInput;
    private EditText mobileInput;
    private EditText smsCodeInput;
    private ImageView checkImage;
    private TextView agreementText;
    private Button okButton;

    private ArrayAdapter<String> provinceAdapter;
    private ArrayAdapter<String> cityAdapter;
    private ArrayAdapter<String> areaAdapter;
    private ArrayAdapter<String> businessScopeAdapter;

    private Location location;

    /**
     * Nested lookup from province name to city name to area name to county id. LinkedHashMap keeps
     * insertion order, so the city and area spinners list entries in the order the map was filled.
     * The map and provinceNames are handed to LocationMapThread in loadLocationAreaMap and are
     * read after its finish callback posts message 0.
     */
    private HashMap<String, LinkedHashMap<String, LinkedHashMap<String, Long>>> areaIdMap;
    private List<String> provinceNames;
    /**
     * businessScopes, businessScopeNames and businessScopeIdMap are filled together in
     * loadBusinessScopes, so index k of businessScopes matches index k of the names list;
     * selectBusinessScope relies on that to turn an id into a spinner position.
     */
    private List<BusinessScope> businessScopes;
    private List<String> businessScopeNames;
    private HashMap<String, Long> businessScopeIdMap;

    private String province = "";
    private String city = "";
    private String area = "";
    private String address = "";
    private String companyName = "";
    /**
     * Set from the selected area's entry in areaIdMap; validateAndSubmit turns it into countyCode
     * for createTeam, while updateCompany sends it directly.
     */
    private long countyId = 0;
    private String countyCode = "000000";
    /**
     * companyId and kdtId decide the mode: kdtId 0 means a team is being created, and a non-zero
     * companyId means company data already exists and is filled in or locked.
     */
    private long companyId = 0;
    private long kdtId = 0;
    private long adminId = 0;

    private String mobile = "";
    private String smsCode = "";
    /**
     * Read from the company info response; the value 1 makes onStepLoaded(2) lock the address
     * fields and makes updateTeam skip updateCompany.
     */
    private int companyStatus = 0;
    private String teamName = "";
    /**
     * Holds either a plain scope name or a one-element JSON array of text and value built from the
     * scope spinner; validateAndSubmit refuses to submit while it is empty.
     */
    private String business = "";
    private long businessScopeId = 0;
    private String contactName = "";
    private String qq = "";

    private boolean agreementChecked = false;

    /**
     * Positions found by selectAddressSpinners before it selects a province; the city and area
     * listeners apply them once and then reset them to 0, so later manual selections start from
     * the first entry.
     */
    private int cityIndex = 0;
    private int areaIndex = 0;

    /**
     * Readiness flags for the two initial loads; whichever load finishes second sees the other
     * flag set and calls loadTeamInfo in edit mode.
     */
    private boolean provinceLoaded = false;
    private boolean businessScopesLoaded = false;
    /**
     * Set when the scope request fails; it makes a touch on the scope spinner retry the load, and
     * it keeps the retry from showing the progress indicator.
     */
    private boolean businessScopeLoadFailed = false;

    /**
     * True from a passing validation until the request callbacks clear it; okButton ignores taps
     * while it is set, and isSubmitting exposes it.
     */
    private boolean submitting = false;
    private boolean isCreate = false;

    /**
     * The area map finish callback sends message 0 here, so the spinner setup runs from this
     * handler's queue rather than inside the callback itself.
     */
    private Handler handler = new MyHandler(this);

    /**
     * Holds the fragment through a WeakReference so that a queued message does not keep it
     * reachable; once the fragment is gone, the message is dropped without any effect.
     */
    static class MyHandler extends Handler {
        private final WeakReference<CreateTeamFragment> fragmentRef;

        MyHandler(CreateTeamFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CreateTeamFragment createTeamFragment = fragmentRef.get();
            if (null != createTeamFragment) {
                super.handleMessage(msg);

                // Branch order: existing company data is shown locked and preselected; otherwise a
                // new team is prefilled from the device location; otherwise an edited team loads
                // here only if the scope list has already arrived, and if not, onStepLoaded(1)
                // starts that load later.
                if (msg.what == 0) {
                    // 省市区 Spinner 加载完成，可以将公司资料及相关Spinner 填充进去了
                    createTeamFragment.setupProvinceSpinner(simpleSpinnerItemLayout);
                    // The flag is set only after the province spinner exists, so onStepLoaded(1)
                    // calls loadTeamInfo only when the address spinners can already be selected.
                    createTeamFragment.provinceLoaded = true;
                    if (0 != createTeamFragment.companyId) {
                        createTeamFragment.lockAddressFields();
                        createTeamFragment.selectAddressSpinners();
                    } else if (0 == createTeamFragment.kdtId) {
                        createTeamFragment.locateAddress();
                    } else if (createTeamFragment.businessScopesLoaded) {
                        createTeamFragment.loadTeamInfo();
                    }
                }
            }
        }
    }

    /**
     * Attaches the three user interactions: retrying the scope load, toggling the agreement image
     * and submitting. It only sets listeners on fields found in onCreateView, so it must run after
     * those lookups.
     */
    private void initView() {

        businessScopeSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false below leaves the touch to the spinner, so the spinner still
                // opens while a failed scope load is requested again.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (businessScopeLoadFailed) {
                        loadBusinessScopes();
                    }

                }

                return false;
            }

        });

        checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);

                // The image shows the state being switched to, then the flag flips;
                // agreementChecked starts false, so the first tap shows create_check_h.
                if (agreementChecked) {
                    checkImage.setImageResource(R.drawable.create_check_n);
                } else {
                    checkImage.setImageResource(R.drawable.create_check_h);
                }
                agreementChecked = !agreementChecked;
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                if (!submitting) {
                    validateAndSubmit();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the saved state is read here; on a first launch the fields keep the values
        // newInstance assigned directly on the object.
        if (null != savedInstanceState) {

            province = savedInstanceState.getString(STATE_PROVINCE);
            city = savedInstanceState.getString(STATE_CITY);
            area = savedInstanceState.getString(STATE_AREA);
            address = savedInstanceState.getString(STATE_ADDRESS);
            companyName = savedInstanceState.getString(STATE_COMPANY_NAME);
            companyId = savedInstanceState.getLong(STATE_COMPANY_ID);
            kdtId = savedInstanceState.getLong(STATE_KDT_ID);
        }
        // isCreate is fixed here from kdtId, so it keeps its value after createTeam stores the new
        // team's kdt_id.
        isCreate = (0 == kdtId);
        adminId = AccountsManager.getAdminId();

        // The last known location may be null, and in that case locateAddress does nothing.
        location = LocationUtils.getBestLastKnownLocation(activity);
        // These containers are created once here and filled in place by the loads that
        // onCreateView starts.
        areaIdMap = new HashMap<>();
        provinceNames = new ArrayList<>();
        businessScopes = new ArrayList<>();
        businessScopeNames = new ArrayList<>();
        businessScopeIdMap = new HashMap<>();
    }

    /**
     * Finds the views and starts both loads; the mode set by kdtId and companyId then decides the
     * button text and style, whether the agreement line shows, and whether the company inputs are
     * prefilled. The mobile input is set from AccountsManager.getLastAccount() in every mode.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_create_team, container, false);

        companyNameInput = (EditText) rootView.findViewById(R.id.create_team_company_name_input);
        companyDetailAddressInput =
                (EditText) rootView.findViewById(R.id.create_team_company_detail_address_input);
        teamNameInput = (EditText) rootView.findViewById(R.id.create_team_team_name_input);
        hostNameInput = (EditText) rootView.findViewById(R.id.create_team_host_name_input);
        contactQqInput = (EditText) rootView.findViewById(R.id.create_team_contact_qq_input);
        mobileInput = (EditText) rootView.findViewById(R.id.create_team_mobile_input);
        smsCodeInput = (EditText) rootView.findViewById(R.id.create_team_sms_code_input);
        agreementText = (TextView) rootView.findViewById(R.id.create_team_agreement);
        checkImage = (ImageView) rootView.findViewById(R.id.create_check);
        okButton = (Button) rootView.findViewById(R.id.create_ok);

        // 省市区
        provinceSpinner =
                (CustomSpinner) rootView.findViewById(R.id.create_team_company_address_province_choose);
        citySpinner =
                (CustomSpinner) rootView.findViewById(R.id.create_team_company_address_city_choose);
        areaSpinner =
                (CustomSpinner) rootView.findViewById(R.id.create_team_company_address_area_choose);
        businessScopeSpinner =
                (Spinner) rootView.findViewById(R.id.create_team_business_scope_choose);

        // initView must follow the findViewById calls, because its listeners are attached to these
        // fields.
        initView();

        setupAgreementText();

        // Both loads start before the mode checks below; their results come back later through the
        // handler and onStepLoaded.
        loadLocationAreaMap();

        loadBusinessScopes();

        // Edit mode: the button switches to the update text and background, and the agreement line
        // is hidden.
        if (0 != kdtId) {
            okButton.setText(R.string.update_team);

            okButton.setBackgroundResource(R.drawable.round_update_team_button);

            agreementText.setVisibility(View.GONE);
        } else if (0 != companyId) {
            fillCompanyFields();
        }

        mobileInput.setText(AccountsManager.getLastAccount());

        return rootView;
    }

    /**
     * Keys shared by onSaveInstanceState, onCreate and newInstance.
     */
    private static final String STATE_PROVINCE = "STATE_PROVINCE";
    private static final String STATE_CITY = "STATE_CITY";
    private static final String STATE_AREA = "STATE_AREA";
    private static final String STATE_ADDRESS = "STATE_ADDRESS";
    private static final String STATE_COMPANY_NAME = "STATE_COMPANY_NAME";
    private static final String STATE_COMPANY_ID = "STATE_COMPANY_ID";
    private static final String STATE_KDT_ID = "STATE_KDT_ID";

    /**
     * Saves only the identity and address values; the team and contact fields are not saved here,
     * and in edit mode they are loaded from the server again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(STATE_PROVINCE, province);
        outState.putString(STATE_CITY, city);
        outState.putString(STATE_AREA, area);
        outState.putString(STATE_ADDRESS, address);
        outState.putString(STATE_COMPANY_NAME, companyName);

        outState.putLong(STATE_COMPANY_ID, companyId);
        outState.putLong(STATE_KDT_ID, kdtId);
    }

    /**
     * Copies every input into fields before checking, because createTeam, updateTeam and
     * updateCompany read the fields rather than the views. The checks run in order, and only the
     * first one that fails shows a dialog.
     */
    private void validateAndSubmit() {

        // 公司资料
        companyName = companyNameInput.getText().toString();
        address = companyDetailAddressInput.getText().toString();

        // 团队资料
        teamName = teamNameInput.getText().toString();

        // 主理人资料
        contactName = hostNameInput.getText().toString();
        qq = contactQqInput.getText().toString();
        mobile = mobileInput.getText().toString();
        smsCode = smsCodeInput.getText().toString();

        // Example: countyId 1234 gives countyCode "1234"; countyId -1000 instead resets countyCode
        // to its default and clears province, city and area before they are sent.
        countyCode = countyId + "";
        if (-1000 == countyId) {
            countyCode = "000000";
            province = "";
            city = "";
            area = "";
        }

        // The empty check comes first so an empty name gets its own message, and a name longer
        // than 30 characters then gets the length message. business must be non-empty, which it is
        // once the scope spinner has a selection or loadTeamInfo has stored a value.
        if ("".equals(teamName)) {
            DialogUtils.showResMessageNoListener(activity, R.string.create_team_team_name_empty, R.string.know,
                    false);
        } else if (teamName.length() < 1 || teamName.length() > 30) {
            DialogUtils.showResMessageNoListener(activity, R.string.create_team_team_name_lenght, R.string.know, false);
        } else if ("".equals(business)) {
            DialogUtils.showResMessageNoListener(activity, R.string.create_team_business_scope_empty, R.string.know,
                    false);
        } else {
            // Set before the request is sent and cleared by the request callbacks, so the button
            // responds again after a result.
            submitting = true;

            // A non-zero kdtId means an existing team is being edited.
            if (0 != kdtId) {
                updateTeam();
            } else {
                createTeam();
            }
        }
    }

    /**
     * Sends the team name, business and address fields; the contact fields and SMS code are not
     * part of this request. Each callback hides the progress indicator, and an error shows a
     * dialog that uses the network message or the server's message.
     */
    private void createTeam() {
        showProgress();

        ShopTask createShopTask = new ShopTask();
        Map<String, String> params = new HashMap<>();

        // 团队资料
        params.put("team_name", teamName);
        params.put("business", business);
        params.put("skip_init", "0");

        params.put("province", province);
        params.put("city", city);
        params.put("address", address);
        params.put("area", area);
        params.put("business", business);
        // countyCode, not countyId, is sent, so the -1000 reset in validateAndSubmit applies here.
        params.put("county_id", countyCode);

        createShopTask.createTeam(activity, params, new BaseTaskCallback<String>() {
            @Override
            public void onRequestError(ErrorResponse errorResponse) {
                super.onRequestError(errorResponse);

                hideProgress();

                submitting = false;

                DialogUtils.showThreeResDialog(activity, R.string.create_team_create_fail,
                        R.string.please_check_network_state, R.string.know, false);
            }

            @Override
            public void onResponse(String responseModel, int code) {

                if (!TextUtils.isEmpty(responseModel)) {

                    JsonObject response = new JsonParser().parse(responseModel).getAsJsonObject();

                    hideProgress();

                    submitting = false;

                    JsonObject responseInfo = response
                            .getAsJsonObject("response");
                    // The new team's kdt_id comes from the nested response object; it is stored in
                    // the field and passed to showSolutionsDialog, which returns it to the
                    // activity.
                    kdtId = responseInfo.get("kdt_id").getAsLong();
                    showSolutionsDialog(kdtId);

                }
            }

            @Override
            public void onApiError(ErrorResponse errorResponse) {
                super.onApiError(errorResponse);

                hideProgress();

                submitting = false;

                DialogUtils.showTitleMessageResDialog(activity,
                        activity.getString(R.string.create_team_create_fail),
                        errorResponse.getMsg(), R.string.know, false);
            }
        });
    }

    /**
     * Fetches the company by companyId. On success it copies the name, address parts, status and
     * id into fields and calls onStepLoaded(2) to push them into the views. A body without a
     * response object shows the server's error_response message instead.
     */
    private void getCompanyInfoFromServer() {
        ShopTask shopTask = new ShopTask();
        shopTask.getCompanyInfo(activity, companyId + "", new BaseTaskCallback<String>() {
            @Override
            public void onRequestError(ErrorResponse errorResponse) {
                super.onRequestError(errorResponse);

                DialogUtils.showThreeResDialog(activity, R.string.create_team_get_team_info_fail,
                        R.string.please_check_network_state, R.string.know, false);
            }

            @Override
            public void onResponse(String responseModel, int code) {
                if (!TextUtils.isEmpty(responseModel)) {

                    JsonObject response =
                            new JsonParser().parse(responseModel).getAsJsonObject();

                    hideProgress();

                    if (response.has("response")) {

                        JsonObject responseInfo = response.getAsJsonObject("response");
                        companyName = responseInfo.get("company_name").getAsString();
                        province = responseInfo.get("province").getAsString();
                        city = responseInfo.get("city").getAsString();
                        area = responseInfo.get("area").getAsString();
                        address = responseInfo.get("address").getAsString();
                        companyStatus = responseInfo.get("status").getAsInt();
                        // The companyId from the response replaces the one used for the request.
                        companyId = responseInfo.get("company_id").getAsLong();

                        onStepLoaded(2);
                    } else {
                        // A body without response is read as an error_response object that has a
                        // msg field.
                        DialogUtils.showTitleMessageResDialog(activity,
                                activity.getString(R.string.create_team_get_team_info_fail),
                                response.getAsJsonObject("error_response").get("msg")
                                        .getAsString(), R.string.know, false);
                    }
                }
            }

            @Override
            public void onApiError(ErrorResponse errorResponse) {
                super.onApiError(errorResponse);

                DialogUtils.showTitleMessageResDialog(activity,
                        activity.getString(R.string.create_team_get_team_info_fail),
                        errorResponse.getMsg(), R.string.know, false);
            }
        }, "POST");
    }

    /**
     * Prefills a new team's address by reverse geocoding the last known location: the district
     * becomes area and the street goes into the detail input. selectAddressSpinners needs the area
     * map, so this runs only from message 0.
     */
    private void locateAddress() {
        if (location != null) {
            LocationUtils.reverseGeocode(activity,
                    location.getLatitude(),
                    location.getLongitude(),
                    new LocationUtils.LocationCallBack() {
                        @Override
                        public void onResult(JsonObject result) {
                            if (null == result) {
                                return;
                            }
                            // The result is read by key, so province, city, district and street
                            // are expected to be present whenever it is not null.
                            province = result.get("province").getAsString();
                            city = result.get("city").getAsString();
                            area = result.get("district").getAsString();

                            selectAddressSpinners();

                            companyDetailAddressInput.setText(result.get("street").getAsString());
                        }
                    });
        }
    }

    /**
     * Edit-mode entry point, called once both the area map and the scopes are loaded. It copies
     * the team and contact data into fields, converts business into a plain name, stores companyId
     * and chains getCompanyInfoFromServer; the views are filled only later, by onStepLoaded(2).
     */
    private void loadTeamInfo() {
        showProgress();

        ShopTask shopTask = new ShopTask();
        shopTask.getTeamInfo(activity, new BaseTaskCallback<TeamEntity>() {
            @Override
            public void onRequestError(ErrorResponse errorResponse) {
                super.onRequestError(errorResponse);

                DialogUtils.showThreeResDialog(activity, R.string.create_team_get_team_info_fail,
                        R.string.please_check_network_state, R.string.know, false);
            }

            @Override
            public void onResponse(TeamEntity teamEntity, int code) {
                if (teamEntity != null) {
                    // 团队资料
                    teamName = teamEntity.teamName;
                    business = teamEntity.business; // 有可能是“服装”，可能是json_id
                    // A value without quotes is a bare name; when that name is found in
                    // businessScopeNames, it is rewritten into the same JSON form that the scope
                    // spinner builds.
                    if (!business.contains("\"")) { // 就不是 json 格式
                        // 先查找 businessScopeName
                        int i = 0;
                        // If no name matches, or the list is empty, business keeps the plain
                        // name.
                        while (i < businessScopeNames.size()
                                && !business.equals(businessScopeNames.get(i))) {
                            i++;
                        }
                        if (i < businessScopeNames.size()) {
                            business = "[{\"text\":\"" + businessScopeNames.get(i) + "\",\"value\":\""
                                    + businessScopeIdMap.get(businessScopeNames.get(i)) + "\"}]";
                        }
                    }
                    // Splitting on quotes puts the text at index 3 and the value at index 7.
                    // Example: [{"text":"Food","value":"12"}] splits into nine parts, array[3] is
                    // Food and array[7] is 12, so business becomes Food and businessScopeId
                    // becomes 12. A value of 1 leaves business in JSON form, and a non-numeric
                    // value leaves businessScopeId unchanged.
                    String[] array = business.split("\"");
                    if (array.length > 7 && !"1".equals(array[7])) {
                        //服务端是用 json code 的
                        business = array[3];
                        if (StringUtils.isNumeric(array[7])) {
                            businessScopeId = Long.parseLong(array[7]);
                        }
                    }

                    // 主理人资料
                    contactName = teamEntity.contactName;
                    qq = teamEntity.qq;
                    mobile = teamEntity.mobile;

                    // 公司ID是关键字段
                    companyId = teamEntity.companyId;

                    // companyId has to be set above first, because this request is keyed by it.
                    getCompanyInfoFromServer();
                } else {
                    hideProgress();

                    DialogUtils.showResMessageNoListener(activity, R.string.create_team_get_team_info_fail,
                            R.string.know, false);
                }
            }

            @Override
            public void onApiError(ErrorResponse errorResponse) {
                super.onApiError(errorResponse);

                DialogUtils.showTitleMessageResDialog(activity,
                        activity.getString(R.string.create_team_get_team_info_fail),
                        errorResponse.getMsg(), R.string.know, false);
            }

            @Override
            public void onFinish() {
                super.onFinish();

                hideProgress();
            }
        });
    }

    /**
     * Builds one line from four strings joined by spaces, with two clickable ranges that open web
     * pages under URLHelper's base URL. Example with lengths 4, 6, 1 and 8: the text has 22
     * characters, the first span covers 4 to 12, from the space before the second string through
     * the space after it, and the second span covers 14 to 22, the last string.
     */
    private void setupAgreementText() {
        String agreementTextString =
                activity.getString(R.string.create_team_already_read_and_agree);
        String agreementTextString1 =
                activity.getString(R.string.create_team_agreement);
        String agreementTextString2 =
                getString(R.string.agreement_append);
        String agreementTextString3 =
                getString(R.string.trade_agreement);

        SpannableString spanString = new SpannableString(
                agreementTextString
                        + " " + agreementTextString1 + " " + agreementTextString2 + " "
                        + agreementTextString3);
        final int agreementTextStart = agreementTextString.length();
        final int agreementTextEnd =
                (agreementTextString + " " + agreementTextString1 + " ").length();
        final int agreementTextStart1 =
                (agreementTextString + " " + agreementTextString1 + " " + agreementTextString2 + " ")
                        .length();
        final int agreementTextEnd1 = spanString.length();
        ClickableSpan clickSpan = new ClickableSpan() {

            @Override
            @AutoTrackInstrumented
            public void onClick(View tv) {
                AutoTrackHelper.trackViewOnClick(tv);
                ActionUtils.openWebView(getContext(),
                        URLHelper.Youzan.getBaseUrl()
                                + "/v2/account/readme/secured?is_mobile=1");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Replaces the default link color with create_team_agreement_text_color for this
                // span.
                ds.setColor(getResources().getColor(R.color.create_team_agreement_text_color));
                ds.setUnderlineText(false); // 去除下划线
            }
        };

        ClickableSpan clickSpan1 = new ClickableSpan() {

            @Override
            @AutoTrackInstrumented
            public void onClick(View tv) {
                AutoTrackHelper.trackViewOnClick(tv);
                ActionUtils.openWebView(getContext(),
                        URLHelper.Youzan.getBaseUrl()
                                + "/v2/account/readme?is_mobile=1");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.create_team_agreement_text_color));
                ds.setUnderlineText(false); // 去除下划线
            }
        };

        spanString.setSpan(clickSpan, agreementTextStart, agreementTextEnd,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        spanString.setSpan(clickSpan1, agreementTextStart1, agreementTextEnd1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        agreementText.setText(spanString, TextView.BufferType.SPANNABLE);
        // 配置使得其中一段可以响应点击事件
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Requests the scope list; on success it fills the three scope containers and calls
     * onStepLoaded(1). Every failure path sets businessScopeLoadFailed and shows a toast, which
     * arms the retry on the scope spinner's touch. Progress is shown only for a first attempt, and
     * onFinish hides it.
     */
    private void loadBusinessScopes() {
        if (!businessScopeLoadFailed) {
            showProgress();
        }

        new ShopTask().getTeamCategory(activity, new BaseTaskCallback<String>() {
            @Override
            public void onRequestError(ErrorResponse errorResponse) {
                super.onRequestError(errorResponse);

                businessScopeLoadFailed = true;
                ToastUtils.showResToast(activity, R.string.cannot_get_business_scope);
            }

            @Override
            public void onResponse(String responseModel, int code) {
                if (!TextUtils.isEmpty(responseModel)) {

                    JsonObject response =
                            new JsonParser().parse(responseModel).getAsJsonObject();

                    hideProgress();

                    if (response.has("response")) {
                        businessScopeLoadFailed = false;
                        // The list is replaced while names and ids are appended; a name repeated
                        // in the response appears twice in the name list but keeps only its last
                        // id in the map.
                        businessScopes =
                                JsonUtils.parseJsonArray(response.getAsJsonArray("response"),
                                        BusinessScope.class);
                        for (int i = 0; i < businessScopes.size(); i++) {
                            businessScopeNames.add(businessScopes.get(i).getName());
                            businessScopeIdMap.put(businessScopes.get(i).getName(),
                                    businessScopes.get(i).getId());
                        }
                        onStepLoaded(1);
                    } else { //请稍后重试

                        businessScopeLoadFailed = true;
                        ToastUtils.showResToast(activity, R.string.cannot_get_business_scope);
                    }
                }
            }

            @Override
            public void onApiError(ErrorResponse errorResponse) {
                super.onApiError(errorResponse);

                businessScopeLoadFailed = true;
                ToastUtils.showResToast(activity, R.string.cannot_get_business_scope);
            }

            @Override
            public void onFinish() {
                super.onFinish();

                hideProgress();
            }

            @Override
            public void onStart(RequestApi requestApi) {
                super.onStart(requestApi);
            }

        });
    }

    // 从 Map 中将省市区信息加载到 Spinner 中
    private void setupProvinceSpinner(final int spinnerItemLayout) {

        // The item layout passed in is reused for the city and area adapters, so lockAddressFields
        // can rebuild all three levels with the locked look.
        provinceAdapter = new ArrayAdapter<>(activity,
                spinnerItemLayout, provinceNames);
        provinceAdapter.setDropDownViewResource(dropdownItemLayout);
        provinceSpinner.setAdapter(provinceAdapter);

        // Selecting a province rebuilds the city adapter and its listener, selecting a city
        // rebuilds the area adapter, and selecting an area sets area and countyId. Each listener
        // captures the lists of its moment, so every rebuild replaces the levels below it.
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            @AutoTrackInstrumented
            public void onItemSelected(AdapterView<?> parent, View view, int itemIndex, long id) {
                AutoTrackHelper.trackListView(parent,view,itemIndex);
                // 获取选中的省级行政区名称
                province = provinceNames.get(itemIndex);
                final LinkedHashMap<String, LinkedHashMap<String, Long>> cityAreaMap =
                        areaIdMap.get(province);
                List<String> cityNames_ = new ArrayList<>();
                for (String cityName : cityAreaMap.keySet()) {
                    cityNames_.add(cityName);
                }
                final List<String> cityNames = cityNames_;

                cityAdapter =
                        new ArrayAdapter<>(activity,
                                spinnerItemLayout, cityNames);
                cityAdapter.setDropDownViewResource(dropdownItemLayout);
                citySpinner.setAdapter(cityAdapter);

                citySpinner
                        .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            @AutoTrackInstrumented
                            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                                       long id) {
                                AutoTrackHelper.trackListView(parent,view,position);
                                // cityIndex was used by the setSelection call at the end of the
                                // province listener; resetting it here makes later province
                                // changes open on the first city.
                                cityIndex = 0;

                                city = cityNames.get(position);
                                final LinkedHashMap<String, Long> areaNames_ =
                                        cityAreaMap.get(city);
                                final List<String> areaList = new ArrayList<>();
                                for (String areaName : areaNames_.keySet()) {
                                    areaList.add(areaName);
                                }

                                areaAdapter =
                                        new ArrayAdapter<>(activity, spinnerItemLayout,
                                                areaList);
                                areaAdapter.setDropDownViewResource(dropdownItemLayout);
                                areaSpinner.setAdapter(areaAdapter);

                                areaSpinner
                                        .setOnItemSelectedListener(
                                                new AdapterView.OnItemSelectedListener() {

                                                    @Override
                                                    @AutoTrackInstrumented
                                                    public void onItemSelected(AdapterView<?> parent,
                                                                               View view, int position,
                                                                               long id) {
                                                        AutoTrackHelper.trackListView(parent,view,position);
                                                        // Reset after use, like cityIndex, so a later city
                                                        // change starts on the first area.
                                                        areaIndex = 0;

                                                        area = areaList.get(position);
                                                        // countyId comes from the selected area's entry, so
                                                        // the value sent always follows the visible
                                                        // selection.
                                                        countyId = areaNames_.get(area);
                                                    }

                                                    @Override
                                                    public void onNothingSelected(
                                                            AdapterView<?> parent) {
                                                        // Do nothing.
                                                    }
                                                });
                                // The selection is applied only when the index lies within the
                                // list.
                                if (areaList.size() > areaIndex) {
                                    areaSpinner.setSelection(areaIndex);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                                // Do nothing.
                            }
                        });

                // Applies the city found by selectAddressSpinners, or the first city when
                // cityIndex is 0.
                if (cityNames.size() > cityIndex) {
                    citySpinner.setSelection(cityIndex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
    }

    /**
     * Binds the scope names and selects the last entry by default; the listener stores the choice
     * as a one-element JSON array of name and id, the form that loadTeamInfo parses. Example:
     * selecting Food with id 12 gives [{"text":"Food","value":"12"}].
     */
    private void setupBusinessScopeSpinner() {

        businessScopeAdapter = new ArrayAdapter<>(activity,
                simpleSpinnerItemLayout, businessScopeNames);
        businessScopeAdapter.setDropDownViewResource(dropdownItemLayout);
        businessScopeSpinner.setAdapter(businessScopeAdapter);

        businessScopeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            @AutoTrackInstrumented
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AutoTrackHelper.trackListView(parent,view,position);
                business = "[{\"text\":\"" + businessScopeNames.get(position) + "\",\"value\":\""
                        + businessScopeIdMap.get(businessScopeNames.get(position))
                        + "\"}]";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
        businessScopeSpinner.setSelection(businessScopeAdapter.getCount() - 1);

    }

    // 更新默认选中的省市区
    private void loadLocationAreaMap() {
        // countyId and both containers go to the thread; whatever names onAreaIdMatch receives
        // overwrite province, city and area, and onInitFinished posts message 0 so the handler
        // continues the setup.
        LocationMapThread locationMapThread = new LocationMapThread(activity, countyId,
                provinceNames, areaIdMap,
                new LocationMapThread.AreaIdMatchCallback() {
                    @Override
                    public void onAreaIdMatch(String province, String city, String area) {
                        CreateTeamFragment.this.area = area;
                        CreateTeamFragment.this.city = city;
                        CreateTeamFragment.this.province = province;
                    }
                },
                new LocationMapThread.InitLocationMapFinishCallback() {
                    @Override
                    public void onInitFinished() {
                        // 初始化完成发消息给handler处理Spinner加载逻辑
                        handler.sendEmptyMessage(0);
                    }
                });
        locationMapThread.run();
    }

    // 锁定公司资料未编辑状态
    private void lockAddressFields() {
        // Rebuilding the province spinner with simpleSpinnerItemLayout1 gives the city and area
        // levels the same layout on the next selection; the name input stops taking focus, while
        // the detail address input is only recolored.
        setupProvinceSpinner(simpleSpinnerItemLayout1);
        companyNameInput.setTextColor(activity.getResources().getColor(R.color.item_text));
        companyDetailAddressInput.setTextColor(activity.getResources().getColor(R.color.item_text));
        companyNameInput.setFocusable(
                false);
    }

    /**
     * Selects the first scope whose id equals businessScopeId; with no match, such as id 0, the
     * current selection stays.
     */
    private void selectBusinessScope() {
        for (int k = 0; k < businessScopes.size(); k++) {
            if (businessScopeId == businessScopes
                    .get(k).getId()) {
                businessScopeSpinner.setSelection(k);
                break;
            }
        }
    }

    /**
     * Copies the stored company name and detail address into their inputs; the province, city and
     * area are applied separately through selectAddressSpinners.
     */
    private void fillCompanyFields() {
        companyNameInput.setText(companyName);
        companyDetailAddressInput.setText(address);
    }

    // 根据省市区选中相应的 Spinner 中的项目
    private void selectAddressSpinners() {
        // Finds the province, city and area by name and records cityIndex and areaIndex before
        // selecting the province, so the spinner listeners apply those indexes down the chain. A
        // null name skips its level, and a name that is not found selects nothing at that level.
        // An area also matches when the stored name contains the list entry, and the last matching
        // entry wins.
        for (int i = 0; i < provinceNames.size(); i++) {
            if (province == null) {
                continue;
            }
            if (provinceNames.get(i).equals(province)) {

                final LinkedHashMap<String, LinkedHashMap<String, Long>> cityAreaIdMap =
                        areaIdMap.get(province);

                List<String> cityNames = new ArrayList<>();
                for (String cityName : cityAreaIdMap.keySet()) {
                    cityNames.add(cityName);
                }
                for (int j = 0; j < cityNames.size(); j++) {
                    if (city == null) {
                        continue;
                    }
                    if (cityNames.get(j).equals(city)) {
                        LinkedHashMap<String, Long> areaIdMap_ = cityAreaIdMap.get(city);
                        List<String> areaNames = new ArrayList<>();
                        for (String areaName : areaIdMap_.keySet()) {
                            areaNames.add(areaName);
                        }

                        for (int k = 0; k < areaNames.size(); k++) {
                            if (null == area) {
                                continue;
                            }
                            if (areaNames.get(k).equals(area) || area.contains(areaNames.get(k))) {
                                areaIndex = k;
                            }
                        }

                        cityIndex = j;
                    }
                }

                // The province is selected last so that its listener rebuilds the cities and
                // applies the indexes just recorded.
                provinceSpinner.setSelection(i);
            }
        }
    }

    /**
     * Sends the company fields with countyId as it is and the current adminId. It is called only
     * from updateTeam after a successful team update when companyStatus is not 1; success shows
     * showUpdateSuccess, and onFinish clears submitting.
     */
    private void updateCompany() {
        ShopTask updateCompanyTask = new ShopTask();
        Map<String, String> params = new HashMap<>();
        params.put("company_name", companyName);
        params.put("province", province);
        params.put("city", city);
        params.put("area", area);
        params.put("county_id", countyId + "");
        params.put("address", address);
        params.put("company_id", companyId + "");
        params.put("admin_id", adminId + "");

        updateCompanyTask.updateCompany(activity, params,
                new BaseTaskCallback<String>() {
                    @Override
                    public void onRequestError(ErrorResponse errorResponse) {
                        super.onRequestError(errorResponse);

                        DialogUtils.showThreeResDialog(activity, R.string.create_team_update_fail,
                                R.string.please_check_network_state, R.string.know, false);
                    }

                    @Override
                    public void onResponse(String responseModel, int code) {

                        if (!TextUtils.isEmpty(responseModel)) {

                            JsonObject response =
                                    new JsonParser().parse(responseModel).getAsJsonObject();

                            hideProgress();

                            if (response.has("response")) {
                                // This response reports success under the key success, while
                                // updateTeam reads is_success.
                                if (1 == response.getAsJsonObject("response").get("success")
                                        .getAsInt()) {
                                    // 提示修改成功
                                    showUpdateSuccess();
                                } else {// 服务端数据还是拿不到
                                    DialogUtils.showThreeResDialog(activity, R.string.create_team_update_fail,
                                            R.string.please_check_network_state, R.string.know,
                                            false);
                                }
                            } else {
                                DialogUtils.showTitleMessageResDialog(activity,
                                        activity.getString(R.string.create_team_update_fail),
                                        response.getAsJsonObject("error_response").get("msg")
                                                .getAsString(), R.string.know, false);
                            }
                        }
                    }

                    @Override
                    public void onApiError(ErrorResponse errorResponse) {
                        super.onApiError(errorResponse);

                        DialogUtils.showTitleMessageResDialog(activity,
                                activity.getString(R.string.create_team_update_fail),
                                errorResponse.getMsg(), R.string.know, false);
                    }

                    @Override
                    public void onFinish() {
                        CreateTeamFragment.this.submitting =
                                false;
                    }
                });
    }

    /**
     * The confirm action leaves the page through finishWithResult(false), which returns the ids
     * and names to the activity.
     */
    private void showUpdateSuccess() {
        DialogUtils.showResCancelDialog(activity, R.string.create_team_update_success,
                R.string.create_team_goto_update, new DialogUtils.OnClickListener() {
                    @Override
                    public void onAction() {
                        finishWithResult(false);
                    }
                }, false);
    }

    /**
     * Sends the team fields, the contact fields, kdtId and the SMS code. Progress is shown in
     * onStart and hidden in onFinish. After a successful team update, companyStatus 1 ends the
     * chain here; any other status continues to updateCompany and leaves submitting set until that
     * request finishes.
     */
    private void updateTeam() {
        ShopTask updateTeamTask = new ShopTask();
        Map<String, String> params = new HashMap<>();
        // 团队资料
        params.put("team_name", teamName);
        params.put("business", business);

        // 主理人资料
        params.put("contact_name", contactName);
        params.put("qq", qq);
        params.put("mobile", mobile);
        params.put("kdt_id", kdtId + "");
        params.put("sms_code", smsCode);

        updateTeamTask.updateTeam(activity, params,
                new BaseTaskCallback<String>() {
                    @Override
                    public void onRequestError(ErrorResponse errorResponse) {
                        super.onRequestError(errorResponse);

                        submitting = false;

                        DialogUtils.showThreeResDialog(activity, R.string.create_team_update_fail,
                                R.string.please_check_network_state, R.string.know, false);
                    }

                    @Override
                    public void onResponse(String responseModel, int code) {

                        if (!TextUtils.isEmpty(responseModel)) {

                            JsonObject response =
                                    new JsonParser().parse(responseModel).getAsJsonObject();

                            if (response.has("response")) {
                                if (1 == response
                                        .getAsJsonObject("response").get("is_success")
                                        .getAsInt()) {
                                    // A companyStatus of 1, read in getCompanyInfoFromServer,
                                    // marks the company as locked, so no company update is sent.
                                    if (1 == companyStatus) {
                                        submitting = false;
                                        showUpdateSuccess();
                                    } else {
                                        updateCompany();
                                    }
                                } else { //服务端数据还是拿不到

                                    submitting = false;

                                    DialogUtils.showThreeResDialog(activity, R.string.create_team_update_fail,
                                            R.string.please_check_network_state, R.string.know,
                                            false);
                                }
                            } else {
                                submitting = false;

                                DialogUtils.showTitleMessageResDialog(activity,
                                        activity.getString(R.string.create_team_update_fail),
                                        response
                                                .getAsJsonObject("error_response").get("msg")
                                                .getAsString(), R.string.know, false);
                            }
                        }
                    }

                    @Override
                    public void onStart(RequestApi requestApi) {
                        super.onStart(requestApi);

                        showProgress();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        hideProgress();
                    }

                    @Override
                    public void onApiError(ErrorResponse errorResponse) {
                        super.onApiError(errorResponse);

                        submitting = false;

                        DialogUtils.showTitleMessageResDialog(activity,
                                activity.getString(R.string.create_team_update_fail),
                                errorResponse.getMsg(), R.string.know, false);

                    }
                });
    }

    // 修改/创建成功后返回并刷新数据
    private void finishWithResult(boolean isContiensingPermission) {
        // Returns the ids and names plus whether this run started in create mode, with result code
        // RESULT_FIRST_USER + 3, and passes the argument on as SHOW_SKIP_CERTIFY.
        Intent intent = new Intent();
        intent.putExtra("company_id", companyId);
        intent.putExtra("kdt_id", kdtId);
        intent.putExtra("company_name", companyName);
        intent.putExtra("team_name", teamName);
        intent.putExtra("is_create_team", isCreate);
        intent.putExtra("SHOW_SKIP_CERTIFY", isContiensingPermission);
        activity.setResult(Activity.RESULT_FIRST_USER + 3, intent);

        activity.finish();
    }

    /**
     * Lets the host screen see whether a create or update request is still running.
     */
    public boolean isSubmitting() {
        return submitting;
    }


    /**
     * Continues setup after a load: step 1 follows the scope list and may start loadTeamInfo in
     * edit mode once the area map is also ready, and step 2 follows the company info and fills the
     * views.
     */
    private void onStepLoaded(int step) {
        switch (step) {
            case 1:
                setupBusinessScopeSpinner();
                // The flag is set after the spinner is built, so the handler's later call to
                // loadTeamInfo finds a bound scope spinner.
                businessScopesLoaded = true;

                if (0 != kdtId) {
                    if (provinceLoaded) {
                        loadTeamInfo();
                    }
                }

                break;
            case 2:
                if (1 == companyStatus) {
                    //如果公司资料已锁定
                    lockAddressFields();
                }
                fillCompanyFields();
                // selectAddressSpinners and selectBusinessScope need the area map and the scope
                // list, and both are loaded before loadTeamInfo starts this chain.
                selectAddressSpinners();

                // Uses the businessScopeId parsed in loadTeamInfo; it stays 0 when the stored
                // value gave no numeric id.
                selectBusinessScope();

                // 团队信息
                teamNameInput.setText(teamName);

                // 主理人信息
                hostNameInput.setText(contactName);
                contactQqInput.setText(qq);
                break;
        }
    }

    /**
     * Assigns the values directly on the new fragment and also stores them in its arguments bundle
     * under the state keys.
     */
    public static CreateTeamFragment newInstance(String province, String city, String area,
                                                 String address, String companyName, long companyId, long kdtId) {
        CreateTeamFragment fragment = new CreateTeamFragment();
        fragment.province = province;
        fragment.city = city;
        fragment.area = area;
        fragment.address = address;
        fragment.companyName = companyName;
        fragment.companyId = companyId;
        fragment.kdtId = kdtId;

        Bundle args = new Bundle();
        args.putString(STATE_PROVINCE, province);
        args.putString(STATE_CITY, city);
        args.putString(STATE_AREA, area);
        args.putString(STATE_ADDRESS, address);
        args.putString(STATE_COMPANY_NAME, companyName);
        args.putLong(STATE_COMPANY_ID, companyId);
        args.putLong(STATE_KDT_ID, companyId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The confirm action returns kdtId, the id createTeam just received, with result code 16 and
     * closes the activity.
     */
    private void showSolutionsDialog(final long kdtId) {
        DialogUtils.showResCancelDialog(getContext(),
                R.string.solutions_choose_after_create,
                R.string.solutions_goto_choose, new DialogUtils.OnClickListener() {
                    @Override
                    public void onAction() {
                        Intent i = new Intent();
                        i.putExtra("kdt_id", kdtId);
                        getActivity().setResult(16, i);
                        getActivity().finish();

                    }
                }, false);
    }

}
