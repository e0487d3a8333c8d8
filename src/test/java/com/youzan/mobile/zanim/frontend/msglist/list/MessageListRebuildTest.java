/*
 * Builds a bare activity and gives one MessageListAdapter a binder that shows String items in
 * TextViews. The adapter is attached to a RecyclerView, then to a second one that replaces the
 * first as content. A list submitted after the swap must reach the second view, so the adapter's
 * count and the laid-out child count both become 3. show() does the attaching, and layOut() drains
 * the main looper and forces a fixed-size layout.
 */
package com.youzan.mobile.zanim.frontend.msglist.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import me.drakeet.multitype.ItemViewBinder;

/**
 * The conversation list's adapter outlives its list view: a list submitted once the view is built
 * again replaces the rows shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageListRebuildTest {

    @Test
    public void aListSubmittedAfterTheViewIsRebuiltReplacesTheRowsShown() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MessageListAdapter adapter = new MessageListAdapter(0, true);
        adapter.register(String.class, new ItemViewBinder<String, RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
                // An anonymous subclass, since RecyclerView.ViewHolder is abstract.
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }

            @Override
            protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull String item) {
                ((TextView) holder.itemView).setText(item);
            }
        });
        RecyclerView first = show(host, adapter);
        adapter.submitList(Arrays.asList("Li Lei", "Han Meimei"));
        layOut(first);
        assertEquals(2, first.getChildCount());

        // the view is built again around the same adapter, then the next list comes
        RecyclerView again = show(host, adapter);
        layOut(again);
        adapter.submitList(Arrays.asList("Li Lei", "Han Meimei", "Jim Green"));
        // The new count may appear only after main-looper work, so the loop sleeps 20 ms and
        // drains the looper up to 100 times, about 2 seconds, stopping once the count is 3.
        for (int i = 0; i < 100 && adapter.getItemCount() != 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        layOut(again);
        assertEquals(3, adapter.getItemCount());
        assertEquals(3, again.getChildCount());
    }

    private static RecyclerView show(AppCompatActivity host, MessageListAdapter adapter) {
        // A fresh view around the same adapter; setContentView swaps it in for the earlier list.
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        return list;
    }

    private static void layOut(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        // Exact 1080 by 1920 pixel specs give the list room for every row here, so the child count
        // equals the item count.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
