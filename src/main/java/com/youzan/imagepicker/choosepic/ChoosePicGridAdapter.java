/*
 * Binds a RecyclerView grid of square picture cells, with an optional camera cell at position 0
 * that shifts every picture index by one. Each picture cell loads its file URI, reports taps on
 * the image to OnShowImageItemClickListener, and, when selectMode is not 1, lets its selection
 * sign toggle membership in selectedPicUris through ChoosePicGridAdapter$4, which reads and writes
 * this adapter's package-private fields. Cell size is worked out from the screen width, the column
 * spacing dimension and columnCount on every bind. setPicUris must be called before the grid asks
 * for its item count, and each click listener must be set before its cell can be clicked.
 */
package com.youzan.imagepicker.choosepic;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.youzan.imagepicker.ImagePickerUtil;
import com.youzan.imagepicker.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;
import com.youzan.yzimg.Listener;
import com.youzan.yzimg.YzImgView;

import java.util.ArrayList;
import java.util.List;

public class ChoosePicGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TAKE_PHOTO = 1;
    private static final int TYPE_SHOW_IMAGE = 2;
    Context context;
    /**
     * The most pictures that can be selected; the value 1 also hides the selection sign on every
     * cell.
     */
    int selectMode;
    /**
     * ChoosePicGridAdapter$4 adds and removes URIs in this list directly, so after
     * setSelectedPicUris the caller's own list is the one changed.
     */
    ArrayList<String> selectedPicUris = new ArrayList<>();
    OnSelectedPicUrisChangedListener onSelectedPicUrisChangedListener;
    private boolean showTakePhoto = false;
    private int columnCount = 3;
    private int maxPicCount = 100;
    private List<String> picUris;
    private OnTakePhotoItemClickListener onTakePhotoItemClickListener;
    private OnShowImageItemClickListener onShowImageItemClickListener;

    public ChoosePicGridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // With the camera cell, 5 pictures give 6 items; picUris must be set before this runs, or
        // a NullPointerException is thrown.
        return showTakePhoto ? picUris.size() + 1 : picUris.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the camera cell, and only while showTakePhoto is true.
        if (showTakePhoto && position == 0) {
            return TYPE_TAKE_PHOTO;
        }
        return TYPE_SHOW_IMAGE;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The width minus twice the column spacing is split evenly: a 1080-pixel screen, spacing 8
        // and 3 columns give (1080 - 16) / 3 = 354 pixels after the int cast truncates.
        int itemWidth = (int) ((context.getResources().getDisplayMetrics().widthPixels - 2 * context.getResources().getDimension(R.dimen.pic_grid_column_spacing)) / columnCount);

        // Dispatch follows the holder's type, which onCreateViewHolder chose from getItemViewType,
        // so each cast matches the holder's class.
        switch (holder.getItemViewType()) {
            case TYPE_TAKE_PHOTO:
                bindTakePhotoItem((TakePhotoViewHolder) holder, itemWidth);
                break;
            case TYPE_SHOW_IMAGE:
                bindShowImageItem((ShowImageViewHolder) holder, position, itemWidth);
                break;
            default:
                //do nothing
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // Any view type other than TYPE_TAKE_PHOTO gets a picture holder.
        if (TYPE_TAKE_PHOTO == viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View itemView = layoutInflater.inflate(R.layout.pic_grid_take_photo_item, parent, false);
            viewHolder = new TakePhotoViewHolder(itemView);
        } else { //TYPE_SHOW_IMAGE
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View itemView = layoutInflater.inflate(R.layout.pic_grid_show_image_item, parent, false);
            viewHolder = new ShowImageViewHolder(itemView);
        }

        return viewHolder;
    }

    /**
     * 设置是否在第一个格子中显示一个照相机图标
     *
     * @param showTakePhoto
     */
    public void setShowTakePhoto(boolean showTakePhoto) {
        // Only the flag is stored; the item count and positions change when the RecyclerView next
        // asks for them.
        if (this.showTakePhoto == showTakePhoto) {
            return;
        }
        this.showTakePhoto = showTakePhoto;
    }

    public boolean isShowTakePhoto() {
        return showTakePhoto;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public void setSelectedPicUris(ArrayList<String> selectedPicUris) {
        this.selectedPicUris = selectedPicUris;
    }

    public void setOnSelectedPicUrisChangedListener(OnSelectedPicUrisChangedListener onSelectedPicUrisChangedListener) {
        this.onSelectedPicUrisChangedListener = onSelectedPicUrisChangedListener;
    }

    public void setPicUris(List<String> picUris) {
        this.picUris = picUris;
    }

    public void setOnTakePhotoItemClickListener(OnTakePhotoItemClickListener onTakePhotoItemClickListener) {
        this.onTakePhotoItemClickListener = onTakePhotoItemClickListener;
    }

    public void setOnShowImageItemClickListener(OnShowImageItemClickListener onShowImageItemClickListener) {
        this.onShowImageItemClickListener = onShowImageItemClickListener;
    }

    /**
     * columnCount divides the usable width in onBindViewHolder, so it sets each cell's size.
     */
    public ChoosePicGridAdapter(Context context, boolean showTakePhoto, int columnCount) {
        this(context);
        this.showTakePhoto = showTakePhoto;
        this.columnCount = columnCount;
    }

    private void bindTakePhotoItem(TakePhotoViewHolder viewHolder, int imageSize) {
        int itemWidth = imageSize;
        // Giving the container the same width and height makes the cell square.
        viewHolder.getContainer().getLayoutParams().width = itemWidth;
        viewHolder.getContainer().getLayoutParams().height = itemWidth;

        viewHolder.getContainer().setOnClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // Throws a NullPointerException if no take-photo listener has been set.
                onTakePhotoItemClickListener.onTakePhotoClick();
            }
        });
    }

    private void bindShowImageItem(final ShowImageViewHolder holder, final int position, int imageSize) {
        final int itemWidth = imageSize;
        holder.getItemContainer().getLayoutParams().width = itemWidth;
        holder.getItemContainer().getLayoutParams().height = itemWidth;

        holder.getImage().getLayoutParams().width = itemWidth;
        holder.getImage().getLayoutParams().height = itemWidth;

        // With the camera cell, adapter position 3 maps to picUris index 2.
        final String picUri = showTakePhoto ? picUris.get(position - 1) : picUris.get(position);

        // The target size matches the cell width, so the image is loaded at the size it is shown.
        holder.getImage().setTargetSize(imageSize, imageSize).loadWithListener(ImagePickerUtil.toFileUri(picUri),
                new Listener() {
                    @Override
                    public void onImageLoaded() {

                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }
                });

        holder.getImage().setOnClickListener(new View.OnClickListener() {
            @AutoTrackInstrumented
            @Override
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // Passes the whole picture list and the live selection list together with the
                // bound position.
                onShowImageItemClickListener.onImageClick(picUris, selectedPicUris, position);
            }
        });

        // With a limit of one picture the selection sign is hidden
        if (selectMode == 1) {
            holder.getSelectedSignContainer().setVisibility(View.GONE);
        } else {
            // The sign and mark are set again on every bind because a recycled holder still shows
            // the previous picture's state.
            holder.getSelectedSign().setBackgroundResource(isSelected(picUri) ?
                    R.mipmap.grid_checked : R.mipmap.grid_unchecked);
            holder.getSelectedMark().setVisibility(isSelected(picUri) ? View.VISIBLE : View.GONE);
            // A new listener on each bind captures this picUri and holder, so a recycled cell
            // toggles the picture it now shows.
            holder.getSelectedSignContainer().setOnClickListener(new ChoosePicGridAdapter$4(this, picUri, holder));
        }
    }

    /**
     * Linear scan using equals: a null entry in selectedPicUris throws a NullPointerException,
     * while a null picUri never matches.
     */
    boolean isSelected(String picUri) {
        boolean isSelected = false;

        for (int i = 0; i < selectedPicUris.size(); i++) {
            if (selectedPicUris.get(i).equals(picUri)) {
                isSelected = true;
                break;
            }
        }

        return isSelected;
    }

    public interface OnSelectedPicUrisChangedListener {
        /**
         * Receives the live selectedPicUris list after each add or remove, not a copy.
         */
        void onSelectedPicUrisChanged(ArrayList<String> selectedPicUris);
    }

    public interface OnTakePhotoItemClickListener {
        void onTakePhotoClick();
    }

    public interface OnShowImageItemClickListener {
        void onImageClick(List<String> picUris, List<String> selectedPicUris, int position);
    }

    /**
     * Item中显示图片的类型
     */
    static class ShowImageViewHolder extends RecyclerView.ViewHolder {
        private final YzImgView image;
        private final ImageView selectedMark;
        private final ImageView selectedSign;
        private final RelativeLayout selectedSignContainer;
        private final RelativeLayout itemContainer;

        /**
         * Each view is looked up once here, so later binds reuse the same references.
         */
        public ShowImageViewHolder(View itemView) {
            super(itemView);
            this.image = (YzImgView) itemView.findViewById(R.id.pic_grid_item_image);
            this.selectedMark = (ImageView) itemView.findViewById(R.id.pic_grid_item_image_selected_mark);
            this.selectedSign = (ImageView) itemView.findViewById(R.id.pic_grid_item_image_selected_sign);
            this.selectedSignContainer = (RelativeLayout) itemView.findViewById(R.id.pic_grid_item_image_selected_sign_container);
            this.itemContainer = (RelativeLayout) itemView.findViewById(R.id.pir_grid_show_image_item_container);
        }

        public YzImgView getImage() {
            return image;
        }

        public RelativeLayout getSelectedSignContainer() {
            return selectedSignContainer;
        }

        public ImageView getSelectedMark() {
            return selectedMark;
        }

        public ImageView getSelectedSign() {
            return selectedSign;
        }

        public RelativeLayout getItemContainer() {
            return itemContainer;
        }
    }

    /**
     * Item 显示照相机的类型
     */
    private static class TakePhotoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final FrameLayout container;

        public TakePhotoViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.pic_grid_take_photo_item_image);
            this.container = (FrameLayout) itemView.findViewById(R.id.pic_grid_take_photo_item_container);
        }

        public FrameLayout getContainer() {
            return container;
        }
    }
}
