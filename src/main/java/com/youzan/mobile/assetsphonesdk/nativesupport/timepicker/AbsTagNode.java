/*
 * Keeps a fixed tag list for a picker and turns selection changes into messages. A subclass builds
 * the items once, their labels feed the display, and choosing a new index sends that item's id
 * through sendMessage.
 */
package com.youzan.mobile.assetsphonesdk.nativesupport.timepicker;

import android.content.Context;

import com.youzan.mobile.assetsphonesdk.nativesupport.timepicker.machine.Message;
import com.youzan.mobile.assetsphonesdk.nativesupport.timepicker.machine.Node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbsTagNode extends Node {
    public AbsTagNode(Context context) {
        super(context);
        // Field initializers have run once super() returns, so tagItems is already built when this
        // loop copies the labels.
        for (FilterTagItem item : tagItems) {
            tagNames.add(item.getLabel());
        }
    }

    protected abstract List<FilterTagItem> createTagItems();

    private final List<String> tagNames = new ArrayList<>();

    private List<FilterTagItem> tagItems = Collections.unmodifiableList(createTagItems());

    public List<String> getTagNames() {
        return tagNames;
    }

    private int selectedIndex = 0;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Reselecting the current index sends no message.
        if (selectedIndex == this.selectedIndex) {
            return;
        }
        this.selectedIndex = selectedIndex;
        sendMessage(new Message().setValue(tagItems.get(selectedIndex).getId()));
    }
}
