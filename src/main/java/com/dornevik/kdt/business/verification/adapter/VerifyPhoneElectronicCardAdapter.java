/*
 * Shows electronic card orders found for a phone number in a RecyclerView built on TitanAdapter.
 * Each card shows the shop name, the consignee, the phone number, the number of goods with the
 * amount paid, and a nested list of goods. It also shows a "more" bar when there are over three
 * goods, and a verified image when verifyState is 2. Each row holder records its bound position,
 * so tapping the phone number looks the order up in the shared data list and opens the dialer.
 * GoodItemAdapter renders each good with a holder kept in the view's tag.
 */
package com.dornevik.kdt.business.verification.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.verification.R;
import com.dornevik.kdt.business.verification.remote.response.VerifyPhoneElectronicCardResponse;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.mobile.zui.listview.ExpandListView;
import com.youzan.titan.TitanAdapter;
import com.youzan.yzimg.YzImgView;

import java.util.List;

public class VerifyPhoneElectronicCardAdapter extends TitanAdapter<VerifyPhoneElectronicCardResponse.ListItem> {

    public Context context;
    public LayoutInflater inflater;
    public String shopName;

    public VerifyPhoneElectronicCardAdapter(Context context, List<VerifyPhoneElectronicCardResponse.ListItem> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.data = data;
        // The shop name is read once here and shown on every card, so a later shop change is not
        // reflected by this adapter.
        this.shopName = ShopManager.getShopName();
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.verify_phone_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getDataCount() {
        // data must be non-null, since the count is read directly from it.
        return data.size();
    }


    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        VerifyPhoneElectronicCardResponse.ListItem item = data.get(position);
        ViewHolder tempViewHolder = (ViewHolder) holder;

        // The position is refreshed on every bind, so a reused holder's click handler reads the
        // row it currently shows.
        tempViewHolder.position = position;

        tempViewHolder.shopName.setText(shopName);

        tempViewHolder.userDetail.setText(context.getString(
                R.string.verify_phone_consignee,
                item.userName)
        );

        tempViewHolder.userPhone.setText(item.userPhone);

        // The total counts entries in items, not the sum of their quantities; for example, two
        // goods with a quantity of 3 each show 2.
        tempViewHolder.totalDetail.setText(context.getString(R.string.verify_phone_total,
                item.items.size(),
                item.realPay));

        // A new goods adapter is built on every bind, wrapping this order's items list.
        GoodItemAdapter goodItemAdapter = new GoodItemAdapter(context, R.layout.verify_phone_good_item, item.items);

        tempViewHolder.goodList.setAdapter(goodItemAdapter);

        tempViewHolder.userPhone.setOnClickListener(tempViewHolder);

        // The "more" bar appears only above three goods: three keep it hidden, four show it.
        if (item.items.size() > 3) {
            tempViewHolder.moreLayout.setVisibility(View.VISIBLE);
        } else {
            tempViewHolder.moreLayout.setVisibility(View.GONE);
        }

        // Only state 2 shows the verified image. Every other state hides it, which resets reused
        // views.
        if (2 == item.verifyState) {
            tempViewHolder.verifiedImage.setVisibility(View.VISIBLE);
        } else {
            tempViewHolder.verifiedImage.setVisibility(View.GONE);
        }

    }

    @Override
    public long getItemIdForPosition(int position) {
        return position;
    }

    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView shopName;
        TextView userDetail;
        TextView userPhone;
        TextView totalDetail;
        ImageView verifiedImage;
        ExpandListView goodList;
        RelativeLayout moreLayout;

        int position;

        public ViewHolder(View view) {
            super(view);
            shopName = (TextView) view.findViewById(R.id.verify_shop_name);
            userDetail = (TextView) view.findViewById(R.id.verify_user_detail);
            verifiedImage = (ImageView) view.findViewById(R.id.verify_verified_image);
            totalDetail = (TextView) view.findViewById(R.id.verify_total_detail);
            userPhone = (TextView) view.findViewById(R.id.verify_user_phone);
            // The view is cast to VerifyPhoneSelfFetchAdapter.CannotClickListView and stored as an
            // ExpandListView. The layout's item_listview must be of that type or the cast throws
            // ClassCastException.
            goodList = (VerifyPhoneSelfFetchAdapter.CannotClickListView) view.findViewById(R.id.item_listview);
            moreLayout = (RelativeLayout) view.findViewById(R.id.verify_good_more);
        }

        @Override
        @AutoTrackInstrumented
        public void onClick(View view) {
            AutoTrackHelper.trackViewOnClick(view);
            if(view.getId() == R.id.verify_user_phone) {
                // ACTION_DIAL opens the dialer with the number filled in without placing the call.
                // FLAG_ACTIVITY_NEW_TASK allows starting it from a context that is not an
                // Activity.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.get(position).userPhone));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * The layout resource is passed to ArrayAdapter, but getView inflates its own rows. It reads
     * from goods, the same list that was handed to super.
     */
    private class GoodItemAdapter extends ArrayAdapter<VerifyPhoneElectronicCardResponse.GoodItem> {

        final Context context;
        final LayoutInflater inflater;
        List<VerifyPhoneElectronicCardResponse.GoodItem> goods;

        public GoodItemAdapter(Context context, int from, List<VerifyPhoneElectronicCardResponse.GoodItem> goods) {
            super(context, from, goods);
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.goods = goods;
        }

        @NonNull
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            VerifyPhoneElectronicCardResponse.GoodItem goodItem = goods.get(position);

            ViewHolder itemholder;

            // A new row creates its holder and stores it in the tag; a recycled row takes its
            // holder back from the tag, skipping findViewById.
            if (view == null) {
                view = inflater.inflate(R.layout.verify_phone_good_item, parent, false);
                itemholder = new ViewHolder(view);
                view.setTag(itemholder);
            } else {
                itemholder = (ViewHolder) view.getTag();
            }

            itemholder.title.setText(goodItem.title);
            itemholder.detail.setText(goodItem.sku);
            itemholder.image.load(goodItem.imageUrl);
            itemholder.num.setText(context.getString(R.string.verify_phone_good_num,
                    goodItem.num));

            itemholder.price.setText(
                    context.getString(
                            R.string.verify_phone_good_price,
                            goodItem.payPrice
                    )
            );

            return view;
        }

        class ViewHolder {
            YzImgView image;
            TextView title;
            TextView detail;
            TextView price;
            TextView num;

            public ViewHolder(View view) {
                image = (YzImgView) view.findViewById(R.id.verify_item_image);
                title = (TextView) view.findViewById(R.id.verify_item_good_title);
                detail = (TextView) view.findViewById(R.id.verify_item_good_detail);
                price = (TextView) view.findViewById(R.id.verify_item_good_price);
                num = (TextView) view.findViewById(R.id.verify_item_good_num);
            }
        }
    }

}
