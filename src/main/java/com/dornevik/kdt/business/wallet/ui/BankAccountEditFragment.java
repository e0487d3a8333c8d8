/*
 * Adds a new withdrawal bank account, or edits or deletes an existing one, from a single form
 * whose mode depends on whether an account entity was supplied. newInstance seeds the form fields
 * and an "old" snapshot from the entity, and onSaveInstanceState/onCreate carry all of them across
 * recreation. initViews wires the views and starts three background loads: the supported bank
 * list, the shop's contact mobile for SMS verification, and a location-map thread whose finish
 * message builds the province/city/area spinners and then resolves the saved region. Saving runs
 * validateAndSave, then submitAccount (add or update call), then onAccountSaved. Deleting goes
 * from the options menu through deleteAccount, and confirmLeave checks the form against the
 * snapshot before the screen closes.
 */
package com.dornevik.kdt.business.wallet.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dornevik.kdt.business.wallet.R;
import com.dornevik.kdt.business.team.entity.StoreInfoItem;
import com.dornevik.kdt.business.wallet.entity.WithdrawalAccountEntity;
import com.dornevik.kdt.business.wallet.entity.WithdrawalBankInfoEntity;
import com.dornevik.kdt.business.wallet.entity.WithdrawalDelEntity;
import com.dornevik.kdt.business.wallet.remote.CardService;
import com.dornevik.kdt.business.wallet.remote.ShopService;
import com.dornevik.kdt.business.wallet.remote.WalletService;
import com.dornevik.kdt.business.wallet.remote.response.OpBankAccountResponse;
import com.dornevik.kdt.business.wallet.remote.response.SupportBankListResponse;
import com.dornevik.kdt.business.wallet.task.WalletTask;
import com.dornevik.kdt.core.utils.DialogUtils;
import com.dornevik.kdt.core.utils.JsonUtils;
import com.dornevik.kdt.core.utils.StringUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.base.fragment.BaseFragment;
import com.dornevik.kdt.medium.module.region.Region;
import com.dornevik.kdt.medium.module.region.RegionService;
import com.dornevik.kdt.medium.remote.ToastObserver;
import com.dornevik.kdt.medium.remote.response.CommonJsonObjectResponse;
import com.dornevik.kdt.medium.utils.location.LocationMapThread;
import com.dornevik.kdt.medium.widget.SmsCertifyCodeView;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;
import com.youzan.mobile.zui.CustomSpinner;

import io.reactivex.functions.Action;
import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the whole form as plain fields instead of reading the views on demand; the text fields are
 * copied back into these fields only in validateAndSave and confirmLeave, so other code sees the
 * last copied values.
 */
