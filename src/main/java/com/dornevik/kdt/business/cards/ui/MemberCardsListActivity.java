/*
 * Lists the shop's member cards. onCreate attaches the adapter to the list and keeps the empty
 * view, then loadCards fetches cards and replaces the adapter's items. loadCards always asks for
 * page 1 with PAGE_SIZE, so each reload starts over from the first page. onActivityResult runs
 * loadCards again for request code 1.
 */
package com.dornevik.kdt.business.cards.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dornevik.kdt.business.cards.R;
import com.dornevik.kdt.business.cards.adapter.MemberCardsListAdapter;
import com.dornevik.kdt.business.cards.entity.MemberCardItem;
import com.dornevik.kdt.business.cards.remote.CardsService;
import com.dornevik.kdt.core.utils.ToastUtil;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.remote.response.CommonJsonObjectResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx2.transformer.RemoteTransformer;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * The shop's member cards (wsc://card/list, from the customer chat header and the chat admin
 * screen); a card opens {@link MemberCardDetailActivity}, and the list reloads when it returns.
 */
public class MemberCardsListActivity extends BackableActivity {

    /**
     * Number of cards asked for per request. No page after the first is ever requested here.
     */
    private static final int PAGE_SIZE = 20;

    private MemberCardsListAdapter adapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_cards_list_activity);
        setTitle(R.string.member_card);

        adapter = new MemberCardsListAdapter(this);
        ListView listView = (ListView) findViewById(R.id.member_cards_list);
        emptyView = findViewById(R.id.member_cards_empty);
        listView.setAdapter(adapter);
        loadCards();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 reloads. The result code and data are ignored, so any result, a
        // cancelled one included, refreshes the list.
        if (requestCode == 1) {
            loadCards();
        }
    }

    private void loadCards() {
        CarmenServiceFactory.createService(CardsService.class)
                .getMemberCards(PAGE_SIZE, 1)
                .compose(new RemoteTransformer<CommonJsonObjectResponse>(this))
                .subscribe(new Consumer<CommonJsonObjectResponse>() {
                    @Override
                    public void accept(CommonJsonObjectResponse response) {
                        // Starts empty so that a null body, or a missing or non-array
                        // "membercards", still clears the adapter and shows the empty view.
                        List<MemberCardItem> cards = new ArrayList<>();
                        JsonElement list = response.resp == null ? null : response.resp.get("membercards");
                        if (list != null && list.isJsonArray()) {
                            cards = new Gson().fromJson(list, new TypeToken<List<MemberCardItem>>() {
                            }.getType());
                        }
                        adapter.setItems(cards);
                        adapter.notifyDataSetChanged();
                        // The empty view is visible exactly when the parsed list holds no cards,
                        // for example after a response without "membercards".
                        emptyView.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On failure the adapter's old items and the empty view's state stay as
                        // they were; only a toast shows the error message.
                        ToastUtil.showToastText(MemberCardsListActivity.this, throwable.getMessage());
                    }
                });
    }
}
