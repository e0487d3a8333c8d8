/*
 * Pages a list of video settings items in a ViewPager, reusing detached page views from a pool.
 * Each page shows a preview, a title and a status label. Items in group "0" are switches where "0"
 * means open and any other value means closed; other items open a sheet telling the user to finish
 * the setup in a desktop browser at a link taken from the item's extra JSON. In owner mode a
 * switch toggles at once in the list and the configs map. Otherwise a confirmation sheet sends the
 * choice to the server through LiveTask and updates the items only when that call emits. The back
 * button returns the list and configs to the calling activity with result code 1.
 */
package com.youzan.mobile.wsc_live.ui.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dornevik.kdt.core.utils.JsonUtils;
import com.dornevik.kdt.core.utils.ToastUtils;
import com.dornevik.kdt.medium.account.AccountsManager;
import com.youzan.mobile.growinganalytics.AnalyticsAPI;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.wsc_live.R;
import com.youzan.mobile.wsc_live.remote.LiveTask;
import com.youzan.mobile.wsc_live.remote.response.VideoItem;
import com.youzan.mobile.wsc_live.ui.LivePlayerView;
import com.youzan.mobile.wsc_live.ui.widget.LiveSettingMarketingActionSheet;
import com.youzan.wantui.widget.ActionSheet;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LivePlayerAdapter extends PagerAdapter {

    private List<VideoItem> videoList;
    private Activity activity;
    Fragment fragment;
    /**
     * Pool of page views removed by destroyItem; instantiateItem takes from its front before
     * inflating a new page.
     */
    private List<View> recycledViews = new ArrayList<>();
    /**
     * Unboxed in handleSwitchClick, so it must be non-null before any switch is tapped.
     */
    private Boolean isOwnerMode;
    /**
     * Keys and values changed in owner mode, returned to the caller on back; setConfigs swaps in
     * the caller's own map object.
     */
    private HashMap<String, String> configs = new HashMap<>();

    public LivePlayerAdapter(Activity activity, List<VideoItem> videoList, Boolean isOwnerMode, Fragment fragment) {
        this.videoList = videoList;
        this.activity = activity;
        this.isOwnerMode = isOwnerMode;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        return videoList == null ? 0 : videoList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Works because instantiateItem returns the page view itself as its key object.
        return view == o;
    }

    public void setConfigs(HashMap<String, String> configs) {
        this.configs = configs;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Context context = container.getContext();
        View videoView = null;
        // The reused view keeps its old content and listeners until the rebinding below overwrites
        // them.
        if (recycledViews.size() > 0) {
            videoView = recycledViews.get(0);
            recycledViews.remove(0);
        }
        ViewHolder viewHolder;
        if (videoView == null) {
            videoView = LayoutInflater.from(context).inflate(R.layout.item_live_player, container, false);
            viewHolder = new ViewHolder(videoView);
        } else {
            // The holder was stored as the view's tag by the ViewHolder constructor, so the view
            // lookups are not repeated for reused pages.
            viewHolder = (ViewHolder) videoView.getTag();
        }
        final VideoItem videoItem = videoList.get(position);
        Glide.with(context).load(videoItem.getPreviewUrl())
                .apply(RequestOptions.placeholderOf(android.R.color.white))
                .into(viewHolder.previewImage);
        viewHolder.titleText.setText(videoItem.getTitle());

        // Switch items show open styling when the value is "0" and closed styling otherwise;
        // bindStatusView applies the same mapping after a change.
        if ("0".equals(videoItem.getGroup())) {
            viewHolder.statusText.setBackground(TextUtils.equals("0", videoItem.getValue()) ? context.getResources().getDrawable(R.drawable.live_player_top_bg_open_drawable) : context.getResources().getDrawable(R.drawable.live_player_top_bg_close_drawable));
            viewHolder.statusText.setText(context.getString(TextUtils.equals("0", videoItem.getValue()) ? R.string.live_settings_open : R.string.live_settings_close));
            viewHolder.statusText.setTextColor(TextUtils.equals("0", videoItem.getValue())
                    ? context.getResources().getColor(R.color.yzwidget_base_n2)
                    : context.getResources().getColor(R.color.wsc_live_red_text));
        } else {
            viewHolder.statusText.setBackground(context.getResources().getDrawable(R.drawable.live_player_top_bg_close_drawable));
            viewHolder.statusText.setText(context.getString(R.string.live_settings_set));
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.wsc_live_red_text));
        }
        // Final copy so the click handler below can reach the holder of this binding.
        final ViewHolder boundHolder = viewHolder;
        viewHolder.statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View view) {
                AutoTrackHelper.trackViewOnClick(view);
                if ("0".equals(videoItem.getGroup())) {
                    // 普通的开关类型配置
                    // 如果是已开启 -> 开关项关闭
                    String value = TextUtils.equals("0", videoItem.getValue()) ? "1" : "0";
                    // The toggle flips "0" to "1" and any other value to "0"; for example a value
                    // of "2" becomes "0".
                    handleSwitchClick(boundHolder.statusText, videoItem.getKey(), value, position, videoItem.getTitle());
                } else {
                    // 营销配置-网页版可操作
                    showMarketingSheet(videoItem.getExtra());
                }
            }
        });

        viewHolder.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View view) {
                AutoTrackHelper.trackViewOnClick(view);
                Intent intent = new Intent();
                // This cast, like the one in getVideoList, needs the list passed to the
                // constructor to be an ArrayList.
                intent.putParcelableArrayListExtra("videoList", (ArrayList<VideoItem>) videoList);
                intent.putExtra("configs", configs);
                activity.setResult(1, intent);
                activity.finish();
            }
        });


        // Stored on the holder; nothing else in this adapter reads it.
        viewHolder.position = position;
        container.addView(videoView);
        return videoView;
    }

    private void reportConfigChange() {
        // The event is sent with an empty parameter map, so it records only that a switch was
        // tapped.
        HashMap<String,String> params = new HashMap<>(  );
        AnalyticsAPI.with(activity).eventId("change_config")
                .eventName("修改配置")
                .params(params)
                .pageType("liveShopVideoPlayVc")
                .eventType("click")
                .track();
    }

    void handleSwitchClick(TextView statusText, String key, String value, int position, String title) {
        if (isOwnerMode) {
            // Owner mode changes only local state: the list item, the configs map and the label,
            // with no server call on this path.
            updateVideoValue(position, value);
            putConfig(key, value);
            bindStatusView(statusText, value);
        } else {
            // The boolean passes true when the target value is not "0", i.e. closing.
            showConfirmDialog(statusText, title, !TextUtils.equals("0", value), key, value);
        }
        // analytics
        reportConfigChange();
    }

    /**
     * The status flag only chooses the wording of the tip; the sheet always offers the same two
     * items.
     */
    void showConfirmDialog(final TextView statusText, String title, Boolean status, String key, String value) {
        final ArrayList<ActionSheet.ActionItem> itmes = new ArrayList<ActionSheet.ActionItem>();
        itmes.add(new ActionSheet.ActionItem("保持开启", false));
        itmes.add(new ActionSheet.ActionItem("关闭该功能", false));
        String tip = status ? "你要关闭" : "你要开启";
        // This replaces the status text's click handler and then performs a click, so the sheet
        // appears right away.
        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                ActionSheet.Companion.newInstance().setItems(itmes).setItemClickListener(new ActionSheet.OnActionItemClickListener() {
                    @Override
                    public void onClickCancel(@NotNull ActionSheet actionSheet) {
                        actionSheet.dismiss();
                    }

                    @Override
                    public void onItemClick(@NotNull ActionSheet actionSheet, int index) {
                        // Index 0 saves "0" (open) and any other index saves "1" (closed).
                        if (index == 0) {
                            // 保持开启
                            saveSetting(statusText, key, "0");
                        } else {
                            // 关闭该功能
                            saveSetting(statusText, key, "1");
                        }
                        actionSheet.dismiss();
                    }
                }).setTip(tip + "\"" + title + "\"" + "这项功能吗？")
                        .show(fragment.getFragmentManager(), "");
            }
        });
        // The replacement handler stays on this label, so later taps open the sheet again until
        // instantiateItem rebinds the page.
        statusText.performClick();

    }


    void putConfig(String key, String value) {
        // A repeated key overwrites the earlier value, so only the latest choice for each key is
        // returned.
        configs.put(key, value);
    }

    void updateVideoValue(int position, String value) {
        // The visible label is refreshed separately by bindStatusView in handleSwitchClick.
        videoList.get(position).setValue(value);
        notifyDataSetChanged();
    }

    void saveSetting(final TextView statusText, final String key, final String value) {
        LiveTask liveTask = new LiveTask();
        String mobile = AccountsManager.getNickname();
        Long adminId = AccountsManager.getAdminId();
        // The nickname is passed in the argument slot named mobile.
        liveTask.updateLiveConfig(activity, key, value, adminId, mobile)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean c) throws Exception {
                        // Runs only when the update call emits, and whatever Boolean it emits
                        // leads to the same update. Every item sharing the key changes, not only
                        // the tapped page, and configs is not touched on this path.
                        bindStatusView(statusText, value);
                        for (VideoItem item : videoList) {
                            if (TextUtils.equals(key, item.getKey())) item.setValue(value);
                        }
                    }
                });
    }

    void bindStatusView(TextView statusText, String value) {
        // Value "0" shows open text with open styling; any other value, null included, shows
        // closed.
        statusText.setText(TextUtils.equals("0", value) ? activity.getString(R.string.live_settings_open) : activity.getString(R.string.live_settings_close));
        statusText.setBackground(TextUtils.equals("0", value) ? activity.getResources().getDrawable(R.drawable.live_player_top_bg_open_drawable) : activity.getResources().getDrawable(R.drawable.live_player_top_bg_close_drawable));
        statusText.setTextColor(TextUtils.equals("0", value) ? activity.getResources().getColor(R.color.yzwidget_base_n2) : activity.getResources().getColor(R.color.wsc_live_red_text));
    }

    void showMarketingSheet(String extra) {
        String linkUrl = "j.example/4ztyg9";
        // Falls back to the fixed default address when the extra JSON has no "link" key.
        if (JsonUtils.parseMapAlt(extra).containsKey("link")) {
            linkUrl = JsonUtils.parseMapAlt(extra).get("link").toString();
        }
        final String url = linkUrl;
        View view = LayoutInflater.from(activity).inflate(R.layout.frag_action_sheet_marketing, null);
        TextView urlText = view.findViewById(R.id.link_url);
        urlText.setText("打开电脑浏览器，输入网址 " + url);
        LiveSettingMarketingActionSheet sheet = LiveSettingMarketingActionSheet.Companion.newInstance().setAddView(view)
                .setTitle("请在电脑端进行操作").showTitleBar(true).setListener(new LiveSettingMarketingActionSheet.ActionBarClickListener() {
                    @Override
                    public void onClickClose(@NotNull DialogFragment dialogFragment) {
                        dialogFragment.dismiss();
                    }
                });
        // The copy button is wired after show, which works because the sheet displays this same
        // inflated view.
        sheet.show(fragment.getFragmentManager(), "");

        View copyButton = view.findViewById(R.id.btn_setting_copy_url);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                copyToClipboard(activity, url);
            }
        });
    }

    void copyToClipboard(Context context, String message) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label is only metadata on the clip; the URL itself is the copied text.
        cmb.setPrimaryClip(ClipData.newPlainText("textMessage", message));
        ToastUtils.showResToast(context, R.string.live_settings_copy_url_success);
    }

    public ArrayList<VideoItem> getVideoList() {
        return (ArrayList<VideoItem>) videoList;
    }

    public HashMap<String, String> getConfigs() {
        return configs;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        // The detached view joins the pool for the next instantiateItem, together with its holder
        // tag.
        recycledViews.add(view);
    }

    public static class ViewHolder {
        public LivePlayerView playerView;
        public TextView titleText;
        public ImageView previewImage;
        public ImageView backButton;
        public ImageView replayButton;
        public TextView statusText;
        public FrameLayout container;
        public TextView nextTipText;
        public int position;

        /**
         * Most lookups search inside the player view; only container is looked up on the page
         * root.
         */
        ViewHolder(View videoView) {
            playerView = videoView.findViewById(R.id.live_player_View);
            titleText = playerView.findViewById(R.id.text_content);
            previewImage = playerView.findViewById(R.id.iv_thumb);
            statusText = playerView.findViewById(R.id.text_status);
            backButton = playerView.findViewById(R.id.back_btn);
            container = videoView.findViewById(R.id.container);
            replayButton = playerView.findViewById(R.id.replay_btn);
            nextTipText = playerView.findViewById(R.id.play_next_tip_text);
            // instantiateItem reads this tag back when it reuses the view.
            videoView.setTag(this);
        }
    }
}
