/*
 * The mode extra chooses one of two level sources: member cards from MemberCardService, shown
 * through MemberLevelListAdapter, or fenxiao levels from UserTask, shown through
 * FenxiaoLevelListAdapter. Both sources share one ListView, whose item clicks go to onItemClick.
 * onItemClick sends the matching update through UserTask with a LevelSetCallback that carries the
 * chosen name. The current level name is handed to whichever adapter is used. The caller gets a
 * result only after the server replies true.
 */
package com.dornevik.kdt.business.user.ui.level;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dornevik.kdt.business.user.R;
import com.dornevik.kdt.business.user.adapter.FenxiaoLevelListAdapter;
import com.dornevik.kdt.business.user.adapter.MemberLevelListAdapter;
import com.dornevik.kdt.business.user.model.MemberLevelModel;
import com.dornevik.kdt.business.user.model.fenxiao.FenxiaoMemberLevelModel;
import com.dornevik.kdt.business.user.remote.MemberCardService;
import com.dornevik.kdt.business.user.remote.UserTask;
import com.dornevik.kdt.business.user.remote.response.MemberLevelResponse;
import com.dornevik.kdt.core.utils.ToastUtil;
import com.dornevik.kdt.medium.base.activity.BackableActivity;
import com.dornevik.kdt.medium.http.BaseTaskCallback;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * The level list of one fan, opened from the fans and fenxiao detail screens with request code
 * 1000. Extras: "fans_id", "registerType", "uid", "level_name" (the current level) and, for a
 * fenxiao seller, "key_mode_fans" = 1003. Tapping a level sets it on the server; on success the
 * screen returns result 1001 with the new "level_name".
 */
public class FansLevelListActivity extends BackableActivity implements AdapterView.OnItemClickListener {

    /**
     * This is compared with the "key_mode_fans" int extra; any other value, or no extra at all,
     * selects member-card mode.
     */
    public static final int MODE_FENXIAO = 1003;
    public static final int RESULT_LEVEL_UPDATED = 1001;

    /**
     * The same id is sent as "seller_kdt_id" in fenxiao mode and as "fans_id" in member mode.
     */
    private long fansId;
    private boolean fenxiaoMode;
    private String levelName;
    private UserTask userTask;
    private ListView listView;
    private MemberLevelListAdapter memberLevelAdapter;
    /**
     * This is set only when the fenxiao load succeeds. onItemClick indexes it by list position,
     * which matches because the adapter is built from the same list.
     */
    private List<FenxiaoMemberLevelModel> fenxiaoLevels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wsc_fans_level_list_activity);
        setTitle(R.string.user_detail_vip_identity);

        Intent intent = getIntent();
        fansId = intent.getLongExtra("fans_id", 0L);
        fenxiaoMode = intent.getIntExtra("key_mode_fans", 0) == MODE_FENXIAO;
        CharSequence current = intent.getCharSequenceExtra("level_name");
        // A missing extra becomes an empty string, so the adapters never get a null name.
        levelName = current == null ? "" : current.toString();

        userTask = new UserTask();
        listView = (ListView) findViewById(R.id.fans_level_list);
        // The listener is set once for both modes; onItemClick branches on fenxiaoMode to read the
        // tapped level from the right source.
        listView.setOnItemClickListener(this);
        if (fenxiaoMode) {
            loadFenxiaoLevels();
        } else {
            // In member mode the adapter is attached at once, empty, and filled when
            // loadMemberLevels returns. Fenxiao mode attaches its adapter only after its load
            // succeeds.
            memberLevelAdapter = new MemberLevelListAdapter(this, levelName);
            listView.setAdapter(memberLevelAdapter);
            loadMemberLevels();
        }
    }

    private void loadMemberLevels() {
        // Requests the cards through getFreeCards with the argument 1. On success the adapter gets
        // the cards and is told to redraw; on failure the error's message is shown as a toast.
        CarmenServiceFactory.createService(MemberCardService.class)
                .getFreeCards(1)
                .compose(new RemoteTransformer<MemberLevelResponse>(this))
                .subscribe(new Action1<MemberLevelResponse>() {
                    @Override
                    public void call(MemberLevelResponse response) {
                        memberLevelAdapter.setLevels(response.memberCards);
                        memberLevelAdapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.showToastText(FansLevelListActivity.this, throwable.getMessage());
                    }
                });
    }

    private void loadFenxiaoLevels() {
        Map<String, String> params = new HashMap<>();
        params.put("seller_kdt_id", String.valueOf(fansId));
        userTask.getFenxiaoLevels(this, params, new BaseTaskCallback<List<FenxiaoMemberLevelModel>>() {
            @Override
            public void onSuccess(List<FenxiaoMemberLevelModel> levels, int statusCode) {
                // The list is kept so that a tap can map its position back to that level's id and
                // name.
                fenxiaoLevels = levels;
                listView.setAdapter(new FenxiaoLevelListAdapter(levels, levelName));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AutoTrackHelper.trackViewOnClick(view);
        Map<String, String> params = new HashMap<>();
        if (fenxiaoMode) {
            final FenxiaoMemberLevelModel level = fenxiaoLevels.get(position);
            params.put("seller_kdt_id", String.valueOf(fansId));
            params.put("level_id", level.levelId);
            // The callback gets the level's display name, which it returns to the caller once the
            // server accepts the change.
            userTask.updateSellerLevel(this, params, new LevelSetCallback(level.levelName));
        } else {
            final MemberLevelModel level = memberLevelAdapter.getItem(position);
            params.put("fans_id", String.valueOf(fansId));
            params.put("membercard_id", String.valueOf(level.memberCardId));
            userTask.setFansLevel(this, params, new LevelSetCallback(level.name));
        }
    }

    /**
     * Returns the chosen level to the detail screen once the server has taken it.
     */
    private class LevelSetCallback extends BaseTaskCallback<Boolean> {
        private final String chosenName;

        LevelSetCallback(String chosenName) {
            this.chosenName = chosenName;
        }

        @Override
        public void onSuccess(Boolean success, int statusCode) {
            // Boolean.TRUE.equals treats a null reply the same as false: the screen stays open and
            // no result is set.
            if (Boolean.TRUE.equals(success)) {
                Intent data = new Intent();
                data.putExtra("level_name", chosenName);
                setResult(RESULT_LEVEL_UPDATED, data);
                finish();
            }
        }
    }
}
