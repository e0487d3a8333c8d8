/*
 * An ArrayAdapter that shows the text of action-sheet items as rows and acts on a tap. An item of
 * type "tel" opens the dialer with its actionUrl. An item of type "redirect" wraps actionUrl in a
 * ServerActionParameter, adds the shop id and auth, and opens the result in the app's webview URI.
 * Row views are reused through a ViewHolder kept in the view tag. Each getView updates the
 * holder's position, so its click handler reads the current item.
 */
package com.dornevik.kdt.more.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dornevik.kdt.core.remote.action.ServerActionParameter;
import com.dornevik.kdt.core.utils.ListUtils;
import com.dornevik.kdt.medium.utils.UrlUtils;
import com.dornevik.kdt.more.R;
import com.dornevik.kdt.more.ui.WSCVipWebActivity;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

import java.util.Arrays;
import java.util.List;

public class WSCVipItemAdapter extends ArrayAdapter<WSCVipWebActivity.ActionSheetParam.Item> {

    /**
     * Used to start the dial or webview intent on click.
     */
    Context context;
    LayoutInflater inflater;

    public WSCVipItemAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<WSCVipWebActivity.ActionSheetParam.Item> objects) {
        super(context, resource, objects);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The same list given to super. getView and onClick read from it directly.
        this.items = objects;
    }

    List<WSCVipWebActivity.ActionSheetParam.Item> items;

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        WSCVipWebActivity.ActionSheetParam.Item item = items.get(position);

        ViewHolder viewholder = null;
        if (convertView == null) {
            // The holder is created once per new view and stored in the tag. It also registers
            // itself as the row's click listener.
            convertView = inflater.inflate(R.layout.wsc_vip_action_sheet_item, null, false);
            viewholder = new ViewHolder(convertView);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        // Must be updated on every call, because a reused view can now be showing a different
        // position.
        viewholder.setPosition(position);
        viewholder.titleView.setText(item.text);

        return convertView;
    }

    class ViewHolder implements View.OnClickListener {

        TextView titleView;
        int position;

        ViewHolder(View view) {
            this.titleView = (TextView) view.findViewById(R.id.action_sheet_title);
            view.setOnClickListener(this);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        @AutoTrackInstrumented
        public void onClick(View lbl) {
            AutoTrackHelper.trackViewOnClick(lbl);
            // The item is read at click time using the position from the last bind.
            WSCVipWebActivity.ActionSheetParam.Item item = items.get(position);

            String type = item.actionType;
            // actionType must be non-null. Types other than "tel" and "redirect" do nothing.
            if (type.equals("tel")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(item.actionUrl));
                // Starting an activity from a Context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (type.equals("redirect")) {
                ServerActionParameter parameter = new ServerActionParameter();
                parameter.detailUrl = item.actionUrl;
                parameter.hasShare = false;
                parameter.hasTitle = true;
                parameter.webviewTitle = "联系客服";
                // The resolver sees "kdt_id" and "access_token", so the URL gets the shop id first
                // and auth after that.
                parameter.requiredKeys = Arrays.asList("access_token", "kdtid", "kdt_id");
                Intent intent = new Intent(Intent.ACTION_VIEW, new Uri.Builder().scheme("wsc").authority("webview")
                        .appendQueryParameter("url", Uri.encode(resolveParameterUrl(parameter)))
                        .build());
                context.startActivity(intent);
            }

        }

        /**
         * Same rules as the URL resolver in MoreAdapter: the shop id is added for "kdt_id", then
         * auth for "access_token" or "token". If ListUtils reports requiredKeys as empty, the URL
         * is returned unchanged.
         */
        private String resolveParameterUrl(ServerActionParameter parameter) {
            String url = parameter.detailUrl;
            if (ListUtils.isNotEmpty(parameter.requiredKeys)) {
                if (parameter.requiredKeys.contains("kdt_id")) {
                    url = UrlUtils.addKdtId(url);
                }

                if (parameter.requiredKeys.contains("access_token") || parameter.requiredKeys.contains("token")) {
                    url = UrlUtils.withAuth(url);
                }
            }

            return url;
        }
    }

}
