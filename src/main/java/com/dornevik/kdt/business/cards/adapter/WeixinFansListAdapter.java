/*
 * Shows a list of WeChat followers for a standard `ListView`, one row per `WeixinUser`, with
 * avatar, nickname and a "province city" line. The adapter reads the list it was given directly on
 * each call, so `getCount`, `getItem` and `getView` all follow that list's current contents. Rows
 * are inflated once and then reused through a holder stored in the row's tag.
 */
package com.dornevik.kdt.business.cards.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornevik.kdt.business.cards.R;
import com.dornevik.kdt.business.cards.entity.WeixinUser;
import com.youzan.yzimg.YzImgView;

import java.util.List;

public class WeixinFansListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<WeixinUser> users;
    private Context context;

    /**
     * Caches the three child views so reused rows skip `findViewById`.
     */
    private static class ViewHolder {
        YzImgView avatar;
        TextView nickname;
        TextView info;
    }

    /**
     * Keeps the caller's list reference. It must not be null, because `getCount` calls `size()` on
     * it.
     */
    public WeixinFansListAdapter(Context context, List<WeixinUser> users) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay tied to a user if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null `convertView` means no row is available for reuse. In that case the row is
        // inflated with `parent` for layout params but not attached, and its holder is stored in
        // the tag that the else branch reads back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_weixin_user, parent, false);
            holder = new ViewHolder();
            holder.avatar = (YzImgView) convertView.findViewById(R.id.list_item_weixin_user_avatar);
            holder.nickname = (TextView) convertView
                    .findViewById(R.id.list_item_weixin_user_nickname);
            holder.info = (TextView) convertView.findViewById(R.id.list_item_weixin_user_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WeixinUser weixinUser = users.get(position);
        // Shows the default image until the avatar URL finishes loading.
        holder.avatar.setLoadingResource(R.drawable.image_default).load(weixinUser.getAvatar());
        holder.nickname.setText(weixinUser.getNick());

        // Joined by plain string concatenation, so a null province or city prints as "null". For
        // example, "Zhejiang" and "Hangzhou" give "Zhejiang Hangzhou".
        holder.info.setText(weixinUser.getProvince() + " " + weixinUser.getCity());

        return convertView;
    }

}
