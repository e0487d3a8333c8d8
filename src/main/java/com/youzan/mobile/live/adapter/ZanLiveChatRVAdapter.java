/*
 * Shows chat messages with the newest at the top. Each row shows the sender's nickname in a
 * highlight colour, followed by the message text with face images applied by the face loader.
 * addMessage inserts a message at the head, scrolls to the top and refreshes the whole list, so
 * position 0 is always the latest message.
 */
package com.youzan.mobile.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easefun.polyvsdk.rtmp.chat.PolyvChatMessage;
import com.youzan.mobile.live.R;
import com.youzan.mobile.live.util.face.ZanLiveTextFaceLoader;

import java.util.LinkedList;

/**
 * 聊天消息列表adapter
 */
public class ZanLiveChatRVAdapter extends ZanLiveAbsRVAdapter {

    /**
     * Shared with the caller; index 0 holds the newest message because addMessage always inserts
     * at the front.
     */
    private LinkedList<PolyvChatMessage> messages;
    private RecyclerView recyclerView;

    public ZanLiveChatRVAdapter(RecyclerView recyclerView, LinkedList<PolyvChatMessage> messages) {
        super(recyclerView);
        this.messages = messages;
        this.recyclerView = recyclerView;
    }

    /**
     * The message is inserted first so that position 0 exists when the scroll starts. The full
     * notifyDataSetChanged then rebinds every row.
     */
    public void addMessage(PolyvChatMessage message) {
        messages.addFirst(message);
        recyclerView.smoothScrollToPosition(0);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public ClickableViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        setContext(viewGroup.getContext());
        return new ItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.zan_live_sdk_recyclerview_item_chat, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ClickableViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;

            PolyvChatMessage message = messages.get(position);

            // Two spaces separate the nickname from the text; span.length() later limits the
            // colour to the nickname and these spaces.
            String span = message.getUser().getNick() + "  ";
            // Only the first entry of values is used. The HTML is parsed and then flattened with
            // toString, so only plain text is kept; for example, "<b>hi</b>" becomes "hi".
            Spanned valueSpanned = Html.fromHtml(message.getValues()[0]);

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(span + valueSpanned.toString());
            // Runs the face loader over the combined text, with the builder passed in both
            // argument positions and the row's text size cast to whole pixels.
            ZanLiveTextFaceLoader.loadFaces(recyclerView.getContext(), spannableStringBuilder, (int) itemHolder.chatTextView.getTextSize(), spannableStringBuilder);
            // Colours characters 0 to span.length(). For a nickname "ab", span is "ab  " with
            // length 4, so characters 0 to 3 are coloured and the message text keeps the default
            // colour.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.zan_live_sdk_orange_main)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            itemHolder.chatTextView.setText(spannableStringBuilder);
        }
        super.onBindViewHolder(holder, position);
    }

    private class ItemViewHolder extends ClickableViewHolder {
        private TextView chatTextView;

        ItemViewHolder(View rootView) {
            super(rootView);
            chatTextView = findViewById(R.id.tv_chat);
        }
    }
}
