package com.youzan.mobile.zanim.internal.network

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Reads a protocol line (one JSON object: type, req_id, status_code, body) and logs it. For lines
 * that come in from the server (incoming = true) each well-formed frame is handed to onFrame as
 * it came; a line that is no JSON object is logged and dropped.
 */
class ProtocolParser @JvmOverloads constructor(
        private val gson: Gson,
        private val incoming: Boolean,
        private val onFrame: ((String) -> Unit)? = null
) : Parser {

    override fun parse(content: String) {
        val line = content.trim()
        if (line.isEmpty()) {
            return
        }
        val frame: JsonObject = try {
            gson.fromJson(line, JsonObject::class.java) ?: return
        } catch (e: Exception) {
            Log.w(TAG, "${direction()} malformed frame: ${e.message}")
            return
        }
        val type = if (frame.has("type")) frame.get("type").asString else "?"
        val reqId = if (frame.has("req_id")) frame.get("req_id").asString else ""
        Log.d(TAG, "${direction()} type=$type req_id=$reqId")
        if (incoming) {
            onFrame?.invoke(line)
        }
    }

    private fun direction() = if (incoming) "recv" else "send"

    companion object {
        private const val TAG = "ZanIM"
    }
}
