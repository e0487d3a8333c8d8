/*
 * Shows a store's service times as rows, each with a time range and the weekdays it repeats on.
 * getView joins the open and close times as "open-close", replaces an all-day range with a string
 * resource, and turns the weekday list into text with covertWeekdayString. The list can be swapped
 * through setServiceTimes, and a null list is treated as empty.
 */
package com.dornevik.kdt.business.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornevik.kdt.business.store.R;
import com.dornevik.kdt.business.store.entity.StoreServiceTime;

import java.util.List;

public class StoreSettingServiceTimeAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<StoreServiceTime> serviceTimes;

    /**
     * @param context      context
     * @param serviceTimes service time list
     */
    public StoreSettingServiceTimeAdapter(Context context, List<StoreServiceTime> serviceTimes) {
        this.serviceTimes = serviceTimes;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Output follows a fixed Monday-to-Sunday order whatever the input order, with a space before
     * each name, e.g. [周三, 周一] gives " 周一 周三". Any seven entries give the every-day text, since
     * only the size is checked. Values other than the seven weekday names are ignored, and an
     * empty or null list yields no weekday text.
     */
    private String covertWeekdayString(List<String> weekdays) {
        if (weekdays == null) {
            return "";
        }
        if (weekdays.size() == 7) {
            return "每天";
        }
        StringBuilder builder = new StringBuilder();
        if (weekdays.contains("周一")) {
            builder.append(" ");
            builder.append("周一");
        }
        if (weekdays.contains("周二")) {
            builder.append(" ");
            builder.append("周二");
        }
        if (weekdays.contains("周三")) {
            builder.append(" ");
            builder.append("周三");
        }
        if (weekdays.contains("周四")) {
            builder.append(" ");
            builder.append("周四");
        }
        if (weekdays.contains("周五")) {
            builder.append(" ");
            builder.append("周五");
        }
        if (weekdays.contains("周六")) {
            builder.append(" ");
            builder.append("周六");
        }
        if (weekdays.contains("周日")) {
            builder.append(" ");
            builder.append("周日");
        }
        return builder.toString();
    }

    /**
     * @param serviceTimes set service time list
     */
    public void setServiceTimes(List<StoreServiceTime> serviceTimes) {
        // Does not call notifyDataSetChanged, so the caller must do so for the list to redraw.
        this.serviceTimes = serviceTimes;
    }

    @Override
    public int getCount() {
        // Null is allowed and shows no rows, so setServiceTimes(null) empties the list.
        if(serviceTimes == null){
            return 0;
        }
        return serviceTimes.size();
    }

    @Override
    public Object getItem(int position) {
        // Has no null check, unlike getCount; it relies on being called only for positions below
        // getCount.
        return serviceTimes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.list_item_store_service_time_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.timeSlot = (TextView) convertView.findViewById(R.id.store_time_slot);
            viewHolder.repeatWeekday = (TextView) convertView.findViewById(R.id.store_repeat_weekday);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        StoreServiceTime storeServiceTime = serviceTimes.get(position);
        // The range is built as text, so the all-day check below matches only when both times are
        // exactly "00:00".
        String timeSlot = storeServiceTime.getOpenTime() + "-" + storeServiceTime.getCloseTime();
        // Open and close both at midnight means all day. Any other pair shows as is, e.g. 09:00
        // and 18:00 gives "09:00-18:00".
        if (timeSlot.equals("00:00-00:00")) {//allday
            viewHolder.timeSlot.setText(mContext.getString(R.string.store_setting_time_allday));
        } else {
            viewHolder.timeSlot.setText(timeSlot);
        }
        viewHolder.repeatWeekday.setText(covertWeekdayString(storeServiceTime.getWeekday()));
        return convertView;
    }

    private static class ViewHolder {
        TextView timeSlot;
        TextView repeatWeekday;
    }
}
