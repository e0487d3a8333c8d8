/*
 * Gson model for an order-limit response. It holds two message strings, for when the order limit
 * is reached and when it is not, plus one action block each for chain, education and single
 * stores. Every JSON key is hyphenated, so each field carries a SerializedName mapping, and any
 * field missing from the JSON stays null. The chain-store and single-store blocks hold an action
 * type, an action URL and a title, while the education block has an alert message in place of the
 * URL.
 */
package com.dornevik.kdt.wsc.order.entity;

import com.google.gson.annotations.SerializedName;

public class OrderLimitEntity {

    /**
     * Hyphenated keys are not valid Java identifiers, so the annotation maps them onto plain field
     * names.
     */
    @SerializedName("chain-store-order-action")
    private ChainstoreorderactionBean chainstoreorderaction;
    @SerializedName("edu-store-order-action")
    private EdustoreorderactionBean edustoreorderaction;
    /**
     * These two are plain strings, not nested objects like the three action blocks.
     */
    @SerializedName("order-reach-limit")
    private String orderreachlimit;
    @SerializedName("order-within-limit")
    private String orderwithinlimit;
    @SerializedName("single-store-order-action")
    private SinglestoreorderactionBean singlestoreorderaction;

    public ChainstoreorderactionBean getChainstoreorderaction() {
        return chainstoreorderaction;
    }

    public EdustoreorderactionBean getEdustoreorderaction() {
        return edustoreorderaction;
    }

    public String getOrderreachlimit() {
        return orderreachlimit;
    }

    public String getOrderwithinlimit() {
        return orderwithinlimit;
    }

    public SinglestoreorderactionBean getSinglestoreorderaction() {
        return singlestoreorderaction;
    }

    public void setChainstoreorderaction(ChainstoreorderactionBean chainstoreorderaction) {
        this.chainstoreorderaction = chainstoreorderaction;
    }

    public void setEdustoreorderaction(EdustoreorderactionBean edustoreorderaction) {
        this.edustoreorderaction = edustoreorderaction;
    }

    public void setOrderreachlimit(String orderreachlimit) {
        this.orderreachlimit = orderreachlimit;
    }

    public void setOrderwithinlimit(String orderwithinlimit) {
        this.orderwithinlimit = orderwithinlimit;
    }

    public void setSinglestoreorderaction(SinglestoreorderactionBean singlestoreorderaction) {
        this.singlestoreorderaction = singlestoreorderaction;
    }

    /**
     * Action block for chain stores, with the same shape as the single-store block.
     */
    public static class ChainstoreorderactionBean {

        /**
         * title has no annotation because its JSON key already matches the field name.
         */
        @SerializedName("action-type")
        private String actiontype;
        @SerializedName("action-url")
        private String actionurl;
        private String title;

        public String getActiontype() {
            return actiontype;
        }

        public String getActionurl() {
            return actionurl;
        }

        public String getTitle() {
            return title;
        }

        public void setActiontype(String actiontype) {
            this.actiontype = actiontype;
        }

        public void setActionurl(String actionurl) {
            this.actionurl = actionurl;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Education-store block, which carries an alert message where the other two carry an action
     * URL.
     */
    public static class EdustoreorderactionBean {

        @SerializedName("action-type")
        private String actiontype;
        @SerializedName("alert-message")
        private String alertmessage;
        private String title;

        public String getActiontype() {
            return actiontype;
        }

        public String getAlertmessage() {
            return alertmessage;
        }

        public String getTitle() {
            return title;
        }

        public void setActiontype(String actiontype) {
            this.actiontype = actiontype;
        }

        public void setAlertmessage(String alertmessage) {
            this.alertmessage = alertmessage;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Single-store block, matching the chain-store block field for field but declared as a
     * separate type.
     */
    public static class SinglestoreorderactionBean {

        @SerializedName("action-type")
        private String actiontype;
        @SerializedName("action-url")
        private String actionurl;
        private String title;

        public String getActiontype() {
            return actiontype;
        }

        public String getActionurl() {
            return actionurl;
        }

        public String getTitle() {
            return title;
        }

        public void setActiontype(String actiontype) {
            this.actiontype = actiontype;
        }

        public void setActionurl(String actionurl) {
            this.actionurl = actionurl;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
