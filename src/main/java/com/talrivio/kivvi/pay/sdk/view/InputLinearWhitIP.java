/*
 * A layout holding four EditText fields for an IPv4 address, one per octet, with matching strings
 * that the per-field watchers fill. set joins the four field texts with dots and saves them under
 * the item's group and key only when none is empty. The watchers call it after each accepted
 * change, and isPositiveInteger is the shared test they use to accept an octet.
 */
package com.talrivio.kivvi.pay.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talrivio.kivvi.pay.sdk.KivviPayManagerAPI;
import com.talrivio.kivvi.pay.sdk.bean.SettingItem;
import com.talrivio.kivvi.pay.sdk.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputLinearWhitIP extends LinearLayout {
    private EditText firstOctetField;
    EditText secondOctetField;
    EditText thirdOctetField;
    EditText fourthOctetField;
    /**
     * These hold the last non-empty trimmed text each watcher saw. set reads the EditText contents
     * instead.
     */
    String firstOctet ;
    String secondOctet ;
    String thirdOctet ;
    String fourthOctet ;
    private KivviPayManagerAPI api;
    private Context context;


    public void set(SettingItem item){
        if (!TextUtils.isEmpty( firstOctetField.getText().toString()) && !TextUtils.isEmpty( secondOctetField.getText().toString())
                && !TextUtils.isEmpty(thirdOctetField.getText().toString()) && !TextUtils.isEmpty(fourthOctetField.getText().toString())) {
            String iPAddress = this.firstOctetField.getText().toString() + "." + this.secondOctetField.getText().toString() + "." + this.thirdOctetField.getText().toString() + "." + this.fourthOctetField.getText().toString();
            try {
                // A new API object is built for each save. If its constructor throws, the
                // exception message is toasted and nothing is saved.
                this.api = new KivviPayManagerAPI();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShortToast(e.getMessage(), this.context);
                return;
            }

            this.api.saveSetting(item.group, item.key, iPAddress);
        }

    }

    public static boolean isPositiveInteger(String value) {
        // Accepts an optional leading "+" followed by a non-zero digit and any further digits.
        // "7", "+12" and "255" match; "0", "05", "" and "-1" do not.
        return matchesPattern("^\\+?[1-9][0-9]*$", value);
    }

    private static boolean matchesPattern(String regex, String input) {
        // The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    protected InputLinearWhitIP() {
        super(null);
    }
}
