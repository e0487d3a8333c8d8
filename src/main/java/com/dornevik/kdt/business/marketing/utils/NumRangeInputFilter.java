package com.dornevik.kdt.business.marketing.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

/**
 * Allows only values from 1 to 9.9 with at most one decimal digit; a rejected edit returns the
 * replaced text, which leaves the field unchanged.
 */
public class NumRangeInputFilter implements InputFilter{
   //限制输入范围为1到9.9，小数点后最多一位
    /*重写InputFilter的filter方法
     * CharSequence    source:键盘输入的字符串
     * start           source 中新输入部分的开始位置
     * end             source 中新输入部分的结束位置
     * Spanned         dest:表示原来的文本
     * int    dstart   dest 中被替换部分的开始位置
     * int    dend     dest 中被替换部分的结束位置
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();
        //输入框为空时，去掉输入内容末尾多余的0
        if (!TextUtils.isEmpty(sourceText) && sourceText.contains(".") &&
                sourceText.endsWith("0") && TextUtils.isEmpty(destText)) {
            // With an empty field a pasted "5.00" becomes "5", and "5.50" becomes "5.5"; the
            // result is then checked like any other input.
            while (sourceText.endsWith("0")) {
                sourceText = sourceText.substring(0, sourceText.length() - 1);
            }
            if (sourceText.length() > 1 && sourceText.endsWith(".")) {
                sourceText = sourceText.substring(0, sourceText.length() - 1);
            }
            source = sourceText;
            start = 0;
            end = sourceText.length();
        }else if (TextUtils.isEmpty(sourceText)) {
            // Deletions have empty source and are always allowed, so deleting can leave values
            // below 1.
            return "";
        }

        //验证输入
        //注意这个位置不能是end
        String newText = destText.substring(0, dstart)
                + sourceText.substring(start, end)
                + destText.substring(dend, dest.length());
        android.util.Log.v("temp", "-" + newText);
            /* 0~9 加一个‘.’ 用正则来表述 [0-9\\.] 或者*/
        if (!newText.matches("([0-9]|\\.)*")) {
            Log.d("TAG", "!纯数字加小数点");
            return dest.subSequence(dstart, dend);
        }
        if (newText.contains(".")){
            //禁止第一位输入点
            if (newText.startsWith(".")) {
                Log.d("TAG", "第一位就是小数点");
                return dest.subSequence(dstart, dend); // 拒绝本次输入
            }
            //不能输入两个点，
            if (newText.indexOf(".") != newText.lastIndexOf(".")) {
                Log.d("TAG", "不止一个小数点");
                return dest.subSequence(dstart, dend); // 拒绝本次输入
            }
        }
        // newText holds only digits and at most one dot that is not first, so this parses; "5."
        // parses as 5.
        double newValue = Double.parseDouble(newText);
        //判断整体输入的合理性
        if (newValue > 9.9) {
            Log.d("TAG", "超出最大值");
            return dest.subSequence(dstart, dend);
        }
        // Because of this single digit "0" is refused, and typing "1" then "0" is refused too as
        // 10 is over 9.9.
        if (newValue < 1) {
            Log.d("TAG", "超出最小值");
            return dest.subSequence(dstart, dend);
        }
        //判断小数点之后的输入长度以及规范输入格式
        //判断是否有小数点，即是否有小数部分
        if (newText.contains(".")) {
            if (!newText.endsWith(".")){
                //判断小数点后的位数（长度）
                if (newText.split("\\.")[1].length() > 1) {
                    Log.d("TAG", "保证小数点后只能输入两位");
                    return dest.subSequence(dstart, dend);
                }
            }

        }else {
            //判断不能以点开头和首位只能有一个0
            if (newText.startsWith(".")||newText.startsWith("00")) {
                Log.d("TAG", "首位只能有一个0");
                return dest.subSequence(dstart, dend);
            }
        }

        // 如果整体符合预要匹配的规则则直接返回
        Log.d("TAG", "正常情况");
        return source;
    }

}
