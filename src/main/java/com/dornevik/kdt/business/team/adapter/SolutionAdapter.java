/*
 * Feeds a grid with either industry solutions or shop templates, chosen by layoutMode. Mode 0
 * draws solutionItems with a bundled icon per type and a default badge. Mode 1 draws templateItems
 * with a remote image and marks the template in use as the homepage. The three setters return the
 * adapter so they can be chained. Count and item lookup prefer solutionItems whenever it is set,
 * fall back to templateItems, and give 0 items and null when neither is set.
 */
package com.dornevik.kdt.business.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevik.kdt.business.team.R;
import com.dornevik.kdt.business.team.entity.SolutionItem;
import com.dornevik.kdt.business.team.entity.TemplateItem;
import com.dornevik.kdt.core.utils.ViewHolderUtils;
import com.dornevik.kdt.core.utils.ViewUtils;
import com.youzan.yzimg.YzImgView;

import java.util.List;

/**
 * 解决方案选择器适配器
 */
public class SolutionAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<SolutionItem> solutionItems;

    private List<TemplateItem> templateItems;

    //1为模板选择页面 0为行业解决方案页面
    private int layoutMode = 0;

    /**
     * Icons in the order that getIconByTypeId uses. The index is not the type id: type 3 has no
     * entry, and types 4 to 6 map to indexes 3 to 5.
     */
    static final int[] iconResIds;

    static {
        iconResIds = new int[]{R.drawable.solution_icon_general, R.drawable.solution_icon_food, R.drawable.solution_icon_flowers, R.drawable.solution_icon_offline_shop, R.drawable.solution_icon_ecommerce, R.drawable.solution_icon_cosmetic};
    }

    public SolutionAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public SolutionAdapter setSolutionItems(List<SolutionItem> solutionItems) {
        this.solutionItems = solutionItems;

        return this;
    }

    public SolutionAdapter setTemplateItems(List<TemplateItem> templateItems) {
        this.templateItems = templateItems;

        return this;
    }

    @Override
    public int getCount() {
        if (solutionItems != null) {
            return solutionItems.size();
        } else if (templateItems != null){
            return templateItems.size();
        }else{
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (solutionItems != null) {
            return solutionItems.get(position);
        } else if (templateItems != null){
            return templateItems.get(position);
        }else{
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item_industry_solution, parent, false);
        }

        YzImgView solutionImage = (YzImgView) ViewHolderUtils.getCachedView(convertView, R.id.solution_image);
        TextView solutionName = (TextView) ViewHolderUtils.getCachedView(convertView, R.id.solution_name);
        ImageView defaultIcon = (ImageView) ViewHolderUtils.getCachedView(convertView, R.id.solution_default_icon);
        ImageView usingIcon = (ImageView) ViewHolderUtils.getCachedView(convertView, R.id.solution_using_icon);

        // Mode 1 reads templateItems at this position, so templateItems must hold at least
        // getCount() entries while this mode is on.
        if (1 == layoutMode){
            defaultIcon.setVisibility(View.GONE);
            // Height 0 with weight 1 lets the enclosing LinearLayout size the image from leftover
            // space along its axis. The 15dp vertical and 25dp horizontal margins are converted to
            // pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 1;
            layoutParams.bottomMargin = ViewUtils.dpToPx(parent.getContext(), 15);
            layoutParams.topMargin = ViewUtils.dpToPx(parent.getContext(), 15);
            layoutParams.rightMargin = ViewUtils.dpToPx(parent.getContext(), 25);
            layoutParams.leftMargin = ViewUtils.dpToPx(parent.getContext(), 25);
            solutionImage.setLayoutParams(layoutParams);
            solutionImage.setPlaceholderResource(0);
            solutionImage.load(templateItems.get(position).getImgUrl());

            solutionName.setText(templateItems.get(position).getName());

            // The homepage template shows the shop_template_using text in green, replacing the
            // name written just above.
            if (templateItems.get(position).isHomepage()){
                usingIcon.setVisibility(View.VISIBLE);
                solutionName.setTextColor(parent.getContext().getResources().getColor(R.color.font_green));
                solutionName.setText(parent.getContext().getResources().getString(R.string.shop_template_using));

            }else{
                // Both branches set icon, colour and text because cells are recycled between
                // templates.
                usingIcon.setVisibility(View.GONE);
                solutionName.setTextColor(parent.getContext().getResources().getColor(R.color.item_tip));
                solutionName.setText(templateItems.get(position).getName());
            }
        }else{
            // Mode 0 uses a local drawable picked from type_id rather than a URL.
            solutionImage.setImageRes(getIconByTypeId(solutionItems.get(position).getType_id()));
            solutionName.setText(solutionItems.get(position).getName());

            // Both cases set the badge visibility so a recycled cell does not keep a badge from
            // another solution.
            if (solutionItems.get(position).isIs_default()) {
                defaultIcon.setVisibility(View.VISIBLE);
            } else {
                defaultIcon.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Maps a solution type to its icon. Type 3, negative values and values above 6 fall through
     * the switch and keep image_default. For example, type_id 5 gives iconResIds[4], the ecommerce
     * icon.
     */
    private int getIconByTypeId(int type_id) {

        int iconResId = R.drawable.image_default;

        switch (type_id) {
            case 0:
                iconResId = iconResIds[0];
                break;
            case 1:
                iconResId = iconResIds[1];
                break;
            case 2:
                iconResId = iconResIds[2];
                break;
            case 4:
                iconResId = iconResIds[3];
                break;
            case 5:
                iconResId = iconResIds[4];
                break;
            case 6:
                iconResId = iconResIds[5];
                break;
        }

        return iconResId;
    }

    /**
     * Takes effect at the next getView. 1 selects the template layout, and any other value behaves
     * like 0.
     */
    public SolutionAdapter setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        return this;
    }
}
