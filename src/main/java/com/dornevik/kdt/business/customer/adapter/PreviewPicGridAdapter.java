/*
 * Shows local image files as a three-column grid of square cells and reports each tap with the
 * whole path list and the tapped position. Paths come from setImagePaths and the tap callback from
 * setItemClickListener. Both are read at bind or tap time, and setImagePaths does not refresh the
 * grid on its own.
 */
package com.dornevik.kdt.business.customer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dornevik.kdt.business.customer.R;
import com.dornevik.kdt.core.utils.ImageUtils;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.yzimg.YzImgView;

import java.util.ArrayList;

public class PreviewPicGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<String> imagePaths;
    private Context context;
    private OnImageItemClickListener itemClickListener;

    public PreviewPicGridAdapter(Context context) {
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_preview_pic_grid_item, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder0, int position) {
        // The cell side is the screen width minus two column gaps, divided by three. For a 1080 px
        // screen with a 15 px gap, that is (1080 − 30) / 3 = 350 px. Container and image are both
        // set to this square on every bind, so recycled holders also get the size.
        int columnSize = (int) ((context.getResources().getDisplayMetrics().widthPixels - 2 * context.getResources().getDimension(R.dimen.pic_grid_column_spacing)) / 3.0F);
        ImageViewHolder holder = (ImageViewHolder) holder0;
        holder.getContainer().getLayoutParams().width = columnSize;
        holder.getContainer().getLayoutParams().height = columnSize;
        holder.getImage().getLayoutParams().width = columnSize;
        holder.getImage().getLayoutParams().height = columnSize;
        String imagePath = imagePaths.get(position);
        holder.getImage().load(ImageUtils.toFileUrl(imagePath));
        bindItemClick(holder,position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty until setImagePaths is called.
        if (imagePaths != null) {
            return imagePaths.size();
        }
        return 0;
    }


    public void setItemClickListener(OnImageItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private static class ImageViewHolder extends RecyclerView.ViewHolder {

        private final YzImgView image;
        private final FrameLayout container;

        ImageViewHolder(View itemView) {
            super(itemView);
            this.image = (YzImgView) itemView.findViewById(R.id.fragment_preview_pic_grid_item_image);
            this.container = (FrameLayout) itemView.findViewById(R.id.fragment_preview_pic_grid_item_container);
        }

        YzImgView getImage() {
            return image;
        }

        FrameLayout getContainer() {
            return container;
        }
    }

    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    /**
     * position is captured at bind time. The listener is called without a null check, so it must
     * be set before any cell can be tapped.
     */
    private void bindItemClick(final ImageViewHolder holder, final int position) {
        holder.getImage().setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                itemClickListener.onImageClick(imagePaths, position);
            }
        });
    }

    public interface OnImageItemClickListener {
        void onImageClick(ArrayList<String> imagePaths, int position);
    }
}
