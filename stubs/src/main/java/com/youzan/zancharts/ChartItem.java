// Stand-in for the maker's chart library com.youzan.zancharts (not served by any registry): one column of a
// data-centre chart as the server sends it (its key, the label shown under it and its value).
package com.youzan.zancharts;

public class ChartItem {
    public String key;
    public String title;
    public String value;

    public ChartItem() {
    }

    public ChartItem(String key, String title, String value) {
        this.key = key;
        this.title = title;
        this.value = value;
    }
}
