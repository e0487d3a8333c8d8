/*
 * Supplies the drop-down rows of a folder Spinner, showing each folder's name, its image count, a
 * sign on the row at selectedIndex and a 75-by-75 thumbnail of its top image. Rows read from the
 * list given to setFolders by position, while ArrayAdapter takes the row count from the objects
 * passed to the constructor, so setFolders must be called first with a list at least as long as
 * those objects. The context must be an Activity, because each row is widened to the display
 * width.
 */
package com.youzan.imagepicker.choosepic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.imagepicker.ImagePickerUtil;
import com.youzan.imagepicker.R;
import com.youzan.yzimg.YzImgView;

import java.util.List;

public class FolderListSpinnerAdapter extends ArrayAdapter {
    private List<ImageItem> folders;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first folder is marked until setSelectedIndex changes it.
     */
    private int selectedIndex = 0;

    public FolderListSpinnerAdapter(Context context, int resource, int id, List objects) {
        super(context, resource, id, objects);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setFolders(List<ImageItem> folders) {
        this.folders = folders;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only a missing one is inflated, so every view below is set
        // again on each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.choose_pic_spinner_item, parent, false);
        }

        YzImgView topImage = (YzImgView) convertView.findViewById(R.id.top_image);
        ImageView selectedSign = (ImageView) convertView.findViewById(R.id.selected_sign);
        TextView folder_name = (TextView) convertView.findViewById(R.id.folder_name);
        TextView image_counts = (TextView) convertView.findViewById(R.id.image_counts);

        folder_name.setText(folders.get(position).getFolderName());
        // The image count is formatted with the count string resource from the context.
        image_counts.setText(String.format(context.getString(R.string.count), folders.get(position).getImageCount()));
        selectedSign.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);


        //这里是让spinner下拉列表选项填充父容器宽度
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        convertView.setMinimumWidth(outSize.x);

        String imgPath = folders.get(position).getTopImagePath();
        topImage.setTargetSize(75, 75).load(ImagePickerUtil.toFileUri(imgPath));

        return convertView;
    }
	
	public void setSelectedIndex(int selectedIndex) {
		// Takes effect the next time the drop-down rows are drawn.
		this.selectedIndex = selectedIndex;
	}
}
