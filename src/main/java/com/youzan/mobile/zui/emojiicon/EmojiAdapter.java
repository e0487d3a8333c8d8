/*
 * An ArrayAdapter that shows each Emojicon in the array as a zui_emojicon_item row whose TextView
 * text is the emoji string. getView inflates a row and stores a ViewHolder in its tag only when no
 * recycled view is passed in. Otherwise it reuses the holder kept in the recycled view's tag, so
 * each row's findViewById runs only once.
 */
package com.youzan.mobile.zui.emojiicon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.youzan.mobile.zui.R;
import com.dornevik.kdt.component.emojicon.emoji.Emojicon;

class EmojiAdapter extends ArrayAdapter<Emojicon> {

    public EmojiAdapter(Context context, Emojicon[] data) {
        super(context, R.layout.zui_emojicon_item, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            // A null parent means the row's layout params come from the list when it is added, not
            // from this inflate call.
            view = View.inflate(getContext(), R.layout.zui_emojicon_item, null);
            ViewHolder holder = new ViewHolder();
            holder.emojiIcon = (TextView) view.findViewById(R.id.emojicon_icon);
            view.setTag(holder);
        } else {
            view = convertView;
        }
        Emojicon emojicon = getItem(position);
        // A recycled view must be one made by this method, since only those carry a ViewHolder tag
        // for this cast.
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.emojiIcon.setText(emojicon.getEmoji());
        return view;
    }

    class ViewHolder {
        TextView emojiIcon;
    }
}
