/*
 * Holds order-limit settings parsed by Gson: two top-level strings for the within-limit and
 * reach-limit cases, plus one action object each for single, chain and edu stores. Fields are
 * private and are read or replaced only through the getter and setter pairs. The single and chain
 * action beans share the same three keys, action-type, action-url and title, while the edu bean
 * swaps the URL for alert-message.
 */
package com.dornevik.kdt.business.trade.entity;

import com.google.gson.annotations.SerializedName;

public class OrderLimitEntity {

    /**
     * Java names cannot contain hyphens, so every hyphenated key needs an explicit SerializedName.
     */
    @SerializedName("order-within-limit")
    private String orderwithinlimit;
    @SerializedName("order-reach-limit")
    private String orderreachlimit;
    /**
     * A missing key leaves this null, so its getter returns null and the bean needs a check before
     * its values are read.
     */
    @SerializedName("single-store-order-action")
    private SinglestoreorderactionBean singlestoreorderaction;
    @SerializedName("chain-store-order-action")
    private ChainstoreorderactionBean chainstoreorderaction;
    @SerializedName("edu-store-order-action")
    private EdustoreorderactionBean edustoreorderaction;

    public String getOrderwithinlimit() {
        return orderwithinlimit;
    }

    public void setOrderwithinlimit(String orderwithinlimit) {
        this.orderwithinlimit = orderwithinlimit;
    }

    public String getOrderreachlimit() {
        return orderreachlimit;
    }

    public void setOrderreachlimit(String orderreachlimit) {
        this.orderreachlimit = orderreachlimit;
    }

    public SinglestoreorderactionBean getSinglestoreorderaction() {
        return singlestoreorderaction;
    }

    public void setSinglestoreorderaction(SinglestoreorderactionBean singlestoreorderaction) {
        this.singlestoreorderaction = singlestoreorderaction;
    }

    public ChainstoreorderactionBean getChainstoreorderaction() {
        return chainstoreorderaction;
    }

    public void setChainstoreorderaction(ChainstoreorderactionBean chainstoreorderaction) {
        this.chainstoreorderaction = chainstoreorderaction;
    }

    public EdustoreorderactionBean getEdustoreorderaction() {
        return edustoreorderaction;
    }

    public void setEdustoreorderaction(EdustoreorderactionBean edustoreorderaction) {
        this.edustoreorderaction = edustoreorderaction;
    }

    /**
     * Static nested, so Gson creates it without an OrderLimitEntity instance; title has no
     * annotation and maps from the key title.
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

        public void setActiontype(String actiontype) {
            this.actiontype = actiontype;
        }

        public String getActionurl() {
            return actionurl;
        }

        public void setActionurl(String actionurl) {
            this.actionurl = actionurl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Same fields and keys as SinglestoreorderactionBean but a separate type, so values cannot be
     * passed between the two without copying.
     */
    public static class ChainstoreorderactionBean {

        @SerializedName("action-type")
        private String actiontype;
        @SerializedName("action-url")
        private String actionurl;
        private String title;

        public String getActiontype() {
            return actiontype;
        }

        public void setActiontype(String actiontype) {
            this.actiontype = actiontype;
        }

        public String getActionurl() {
            return actionurl;
        }

        public void setActionurl(String actionurl) {
            this.actionurl = actionurl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Carries alert-message where the other two beans carry action-url; there is no URL field
     * here.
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

        public void setActiontype(String actiontype) {
            this.actiontype = actiontype;
        }

        public String getAlertmessage() {
            return alertmessage;
        }

        public void setAlertmessage(String alertmessage) {
            this.alertmessage = alertmessage;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
