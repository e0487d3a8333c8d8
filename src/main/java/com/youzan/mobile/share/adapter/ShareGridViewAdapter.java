/*
 * Backs a grid of share platforms, each cell showing the icon and name from one ShareShowModel,
 * and reuses recycled cells through a ViewHolder kept in the view's tag. Dividers are drawn per
 * cell, so the adapter hides the right line on the last column and the bottom line on the last
 * row. It works out which is which from columnNum, which must equal the GridView's own column
 * count or the wrong dividers disappear.
 */
package com.youzan.mobile.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.mobile.share.R;
import com.dornevik.kdt.medium.module.couponShare.ShareShowModel;

import java.util.ArrayList;

public class ShareGridViewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ShareShowModel> shareItems = new ArrayList<>();

    /**
     * Used only for divider placement; must be above zero, since getView divides and takes the
     * remainder by it.
     */
    private int columnNum = 3;

    /**
     * Keeps the caller's list itself, not a copy, so later edits to it appear after
     * notifyDataSetChanged; a null list makes getCount throw NullPointerException.
     */
    public ShareGridViewAdapter(Context context,ArrayList<ShareShowModel> items) {
        this.context=context;
        this.shareItems=items;
    }

    /**
     * Does not refresh the grid; set it before cells are bound or call notifyDataSetChanged
     * afterwards.
     */
    public void setColumnNum(int columnNum) {
        this.columnNum = columnNum;
    }

    @Override
    public int getCount() {
        return shareItems.size();
    }

    @Override
    public Object getItem(int position) {
        return shareItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only when a cell is first inflated; recycled cells take the
        // holder from their tag.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.platform_list_page_grid_item, parent, false);
            holder = new ViewHolder();

            holder.icon = (ImageView) convertView.findViewById(R.id.platform_list_page_grid_item_img);
            holder.text = (TextView) convertView.findViewById(R.id.platform_list_page_grid_item_text);
            holder.topLine = convertView.findViewById(R.id.platform_list_page_grid_item_top_line);
            holder.rightLine = convertView.findViewById(R.id.platform_list_page_grid_item_right_line);
            holder.bottomLine = convertView.findViewById(R.id.platform_list_page_grid_item_bottom_line);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ShareShowModel model=shareItems.get(position);
        holder.position = position;
        holder.text.setText(model.platName);

        holder.icon.setImageResource(model.imageRes);

        //横线，竖线处理
        if (position % columnNum == columnNum - 1) {
            // Last column: with 3 columns, positions 2, 5 and 8 leave remainder 2, so only they
            // lose the right divider.
            holder.rightLine.setVisibility(View.GONE);
        } else {
            holder.rightLine.setVisibility(View.VISIBLE);
        }

        // Rows are item count over columns rounded up: 7 items in 3 columns gives 7 / 3 = 2, plus
        // 1 for the remainder, so 3 rows.
        int raw = shareItems.size() / columnNum;
        if (shareItems.size() % columnNum != 0) {
            raw += 1;
        }

        // Cells in the last row drop the bottom divider: with 7 items and 3 rows, only position 6
        // has 6 / 3 equal to 2.
        if (position / columnNum == raw - 1) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView text;

        View topLine;
        View rightLine;
        View bottomLine;

        Integer position;
    }
}
