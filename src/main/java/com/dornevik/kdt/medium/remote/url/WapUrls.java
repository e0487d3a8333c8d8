/*
 * Builds the web page addresses the app opens, mostly on the wap host that baseUrl reads once when
 * the class loads. Most go through Urls: a host, a path and query pairs, then addCommonParams and,
 * for some, addAppParams. Others are plain string joins that add no parameters. Ticket and
 * record-order pages start from an address the caller passes in. Recharge, subscription and
 * homepage pages use other hosts from URLHelper, and the homepage also reads the shop and store
 * ids saved in ShopManager.
 */
package com.dornevik.kdt.medium.remote.url;

import com.dornevik.kdt.core.net.URLHelper;
import com.dornevik.kdt.medium.net.Urls;
import com.dornevik.kdt.medium.permission.UserPermissionManage;
import com.dornevik.kdt.medium.shop.ShopManager;

public class WapUrls {
    /**
     * Set once during class initialisation, so a later host change in URLHelper does not reach
     * these methods.
     */
    private static final String baseUrl = URLHelper.Youzan.getWapUrl();

    /**
     * One of the few base-host pages that adds app parameters as well as common ones, then the
     * order number as order_no.
     */
    public static String getExpressListUrl(String orderNumber) {
        return Urls
                .of(baseUrl).appendPath("/v2/kdtapp/order/expresslist").addCommonParams().addAppParams()
                .appendParam("order_no", orderNumber).build();
    }

    public static String getQrPayUrl() {
        return Urls
                .of(baseUrl).appendPath("/v2/kdtapp/pay/qrpay").addCommonParams().build();
    }

    public static String getMobileRegisterUrl() {
        return Urls.of(baseUrl).appendPath("/v2/kdtapp/dashboard/MobileRegister").addCommonParams().build();
    }

    public static String getFansListUrl() {
        return Urls.of(baseUrl).appendPath("/v2/kdtapp/dashboard/fanslist").addCommonParams().build();
    }

    public static String getFansOrderListUrl() {
        return Urls.of(baseUrl + "/v2/kdtapp/dashboard/fansorderlist").addCommonParams().build();
    }

    /** The data centre's trade analysis page (the orders tab's analysis entry). */
    public static String getTradeAnalysisUrl() {
        return Urls.of(baseUrl).appendPath("/v2/kdtapp/dashboard/tradeanalysis").addCommonParams().build();
    }

    /** The data centre's help page (its toolbar's help button). */
    public static String getDataHelpUrl() {
        return Urls.of(baseUrl).appendPath("/v2/kdtapp/dashboard/datahelp").addCommonParams().build();
    }

    public static String getMessageListUrl() {
        return Urls.of(baseUrl).appendPath("/v2/kdtapp/dashboard/messagelist").addCommonParams().build();
    }

    /**
     * The feature, brother app and multistore addresses are plain concatenations, so no common or
     * app parameters are added; the feature ones carry their own feature_type query.
     */
    public static String getFeatureBevUrl() {
        return baseUrl + "/v2/feature/1bevtqk2w?feature_type=nohead_footer";
    }

    public static String getFeatureLjUrl() {
        return baseUrl + "/v2/feature/lj9m4qf0?feature_type=nohead_footer";
    }

    public static String getFeatureOUrl() {
        return baseUrl + "/v2/feature/o227auk0?feature_type=nohead_footer";
    }

    public static String getFeatureIkUrl() {
        return baseUrl + "/v2/feature/ik3uteub?feature_type=nohead_footer";
    }

    public static String getFeatureXsUrl() {
        return baseUrl + "/v2/feature/xs77br5y?feature_type=nohead_footer";
    }

    public static String getFeatureAxUrl() {
        return baseUrl + "/v2/feature/14ax8v0hj?feature_type=nohead_footer";
    }

    public static String getBrotherAppUrl() {
        return baseUrl + "/v2/kdtapp/setting/brotherapp";
    }

    /**
     * The path given to appendPath already holds the alias query, and common parameters follow it.
     */
    public static String getShowcaseZsUrl() {
        return Urls
                .of(baseUrl).appendPath("/v2/showcase/feature?alias=zsra8ulu").addCommonParams().build();
    }

    public static String getShowcaseFeatureUrl() {
        return Urls
                .of(baseUrl).appendPath("/v2/showcase/feature?alias=fg34lnag").addCommonParams().build();
    }

    public static String getInvoiceUrl() {
        return Urls.of(baseUrl + "/v2/kdtapp/invoice/index").addCommonParams().build();
    }


    /**
     * 充值页面
     */
    public static String getRechargePayUrl() {
        // Uses the trade host from URLHelper rather than baseUrl.
        return Urls
                .of(URLHelper.Youzan.getTradeUrl()).appendPath("/v2/kdtapp/commonRecharge/pay.html")
                .addCommonParams().build();
    }

    /**
     * type becomes the type query parameter, which is added before the common parameters.
     */
    public static String getTeamPhysicalUrl(String type) {
        return Urls.of(baseUrl).appendPath("/v2/kdtapp/teamphysical").appendParam("type", type)
                .addCommonParams().build();
    }

    public static String getTeamCloseUrl() {
        return Urls.of(baseUrl).appendPath("/v2/kdtapp/team/close").addCommonParams().build();
    }

    /**
     * The base address comes from the caller; ticketItemNo is added as ticket_item_no, then app
     * and common parameters.
     */
    public static String getTicketItemUrl(String ticketItemUrl, String ticketItemNo) {
        return Urls.of(ticketItemUrl).appendParam("ticket_item_no", ticketItemNo).addAppParams()
                .addCommonParams().build();
    }

    public static String getOrderDetailUrl(String orderNumber) {
        return Urls.of(baseUrl).appendPath("/v2/kdtapp/order/detail").appendParam("order_number", orderNumber)
                .addCommonParams().build();
    }

    /**
     * recordOrderUrl is the base, and recordId and orderNumber become record_id and order_number
     * before app and common parameters.
     */
    public static String getRecordOrderUrl(String recordId, String orderNumber, String recordOrderUrl) {
        return Urls.of(recordOrderUrl).appendParam("record_id", recordId).appendParam("order_number", orderNumber)
                .addAppParams().addCommonParams().build();
    }

    /**
     * A fixed address: it takes no host from URLHelper and gets no parameters.
     */
    public static String getRetrievePassUrl() {
        // 找回密码链接
        return "https://account.shop.example/h5/retrieve-pass?isApp=1&themeColor=FF4444";
    }

    public static String getSubscribeChooseUrl() {
        // Built on the www host, not the wap host.
        return Urls.of(URLHelper.getWwwUrl()).appendPath("/v4/subscribe/m/serve/choose").addCommonParams().build();
    }

    /**
     * With nothing saved in ShopManager the kdt id is 0 and the store id is empty; only app
     * parameters are added here, not common ones.
     */
    public static String getHomepageUrl() {
        // The host comes from the shop id.
        Urls urls = Urls.of(URLHelper.Youzan.getShopUrl(ShopManager.getKdtId()))
                .appendPath("/wscshop/showcase/homepage").addAppParams();
        // Only a store-level scope of the current role adds oid; for any other role the address
        // carries no store id.
        if (UserPermissionManage.getInstance().getCurrentRole().getScope().isStoreLevel()) {
            urls.appendParam("oid", ShopManager.getStoreId());
        }
        return urls.build();
    }

    public static String getMultiStoreUrl() {
        return baseUrl + "/v2/index/multistore";
    }

}
