/*
 * Turns a list of headline entities into RecyclerView rows in four layouts: normal articles,
 * activities, list promotions and topic overviews. getItemViewTypeForPosition maps each entity's
 * section type, the current tab and its promotion flags to a numeric type from 1 to 7.
 * createItemViewHolder inflates the holder for that type, and bindItemViewHolder fills it and
 * picks which separator lines show from the row's position and its previous neighbour. The row
 * list and the tab type are both set by replaceList and read by every later call. The static
 * isSameDay helpers decide whether an activity's time range is shortened.
 */
package com.dornevik.kdt.business.headline.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.kdt.R;
import com.dornevik.kdt.business.headline.remote.response.HeadlineEnity;
import com.dornevik.kdt.business.headline.remote.response.TopicEnity;
import com.dornevik.kdt.business.headline.ui.JustifyTextView;
import com.dornevik.kdt.business.headline.ui.widget.HeadlineTopicOverview;
import com.dornevik.kdt.overview.util.AnalyticsUtils;
import com.youzan.titan.TitanAdapter;
import com.youzan.yzimg.YzImgView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HeadlineListAdapter extends TitanAdapter<HeadlineEnity> {


    /**
     * Analytics salt passed to each topic row on bind; while it is empty, each topic bind gets a
     * fresh random 8-character string instead.
     */
    private String bannerIdSalt;
    /**
     * Tab the current list belongs to, set only by replaceList; on the recommend tab, activity
     * entries are typed as normal rows.
     */
    private String tabType;

    /**
     * Keeps the given list object itself as the adapter's rows, or a new empty list when it is
     * null, and records its tab. No change notification is issued here, so this call does not
     * refresh the view by itself.
     */
    public void replaceList(String tabType, List<HeadlineEnity> data) {
        if (data != null) {
            this.data = data;
        } else {
            if (data == null) {
                this.data = new ArrayList<>();
            } else {
                data.clear();
            }
        }
        this.tabType = tabType;
    }

    @Override
    public long getItemIdForPosition(int i) {
        // Uses the entity's content id as the row's item id, so two rows holding the same content
        // id report the same id.
        return data.get(i).getContentId();
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(final ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;

        // Types 1 to 4 (plain, info, case, video) share the normal layout; the video icon is
        // toggled in bind rather than chosen by layout.
        switch (viewType) {
            case 1:
            case 2:
            case 3:
            case 4:
                View viewNormal = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_headline_normal, viewGroup, false);
                holder = new NormalViewHolder(viewNormal);
                break;
            case 5:
                View viewActivity = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_headline_activity, viewGroup, false);
                holder = new ActivityViewHolder(viewActivity);
                break;
            case 6:
                View viewPromotion = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_headline_promotion, viewGroup, false);
                holder = new PromotionViewHolder(viewPromotion);
                break;

            // Topic rows have no inflated layout: the overview view is built in code and is itself
            // the holder's item view, which TopicViewHolder and bindItemViewHolder both cast back
            // to.
            case 7:
                HeadlineTopicOverview overview = new HeadlineTopicOverview(viewGroup.getContext());
                holder = new TopicViewHolder(overview);
                break;
            // Reached only for types outside 1 to 7, which getItemViewTypeForPosition never
            // returns; such rows get the normal layout.
            default:
                View viewNormalDefault = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_headline_normal, viewGroup, false);
                holder = new NormalViewHolder(viewNormalDefault);
                break;
        }


        return holder;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalViewHolder) {
            ((NormalViewHolder) holder).bind(data.get(position));
            // The last row hides its separator so no line hangs below the list; every other row
            // shows it. Both cases are set on each bind because holders are reused across
            // positions.
            if (position == data.size() - 1) {
                ((NormalViewHolder) holder).setSeparatorVisible(false);
            } else {
                ((NormalViewHolder) holder).setSeparatorVisible(true);
            }
        } else if (holder instanceof PromotionViewHolder) {
            ((PromotionViewHolder) holder).bind(data.get(position));
            if (position == data.size() - 1) {
                ((PromotionViewHolder) holder).setSeparatorVisible(false);
            } else {
                ((PromotionViewHolder) holder).setSeparatorVisible(true);
            }
        } else if (holder instanceof TopicViewHolder) {
            ((TopicViewHolder) holder).bind(data.get(position).getData());
            ((HeadlineTopicOverview) holder.itemView).setBannerIdSalt(TextUtils.isEmpty(bannerIdSalt) ? AnalyticsUtils.randomString(8) : bannerIdSalt);
        } else {
            ((ActivityViewHolder) holder).bind(data.get(position));
            // Any holder not matched above is an activity row. Adjacent activity rows share one
            // line: the top line is hidden when the previous row is also an activity, and the
            // bottom line is hidden only on the last row. For rows info, activity, activity,
            // position 1 shows both lines and position 2 shows neither. Position 0 is handled
            // first so position - 1 is never read; it shows only its bottom line.
            if (position == 0) {
                ((ActivityViewHolder) holder).setSeparatorVisibility(true, false);
                ((ActivityViewHolder) holder).setSeparatorVisibility(false, true);
            } else {
                if (position == data.size() - 1) {
                    if ("activity".equals(data.get(position - 1).getSectionType())) {
                        ((ActivityViewHolder) holder).setSeparatorVisibility(true, false);
                        ((ActivityViewHolder) holder).setSeparatorVisibility(false, false);
                    } else {
                        ((ActivityViewHolder) holder).setSeparatorVisibility(true, true);
                        ((ActivityViewHolder) holder).setSeparatorVisibility(false, false);
                    }
                } else {
                    if ("activity".equals(data.get(position - 1).getSectionType())) {
                        ((ActivityViewHolder) holder).setSeparatorVisibility(true, false);
                        ((ActivityViewHolder) holder).setSeparatorVisibility(false, true);
                    } else {
                        ((ActivityViewHolder) holder).setSeparatorVisibility(true, true);
                        ((ActivityViewHolder) holder).setSeparatorVisibility(false, true);
                    }
                }
            }
        }

    }

    @Override
    protected int getItemViewTypeForPosition(int position) {

        int itemType;
        // Starts at type 1, so an empty section type or one not listed below gives a normal row.
        HeadlineEnity entity = data.get(position);
        itemType = 1;
        if (!TextUtils.isEmpty(entity.getSectionType())) {
            switch (entity.getSectionType()) {
                case "info":
                    itemType = 2;
                    break;
                case "case":
                    itemType = 3;
                    break;
                case "video":
                    itemType = 4;
                    break;
                case "activity":
                    itemType = 5;
                    // the recommend tab shows activities as normal items
                    if ("recommend".equals(tabType)) {
                        itemType = 1;
                    }
                    break;
                case "recommend":
                    itemType = 1;
                    break;
            }
        }

        // Promotion flags are checked last and override the section type: a promoted entity of
        // type list becomes 6 and of type topic becomes 7, while any other promotion type keeps
        // the section-based value. The null check keeps the boxed Boolean from being unboxed when
        // absent.
        if (entity.getPromotion() != null && entity.getPromotion()) {
            if ("list".equals(entity.getPromotionType())) {
                itemType = 6;
            } else if ("topic".equals(entity.getPromotionType())) {
                itemType = 7;
            }
        }
        return itemType;
    }


    /**
     * Holder for the normal layout; child views are looked up once here and reused on every bind.
     */
    public static class NormalViewHolder extends RecyclerView.ViewHolder {
        JustifyTextView titleView;
        TextView dateView;
        TextView readCountView;
        YzImgView image;
        ImageView videoIcon;
        View separatorLine;

        public NormalViewHolder(View itemView) {
            super(itemView);
            titleView = (JustifyTextView) itemView.findViewById(R.id.tv_headline_title);
            dateView = (TextView) itemView.findViewById(R.id.tv_headline_date);
            readCountView = (TextView) itemView.findViewById(R.id.tv_headline_read_count);
            image = (YzImgView) itemView.findViewById(R.id.img_headline_normal);
            videoIcon = (ImageView) itemView.findViewById(R.id.iv_headline_video);
            separatorLine = itemView.findViewById(R.id.separate_line);
        }

        void bind(HeadlineEnity entity) {
            if (entity == null) {
                return;
            }

            titleView.setText(entity.getContentTitle());
            // The date text view is filled with the account name, not a date.
            dateView.setText(entity.getSubscribeAccountName());
            readCountView.setText(String.valueOf(entity.getViewCount()));
            // The placeholder drawable shows until the image has loaded.
            image.setPlaceholderResource(R.drawable.image_default).load(entity.getContentImg());

            // Non-video rows must hide the icon explicitly, since a reused holder may still show
            // it from an earlier video row.
            if ("video".equals(entity.getSectionType())) {
                videoIcon.setVisibility(View.VISIBLE);
            } else {
                videoIcon.setVisibility(View.GONE);
            }
        }

        void setSeparatorVisible(boolean isVisible) {
            if (isVisible) {
                separatorLine.setVisibility(View.VISIBLE);
            } else {
                separatorLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holder for activity rows with a status badge, time range, registration deadline and address,
     * plus top and bottom lines whose visibility bindItemViewHolder decides.
     */
    public static class ActivityViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView stateView;
        TextView timeView;
        TextView endReportTimeView;
        TextView addressView;
        YzImgView image;

        View topSeparator;
        View bottomSeparator;
        View rootView;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.tv_headline_activity_title);
            stateView = (TextView) itemView.findViewById(R.id.tv_headline_activity_state);
            timeView = (TextView) itemView.findViewById(R.id.tv_headline_activity_time);
            endReportTimeView = (TextView) itemView.findViewById(R.id.tv_headline_activity_end_report_time);
            addressView = (TextView) itemView.findViewById(R.id.tv_headline_activity_address);
            image = (YzImgView) itemView.findViewById(R.id.img_headline_activity);
            topSeparator = itemView.findViewById(R.id.separate_line_top);
            bottomSeparator = itemView.findViewById(R.id.separate_line_bottom);
        }

        void bind(HeadlineEnity entity) {
            if (entity == null) {
                return;
            }
            titleView.setText(entity.getContentTitle());
            image.load(entity.getContentImg());
            stateView.setText(entity.getActivityStatus());
            // A null status is switched on as an empty string. An unknown
            // status leaves the background from the previously bound row.
            switch (entity.getActivityStatus() == null ? "" : entity.getActivityStatus()) {
                case "活动中":
                    stateView.setBackground(ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_activity_state_going));
                    break;
                case "已结束":
                    stateView.setBackground(ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_activity_state_outdate));
                    break;
                case "报名中":
                    stateView.setBackground(ContextCompat.getDrawable(rootView.getContext(), R.drawable.ic_activity_state_report));
                    break;
            }
            // Both texts start as the no-data string and change only if all three time strings
            // parse, because every assignment comes after the three parse calls.
            String startAndEndTime = rootView.getResources().getString(R.string.headline_activity_date_no_data);
            String endOfRegDate = rootView.getResources().getString(R.string.headline_activity_date_no_data);
            try {
                // Time strings are read with this pattern in the default time zone; a new
                // formatter is created on every bind.
                SimpleDateFormat formatDateAll = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date startTime = formatDateAll.parse(entity.getStartTime());
                Date endTime = formatDateAll.parse(entity.getEndTime());
                Date endReportTime = formatDateAll.parse(entity.getEndReportTime());

                SimpleDateFormat formatDateMonth = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                // A same-day range drops the second date: start 09:00 and end 18:00 on one day
                // show as the start date and time followed by " - 18:00". Ranges ending on another
                // day show full date and time at both ends.
                if (isSameDay(startTime, endTime)) {
                    SimpleDateFormat formatDateTime = new SimpleDateFormat("HH:mm");
                    startAndEndTime = formatDateMonth.format(startTime) + " - " + formatDateTime.format(endTime);
                } else {
                    startAndEndTime = formatDateMonth.format(startTime) + " - " + formatDateMonth.format(endTime);
                }
                endOfRegDate = formatDateMonth.format(endReportTime);
            } catch (ParseException e) {
                // keep the no-data placeholder
            } catch (IllegalArgumentException e) {
                // keep the no-data placeholder
            } catch (NullPointerException e) {
                // a null time string also keeps the no-data placeholder
            }
            // Each resource string is used as a format pattern receiving one text argument.
            String timeStr = rootView.getResources().getString(R.string.headline_activity_time);
            String endOfRegDateStr = rootView.getResources().getString(R.string.headline_activity_end_report_time);
            String addressStr = rootView.getResources().getString(R.string.headline_activity_address);


            timeView.setText(String.format(timeStr, startAndEndTime));
            endReportTimeView.setText(String.format(endOfRegDateStr, endOfRegDate));
            addressView.setText(String.format(addressStr, entity.getAddress()));
        }

        /**
         * isTop picks which of the two lines changes; visible chooses between shown and removed
         * from layout.
         */
        public void setSeparatorVisibility(boolean isTop, boolean visible) {
            if (isTop) {
                topSeparator.setVisibility(visible ? View.VISIBLE : View.GONE);
            } else {
                bottomSeparator.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Holder for list promotions: title and image only, with the same last-row separator rule as
     * normal rows.
     */
    public static class PromotionViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        YzImgView image;
        View separatorLine;

        public PromotionViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_headline_title);
            image = (YzImgView) itemView.findViewById(R.id.img_headline_promotion);
            separatorLine = itemView.findViewById(R.id.separate_line);
        }

        void bind(HeadlineEnity entity) {
            if (entity == null) {
                return;
            }
            titleView.setText(entity.getContentTitle());
            image.setPlaceholderResource(R.drawable.image_default).load(entity.getContentImg());
        }

        void setSeparatorVisible(boolean isVisible) {
            if (isVisible) {
                separatorLine.setVisibility(View.VISIBLE);
            } else {
                separatorLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wraps the topic overview view; bind hands the entity's topic list straight to it.
     */
    public static class TopicViewHolder extends RecyclerView.ViewHolder {

        private HeadlineTopicOverview overview;

        public TopicViewHolder(View itemView) {
            super(itemView);

            overview = (HeadlineTopicOverview) itemView;
        }

        void bind(List<TopicEnity> datas) {
            overview.setDatas(datas);
        }
    }

    /**
     * Sets the salt topic rows receive at their next bind; rows already bound keep their old value
     * until rebound.
     */
    public void setBannerIdSalt2(String salt) {
        this.bannerIdSalt = salt;
    }

    /**
     * Throws IllegalArgumentException on a null date, which ActivityViewHolder.bind catches and
     * answers with the no-data text.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        return isSameDay(cal1, cal2);
    }

    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        // Same day means equal era, year and day of year; both calendars come from
        // Calendar.getInstance, so they use the default time zone.
        return cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }
}
