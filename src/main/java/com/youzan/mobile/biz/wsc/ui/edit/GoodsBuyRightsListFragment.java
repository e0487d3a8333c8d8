/*
 * Builds a toggleable list of tag or card keys and returns the picks to its activity. onCreate
 * fills pickedKeys and initialKeys from the arguments, and names from the given texts.
 * onCreateView hands the keys, names and picks collections to the adapter and starts load. Both
 * load paths end in showRows, which refills keys and names in place and then refreshes the
 * adapter. Taps and submit work only on pickedKeys, so a pick whose key is missing from the loaded
 * list is still returned.
 */
package com.youzan.mobile.biz.wsc.ui.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.metroplex.RequestApi;
import com.youzan.mobile.biz.R;
import com.youzan.mobile.biz.wsc.api.entity.UserTagManagementEntity;
import com.youzan.mobile.biz.wsc.api.task.GoodsTask;
import com.youzan.mobile.biz.wsc.http.BaseTaskCallback;
import com.youzan.mobile.biz.wsc.ui.adapter.GoodsBuyRightsAdapter;
import com.youzan.mobile.biz.wsc.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Picks who may buy a goods: customer tags ({@link GoodsBuyRightsListActivity#MODE_TAG}, from
 * kdt.crm.tags) or member levels ({@link GoodsBuyRightsListActivity#MODE_LEVEL}, the shop's rights
 * cards). Rows toggle on tap; save returns RESULT_OK with the mode, the picked keys (tag or card
 * ids, as strings) and their names, in list order.
 */
public class GoodsBuyRightsListFragment extends BaseFragment {

    private static final String ARG_MODE = "ARG_MODE";
    private static final String ARG_KEYS = "ARG_KEYS";
    private static final String ARG_TEXTS = "ARG_TEXTS";
    /**
     * Holds the current picks across recreation; initialKeys is not restored from it, so isChanged
     * still compares against the picks the screen was opened with.
     */
    private static final String STATE_PICKED = "STATE_PICKED";

    private String mode;
    /**
     * Picks in order: the given keys first, then each newly tapped key is appended, so a key
     * tapped off and on again moves to the end.
     */
    private final ArrayList<String> pickedKeys = new ArrayList<>();
    /**
     * The opening picks, set once in onCreate; only isChanged reads them.
     */
    private final HashSet<String> initialKeys = new HashSet<>();
    /**
     * Keys of the rows in display order, replaced by each showRows; row positions index into this
     * list.
     */
    private final ArrayList<String> keys = new ArrayList<>();
    /**
     * Key to display name. Entries are only added or overwritten, never removed, so names from the
     * arguments stay for keys the loaded list lacks.
     */
    private final HashMap<String, String> names = new HashMap<>();

    private GoodsBuyRightsAdapter adapter;

    /**
     * keys and texts are paired by index; a null keys list starts the screen with nothing picked.
     */
    public static GoodsBuyRightsListFragment newInstance(String mode, ArrayList<String> keys, ArrayList<String> texts) {
        GoodsBuyRightsListFragment fragment = new GoodsBuyRightsListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MODE, mode);
        args.putStringArrayList(ARG_KEYS, keys);
        args.putStringArrayList(ARG_TEXTS, texts);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        // Without arguments mode is null, which fails the MODE_TAG check in load, so the rights
        // card list is fetched.
        mode = args == null ? null : args.getString(ARG_MODE);
        ArrayList<String> given = args == null ? null : args.getStringArrayList(ARG_KEYS);
        ArrayList<String> givenTexts = args == null ? null : args.getStringArrayList(ARG_TEXTS);
        if (given != null) {
            pickedKeys.addAll(given);
            initialKeys.addAll(given);
            // Names of the keys picked before, so they show even before the list arrives.
            for (int i = 0; givenTexts != null && i < given.size() && i < givenTexts.size(); i++) {
                names.put(given.get(i), givenTexts.get(i));
            }
        }
        // A recreated screen keeps the picks made before, not the ones it was opened with.
        ArrayList<String> saved = savedInstanceState == null ? null : savedInstanceState.getStringArrayList(STATE_PICKED);
        if (saved != null) {
            pickedKeys.clear();
            pickedKeys.addAll(saved);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores a copy, so later taps do not alter the saved state.
        outState.putStringArrayList(STATE_PICKED, new ArrayList<>(pickedKeys));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_sdk_fragment_goods_buy_rights_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.lv_buy_rights_list);
        adapter = new GoodsBuyRightsAdapter(getAttachActivity());
        adapter.setNameMap(names);
        adapter.setItems(keys);
        adapter.setPickedItems(pickedKeys);
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // remove(key) is the Object overload because key is a String, so it drops that
                // value rather than an index.
                String key = keys.get(position);
                if (pickedKeys.contains(key)) {
                    pickedKeys.remove(key);
                } else {
                    pickedKeys.add(key);
                }
                adapter.notifyDataSetChanged();
            }
        });
        listView.setAdapter(adapter);
        // Runs on every onCreateView, so a recreated view fetches the list again.
        load();
        return view;
    }

    private void load() {
        if (GoodsBuyRightsListActivity.MODE_TAG.equals(mode)) {
            // Tag ids are turned into strings so they compare equal to the string keys from the
            // arguments; id 42 becomes "42".
            new GoodsTask().getUserTags(getAttachActivity(), new LoadCallback<List<UserTagManagementEntity>>() {
                @Override
                public void onSuccess(List<UserTagManagementEntity> tags, int statusCode) {
                    List<String[]> rows = new ArrayList<>();
                    if (tags != null) {
                        for (UserTagManagementEntity tag : tags) {
                            rows.add(new String[]{String.valueOf(tag.getUserTagId()), tag.getName()});
                        }
                    }
                    showRows(rows);
                }
            });
        } else {
            // Only the first page of up to 100 cards is requested, so cards beyond it never appear
            // as rows.
            Map<String, String> params = new HashMap<>();
            params.put("page", "1");
            params.put("pageSize", "100");
            new GoodsTask().getRightsCardList(getAttachActivity(), params, new LoadCallback<String>() {
                @Override
                public void onSuccess(String body, int statusCode) {
                    showRows(parseCards(body));
                }
            });
        }
    }

    /**
     * The rights card list arrives raw: {"response": {"cards": [{"id": ..., "name": ...}]}}.
     */
    private static List<String[]> parseCards(String body) {
        List<String[]> rows = new ArrayList<>();
        try {
            // Any RuntimeException from parsing or a missing field lands in the catch, but rows
            // added before it are kept. With 3 cards where the second lacks "name", only the first
            // card is returned.
            JsonElement root = new JsonParser().parse(body);
            // An absent "response" member gives null here, and the list stays empty.
            JsonObject response = root.getAsJsonObject().getAsJsonObject("response");
            JsonArray cards = response == null ? null : response.getAsJsonArray("cards");
            if (cards != null) {
                for (JsonElement card : cards) {
                    JsonObject obj = card.getAsJsonObject();
                    rows.add(new String[]{obj.get("id").getAsString(), obj.get("name").getAsString()});
                }
            }
        } catch (RuntimeException e) {
            // A body that is not the expected shape shows an empty list.
        }
        return rows;
    }

    private void showRows(List<String[]> rows) {
        // Only keys is cleared; names keeps older entries, so picks from the arguments keep their
        // texts.
        keys.clear();
        for (String[] row : rows) {
            keys.add(row[0]);
            names.put(row[0], row[1]);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * True when the picked keys differ from the ones the screen was opened with.
     */
    public boolean isChanged() {
        // Set comparison ignores order: opened with [a, b], tapping a off and on gives [b, a],
        // which still counts as unchanged.
        return !initialKeys.equals(new HashSet<>(pickedKeys));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_save, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionbar_save) {
            submit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Texts fall back to the key itself when no name is known, for example a key given without a
     * text that the loaded list does not contain.
     */
    private void submit() {
        ArrayList<String> resultKeys = new ArrayList<>();
        ArrayList<String> resultTexts = new ArrayList<>();
        for (String key : pickedKeys) {
            resultKeys.add(key);
            resultTexts.add(names.containsKey(key) ? names.get(key) : key);
        }
        Intent data = new Intent();
        data.putExtra(GoodsBuyRightsListActivity.MODE_KEY, mode);
        data.putStringArrayListExtra(GoodsBuyRightsListActivity.ENTITY_KEY, resultKeys);
        data.putStringArrayListExtra(GoodsBuyRightsListActivity.ENTITY_TEXT, resultTexts);
        Activity activity = getAttachActivity();
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /**
     * Shows the progress spinner while a list loads.
     */
    private abstract class LoadCallback<T> extends BaseTaskCallback<T> {
        /**
         * Paired with hideProgress in onFinish; BaseFragment counts the show calls, so the
         * indicator stays up until every running load has finished.
         */
        @Override
        public void onStart(RequestApi api) {
            super.onStart(api);
            showProgress();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            hideProgress();
        }
    }
}
