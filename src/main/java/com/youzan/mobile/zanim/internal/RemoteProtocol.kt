/*
 * Holds the socket protocol's shared constants in one module-internal singleton: push event names,
 * timeouts, message types, status codes and message field keys. StatusMapper turns a status code
 * into a Chinese error text through a SparseArray filled from StatusCode's current values.
 * describeRequest turns a request type number into a readable label. Both fall back to a default
 * text for numbers they do not know. Many fields are public vars, so any caller in the module can
 * change them process-wide, and every later reader sees the new value.
 */
package com.youzan.mobile.zanim.internal

import android.util.SparseArray

internal object RemoteProtocol {
    /**
     * 协议版本 9
     */
    var protocolVersion = 9
    /**
     * Read-only public view of the private bizType; nothing in this object reassigns bizType, so
     * this yields "login_biz".
     */
    val loginBiz: String
        get() = bizType

    /**
     * Public vars: any code in the module can overwrite these, and every later reader of this
     * singleton sees the last assigned value.
     */
    var platform = "android"
    var endpoint = "endpoint"
    var token = "token"

    private var bizType = "login_biz"

    /**
     * 被接待中系统推送
     */
    @JvmStatic
    var transfer = "transfer"

    /**
     * 最大接待数变更
     */
    @JvmStatic
    var maxReceiveChanged = "maxReceiveChanged"

    /**
     * 切换会话清空未读数
     */
    @JvmStatic
    var cleanUnread = "cleanUnread"

    /**
     * 消息撤回
     */
    @JvmStatic
    var recallMsg = "recallMsg"

    /**
     * 新增排队接待
     */
    @JvmStatic
    var waitingAdded = "waitingAdded"

    /**
     * 减少排队接待
     */
    @JvmStatic
    var waitingReduced = "waitingReduced"

    /**
     * 新增待接待
     */
    val entertain = "entertain"

    /**
     * 客诉退出接待
     */
    @JvmStatic
    var quitReception = "quitReception"

    /**
     * 在线状态变更
     */
    @JvmStatic
    var onlineStatusChanged = "onlineStatusChanged"

    private val unknown = "unknown"

    @JvmStatic
    var markReadCursor = "markReadCursor"

    /**
     * The timeouts are computed products: 10 * 1000 = 10000 here, 5000 for reconnect and 15000 for
     * heartbeat.
     */
    val connectTimeout = 10 * 1000

    val reconnectTimeout = 5 * 1000

    val heartbeatTimeout = 15 * 1000

    object MsgType {
        val textType = "text"
        val imageType = "image"
        val voiceType = "voice"
    }

    /**
     * Codes are plain Ints, not an enum, and most can be reassigned; StatusMapper keys on whatever
     * values they hold when it is first initialised.
     */
    object StatusCode {

        /**
         * request success
         */
        private val success = 1

        /**
         * invalid status
         */
        private val invalidStatus = -1

        /**
         * 请求被取消
         */
        private val cancelled = -2

        val webAuth = 0
        var requestFailed = 1
        var paramError = 2
        var requestTimeout = 3

        /**
         * SDK处理的状态码
         */
        var userStateLost = 4

        /**
         * 被踢下线
         */
        var kickOffline = 8

        /**
         * 服务端踢下线
         */
        var serverKickOffline = 9
        /**
         * A sent message refused by the server's content check (its msg is shown), and a send
         * into a conversation that has ended; the chat's presenter reacts to both.
         */
        var messageRejected = 10
        var conversationClosed = 12

        /**
         * 网络不通！
         */
        var networkDisconnected = 2001

        /**
         * 本地请求超时
         */
        var localRequestTimeout = 2002

        /**
         * 本地请求，入参错误！
         */
        var localParamError = 2003

        /**
         * JSON解析错误！
         */
        var jsonParseError = 2004

        /**
         * 后台返回数据为空！
         */
        var emptyResponse = 2005

        /**
         * socket连接断开
         */
        var socketDisconnected = 2006

        /**
         * 读取写入IO异常！
         */
        var ioError = 2101

        /**
         * 文件上传时，文件为空！
         */
        var emptyUpload = 2102

        /**
         * Socket连接异常！
         */
        var socketConnectFailed = 2901
    }

