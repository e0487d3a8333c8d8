/*
 * Reads the conversation id, the transfer flag and the already-selected ids from the launching
 * intent, builds a plain list view in code, and fetches the admin list once on create. The admins
 * and the adapter's name strings are filled in the same loop, so adapter position i maps to
 * admins.get(i), which the click handler relies on. A tap either returns the admin to the caller
 * or adds it to the conversation over the IM socket and finishes on success. A failure of either
 * request shows an error toast and keeps the screen open.
 */
package com.dornevik.kdt.business.customer.ui.admin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornevik.kdt.business.customer.R;
import com.dornevik.kdt.business.customer.im.ImErrorToastUtil;
import com.dornevik.kdt.business.customer.model.ChatAdmin;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.im.IMManager;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;
import com.youzan.mobile.zanim.api.IMSocketApi;
import com.youzan.mobile.zanim.frontend.transfer.Admin;
import com.youzan.mobile.zanim.frontend.transfer.remote.AdminListResponse;
import com.youzan.mobile.zanim.frontend.transfer.remote.AdminService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The admin picker of ServingInfoFragment. It lists the shop's customer-service admins that are not
 * yet in the conversation (EXTRA_SELECTED_IDS, comma-separated). With extra_from = 1 (transfer) the
 * tapped admin goes back as "extra_chat_admin"; otherwise the tapped admin is added to the
 * conversation and the caller is told to reload.
 */
public class ChatAdminListActivity extends BackableActivity {

    /**
     * Kept parallel to the adapter's strings: both are cleared and appended together so their
     * indices stay aligned.
     */
    private final List<ChatAdmin> admins = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private String conversationId;
    private boolean transfer;
    private Set<String> selectedIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        conversationId = getIntent().getStringExtra(ServingInfoActivity.EXTRA_CONVERSATION_ID);
        transfer = getIntent().getIntExtra("extra_from", 0) == 1;
        String ids = getIntent().getStringExtra(ServingInfoActivity.EXTRA_SELECTED_IDS);
        // Ids are compared as strings with Admin.getAdminId(); a null or empty extra excludes
        // nobody, and "1,2" excludes admins "1" and "2".
        selectedIds = TextUtils.isEmpty(ids) ? Collections.<String>emptySet()
                : new HashSet<>(Arrays.asList(ids.split(",")));
        setContentView(R.layout.common_activity);
        setTitle(R.string.talk_info);

        // The list is built in code and added to the container of the shared layout, so the
        // container must exist once setContentView has run.
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(admins.get(position));
            }
        });
        ((ViewGroup) findViewById(R.id.common_fragment_container)).addView(list);
        loadAdmins();
    }

    private void loadAdmins() {
        // Online, busy and offline admins are all requested, so every status can be picked.
        CarmenServiceFactory.createService(AdminService.class)
                .getAdminStatus("dkf", 100, 1, "online,busy,offline")
                .compose(new RemoteTransformer<AdminListResponse>(this))
                .subscribe(new Consumer<AdminListResponse>() {
                    @Override
                    public void accept(AdminListResponse response) {
                        admins.clear();
                        adapter.clear();
                        // Both lists are cleared before the null check, so a response without data
                        // leaves an empty list rather than stale rows.
                        if (response.getData() == null) return;
                        for (Admin item : response.getData().getItems()) {
                            if (item.getAdminId() == null || selectedIds.contains(item.getAdminId())) continue;
                            ChatAdmin admin = new ChatAdmin();
                            // The id must be numeric here, as it is parsed into ChatAdmin's long
                            // id.
                            admin.setAdminId(Long.parseLong(item.getAdminId()));
                            admin.setAvatar(item.getAvatar());
                            admin.setNickname(item.getNickName());
                            admins.add(admin);
                            adapter.add(item.getNickName());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        ImErrorToastUtil.showErrorToast(ChatAdminListActivity.this, e);
                    }
                });
    }

    private void pick(final ChatAdmin admin) {
        // Transfer mode hands the chosen admin back without changing the conversation; putExtra
        // needs ChatAdmin to be Serializable or Parcelable.
        if (transfer) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("extra_chat_admin", admin));
            finish();
            return;
        }
        IMSocketApi imApi = IMManager.getImSocketApi();
        // Without an IM socket API the tap does nothing and the screen stays open.
        if (imApi == null) return;
        // The call runs on the io scheduler and is observed on the main thread, so setResult and
        // finish run on the UI thread.
        imApi.addAdmins("dkf", conversationId, Collections.singletonList(admin.getAdminId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        // No extras are returned; RESULT_OK alone signals the caller.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        ImErrorToastUtil.showErrorToast(ChatAdminListActivity.this, e);
                    }
                });
    }
}
