/*
 * HunterView that chooses its columns from the item count before showing items: 4 columns when the
 * count divides by 4, otherwise 3.
 */
package com.youzan.mobile.share.hunterview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

public class SmartHunterView extends HunterView{

    public SmartHunterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartHunterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 8 items give 4 columns, 6 give 3, and an empty list gives 4 since 0 % 4 is 0; a null list
     * keeps the current columns.
     */
    @Override
    public void setHunterItemList(List<HunterItem> hunterList) {
        if(hunterList != null){
            if( hunterList.size() % 4 == 0){
                setColumnNum(4);
            }else{
                setColumnNum(3);
            }
        }
        super.setHunterItemList(hunterList);
    }
}
