/*
 * Builds one row of the conversation list and fills it from a ChatEntryModel. The constructors
 * inflate the row layout and cache its child views, and setEntry then binds one entry to them.
 * setEntry sets the avatar, the nickname, the distributor tag, the relative time and the unread
 * count, and picks a summary text from the message type. It then caps the nickname width from the
 * measured tag and time views and sets the visibility of the content, time and unread views.
 * setUnreadSignEnabled only stores a flag that setEntry reads, so it must be called before
 * setEntry to affect that row.
 */
package com.dornevik.kdt.business.user.component;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.medium.biz.user.fans.FansRegisterTypes;
import com.dornevik.kdt.business.customer.model.ChatEntryModel;
import com.dornevik.kdt.core.utils.DateUtils;
import com.dornevik.kdt.core.utils.ScreenUtils;
import com.youzan.yzimg.YzImgView;

public class ChatEntryView extends RelativeLayout {

    /**
     * Separator at the bottom of the row, toggled only through setBottomLineVisible.
     */
    private View bottomLine;
    private YzImgView avatarView;
    private TextView nicknameView;
    private TextView typeFenxiaoView;
    private TextView createdTimeView;
    private TextView unreadCountView;
    private TextView contentView;

    /**
     * Read only inside setEntry; when false, setEntry hides the unread count and leaves the
     * content and time visibility as they were.
     */
    boolean unreadSignEnabled;

    public ChatEntryView(Context context) {
        super(context);
        initViews();
    }