public class BankAccountEditFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle keys for onSaveInstanceState and onCreate; each field saved under one key must be
     * read back with the same key and the same getter type (long, int, String or Parcelable).
     */
    private static final String STATE_ACCOUNT_ID = "STATE_ACCOUNT_ID";
    private static final String STATE_BANK_NAME = "STATE_BANK_NAME";
    private static final String STATE_BANK_ID = "STATE_BANK_ID";
    private static final String STATE_ACCOUNT_TYPE = "STATE_ACCOUNT_TYPE";
    private static final String STATE_ACCOUNT_NUMBER = "STATE_ACCOUNT_NUMBER";
    private static final String STATE_NAME = "STATE_NAME";
    private static final String STATE_AREA_ID = "STATE_AREA_ID";
    private static final String STATE_BRANCH_NAME = "STATE_BRANCH_NAME";
    private static final String STATE_CLASS_NAME = "STATE_CLASS_NAME";
    private static final String STATE_OLD_ACCOUNT_NUMBER = "STATE_OLD_ACCOUNT_NUMBER";
    private static final String STATE_OLD_ACCOUNT_TYPE = "STATE_OLD_ACCOUNT_TYPE";
    private static final String STATE_OLD_AREA_ID = "STATE_OLD_AREA_ID";
    private static final String STATE_OLD_BANK_ID = "STATE_OLD_BANK_ID";
    private static final String STATE_OLD_BRANCH_NAME = "STATE_OLD_BRANCH_NAME";
    private static final String STATE_OLD_NAME = "STATE_OLD_NAME";
    private static final String STATE_BALANCE_KEY = "STATE_BALANCE_KEY";
    private static final String STATE_ACCOUNT_ENTITY = "STATE_ACCOUNT_ENTITY";

    /**
     * Layouts shared by all three region spinners: one for the closed spinner row and one for the
     * dropdown rows.
     */
    private static final int spinnerItemLayout = R.layout.simple_spinner_item;
    private static final int spinnerDropdownLayout = R.layout.simple_spinner_dropdown_item;
    private TextView bankNameText;
    private TextView accountNumberEdit;
    private TextView nameTag;
    private EditText nameEdit;
    private View addressView;
    private View branchView;
    private EditText branchEdit;
    private CustomSpinner provinceSpinner;
    private CustomSpinner citySpinner;
    private CustomSpinner areaSpinner;
    private TextView editTipText;
    private SmsCertifyCodeView smsCodeView;
    private View addressContainer;
    private Button saveButton;
    /**
     * Parallel to bankInfoList: index i of bankNames is the display name of bankInfoList.get(i),
     * so a picker position can index either list.
     */
    private List<String> bankNames;
    private List<WithdrawalBankInfoEntity> bankInfoList;
    /**
     * Stays 0 in add mode; in edit mode newInstance parses it from the entity id, and onCreate
     * restores it.
     */
    private long accountId = 0;
    private String bankName;
    private String bankId = "";
    /**
     * 0 means personal and 1 means company, as set by the radio group; validateAndSave also
     * rejects -1.
     */
    private int accountType;
    private String accountNumber;
    private String accountName = "";
    private String selectedProvince = "";
    private String selectedCity = "";
    private String selectedArea = "";
    /**
     * Region id of the chosen area; 0 means no region is set, and loadRegions does nothing while
     * it is 0.
     */
    private long areaId = 0L;
    private String branchName = "";
    /**
     * Holds the caller's class string; onAccountSaved compares it with WithdrawActivity's
     * Class.toString() to choose where to go after a save.
     */
    private String className2;
    /**
     * The old* fields are the values the account had when the screen opened; confirmLeave compares
     * the current form with them to decide whether to ask before leaving.
     */
    private String oldAccountNumber;
    private String oldName = "";
    private String oldBranchName = "";
    private int oldAccountType;
    private String oldBankId = "";
    private long oldAreaId = 0L;
    /**
     * Copied from storeInfo and the SMS view in validateAndSave, right before submitAccount sends
     * them.
     */
    private String smsMobile = "";
    private String smsCaptcha = "";
    /**
     * Set only by a successful loadStoreInfo; while it is null, validateAndSave refuses to save
     * because there is no mobile to verify.
     */
    private StoreInfoItem storeInfo;
    private ShopService shopService;
    private WalletService walletService;
    private RegionService regionService;
    private String accountBalance;
    private WithdrawalAccountEntity accountEntity;
    private CardService cardService;
    /**
     * Bank whose toPrivate/toPublic flags decide if the branch and address section is shown for
     * the current account type.
     */
    private WithdrawalBankInfoEntity selectedBankInfo;

    /**
     * Province name to city name to area name to region id. LinkedHashMap keeps insertion order,
     * so the spinner lists show cities and areas in the order they were added.
     */
    private HashMap<String, LinkedHashMap<String, LinkedHashMap<String, Long>>> regionMap;
    private List<String> provinceNames;
    private ArrayAdapter<String> provinceAdapter;
    private ArrayAdapter<String> cityAdapter;
    private ArrayAdapter<String> areaAdapter;
    /**
     * Set when the bank field is tapped before any banks have loaded, so the picker opens as soon
     * as loadBankList finishes.
     */
    private boolean pendingBankDialog = false;
    /**
     * True when no account entity exists; decides the add or update request, the SMS scene string,
     * the delete menu and the leave check.
     */
    private boolean isAddMode = true;
    /**
     * Region indices that restoreRegionSelection computes; each spinner listener uses its index
     * once and then resets it to 0, so later manual picks start at the first entry.
     */
    private int selectedCityIndex = 0;
    private int selectedAreaIndex = 0;
    /**
     * Counts finished load steps for onLoadStepDone.
     */
    private int loadedCount = 0;

    @Override
    @AutoTrackInstrumented
    public void onClick(View v) {
        AutoTrackHelper.trackViewOnClick(v);
        // A tap on the bank field either opens the picker right away or, when the list is still
        // empty (for example after a failed load), refetches it and lets loadBankList open the
        // picker when it finishes.
        if (v == bankNameText) {
            if (bankInfoList.size() == 0) {
                pendingBankDialog = true;
                loadBankList();
            } else {
                showBankPicker();
            }
        } else if (saveButton == v) {
            validateAndSave();
        }
    }

    /**
     * Restores form values after recreation, accountEntity included, so edit mode survives too.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fields set by newInstance are plain fields, not fragment arguments, so after
        // recreation they come back only from this bundle.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            accountId = savedInstanceState.getLong(STATE_ACCOUNT_ID);
            bankName = savedInstanceState.getString(STATE_BANK_NAME);
            bankId = savedInstanceState.getString(STATE_BANK_ID);
            accountType = savedInstanceState.getInt(STATE_ACCOUNT_TYPE);
            accountNumber = savedInstanceState.getString(STATE_ACCOUNT_NUMBER);
            accountName = savedInstanceState.getString(STATE_NAME);
            areaId = savedInstanceState.getLong(STATE_AREA_ID);
            branchName = savedInstanceState.getString(STATE_BRANCH_NAME);
            className2 = savedInstanceState.getString(STATE_CLASS_NAME);
            oldAccountNumber = savedInstanceState.getString(STATE_OLD_ACCOUNT_NUMBER);
            oldAccountType = savedInstanceState.getInt(STATE_OLD_ACCOUNT_TYPE);
            oldAreaId = savedInstanceState.getLong(STATE_OLD_AREA_ID);
            oldBankId = savedInstanceState.getString(STATE_OLD_BANK_ID);
            oldBranchName = savedInstanceState.getString(STATE_OLD_BRANCH_NAME);
            oldName = savedInstanceState.getString(STATE_OLD_NAME);
            accountBalance = savedInstanceState.getString(STATE_BALANCE_KEY);
            accountEntity = savedInstanceState.getParcelable(STATE_ACCOUNT_ENTITY);
        }
        // Must run after the restore so an edit screen that was recreated stays in edit mode.
        isAddMode = (accountEntity == null);

        // Fresh region containers. LocationMapThread and loadRegions add to them, and the spinner
        // adapters read from them.
        regionMap = new HashMap<>();
        provinceNames = new ArrayList<>();
        shopService = CarmenServiceFactory.createService(ShopService.class);
        walletService = CarmenServiceFactory.createService(WalletService.class);
        regionService = CarmenServiceFactory.createService(RegionService.class);
        cardService = CarmenServiceFactory.createService(CardService.class);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        // Inflates with the host activity's inflater. The delete item is added only in edit mode,
        // because there is no saved account to delete in add mode.
        MenuInflater inflater = getHostActivity().getMenuInflater();
        if (!isAddMode) {
            inflater.inflate(com.dornevik.kdt.business.wallet.R.menu.common_del, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bank_account_edit, container, false);
        initViews(view);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The delete item first shows a one-entry list dialog; picking that entry calls
        // deleteAccount, which asks for a second confirmation before any request.
        if (itemId == com.dornevik.kdt.business.wallet.R.id.common_del) {
            final List<String> list = new ArrayList<>();
            list.clear();
            list.add(activity.getString(com.dornevik.kdt.business.wallet.R.string.delete));
            DialogUtils.showListDialog(activity, list, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BankAccountEditFragment.this.deleteAccount();
                    dialog.dismiss();
                }
            });
        }
        // Falls through to the superclass result for every item, the delete item included.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes every field that onCreate reads back, including the old* snapshot and the
        // parcelable entity, so both the leave check and edit mode work after recreation.
        outState.putLong(STATE_ACCOUNT_ID, accountId);
        outState.putString(STATE_BANK_NAME, bankName);
        outState.putString(STATE_BANK_ID, bankId);
        outState.putInt(STATE_ACCOUNT_TYPE, accountType);
        outState.putString(STATE_ACCOUNT_NUMBER, accountNumber);
        outState.putString(STATE_NAME, accountName);
        outState.putLong(STATE_AREA_ID, areaId);
        outState.putString(STATE_BRANCH_NAME, branchName);
        outState.putString(STATE_CLASS_NAME, className2);
        outState.putString(STATE_OLD_ACCOUNT_NUMBER, oldAccountNumber);
        outState.putInt(STATE_OLD_ACCOUNT_TYPE, oldAccountType);
        outState.putLong(STATE_OLD_AREA_ID, oldAreaId);
        outState.putString(STATE_OLD_BANK_ID, oldBankId);
        outState.putString(STATE_OLD_BRANCH_NAME, oldBranchName);
        outState.putString(STATE_OLD_NAME, oldName);
        outState.putString(STATE_BALANCE_KEY, accountBalance);
        outState.putParcelable(STATE_ACCOUNT_ENTITY, accountEntity);
    }

    /**
     * Asks for confirmation, then deletes the card by entity id and account number. On success the
     * activity finishes with result code 1000 and the returned bank list, so the caller can
     * refresh.
     */
    private void deleteAccount() {
        DialogUtils.showResCancelDialog(activity,
                R.string.withdrawal_delete_account_notice,
                R.string.confirm,
                new DialogUtils.OnClickListener() {
                    @Override
                    public void onAction() {
                        showProgress();
                        // Dereferences accountEntity, so this is reachable only in edit mode,
                        // where the delete menu item exists.
                        cardService.deleteCard(accountEntity.id, accountEntity.acctNo)
                                .compose(new RemoteTransformer<OpBankAccountResponse>(getActivity()))
                                .map(new Function<OpBankAccountResponse, WithdrawalDelEntity>() {
                                    @Override
                                    public WithdrawalDelEntity apply(OpBankAccountResponse resp) throws Exception {
                                        return resp.withdrawalDelEntity;
                                    }
                                })
                                .subscribe(new ToastObserver<WithdrawalDelEntity>(getActivity()) {
                                    @Override
                                    public void onResponseError(ErrorResponseException ex) {
                                        super.onResponseError(ex);
                                        hideProgress();
                                    }

                                    @Override
                                    public void onNext(WithdrawalDelEntity withdrawalDelEntity) {
                                        hideProgress();
                                        if (withdrawalDelEntity != null) {
                                            if (withdrawalDelEntity.isSuccess) {
                                                Intent intent = new Intent();
                                                // The raw cast requires the returned bank list to be
                                                // an ArrayList at runtime; the same extra key and
                                                // result code are used in onAccountSaved.
                                                intent.putParcelableArrayListExtra("request_bankaccounteditactivity_item_key", (ArrayList) withdrawalDelEntity.list.bank);
                                                activity.setResult(1000, intent);
                                                activity.finish();
                                            }
                                        }
                                    }
                                });
                    }
                }, false);
    }

    /**
     * Fetches the supported banks, rebuilds the parallel name and info lists, and rematches the
     * account's current bank by name so the address section visibility is right in edit mode.
     */
    private void loadBankList() {
        showProgress();
        walletService.getSupportBankList().compose(new RemoteTransformer<>(getActivity()))
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                })
                .doOnComplete(new Action() {
                    // Progress is hidden on completion or in onResponseError, so it is hidden on
                    // success and on a server error alike.
                    @Override
                    public void run() throws Exception {
                        hideProgress();
                    }
                })
                .subscribe(new ToastObserver<SupportBankListResponse>(getActivity()) {
                    @Override
                    public void onResponseError(ErrorResponseException ex) {
                        super.onResponseError(ex);
                        hideProgress();
                    }

                    @Override
                    public void onNext(SupportBankListResponse supportBankListResponse) {
                        if (supportBankListResponse != null && supportBankListResponse.list != null) {
                            // Clears both lists before refilling so a repeated load, such as the
                            // retry from onClick, does not add duplicates.
                            bankNames.clear();
                            bankInfoList.clear();
                            bankInfoList.addAll(supportBankListResponse.list);
                            int size = bankInfoList.size();
                            for (int i = 0; i < size; i++) {
                                bankNames.add(bankInfoList.get(i).bankName);
                                // Finds the account's bank by exact name. The section is shown for
                                // personal (0) with toPrivate or company (1) with toPublic; for
                                // example type 1 with toPublic false hides it.
                                if (bankName != null && bankName.equals(bankInfoList.get(i).bankName)) {
                                    selectedBankInfo = bankInfoList.get(i);
                                    addressContainer.setVisibility(((accountType == 0 && selectedBankInfo.toPrivate) || (1 == accountType && selectedBankInfo.toPublic)) ? View.VISIBLE : View.GONE);
                                }
                            }
                            // The flag is cleared before showing the picker, so one tap opens only
                            // one dialog even if the list is reloaded later.
                            if (pendingBankDialog) {
                                pendingBankDialog = false;
                                showBankPicker();
                            }
                        }
                    }
                });
    }

    /**
     * 加载地区
     */
    private void loadRegions() {
        // Runs only when a region id exists. If no province, city or area name is known yet, it
        // asks the server for that region's chain; otherwise it selects the names already set.
        if (0 != areaId) {
            if (("".equals(selectedProvince)) && ("".equals(selectedCity)) && ("".equals(selectedArea))) {
                HashMap<String, String> params = new HashMap<>();
                params.put("level", "4");
                params.put("fields", "id,name");
                // Integer division drops the last two digits, e.g. areaId 330106 gives parent_id
                // 330100.
                long parentId = (areaId / 100) * 100;
                if (-1 != parentId) {
                    params.put("parent_id", "" + parentId);
                }
                if (-1 != areaId) {
                    params.put("id", "" + areaId);
                }
                regionService.getRegions(params)
                        .compose(new RemoteTransformer<CommonJsonObjectResponse>(getActivity()))
                        .map(new Function<CommonJsonObjectResponse, JsonObject>() {
                            @Override
                            public JsonObject apply(CommonJsonObjectResponse resp) throws Exception {
                                return resp.resp;
                            }
                        })
                        .subscribe(new ToastObserver<JsonObject>(getActivity()) {
                            @Override
                            public void onNext(JsonObject jsonObject) {
                                if (null != jsonObject) {
                                    // Expects at least three regions, read in order as province,
                                    // city and area; the area's own id is taken from the third
                                    // entry.
                                    List<Region> regions = JsonUtils.parseJsonArray(jsonObject.getAsJsonArray("regions"), Region.class);
                                    String province = regions.get(0).getName();
                                    String city = regions.get(1).getName();
                                    String area = regions.get(2).getName();
                                    // This local areaId shadows the field, so the field keeps the
                                    // id it already had.
                                    long areaId = regions.get(2).getId();
                                    // Adds only the levels that are missing: a new province gets a
                                    // one-city, one-area map and is appended to provinceNames; a
                                    // known province or city keeps its existing entries.
                                    if (!regionMap.containsKey(province)) {
                                        LinkedHashMap<String, Long> areas = new LinkedHashMap<>();
                                        areas.put(area, areaId);
                                        LinkedHashMap<String, LinkedHashMap<String, Long>> cities = new LinkedHashMap<>();
                                        cities.put(city, areas);
                                        regionMap.put(province, cities);
                                        provinceNames.add(province);
                                    } else {
                                        if (!((LinkedHashMap) regionMap.get(province)).containsKey(city)) {
                                            LinkedHashMap<String, Long> areas = new LinkedHashMap<>();
                                            areas.put(area, areaId);
                                            ((LinkedHashMap) regionMap.get(province)).put(city, areas);
                                        } else {
                                            if (!((LinkedHashMap<String, Long>) ((LinkedHashMap) regionMap.get(province)).get(city)).containsKey(area)) {
                                                ((LinkedHashMap<String, Long>) ((LinkedHashMap) regionMap.get(province)).get(city)).put(area, areaId);
                                            }
                                        }
                                    }
                                    // the account's region, as the server names it, is the one to select
                                    selectedProvince = province;
                                    selectedCity = city;
                                    selectedArea = area;
                                    restoreRegionSelection();
                                }
                            }
                        });
            } else {
                // Names are already known (for example from the location-map match callback), so
                // only the spinner positions need setting.
                restoreRegionSelection();
            }
        }
    }

    /**
     * Loads the shop info to get the contact mobile that SMS verification goes to, and shows it
     * masked in the tip text; both the success and the error path count one finished load step.
     */
    private void loadStoreInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("add_status", "true");
        shopService.getShopInfo()
                .compose(new RemoteTransformer<CommonJsonObjectResponse>(getActivity()))
                .map(new Function<CommonJsonObjectResponse, JsonObject>() {
                    @Override
                    public JsonObject apply(CommonJsonObjectResponse resp) throws Exception {
                        return resp.resp;
                    }
                })
                .subscribe(new ToastObserver<JsonObject>(getActivity()) {
                    @Override
                    public void onResponseError(ErrorResponseException ee) {
                        super.onResponseError(ee);
                        // Counts the step on failure too, so a failed shop load still adds to the
                        // progress counter.
                        onLoadStepDone();
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        onLoadStepDone();
                        if (null != jsonObject) {
                            JsonElement element = jsonObject.getAsJsonObject("shop");
                            Gson gson = new Gson();
                            storeInfo = gson.fromJson(element.toString(), StoreInfoItem.class);
                            // The verification view gets the shop's contact mobile and one of two
                            // scene strings picked by isAddMode.
                            smsCodeView.configure(storeInfo.getContactMobile(), isAddMode ? "add_cash_account" : "update_cash_account");
                            editTipText.setText(String.format(activity.getString(R.string.withdrawal_bank_acount_new_edit_tip), StringUtils.maskPhone(storeInfo.getContactMobile())));
                            editTipText.setVisibility(View.VISIBLE);
                        }

                    }
                });
    }

    /**
     * Each call adds one to the counter; progress is hidden only on the call that brings it to
     * exactly 3, and later calls do not hide it again.
     */
    private void onLoadStepDone() {
        ++loadedCount;
        if (loadedCount == 3) {
            hideProgress();
        }
    }

    /**
     * Starts LocationMapThread with the current areaId and the same provinceNames list and
     * regionMap the spinners use. A match callback records the province, city and area names, and
     * the finish callback posts message 0 so the spinners are built through MyHandler.
     */
    private void initLocationMap() {
        (new LocationMapThread(activity, areaId, provinceNames, regionMap,
                new LocationMapThread.AreaIdMatchCallback() {
                    @Override
                    public void onAreaIdMatch(String province, String city, String area) {
                        selectedArea = area;
                        selectedCity = city;
                        selectedProvince = province;
                    }
                },
                new LocationMapThread.InitLocationMapFinishCallback() {
                    @Override
                    public void onInitFinished() {
                        // Goes through the handler so spinner setup runs on the looper the handler
                        // was created on, the thread that constructed this fragment, instead of in
                        // the callback.
                        handler.sendEmptyMessage(0);
                    }
                })).start();
    }

    /**
     * Lists every loaded bank, with the count in the title. The chosen position indexes both
     * parallel lists to set the display name, bankId and selectedBankInfo, and it also resets
     * address visibility with the same rule as loadBankList.
     */
    private void showBankPicker() {
        DialogUtils.showTitledListDialog(
                activity,
                String.format(
                        activity.getString(R.string.wallet_bank_account_choose_bank_title),
                        bankNames.size() + ""
                ),
                bankNames,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bankNameText.setText(bankNames.get(which));
                        bankId = bankInfoList.get(which).bankCode;
                        selectedBankInfo = bankInfoList.get(which);
                        addressContainer.setVisibility(((accountType == 0 && bankInfoList.get(which).toPrivate) || (1 == accountType && bankInfoList.get(which).toPublic)) ? View.VISIBLE : View.GONE);
                        dialog.dismiss();
                    }
                }
        );
    }

    private void restoreRegionSelection() {
        // Walks provinces, then cities, then areas to turn the selected names into spinner
        // positions; selecting the province starts the spinner listener chain, which then uses
        // selectedCityIndex and selectedAreaIndex.
        for (int i = 0; i < provinceNames.size(); i++) {
            if ((null != selectedProvince) && (provinceNames.get(i).equals(selectedProvince))) {
                LinkedHashMap<String, LinkedHashMap<String, Long>> cityMaps = regionMap.get(selectedProvince);
                List<String> cities = new ArrayList<>();
                for (String city : cityMaps.keySet()) {
                    cities.add(city);
                }
                for (int j = 0; j < cities.size(); j++) {
                    if ((null != selectedCity) && (cities.get(j).equals(selectedCity))) {
                        LinkedHashMap<String, Long> areaMaps = cityMaps.get(selectedCity);
                        List<String> areas = new ArrayList<>();
                        for (String area : areaMaps.keySet()) {
                            areas.add(area);
                        }
                        for (int k = 0; k < areas.size(); k++) {
                            // An area also matches when the selected name contains the list entry,
                            // e.g. selected "AB" matches entry "A". The loop does not stop, so the
                            // last match wins.
                            if ((null != selectedArea) && (areas.get(k).equals(selectedArea) || selectedArea.contains(areas.get(k)))) {
                                selectedAreaIndex = k;
                            }
                        }
                        selectedCityIndex = j;
                    }
                }
                // The province spinner is selected only when its name matches; if no province
                // matches, the spinners stay where they were.
                provinceSpinner.setSelection(i);
            }
        }
    }

    /**
     * Created while the fragment is constructed, so it is tied to that thread's looper.
     */
    private MyHandler handler =new MyHandler(this);

    /**
     * Static, with only a weak reference to the fragment, so a pending message does not keep a
     * destroyed fragment alive; the message is dropped once the fragment has been collected.
     */
    static class MyHandler extends Handler {
        private final WeakReference<BankAccountEditFragment> fragmentRef;

        MyHandler(BankAccountEditFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            final BankAccountEditFragment container = fragmentRef.get();
            if(null!=container){
                if (msg.what == 0) {
                    // Adapters and listeners must exist before loadRegions, because
                    // restoreRegionSelection moves the province spinner and relies on its
                    // listener.
                    container.initRegionSpinners(spinnerItemLayout);
                    container.loadRegions();
                }
            }
        }
    }

    /**
     * Builds the same base parameters for add and update. Update also sends card_id, and both send
     * branch_name and region_id only while the address section is visible, so a hidden section
     * sends no stale branch or region. Progress is hidden in both onNext and onResponseError.
     */
    private void submitAccount() {
        showProgress();
        if (isAddMode) {
            WalletTask walletTask = new WalletTask();
            HashMap<String, String> params = new HashMap<>();
            params.put("card_holder", accountName);
            params.put("register_bank", bankId);
            params.put("account_type", accountType + "");
            params.put("sms_mobile", smsMobile);
            params.put("sms_captcha", smsCaptcha);
            params.put("card_no", accountNumber);
            if (addressContainer.getVisibility() == View.VISIBLE) {
                params.put("branch_name", branchName);
                params.put("region_id", areaId + "");
            }
            cardService.addCard(params)
                    .compose(new RemoteTransformer<OpBankAccountResponse>(getActivity()))
                    .map(new Function<OpBankAccountResponse, WithdrawalDelEntity>() {
                        @Override
                        public WithdrawalDelEntity apply(OpBankAccountResponse resp) throws Exception {
                            return resp.withdrawalDelEntity;
                        }
                    })
                    .subscribe(new ToastObserver<WithdrawalDelEntity>(getActivity()) {
                        @Override
                        public void onResponseError(ErrorResponseException ex) {
                            super.onResponseError(ex);
                            hideProgress();
                        }

                        @Override
                        public void onNext(WithdrawalDelEntity withdrawalDelEntity) {
                            hideProgress();
                            if (withdrawalDelEntity != null) {
                                onAccountSaved(withdrawalDelEntity);
                            }
                        }
                    });
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("card_holder", accountName);
            params.put("register_bank", bankId);
            params.put("account_type", accountType + "");
            params.put("sms_mobile", smsMobile);
            params.put("sms_captcha", smsCaptcha);
            params.put("card_no", accountNumber);
            // Only reached in edit mode, where accountEntity is not null.
            params.put("card_id", accountEntity.id);
            if (addressContainer.getVisibility() == View.VISIBLE) {
                params.put("branch_name", branchName);
                params.put("region_id", areaId + "");
            }
            cardService.updateCard(params)
                    .compose(new RemoteTransformer<OpBankAccountResponse>(getActivity()))
                    .map(new Function<OpBankAccountResponse, WithdrawalDelEntity>() {
                        @Override
                        public WithdrawalDelEntity apply(OpBankAccountResponse resp) throws Exception {
                            return resp.withdrawalDelEntity;
                        }
                    })
                    .subscribe(new ToastObserver<WithdrawalDelEntity>(getActivity()) {
                        @Override
                        public void onResponseError(ErrorResponseException ex) {
                            super.onResponseError(ex);
                            hideProgress();
                        }

                        @Override
                        public void onNext(WithdrawalDelEntity withdrawalDelEntity) {
                            hideProgress();
                            if (withdrawalDelEntity != null) {
                                onAccountSaved(withdrawalDelEntity);
                            }
                        }
                    });
        }
    }

    /**
     * Copies the views into the fields, then checks them in a fixed order and stops at the first
     * failure with one message dialog; only a form that passes every check reaches submitAccount.
     */
    private void validateAndSave() {
        // Removes every space from the account number, e.g. "6222 0000 1234" becomes
        // "622200001234"; the branch name below is not trimmed, so spaces alone count as a branch.
        accountNumber = accountNumberEdit.getText().toString().replace(" ", "").trim();
        accountName = nameEdit.getText().toString().trim();
        branchName = branchEdit.getText().toString();
        // Checked before anything else because smsMobile comes from storeInfo; if the shop load
        // failed or is still running, nothing can be sent.
        if (storeInfo == null) {
            DialogUtils.showResMessageNoListener(activity,
                    R.string.wallet_no_get_mobile,
                    R.string.know,
                    false
            );
            return;
        }
        smsMobile = storeInfo.getContactMobile();
        smsCaptcha = smsCodeView.getText();
        if ("".equals(bankId)) {
            DialogUtils.showResMessageNoListener(activity,
                    R.string.wallet_choose_your_bank,
                    R.string.know,
                    false
            );
            return;
        } else if (accountType == -1) {
            DialogUtils.showResMessageNoListener(activity,
                    R.string.wallet_account_type_not_choose,
                    R.string.know,
                    false
            );
            return;
        } else if ("".equals(accountNumber)) {
            DialogUtils.showResMessageNoListener(activity,
                    R.string.wallet_account_number_not_empty,
                    R.string.know,
                    false
            );
            return;
        } else if ("".equals(accountName)) {
            DialogUtils.showResMessageNoListener(activity,
                    accountType == 0 ? R.string.wallet_account_name_not_empty
                            : R.string.wallet_account_company_not_empty,
                    R.string.know,
                    false
            );
            return;
        } else if ((-1000 == areaId || 0 == areaId || -1 == areaId)
                && addressContainer.getVisibility() == View.VISIBLE) {
            // Region ids -1000, 0 and -1 all count as no region, but only while the address
            // section is visible; when it is hidden, no region is needed.
            DialogUtils.showResMessageNoListener(activity,
                    R.string.wallet_account_address_not_empty,
                    R.string.know,
                    false
            );
            return;
        } else if ("".equals(branchName) && addressContainer.getVisibility() == View.VISIBLE) {
            DialogUtils.showResMessageNoListener(activity,
                    R.string.wallet_account_branch_not_empty,
                    R.string.know,
                    false
            );
            return;
        } else if ("".equals(smsCaptcha)) {
            DialogUtils.showResMessageNoListener(activity,
                    R.string.verification_code_not_empty,
                    R.string.know,
                    false
            );
            return;
        }
        // All checks passed, including a non-empty SMS code; the server still checks that code.
        submitAccount();
    }

    /**
     * Builds a three-level cascade: picking a province rebuilds the city adapter and listener, and
     * picking a city rebuilds the area adapter and listener. Each level then selects its index
     * from restoreRegionSelection.
     */
    private void initRegionSpinners(final int itemLayout) {
        // 初始化第一个省份Spinner
        provinceAdapter = new ArrayAdapter<String>(activity, itemLayout, provinceNames);
        provinceAdapter.setDropDownViewResource(spinnerDropdownLayout);
        provinceSpinner.setAdapter(provinceAdapter);
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            @AutoTrackInstrumented
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AutoTrackHelper.trackListView(parent, view, position);
                selectedProvince = provinceNames.get(position);
                // Every name in provinceNames must have a key in regionMap; a missing one gives a
                // null map here and the loop below fails.
                final LinkedHashMap<String, LinkedHashMap<String, Long>> cityMaps = regionMap.get(selectedProvince);
                final List<String> cityNames = new ArrayList<>();
                for (String city : cityMaps.keySet()) {
                    cityNames.add(city);
                }
                // 初始化第二个城市Spinner
                cityAdapter = new ArrayAdapter<String>(activity, itemLayout, cityNames);
                cityAdapter.setDropDownViewResource(spinnerDropdownLayout);
                citySpinner.setAdapter(cityAdapter);
                citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    @AutoTrackInstrumented
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        AutoTrackHelper.trackListView(parent, view, position);
                        // Resets before the area spinner is built, so only the first city
                        // selection after a restore uses the restored index.
                        selectedCityIndex = 0;
                        final LinkedHashMap<String, Long> areaMaps = cityMaps.get(cityNames.get(position));
                        final List<String> areaNames = new ArrayList<>();
                        for (String area : areaMaps.keySet()) {
                            areaNames.add(area);
                        }
                        // 初始化第三个地区Spinner
                        areaAdapter = new ArrayAdapter<String>(activity, itemLayout, areaNames);
                        areaAdapter.setDropDownViewResource(spinnerDropdownLayout);
                        areaSpinner.setAdapter(areaAdapter);
                        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            @AutoTrackInstrumented
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                AutoTrackHelper.trackListView(parent, view, position);
                                // The area listener is the only place that sets areaId from the
                                // spinners; it looks up the id of the chosen area name.
                                selectedAreaIndex = 0;
                                selectedArea = areaNames.get(position);
                                areaId = areaMaps.get(selectedArea);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                        areaSpinner.setSelection(selectedAreaIndex);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                // Uses the restored city index, or 0 once the city listener has reset it.
                citySpinner.setSelection(selectedCityIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * 检查数据是否被修改，推出时提示用户
     */
    public void confirmLeave() {
        accountNumber = accountNumberEdit.getText().toString().replace(" ", "").trim();
        accountName = nameEdit.getText().toString().trim();
        branchName = branchEdit.getText().toString();

        // Add mode always closes without asking. Edit mode closes right away only if region id,
        // holder name, bank code, account type, account number and branch all equal the snapshot;
        // changing only the branch text, for example, opens the confirm dialog.
        if (isAddMode
                || (oldAreaId == areaId
                && oldName.equals(accountName)
                && oldBankId.equals(bankId)
                && oldAccountType == accountType
                && oldAccountNumber.equals(accountNumber)
                && oldBranchName.equals(branchName)
        )) {
            activity.finish();
        } else {
            DialogUtils.showResCancelDialog(activity,
                    R.string.withdrawal_account_modify_notice,
                    R.string.confirm,
                    new DialogUtils.OnClickListener() {
                        @Override
                        public void onAction() {
                            BankAccountEditFragment.this.activity.finish();
                        }
                    }, false
            );
        }
    }

    /**
     * Binds the views, wires the type radio group, creates the bank lists, then starts the bank
     * and shop loads before filling edit-mode values and starting the location map.
     */
    private void initViews(View view) {
        bankNameText = (TextView) view.findViewById(R.id.wallet_bank_account_bank_text);
        accountNumberEdit = (TextView) view.findViewById(R.id.wallet_bank_account_number_edit);
        nameTag = (TextView) view.findViewById(R.id.wallet_bank_account_name_tag);
        nameEdit = (EditText) view.findViewById(R.id.wallet_bank_account_name_edit);
        addressView = view.findViewById(R.id.wallet_bank_account_address_view);
        branchView = view.findViewById(R.id.wallet_bank_account_branch_view);
        branchEdit = (EditText) view.findViewById(R.id.wallet_bank_account_branch_edit);
        provinceSpinner = (CustomSpinner) view.findViewById(R.id.wallet_bank_account_address_province);
        citySpinner = (CustomSpinner) view.findViewById(R.id.wallet_bank_account_address_city);
        areaSpinner = (CustomSpinner) view.findViewById(R.id.wallet_bank_account_address_area);
        editTipText = (TextView) view.findViewById(R.id.bank_account_edit_tip);
        smsCodeView = (SmsCertifyCodeView) view.findViewById(R.id.sms_code_item);
        saveButton = (Button) view.findViewById(R.id.save);
        addressContainer = view.findViewById(R.id.bank_account_address_container);

        // Switching type changes the name label, both hints and, once a bank is chosen, address
        // visibility under the same private/public rule.
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.fragment_bank_account_type_radiogroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @AutoTrackInstrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                AutoTrackHelper.trackRadioGroup(group, checkedId);
                if (checkedId == R.id.bank_account_type_person) {
                    accountType = 0;
                    nameTag.setText(R.string.wallet_bank_account_name);
                    nameEdit.setHint(R.string.wallet_bank_account_name_hint);
                    accountNumberEdit.setHint(R.string.wallet_bank_account_number_hint);
                    if (selectedBankInfo != null) {
                        addressContainer.setVisibility(((accountType == 0 && selectedBankInfo.toPrivate) || (1 == accountType && selectedBankInfo.toPublic)) ? View.VISIBLE : View.GONE);
                    }
                } else if (checkedId == R.id.bank_account_type_company) {
                    accountType = 1;
                    nameTag.setText(R.string.wallet_bank_account_company);
                    nameEdit.setHint(R.string.wallet_bank_account_company_hint);
                    accountNumberEdit.setHint(R.string.wallet_bank_account_number_company_hint);
                    if (selectedBankInfo != null) {
                        addressContainer.setVisibility(((accountType == 0 && selectedBankInfo.toPrivate) || (1 == accountType && selectedBankInfo.toPublic)) ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });

        // Enables onCreateOptionsMenu, which adds the delete item in edit mode.
        setHasOptionsMenu(true);
        // Created here instead of in onCreate, so onClick and loadBankList depend on the view
        // having been created.
        bankNames = new ArrayList<>();
        bankInfoList = new ArrayList<>();

        loadBankList();
        loadStoreInfo();

        bankNameText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // Only edit mode pre-fills the form from fields that newInstance or onCreate restored.
        if (!isAddMode) {
            if (!"".equals(bankName)) {
                bankNameText.setText(bankName);
            }
            accountNumberEdit.setText(accountNumber);
            nameEdit.setText(accountName);
            branchEdit.setText(branchName);
        }
        // Checking the matching button fires the radio listener when the checked state changes, so
        // the labels and hints follow the saved type; for example type 1 selects the company
        // button.
        RadioButton radioButton = (RadioButton) view.findViewById(accountType == 0 ? R.id.bank_account_type_person : R.id.bank_account_type_company);
        radioButton.setChecked(true);
        // Started last, after areaId and the region containers exist, because the thread receives
        // them.
        initLocationMap();
    }

    /**
     * init BankAccountEditFragment with parameters.
     *
     * @param accountEntity   the entity.
     * @param className       the previous activity's type
     * @param accountBalancee the AccountBalance
     */
    public static BankAccountEditFragment newInstance(WithdrawalAccountEntity accountEntity, String className, String accountBalancee) {
        BankAccountEditFragment fragment = new BankAccountEditFragment();
        fragment.accountEntity = accountEntity;
        fragment.className2 = className;
        fragment.accountBalance = accountBalancee;
        if (accountEntity != null) {
            // id, accountType and a non-empty regionId must be numeric strings, or
            // Integer.parseInt throws NumberFormatException.
            fragment.accountId = Integer.parseInt(fragment.accountEntity.id);
            fragment.bankName = accountEntity.bankName;
            fragment.bankId = accountEntity.bankCode;
            fragment.accountType = Integer.parseInt(accountEntity.accountType);
            fragment.accountNumber = accountEntity.accountNo;
            fragment.accountName = accountEntity.accountName;
            // A null or empty regionId becomes 0, meaning no region; "330106" becomes 330106.
            fragment.areaId = (null == accountEntity.regionId || "".equals(accountEntity.regionId)) ? 0 : Integer.parseInt(accountEntity.regionId);
            fragment.branchName = accountEntity.branchName;
            fragment.oldAccountNumber = fragment.accountNumber;
            fragment.oldName = fragment.accountName;
            fragment.oldBranchName = fragment.branchName;
            fragment.oldAccountType = fragment.accountType;
            fragment.oldBankId = fragment.bankId;
            fragment.oldAreaId = fragment.areaId;
        }
        return fragment;
    }

    /**
     * After a successful save it either goes back to the withdraw screen with the balance or
     * finishes with result code 1000 and the new bank list; a response whose isSuccess is false
     * does nothing beyond hiding progress.
     */
    private void onAccountSaved(WithdrawalDelEntity withdrawalDelEntity) {
        hideProgress();
        if (withdrawalDelEntity != null) {
            if (withdrawalDelEntity.isSuccess
                    ) {
                // Matches only when the caller passed Class.toString() of WithdrawActivity, which
                // is "class " followed by the full class name.
                if (className2 != null
                        && WithdrawActivity.class.toString().equals(className2)) {
                    // 正确跳转至提现页面
                    Intent intent = new Intent(activity, WithdrawActivity.class);
                    // 跳转至提现时，将已有的提现页面移到栈顶
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("account_balance", accountBalance);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    // Same result code and extra key as the delete path, so the caller handles a
                    // save and a delete the same way.
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("request_bankaccounteditactivity_item_key", (ArrayList) withdrawalDelEntity.list.bank);
                    activity.setResult(1000, intent);
                    activity.finish();
                }
                // The success toast is shown after finish() in both branches.
                ToastUtils.showResToast(activity, R.string.withdrawal_save_successed_notice);
            }
        }
    }
}
