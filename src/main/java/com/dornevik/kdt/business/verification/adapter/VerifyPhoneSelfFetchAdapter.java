/*
 * Binds each entry of a self-fetch lookup list to a RecyclerView row showing shop name, consignee,
 * phone, item count with paid total, and a nested list of the entry's goods. A "more" marker
 * appears when there are over three goods, and a badge reflects selfFetchState. The row holder
 * stores its bound position so that its click handler can find the same entry and open the phone
 * dialer for its number. The nested list is a list view that does not handle touches, and its rows
 * are built by a per-bind GoodItemAdapter.
 */
package com.dornevik.kdt.business.verification.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.verification.R;
import com.dornevik.kdt.business.verification.remote.response.VerifyPhoneSelfFetchListResponse;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.listview.ExpandListView;
import com.youzan.titan.TitanAdapter;
import com.youzan.yzimg.YzImgView;

import java.util.List;

public class VerifyPhoneSelfFetchAdapter extends TitanAdapter<VerifyPhoneSelfFetchListResponse.Data> {

    /**
     * Used to inflate rows, to format the localized strings and to start the dialer from the click
     * handler.
     */
    public Context context;

    public LayoutInflater inflater;

    public VerifyPhoneSelfFetchAdapter(Context context, List<VerifyPhoneSelfFetchListResponse.Data> resultList) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // The caller's list is kept by reference as the adapter's data, so the count and each bind
        // read whatever the list holds at that moment.
        this.data = resultList;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the returned view itself.
        return new ViewHolder(inflater.inflate(R.layout.verify_phone_item, viewGroup, false));
    }

    @Override
    public int getDataCount() {
        return data.size();
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        VerifyPhoneSelfFetchListResponse.Data data = this.data.get(i);
        ViewHolder holder = (ViewHolder) viewHolder;
        // Rebinding a recycled holder overwrites this, so onClick always looks up the entry the
        // row currently shows.
        holder.position = i;
        holder.shopName.setText(data.shopName);
        holder.userDetail.setText(context.getString(R.string.verify_phone_consignee, data.userName));
        holder.userPhone.setText(data.userPhone);
        // The format string takes two arguments, the number of goods and realPay; an entry with 2
        // goods passes 2 as the first one.
        holder.totalDetail.setText(context.getString(R.string.verify_phone_total, data.items.size(), data.realPay));

        // A new adapter is made on every bind, so a recycled row's nested list never shows the
        // previous entry's goods.
        GoodItemAdapter adapter = new GoodItemAdapter(context, R.layout.verify_phone_good_item, data.items);
        holder.itemListView.setAdapter(adapter);
        // The holder is its own listener; only the phone view gets it, so taps elsewhere in the
        // row are not handled here.
        holder.userPhone.setOnClickListener(holder);
        // With 4 goods the marker is VISIBLE; with 3 or fewer it is GONE.
        if (data.items.size() > 3) {
            holder.goodMore.setVisibility(View.VISIBLE);
        } else {
            holder.goodMore.setVisibility(View.GONE);
        }
        // Only states 1 and 0 set the badge; any other value leaves the visibility from the row's
        // previous bind.
        if (1 == data.selfFetchState) {
            holder.verifiedImage.setVisibility(View.VISIBLE);
        } else if (0 == data.selfFetchState) {
            holder.verifiedImage.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemIdForPosition(int i) {
        // Ids equal positions, so an entry's id changes when entries are inserted or removed ahead
        // of it.
        return i;
    }

    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView shopName;

        TextView userDetail;

        ImageView verifiedImage;

        TextView totalDetail;

        TextView userPhone;

        ExpandListView itemListView;

        RelativeLayout goodMore;

        /**
         * Index into the adapter's data for this row, set in bindItemViewHolder and read in
         * onClick.
         */
        int position;

        public ViewHolder(View itemView) {
            super(itemView);
            shopName = (TextView) itemView.findViewById(R.id.verify_shop_name);
            userDetail = (TextView) itemView.findViewById(R.id.verify_user_detail);
            verifiedImage = (ImageView) itemView.findViewById(R.id.verify_verified_image);
            totalDetail = (TextView) itemView.findViewById(R.id.verify_total_detail);
            userPhone = (TextView) itemView.findViewById(R.id.verify_user_phone);
            // The view with this id must be a CannotClickListView in the layout, or this cast
            // throws ClassCastException.
            itemListView = (CannotClickListView) itemView.findViewById(R.id.item_listview);
            goodMore = (RelativeLayout) itemView.findViewById(R.id.verify_good_more);
        }

        @Override
        @AutoTrackInstrumented
        public void onClick(View v) {
            // Analytics tracking runs first for every click, whatever view was tapped.
            AutoTrackHelper.trackViewOnClick(v);
            int id = v.getId();
            if (id == R.id.verify_user_phone) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.get(position).userPhone));
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Expandable list whose onTouchEvent always returns false, so it consumes no touch of its own
     * and the event is passed back up to its parent.
     */
    public static class CannotClickListView extends ExpandListView {

        public CannotClickListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return false;
        }
    }

    /**
     * Builds the goods rows of one entry, reusing convert views through a tag-stored holder.
     */
    private class GoodItemAdapter extends ArrayAdapter<VerifyPhoneSelfFetchListResponse.Data.VerifyOrder> {

        List<VerifyPhoneSelfFetchListResponse.Data.VerifyOrder> orders;

        Context context;

        LayoutInflater inflater;

        public GoodItemAdapter(Context context, int resource, List<VerifyPhoneSelfFetchListResponse.Data.VerifyOrder> orders) {
            // Passing the list to ArrayAdapter lets the base class supply the count and items;
            // orders keeps the same list for getView.
            super(context, resource, orders);
            this.context = context;

            this.inflater = LayoutInflater.from(this.context);
            this.orders = orders;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VerifyPhoneSelfFetchListResponse.Data.VerifyOrder order = this.orders.get(position);
            ViewHolder holder;
            // A new view is inflated and tagged only when none is offered for reuse; a recycled
            // view's tag holds its earlier holder.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.verify_phone_good_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(order.title);
            holder.detail.setText(order.sku);
            holder.image.load(order.imageUrl);
            // The quantity and payPrice are formatted through string resources, so unit and
            // currency text come from the resource.
            holder.num.setText(context.getString(R.string.verify_phone_good_num, order.num));
            holder.price.setText(context.getString(R.string.verify_phone_good_price, order.payPrice));
            return convertView;
        }

        class ViewHolder {

            YzImgView image;

            TextView title;

            TextView detail;

            TextView price;

            TextView num;

            public ViewHolder(View convertView) {
                image = (YzImgView) convertView.findViewById(R.id.verify_item_image);
                title = (TextView) convertView.findViewById(R.id.verify_item_good_title);
                detail = (TextView) convertView.findViewById(R.id.verify_item_good_detail);
                price = (TextView) convertView.findViewById(R.id.verify_item_good_price);
                num = (TextView) convertView.findViewById(R.id.verify_item_good_num);
            }
        }
    }

}
