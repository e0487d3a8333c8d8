/*
 * Holds one tag's id, title and checked flag; having no setters, all three are fixed once
 * constructed.
 */
package com.dornevik.kdt.component.tagview;

import java.io.Serializable;

/**
 * 标签：id、标题与勾选状态。id 为 -1 的标签表示“添加标签”入口。
 */
public class Tag implements Serializable {

    private long id;
    private String title;
    private boolean checked;

    public Tag(long id, String title, boolean checked) {
        this.id = id;
        this.title = title;
        this.checked = checked;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }
}
