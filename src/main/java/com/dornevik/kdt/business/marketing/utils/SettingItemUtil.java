/*
 * Helpers for settings-item screens. They wire a click that starts an activity for result through
 * a fragment, with an optional veto callback. Other helpers shorten text, set view visibility, and
 * read trimmed EditText text. The rest apply the normal or hint colour from the medium module's
 * resources to EditTexts and manage a focus-dependent hint.
 */
package com.dornevik.kdt.business.marketing.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dornevik.kdt.medium.R;
import com.youzan.mobile.growinganalytics.auto.AutoTrackHelper;
import com.youzan.mobile.growinganalytics.auto.AutoTrackInstrumented;

public class SettingItemUtil {
    /**
     * 为点击中点click按钮的Item设置点击 开启Activity的方法，new Intent() 后会调用onBeforeStart
     * @param parent 父图
     * @param fragment 当前fragment，用来startActForResult
     * @param clickViewId 要设置点击的id
     * @param targetClass 设置点击后要跳转的地方
     * @param onBeforeStartActivityListener 在new Intent之后的接口回调，以方便直接监听，如果返回的是false，则禁止startActForResult
     */
    public static void setupActivityClick(final View parent,final Fragment fragment,int clickViewId, final Class<?> targetClass, final int requestCode, final onBeforeStartActivityListener onBeforeStartActivityListener){
        // A null parent or fragment, or a missing view, silently leaves the click unwired.
        if(parent == null || fragment == null){
            return;
        }
        View view = parent.findViewById(clickViewId);
        if(view == null){
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoTrackInstrumented
            public void onClick(View v) {
                AutoTrackHelper.trackViewOnClick(v);
                // The intent is built at click time from fragment.getActivity(), so the callback
                // can add extras. If the callback returns false, the start is cancelled; otherwise
                // the result comes back to the fragment under requestCode.
                Intent intent = new Intent(fragment.getActivity(), targetClass);
                if(onBeforeStartActivityListener != null){
                    if(!onBeforeStartActivityListener.onBeforeStart(intent)){
                        return;
                    }
                }
                fragment.startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * 接口类，快捷采用onBeforeStart来判断是否禁止跳转
     */
    public interface onBeforeStartActivityListener {
        /**
         * @return 返回true，不作处理，正常跳转。false，禁止跳转
         */
        boolean onBeforeStart(Intent intent);
    }

    /**
     * 截取长度，10个及以上时保留前9个并加省略号
     * @param content 文本内容
     * @return 截取结果
     */
    public static String truncateText(String content){
        // Null or empty input and strings under 10 characters are returned unchanged. A
        // 10-character "abcdefghij" becomes "abcdefghi...", which is 12 characters.
        if(TextUtils.isEmpty(content)){
            return content;
        }
        if(content.length() < 10){
            return content;
        }
        return content.substring(0, 9) + "...";
    }

    /**
     * 使某个EditText禁止修改
     * @param context 上下文
     * @param editText 要设置的editText。
     */
    public static void disableInput(Context context, EditText editText){
        // Disables editing and shows the text in the hint colour, so the field reads as inactive.
        editText.setEnabled(false);
        int color = getItemTextHintColor(context);
        editText.setTextColor(color);
    }

    /**
     * 使view隐藏
     */
    public static void hideView(View parent, int viewId){
        // Uses GONE, so the hidden view also gives up its layout space.
        setViewVisibility(parent, viewId, false);
    }

    /**
     * 获取Item textColor
     * @param context 上下文
     * @return 默认文字的颜色
     */
    public static int getItemTextColor(Context context){
        return context.getResources().getColor(R.color.item_text);
    }

    /**
     * 设置View的visibility
     * @param parent 父View
     * @param viewId 要设置的id
     * @param isVisible 是否将其显示
     */
    public static void setViewVisibility(View parent, int viewId, boolean isVisible){
        // parent must be non-null because it is dereferenced; a view id it does not contain is
        // ignored.
        View view = parent.findViewById(viewId);
        if(view == null){
            return;
        }
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取EditText的文本内容
     * @param editText 文本框
     * @return 值
     */
    public static String getTrimmedText(EditText editText){
        return editText.getText().toString().trim();
    }

    /**
     * 转换成#FF8859这样的字符串
     * @param hexColor 0xFF8859这样的字符串
     * @return #FF8859这样的字符串
     */
    public static String toHexColor(String hexColor){
        // Replaces every "0x" occurrence, so "0xFF8859" becomes "#FF8859".
        return hexColor.replace("0x", "#"); //#FF8859这样的字符串
    }

    /**
     * 获取Item text hint color
     * @param context 上下文
     * @return 默认文字hint的颜色
     */
    public static int getItemTextHintColor(Context context){
        return context.getResources().getColor(R.color.item_text_hint);
    }

    /**
     * 设置点击时的hint
     * @param editText 文本输入框
     */
    public static void setupFocusHint(final EditText editText){
        if(editText == null){
            return;
        }
        // Replaces any existing focus listener. On focus, an empty field clears its hint and a
        // filled one moves the cursor to the end. Losing focus always restores the
        // click_and_setting hint, which shows only while the field is empty.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String name = editText.getText().toString().trim();
                if (hasFocus) {
                    if("".equals(name)){
                        editText.setHint("");
                    } else {
                        editText.setSelection(name.length());
                    }
                } else {
                    editText.setHint(R.string.click_and_setting);
                }
            }
        });
    }

    /**
     * 根据条件去设置值的颜色，以方便一些特殊的颜色因素
     * @param context 方位获取颜色的context
     * @param editText 要设置颜色的文本框
     * @param fieldValue value
     * @param exception 当value是这个内容时，颜色是淡色
     */
    public static void bindTextColor(Context context, EditText editText, String fieldValue, String exception){
        // fieldValue must be non-null, because equals is called on it. When it matches exception
        // the text is drawn in the hint colour, otherwise in the normal item colour; the text is
        // set after the colour.
        int color = getItemTextColor(context); //获取默认的item颜色
        int GrayColor = getItemTextHintColor(context); //获取默认的item hint颜色
        if(fieldValue.equals(exception)){
            editText.setTextColor(GrayColor);
        }else {
            editText.setTextColor(color);
        }
        editText.setText(fieldValue);
    }
}