    public ChatEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ChatEntryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this view and
     * findViewById can resolve them right away; every constructor calls this before any setter can
     * run.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_talk_list_item, this, true);
        bottomLine = findViewById(R.id.bottom_line);
        avatarView = (YzImgView) findViewById(R.id.talk_list_item_avatar);
        nicknameView = (TextView) findViewById(R.id.talk_list_item_nickname);
        typeFenxiaoView = (TextView) findViewById(R.id.talk_list_item_type_fenxiao);
        createdTimeView = (TextView) findViewById(R.id.talk_list_item_created_time);
        unreadCountView = (TextView) findViewById(R.id.talk_list_item_unread_count);
        contentView = (TextView) findViewById(R.id.talk_list_item_content);
    }

    /**
     * Binds one entry; the view is expected to be reused, so every call sets each field again
     * rather than relying on earlier state.
     */
    public void setEntry(ChatEntryModel entry) {
        /**
         * 显示头像
         */
        avatarView.load(entry.avatar);

        /**
         * 显示昵称
         */
        nicknameView.setText(entry.nickname);

        /**
         * 显示分销员标记
         */
        typeFenxiaoView.setVisibility(FansRegisterTypes.isFenxiao(entry.registerType) ? View.VISIBLE : View.GONE);

        /**
         * 显示最后一条对话的时间
         */
        createdTimeView.setText(DateUtils.formatRelativeTime(entry.getUpdateTime()));

        /**
         * 显示未读消息数
         */
        String unreads = entry.unread + "";
        // Counts longer than two characters collapse to an ellipsis, so 7 shows "7", 99 shows "99"
        // and 100 shows "...".
        unreadCountView.setText(unreads.length() > 2 ? "..." : unreads);

        /**
         * 摘要消息
         */
        final int contentTypeAlreadySet = 0;
        final int contentTypeTextMessage = 1;
        // Measures the tag and the time with no size limit so their natural widths are known
        // before the nickname width is capped; this must run after their text and visibility are
        // set for this entry.
        typeFenxiaoView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        createdTimeView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Resources resources = getContext().getResources();
        // Caps the nickname so the row still fits on one screen width; with a 1080 px screen,
        // margins and avatar totalling 200 px, a tag of 80 px and a time of 120 px, the nickname
        // may take up to 680 px.
        nicknameView
            .setMaxWidth(ScreenUtils.getScreenWidth(getContext())
                - resources.getDimensionPixelSize(R.dimen.fragment_talk_list_avatar_marginLeft)
                - resources.getDimensionPixelSize(R.dimen.fragment_talk_list_avatar_width)
                - resources.getDimensionPixelSize(R.dimen.fragment_talk_list_nickname_marginLeft)
                - resources.getDimensionPixelSize(R.dimen.fragment_talk_list_created_time_marginRight)
                - resources.getDimensionPixelSize(R.dimen.fragment_talk_list_created_time_marginLeft)
                - resources.getDimensionPixelSize(R.dimen.fragment_talk_list_type_fenxiao_marginLeft)
                - typeFenxiaoView.getMeasuredWidth()
                - createdTimeView.getMeasuredWidth()
            );
        // 0 means the summary text was set here, 1 means no message type, and 3 means a fans
        // notice; only these three values are handled by the switch below.
        int contentType;
        if ("text".equals(entry.msgType) || "link".equals(entry.msgType) || "event".equals(entry.msgType)) {
            contentView.setText(entry.content);
            contentType = contentTypeAlreadySet;
        } else if ("image".equals(entry.msgType)) {
            contentView.setText(resources.getString(R.string.talk_list_item_message_image));
            contentType = contentTypeAlreadySet;
        } else if ("voice".equals(entry.msgType)) {
            contentView.setText(resources.getString(R.string.talk_list_item_message_voice));
            contentType = contentTypeAlreadySet;
        } else if ("video".equals(entry.msgType)) {
            contentView.setText(resources.getString(R.string.talk_list_item_message_video));
            contentType = contentTypeAlreadySet;
        } else if ("location".equals(entry.msgType)) {
            contentView.setText(resources.getString(R.string.talk_list_item_message_location));
            contentType = contentTypeAlreadySet;
        } else if ("music".equals(entry.msgType)) {
            contentView.setText(resources.getString(R.string.talk_list_item_message_music));
            contentType = contentTypeAlreadySet;
        } else if ("news".equals(entry.msgType)) {
            contentView.setText(resources.getString(R.string.talk_list_item_message_news));
            contentType = contentTypeAlreadySet;
        } else if ("card".equals(entry.msgType)) {
            // Card and multi-card messages reuse the news summary string.
            contentView.setText(resources.getString(R.string.talk_list_item_message_news));
            contentType = contentTypeAlreadySet;
        } else if ("multicard".equals(entry.msgType)) {
            contentView.setText(resources.getString(R.string.talk_list_item_message_news));
            contentType = contentTypeAlreadySet;
        } else if ("scan".equals(entry.msgType)) {
            contentView.setText(resources.getString(R.string.talk_list_item_message_scan));
            contentType = contentTypeAlreadySet;
        } else if ("receive_fans_notice".equals(entry.msgType)) {
            contentView.setText(entry.content);
            contentType = 3;
        } else if (TextUtils.isEmpty(entry.msgType)) {
            contentType = contentTypeTextMessage;
        } else {
            contentView.setText(resources.getString(R.string.talk_list_item_message_unknown));
            contentType = contentTypeAlreadySet;
        }

        // Cases 0 and 3 produce the same visibility; the unread badge appears only for a non-zero
        // count.
        if (unreadSignEnabled) {
            switch (contentType) {
                case 0:
                    contentView.setVisibility(View.VISIBLE);
                    createdTimeView.setVisibility(View.VISIBLE);
                    unreadCountView.setVisibility(entry.unread != 0 ? View.VISIBLE : View.GONE);
                    break;
                case contentTypeTextMessage:
                    contentView.setVisibility(View.INVISIBLE);
                    createdTimeView.setVisibility(View.INVISIBLE);
                    unreadCountView.setVisibility(View.GONE);
                    break;
                case 3:
                    contentView.setVisibility(View.VISIBLE);
                    createdTimeView.setVisibility(View.VISIBLE);
                    unreadCountView.setVisibility(entry.unread != 0 ? View.VISIBLE : View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            unreadCountView.setVisibility(View.GONE);
        }
        // Asks for a new layout pass because the texts, visibilities and nickname width may all
        // have changed.
        requestLayout();
    }

    /**
     * 设置是否开启未读信息提醒
     *
     * @param enable {@code true} 开启，{@code false} 关闭
     */
    public void setUnreadSignEnabled(boolean enable) {
        unreadSignEnabled = enable;
    }

    /**
     * 是否显示行底部的分隔线
     *
     * @param show {@code true} 显示，{@code false} 不显示
     */
    public void setBottomLineVisible(boolean show) {
        bottomLine.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
