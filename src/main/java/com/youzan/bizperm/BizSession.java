/*
 * Keeps the signed-in staff's role, staffId and kdtId, read from and written to the private
 * SharedPreferences file biz_session. get builds a fresh object from what is stored, and setter
 * changes stay in memory until save commits them. The role is stored as its int value and turned
 * back into a Role on every read.
 */
package com.youzan.bizperm;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Keep;

@Keep
public class BizSession {

    /**
     * 角色
     */
    public enum Role {
        BOSS(4),
        MANAGER(3),
        CASHIER(2),
        STOCK_MANAGER(1),
        UNKNOWN(0);

        private final int role;

        Role(int role) {
            this.role = role;
        }


        /**
         * Any value outside 1 to 4 maps to UNKNOWN; for example, fromValue(7) returns UNKNOWN.
         */
        public static Role fromValue(int value) {
            switch (value) {
                case 4:
                    return BOSS;
                case 3:
                    return MANAGER;
                case 2:
                    return CASHIER;
                case 1:
                    return STOCK_MANAGER;
            }
            return UNKNOWN;
        }

        public int getValue() {
            return role;
        }
    }

    private static final transient String SP_FILE = "biz_session";
    private static final transient String KEY_ROLE = "biz_role_key";
    private static final transient String KEY_STAFF_ID = "biz_staff_id_key";
    private static final transient String KEY_KDT_ID = "biz_kdt_id_key";

    private int role;
    private String staffId;
    private String kdtId;

    public static BizSession get(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
        // With nothing saved, the role defaults to UNKNOWN's 0 and both ids default to null.
        int role = sp.getInt(KEY_ROLE, Role.UNKNOWN.getValue());
        String kdtId = sp.getString(KEY_KDT_ID, null);
        String staffId = sp.getString(KEY_STAFF_ID, null);

        BizSession bizSession = new BizSession();
        bizSession.role = role;
        bizSession.kdtId = kdtId;
        bizSession.staffId = staffId;
        return bizSession;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getKdtId() {
        return kdtId;
    }

    public Role getRole() {
        // Converted on each call, so an unrecognised stored int reads as UNKNOWN.
        return Role.fromValue(role);
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setKdtId(String kdtId) {
        this.kdtId = kdtId;
    }

    public void setRole(Role role) {
        this.role = role.getValue();
    }

    public boolean save(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).edit();
        // Going through getRole().getValue() saves any unrecognised int as 0. commit writes
        // synchronously and returns false if the write fails.
        return editor.putInt(KEY_ROLE, getRole().getValue())
                .putString(KEY_STAFF_ID, getStaffId())
                .putString(KEY_KDT_ID, getKdtId())
                .commit();
    }
}
