/*
 * A tag chip whose look follows the state of its bound Tag. setFansTag or setTagState stores the
 * state and then refreshState shows either the title, with matching colors, background and
 * optional delete icon, or the edit field. The edit field reports each text change, any editor
 * action, and a delete key pressed while empty to the OnTagActionListener. Tag carries id, title
 * and state and can travel through a Parcel.
 */
package com.youzan.mobile.zui.fanstag;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.mobile.zui.R;

public class TagView extends RelativeLayout implements
        TextView.OnEditorActionListener, View.OnKeyListener {

    /**
     * refreshState compares against these plain int values; a state of 2 is drawn the same as
     * STATE_SELECTED.
     */
    public interface TagState {
        /**
         * 普通状态
         */
        int STATE_NORMAL = 0x00000000;
        /**
         * 选择状态
         */
        int STATE_SELECTED = 0x00000001;
        /**
         * 进入编辑状态
         */
        int STATE_SELECTED_EDIT = 0x00000003;
        /**
         * 编辑状态
         */
        int STATE_EDIT = 0x00000004;
    }

    /**
     * 处理键盘输入回调
     */
    public interface OnTagActionListener {
        /**
         * 内容改变
         * @param text 改变后标签文案
         */
        void onTextChanged2(String text);

        /**
         * 键盘动作按钮触发确认提交
         */
        void onSubmit();

        /**
         * 输入框为空时按删除键触发
         */
        void onDeleteEmpty();
    }

    private TextView titleText;
    private EditText titleEdit;
    private View titleView;
    private ImageView deleteIcon;

    private Resources resources;

    private OnTagActionListener actionListener;

    /**
     * Null until setFansTag runs; setTagState and refreshState read it, so setFansTag must be
     * called first.
     */
    private Tag tag;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.resources = context.getResources();

        // Inflating with this as the root adds the layout's children directly to this view, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.zui_fans_tag, this);
        titleView = findViewById(R.id.fans_tag_title_view);
        deleteIcon = (ImageView) findViewById(R.id.fans_tag_delete_icon);
        titleText = (TextView) findViewById(R.id.fans_tag_title_text);
        titleEdit = (EditText) findViewById(R.id.fans_tag_title_edit);
        // 设置输入样式
        titleEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // 设置完成监听触发关闭样式
        titleEdit.setOnEditorActionListener(this);
        // 设置key 监听获得删除建
        titleEdit.setOnKeyListener(this);
        // 添加监听
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Fires on every edit, including the clearing done in setFansTag when a listener
                // is already set.
                if (actionListener != null) {
                    actionListener.onTextChanged2(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // actionId is not checked, so any editor action from the field counts as submit; the
        // action is consumed only when a listener exists, otherwise default handling runs.
        if (v == titleEdit) {
            if (actionListener != null) {
                actionListener.onSubmit();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is handled, so one key press triggers once rather than again on key up.
        if (v == titleEdit && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 输入框触发键盘删除事件
            if (KeyEvent.KEYCODE_DEL == keyCode && TextUtils.isEmpty(
                    ((EditText) v).getText().toString())) {
                if (actionListener != null) {
                    actionListener.onDeleteEmpty();
                    return true;
                }
            }
        }
        return false;
    }

    public void setOnTagActionListener(OnTagActionListener listener) {
        this.actionListener = listener;
    }

    public void setFansTag(Tag tag) {
        this.tag = tag;

        // The title goes only into the display text; the edit field is cleared, so getTagText()
        // returns what was typed for this tag, not the tag's title.
        titleText.setText(this.tag.getTitle());
        titleEdit.setText("");

        refreshState();
    }

    /**
     * Unknown states fall to default and keep the current look. STATE_EDIT changes neither the
     * delete icon nor the text color, leaving them as the previous state set them.
     */
    private void refreshState() {
        switch (tag.getState()) {
            case TagState.STATE_NORMAL:
                titleView.setVisibility(View.VISIBLE);
                deleteIcon.setVisibility(View.GONE);
                titleEdit.setVisibility(View.GONE);
                titleText.setTextColor(
                        resources.getColor(R.color.zui_fans_tag_color_normal_text));
                setBackgroundResource(R.drawable.zui_fans_tag_bg_normal);
                break;

            case TagState.STATE_SELECTED:
            case 2:
                titleView.setVisibility(View.VISIBLE);
                deleteIcon.setVisibility(View.GONE);
                titleEdit.setVisibility(View.GONE);
                titleText.setTextColor(
                        resources.getColor(R.color.zui_fans_tag_color_selected));
                setBackgroundResource(R.drawable.zui_fans_tag_bg_selected);
                break;

            case TagState.STATE_SELECTED_EDIT:
                titleView.setVisibility(View.VISIBLE);
                // Only STATE_SELECTED_EDIT shows the delete icon.
                deleteIcon.setVisibility(View.VISIBLE);
                titleEdit.setVisibility(View.GONE);
                titleText.setTextColor(resources.getColor(
                        R.color.zui_fans_tag_color_selected_edited));
                setBackgroundResource(R.drawable.zui_fans_tag_bg_selected_edit);
                break;

            case TagState.STATE_EDIT:
                titleView.setVisibility(View.GONE);
                titleEdit.setVisibility(View.VISIBLE);
                setBackgroundResource(R.drawable.zui_fans_tag_bg_edit);
                break;

            default:
                break;
        }
    }

    /**
     * The Tag object is shared with whoever passed it to setFansTag, such as the adapter's list,
     * so the new state is visible there too.
     */
    public void setTagState(int state) {
        tag.setState(state);
        refreshState();
    }

    public String getTagText() {
        return titleEdit.getText().toString();
    }

    /**
     * 打包标签信息
     */
    public static class Tag implements Parcelable {

        private long id;
        private String title;
        private int state;

        /**
         * The state field defaults to 0, which is STATE_NORMAL.
         */
        public Tag(long id, String title) {
            this.id = id;
            this.title = title;
        }

        /**
         * 创建空标签
         */
        public static Tag createEmpty() {
            // A placeholder with id -1 and an empty title that opens in STATE_EDIT, so the chip
            // shows the input field.
            return new Tag(-1, "", TagView.TagState.STATE_EDIT);
        }

        public int getState() {
            return state;
        }

        public Tag(long id, String title, int state) {
            this.id = id;
            this.title = title;
            this.state = state;
        }

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public int describeContents() {
            // 0 means the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order long, string, int must match the reads in Tag(Parcel).
            dest.writeLong(id);
            dest.writeString(title);
            dest.writeInt(state);
        }

        public void setState(int state) {
            this.state = state;
        }

        protected Tag(Parcel in) {
            this.id = in.readLong();
            this.title = in.readString();
            this.state = in.readInt();
        }

        /**
         * Parcelable requires this static CREATOR to rebuild Tag objects and arrays from a Parcel.
         */
        public static final Creator<Tag> CREATOR = new Creator<Tag>() {
            @Override
            public Tag createFromParcel(Parcel source) {
                return new Tag(source);
            }

            @Override
            public Tag[] newArray(int size) {
                return new Tag[size];
            }
        };
    }
}
