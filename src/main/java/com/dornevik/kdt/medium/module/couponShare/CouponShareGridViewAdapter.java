/*
 * Grid adapter that renders share-platform entries from ShareShowModel as an icon, a name, an
 * optional tag image and divider lines. A ViewHolder is built once per inflated view and kept as
 * its tag, so recycled views skip the view lookups. Name color and tag visibility follow each
 * model's isActive and tagRes, and the top, right and bottom lines are always left GONE.
 */
package com.dornevik.kdt.medium.module.couponShare;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.kdt.medium.R;

import java.util.ArrayList;

public class CouponShareGridViewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ShareShowModel> shareItems = new ArrayList<>();
    /**
     * Must be positive, since getView divides and takes remainders by it; setColumns does not
     * trigger a redraw.
     */
    private int columns = 3;

    public CouponShareGridViewAdapter(Context context, ArrayList<ShareShowModel> items) {
        this.context = context;
        this.shareItems = items;
    }

    public void setColumns(int columns) {
        this.columns = columns;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_page_grid_item,
                    parent, false);

            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id
                    .platform_list_page_grid_item_img);
            holder.name = (TextView) convertView.findViewById(R.id
                    .platform_list_page_grid_item_text);
            holder.topLine = convertView.findViewById(R.id.platform_list_page_grid_item_top_line);
            holder.rightLine = convertView.findViewById(R.id
                    .platform_list_page_grid_item_right_line);
            holder.bottomLine = convertView.findViewById(R.id
                    .platform_list_page_grid_item_bottom_line);
            holder.tag = (ImageView) convertView.findViewById(R.id.platform_list_page_grid_item_tag);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShareShowModel item = shareItems.get(position);
        holder.position = position;
        holder.name.setText(item.platName);
        holder.image.setImageResource(item.imageRes);
        // tagRes 0, the value left by the constructors without a tag, means no tag image.
        if (item.tagRes > 0) {
            holder.tag.setVisibility(View.VISIBLE);
            holder.tag.setImageResource(item.tagRes);
        } else {
            holder.tag.setVisibility(View.GONE);
        }
        // An inactive entry hides its tag even when tagRes is set and shows its name in
        // retry_color.
        if (item.isActive) {
            holder.tag.setVisibility(item.tagRes > 0 ? View.VISIBLE : View.GONE);
            holder.name.setTextColor(ContextCompat.getColor(context, R.color.black_333));
        } else {
            holder.tag.setVisibility(View.GONE);
            holder.name.setTextColor(ContextCompat.getColor(context, R.color.retry_color));

        }

        // With 3 columns, positions 2, 5 and 8 are in the last column.
        if (position % columns == columns - 1) {
            holder.rightLine.setVisibility(View.GONE);
        }

        // Index of the last row: 7 items in 3 columns give 7/3 = 2, plus 1 for the remainder,
        // minus 1 = 2, so positions 6 and up match.
        int end = shareItems.size() / columns;
        if (shareItems.size() % columns != 0) {
            end += 1;
        }
        end -= 1;
        if (position / columns == end) {
            holder.bottomLine.setVisibility(View.GONE);
        }

        // 都设置为GONE
        holder.bottomLine.setVisibility(View.GONE);
        holder.rightLine.setVisibility(View.GONE);
        holder.topLine.setVisibility(View.GONE);

        return convertView;
    }

    static class ViewHolder {
        Integer position;
        ImageView image;
        TextView name;
        View topLine;
        View rightLine;
        View bottomLine;
        ImageView tag;
    }
}
