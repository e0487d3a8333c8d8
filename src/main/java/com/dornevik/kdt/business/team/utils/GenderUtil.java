/*
 * Converts a gender label to a code by comparing it with the first three entries of the gender
 * string array: entry 0 gives "1", entry 1 gives "2", and anything else, including null, gives
 * "0".
 */
package com.dornevik.kdt.business.team.utils;

import android.content.Context;

import com.dornevik.kdt.business.team.R;

/**
 * 获取性别标识符
 */
public class GenderUtil {
    public static String getGenderCode(Context context, String genderTxt){
        String code = "0";
        String[] genderList = context.getResources().getStringArray(R.array.setting_account_gender);
        if(genderList[0].equals(genderTxt)){
           //男
            code = "1";
        }else if(genderList[1].equals(genderTxt)){
            //女
            code = "2";
        }else if(genderList[2].equals(genderTxt)){
            //保密
            code = "0";
        }
        return code;
    }
}
