/*
 * Holds the string event ids that callers pass as the eventId to sendAnalyticsEvent or
 * imAnalysisTrack, plus sdkName, which sourceTypePair uses as the sourceType value. Ids marked
 * @JvmField are plain static fields to Java callers, and the var ones among them can be reassigned
 * at runtime. Unmarked vals are read from Java through getters on the singleton instance. Each id
 * is a fixed upper-case string with a ZIM_ prefix.
 */
package com.youzan.mobile.zanim

object Analysis {
    @JvmField
    var pageViewEvent = "ZIM_PV_PAGE"
    /**
     * sourceTypePair pairs this value with the sourceType key, so it is the default source tag
     * that sendAnalyticsEvent adds to events.
     */
    val sdkName = "ZIMSDK"

    @JvmField
    var messageSendClickEvent = "ZIM_MESSAGE_SEND_CLICK"
    @JvmField
    var cameraClickEvent = "ZIM_CAMERA_CLICK"
    @JvmField
    var transformClickEvent = "ZIM_TRANSFORM_CLICK"
    @JvmField
    var quickReplyClickEvent = "ZIM_QUICK_REPLY_CLICK"
    @JvmField
    val socketDisconnectEvent = "ZIM_SOCKET_DISCONNECT"
    @JvmField
    var videoCameraClickEvent = "ZIM_VIDEOCAMERA_CLICK"
    @JvmField
    var videoMessagePlayClickEvent = "ZIM_VIDEOMESSAGE_PLAY_CLICK"
    @JvmField
    var videoMessageSendAlbumEvent = "ZIM_VIDEOMESSAGE_SEND_ALBUM"
    @JvmField
    var videoMessageSendTranscribeEvent = "ZIM_VIDEOMESSAGE_SEND_TRANSCRIBE"
    @JvmField
    var emojiClickEvent = "ZIM_EMOJI_CLICK"
    @JvmField
    val customEmoticonClickEvent = "ZIM_CUSTOM_EMOTICON_CLICK"

    val orderDetailClickEvent = "ZIM_ORDERLIST_ORDERDETAIL_CLICK"
    val orderViewRecommendClickEvent = "ZIM_ORDERLIST_VIEWRECOMMEND_CLICK"
    val orderSendQrCodeClickEvent = "ZIM_ORDERLIST_SENDQRCODE_CLICK"
    val orderJumpToOrderClickEvent = "ZIM_ORDERLIST_JUMPTOORDER_CLICK"
    val orderViewRefundDetailClickEvent = "ZIM_ORDERLIST_VIEWREFUNDDETAIL_CLICK"
    val orderViewRefundAddressClickEvent = "ZIM_ORDERLIST_VIEWREFUNDADDRESS_CLICK"
    val orderRemarkClickEvent = "ZIM_ORDERLIST_REMARK_CLICK"
    val orderChangePriceClickEvent = "ZIM_ORDERLIST_CHANGEPRICE_CLICK"
    val orderCheckClickEvent = "ZIM_ORDERLIST_CHECK_CLICK"

    /**
     * The remaining ids cover queue, help menu, coupon, recommendation, payment, notification,
     * upgrade, withdraw and speaker-setting actions, each a read-only val.
     */
    val enterQueueMessageClickEvent = "ZIM_ENTERQUEUEMESSAGE_CLICK"
    val helpMenuClickEvent = "ZIM_HELP_MENU_CLICK"
    val helpMenuPvEvent = "ZIM_HELP_MENU_PV"
    val helpMenuGetCouponClickEvent = "ZIM_HELP_MENU_GET_COUPON_CLICK"
    val recommendCouponClickEvent = "ZIM_RECOMMENDCOUPON_CLICK"
    val guessYouLikeClickEvent = "ZIM_GUESSYOULIKE_CLICK"
    val guessYouLikeExposureEvent = "ZIM_GUESSYOULIKE_EXPOSURE"
    val cashPaymentEvent = "ZIM_CASH_PAYMENT"
    val notificationSwitchClickEvent = "ZIM_NOTIFICATION_SWITCH_CLICK"
    val upgradeSettingLaterEvent = "ZIM_UPGRADE_SETTING_LATER"
    val upgradeSettingImmediatelyEvent = "ZIM_UPGRADE_SETTING_IMMEDIATELY"
    val messageWithdrawEvent = "ZIM_MESSAGE_WITHDRAW"
    val speakerSettingRefundEvent = "ZIM_SPEAKER_SETTING_REFUND"
    val speakerSettingEnterPageEvent = "ZIM_SPEAKER_SETTING_ENTERPAGE_FROM_SETTING"
    val speakerSettingNewOrderEvent = "ZIM_SPEAKER_SETTING_NEWORDER"
    val speakerSettingCollectionEvent = "ZIM_SPEAKER_SETTING_COLLECTION"
}
