/*
 * A pending-orders banner. updateCounts decides its look: a two-slot layout when both
 * waiting-delivery and waiting-feedback counts are positive, a single slot reused for whichever
 * one is positive, or the whole view hidden. Counts of 100 or more are shown as 99+. Taps go to an
 * optional ItemClickListener with 0 for feedback and 1 for delivery.
 */
package com.dornevik.kdt.business.overview.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.kdt.R;

public class OrderActionLayout extends LinearLayout {

    /**
     * The constructor's context, kept for inflating the layout.
     */
    private Context context;
    private RelativeLayout singleEventLayout;
    private LinearLayout doubleEventLayout;
    /**
     * May be null; it is checked at click time, so it can be set before or after updateCounts.
     */
    private ItemClickListener itemClickListener;
    private TextView singleEventCountText;
    private TextView feedbackCountText;
    private TextView deliveryCountText;
    private LinearLayout feedbackLayout;
    private LinearLayout deliveryLayout;
    private ImageView singleEventIcon;
    private TextView singleEventTitle;

    /**
     * Only the XML-inflation constructor exists, so the view is built from a layout file or with
     * attrs passed explicitly.
     */
    public OrderActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * whichTab is 0 for the feedback slot and 1 for the delivery slot.
     */
    public interface ItemClickListener {
        void onItemClick(int whichTab);
    }

    private void initViews() {
        // attachToRoot true makes the returned view this layout itself, so the lookups below
        // search its own children.
        View view = LayoutInflater.from(context).inflate(R.layout.action_layout, this, true);

        singleEventLayout = (RelativeLayout) view.findViewById(R.id.overview_single_event_pending_layout);
        singleEventCountText = (TextView) view.findViewById(R.id.overview_single_event_count_text);
        singleEventIcon = (ImageView) view.findViewById(R.id.overview_single_event_pending_icon);
        singleEventTitle = (TextView) view.findViewById(R.id.overview_single_event_pending_title);

        doubleEventLayout = (LinearLayout) view.findViewById(R.id.overview_double_event_pending_layout);
        feedbackCountText = (TextView) view.findViewById(R.id.overview_wait_feedback_count_text);
        deliveryCountText = (TextView) view.findViewById(R.id.overview_wait_send_goods_count_text);

        feedbackLayout = (LinearLayout) view.findViewById(R.id.overview_wait_feedback_layout);
        deliveryLayout = (LinearLayout) view.findViewById(R.id.overview_wait_delivery_layout);
    }

    /**
     * Each count is capped for display: 99 shows 99, 100 or 250 show 99+. Visibility uses only
     * positive counts, so 0 and negatives both count as nothing pending, for example (0, 0) or
     * (-1, 0) hide the view.
     */
    public void updateCounts(int waitDeliveryCount, int waitFbCount) {
        String textDelivery;
        if (waitDeliveryCount < 100) {
            textDelivery = waitDeliveryCount + "";
        } else {
            textDelivery = "99+";
        }

        String textFeedback;
        if (waitFbCount < 100) {
            textFeedback = waitFbCount + "";
        } else {
            textFeedback = "99+";
        }

        // Both pending, for example (3, 2): the double layout shows delivery 3 and feedback 2, and
        // the single slot is hidden.
        if (waitDeliveryCount > 0 && waitFbCount > 0) {
            this.setVisibility(View.VISIBLE);
            singleEventLayout.setVisibility(View.GONE);
            doubleEventLayout.setVisibility(View.VISIBLE);

            feedbackCountText.setText(textFeedback);
            deliveryCountText.setText(textDelivery);

            // Listeners are created again on every call and replace the previous ones on the same
            // views.
            feedbackLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(0);
                    }
                }
            });

            deliveryLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(1);
                    }
                }
            });


        } else if (waitFbCount > 0) {
            this.setVisibility(View.VISIBLE);
            singleEventLayout.setVisibility(View.VISIBLE);
            doubleEventLayout.setVisibility(View.GONE);
            singleEventIcon.setImageResource(R.drawable.user_rights_icon);
            singleEventTitle.setText(R.string.overview_feedback_orders_text);
            singleEventCountText.setText(textFeedback);
            singleEventLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(0);
                    }
                }
            });

        } else if (waitDeliveryCount > 0) {
            this.setVisibility(View.VISIBLE);

            singleEventLayout.setVisibility(View.VISIBLE);
            doubleEventLayout.setVisibility(View.GONE);
            singleEventIcon.setImageResource(R.drawable.wait_delivery_icon);
            singleEventTitle.setText(R.string.overview_wait_delivery_text);
            singleEventCountText.setText(textDelivery);
            singleEventLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(1);
                    }
                }
            });

        } else {
            this.setVisibility(View.GONE);
        }
    }
}