    /**
     * Wire field names in snake_case, e.g. conversationId holds "conversation_id"; the var keys
     * can be changed at runtime, while the val keys are fixed.
     */
    object Param {
        var msgType = "msg_type"
        var content = "content"
        val senderId = "sender_id"
        var msgReqId = "msg_req_id"
        var conversationId = "conversation_id"
        val isSelf = "is_self"
        val senderAvatar = "sender_avatar"
        val senderNickname = "sender_nickname"
        val operateTime = "operate_time"
        val createTime = "create_time"
        var kdtId = "kdt_id"
        var userType = "user_type"
        var msgId = "msg_id"
        val source = "source"
    }

    object StatusMapper {
        /**
         * Int-keyed map from status code to display text; it is private, so callers reach it only
         * through getMessage.
         */
        private val messages = SparseArray<String>()

        /**
         * Runs once, on first use of StatusMapper, and copies the code numbers current at that
         * moment, so reassigning a StatusCode var afterwards leaves the old key in the map.
         * webAuth, kickOffline, serverKickOffline, messageRejected and conversationClosed get no
         * entry.
         */
        init {
            messages.put(StatusCode.requestFailed, "请求失败！")
            messages.put(StatusCode.paramError, "入参错误！")
            messages.put(StatusCode.requestTimeout, "请求超时！")
            messages.put(StatusCode.userStateLost, "用户状态丢失！")
            messages.put(StatusCode.networkDisconnected, "网络断开！")
            messages.put(StatusCode.localRequestTimeout, "本地请求超时！")
            messages.put(StatusCode.localParamError, "本地入参错误！")
            messages.put(StatusCode.jsonParseError, "JSON解析错误！")
            messages.put(StatusCode.emptyResponse, "返回数据为空！")
            messages.put(StatusCode.ioError, "读写IO异常！")
            messages.put(StatusCode.socketConnectFailed, "Socket连接失败！")
            messages.put(StatusCode.socketDisconnected, "Socket连接被断开!")
            messages.put(StatusCode.emptyUpload, "文件上传时，文件为空!")
        }

        /**
         * SparseArray.get with a default returns that default for an unmapped key:
         * getMessage(2001) gives "网络断开！", while getMessage(8), the unmapped kickOffline code,
         * gives "未定义的错误".
         */
        fun getMessage(status: Int): String = messages.get(status, "未定义的错误")
    }

    /**
     * 协议类型
     */
    fun describeRequest(reqType: Int): String {
        // A when over constant request type numbers, so branch order does not change the result;
        // any unlisted number falls to else, which embeds it, e.g. describeRequest(99) returns
        // "未知协议 - reqType: 99". Nothing here rejects or validates reqType.
        return when (reqType) {
            0 ->
                "Web连接鉴权"

            7 ->
                "统一连接鉴权"

            8 ->
                "踢用户下线"

            9 ->
                "服务端踢用户下线"

            11 ->
                "接收消息"

            4 ->
                "发送消息"

            41 ->
                "获取未读消息数和最后一条msg_id"

            2 ->
                "获取历史消息"

            12 ->
                "获取未读消息数"

            5 ->
                "消息补偿"

            6 ->
                "关闭信号"

            1 ->
                "心跳"

            14 ->
                "未读数清0"

            10 ->
                "注册进程"

            18 ->
                "获取用户在线状态"

            13 ->
                "获取会话id"

            15 ->
                "回复客户"

            3 ->
                "获取会话列表"

            19 ->
                "删除会话"

            48 ->
                "设置用户在线状态"

            20 ->
                "获取下一个接待人"

            21 ->
                "主动退出接待"

            22 ->
                "主动接待客户"

            23 ->
                "获取待接待列表"

            33 ->
                "获取历史接待列表（我的客户）"

            35 ->
                "将web端踢下线"

            34 ->
                "获取当前会话的接待客服列表"

            49 ->
                "转接客户给其他管理员"

            70 ->
                "点击常见问题(FAQ)"

            71 ->
                "点击自助菜单"

            101 ->
                "BindEventPush"

            100 ->
                "eventPush"

            59 ->
                "批量结束会话"

            47 ->
                "获取接待状态 (最大接入、已接入、排队中)"

            75 ->
                "获取是否在会话中"

            25 ->
                "设置最大接待数"

            28 ->
                "登录时初始化接待"

            103 ->
                "标记消息已读"

            44 ->
                "邀请客服加入"

            else ->
                "未知协议 - reqType: $reqType"
        }
    }
}
