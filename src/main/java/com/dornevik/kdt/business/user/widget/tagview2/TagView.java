/*
 * Draws one customer tag by inflating customer_tag into itself and setting text colour and
 * background from the bound Tag's state. setFansTag binds a Tag, shows its title and applies the
 * style; setTagState writes the new state into that same Tag object and restyles, so a list
 * holding the Tag sees the change. The nested Tag is a Parcelable carrying id, title and state.
 */
package com.dornevik.kdt.business.user.widget.tagview2;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.user.R;

public class TagView extends RelativeLayout {
    /**
     * Null until setFansTag; setTagState and updateStyle need a tag bound first.
     */
    private Tag tag;
    private Resources resources;
    private View titleView;
    private TextView titleText;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        resources = context.getResources();
        // Inflating with this view as root attaches the layout's views as children, which the
        // findViewById calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.customer_tag, this);

        titleView = findViewById(R.id.customer_tag_title_view);
        titleText = findViewById(R.id.customer_tag_title_text);


    }

    public void setFansTag(Tag tag) {
        this.tag = tag;
        titleText.setText(this.tag.getTitle());
        updateStyle();
    }


    /**
     * SELECTED and PENDING share one look; HIGHLIGHTED and DISABLED have no case, so the view
     * keeps its previous colours and background.
     */
    private void updateStyle() {
        switch (tag.getState()) {
            case TagView.TagState.UNSELECTED:
                titleView.setVisibility(VISIBLE);
                titleText.setTextColor(resources.getColor(R.color.zui_fans_tag_color_normal_text));
                setBackgroundResource(R.drawable.customer_tag_bg_normal);
                break;
            case TagView.TagState.SELECTED:
            case TagView.TagState.PENDING:
                titleView.setVisibility(VISIBLE);
                titleText.setTextColor(resources.getColor(R.color.zui_fans_tag_color_selected));
                setBackgroundResource(R.drawable.customer_tag_bg_selected);
                break;
        }
    }


    /**
     * Changes the shared Tag, not a copy, so the new state is also seen through the owning list's
     * tags.
     */
    public void setTagState(int state) {
        tag.setState(state);
        updateStyle();
    }


    public interface TagState {
        /**
         * 未选中
         */
        int UNSELECTED = 0;

        /**
         * 选中
         */
        int SELECTED = 1;

        /**
         * 即将选中
         */
        int PENDING = 2;

        /**
         * 高亮
         */
        int HIGHLIGHTED = 3;

        /**
         * 被禁用
         */
        int DISABLED = 4;
    }

    /**
     * Carries id, title and state through a Parcel; the state values are those in TagState.
     */
    public static class Tag implements Parcelable {
        public static final Creator<Tag> CREATOR = new Creator<Tag>() {
            @Override
            public Tag createFromParcel(Parcel in) {
                return new Tag(in);
            }

            @Override
            public Tag[] newArray(int size) {
                return new Tag[size];
            }
        };
        private String title;
        private long id;
        /**
         * Stays 0, which is UNSELECTED, when the two-argument constructor is used.
         */
        private int state;


        public Tag(long id, String title) {
            this.id = id;
            this.title = title;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(title);
            dest.writeInt(state);
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public Tag(long id, String title, int state) {
            this.id = id;
            this.title = title;
            this.state = state;
        }

        /**
         * Used by CREATOR; reads fields in the order writeToParcel writes them.
         */
        protected Tag(Parcel in) {
            id = in.readLong();
            title = in.readString();
            state = in.readInt();
        }


    }
}
