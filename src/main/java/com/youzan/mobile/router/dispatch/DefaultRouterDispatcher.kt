/*
 * Rewrites URLs with regex rules read from the config center entry named by configKey. Every
 * dispatchUrl call reloads and reparses that entry and takes the first rule, in the config's key
 * order, whose pattern matches the whole decoded URL. A registered override may then supply the
 * result; otherwise the pattern is replaced with the rule's template, keeping percent escapes when
 * the URL was encoded. Every outcome except a null URL or an override goes to the optional logger
 * with its elapsed time.
 */
package com.youzan.mobile.router.dispatch

import android.net.Uri
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.youzan.mobile.config.ConfigCenter
import java.util.ArrayList
import java.util.regex.Pattern

class DefaultRouterDispatcher(private val configKey: String) : IRouterDispatcher {

    private val jsonParser = JsonParser()

    /**
     * Returns null when reading the entry or converting it to a JSON object throws, and an empty
     * list when no entry comes back.
     */
    fun loadRules(): List<RouterRule>? {
        return try {
            val readConfig = ConfigCenter.getInstance().getConfig(configKey)
            val config = readConfig?.asJsonObject
            Log.e("RouterDispatch", "read config is:$config")
            parseRules(config)
        } catch (e: Exception) {
            Log.e("RouterDispatch", "config json parse error")
            null
        }
    }

    /**
     *
     * @param url Check whether it can filter this url
     */
    override fun findRule(url: String?): RouterRule? {
        if (url == null) {
            return null
        }
        val ruleList = loadRules()
        ruleList?.let {
            for (routerRule in it) {
                // The first matching rule wins, so key order in the config decides between
                // overlapping patterns.
                if (matches2(routerRule.pattern, url)) {
                    return routerRule
                }
            }
        }
        return null
    }

    private fun parseRules(json: JsonObject?): List<RouterRule> {
        json ?: return emptyList()
        return ArrayList<RouterRule>().apply {
            json.keySet().forEach { key ->
                // A value that is not a valid JSON string is logged and skipped; other rules still
                // load.
                val routerJson = try {
                    val content = json.get(key).asString.trim();
                    jsonParser.parse(content)
                } catch (e: Exception) {
                    Log.e("RouterDispatch", "rules json parse error")
                    return@forEach
                }
                if (routerJson.isJsonObject && routerJson.asJsonObject.has("template")) {
                    try {
                        val routerRuleObj = routerJson.asJsonObject
                        val template = routerRuleObj.get("template").asString
                        val alternativeTemplates = parseAlternativeTemplates(routerRuleObj)
                        val replace = ""
                        // The key is compiled only to check it: an invalid regex throws, the catch
                        // logs it and that rule is dropped.
                        Pattern.compile(key, Pattern.CASE_INSENSITIVE)
                        this.add(RouterRule(key, template, alternativeTemplates, replace))
                    } catch (e: Exception) {
                        Log.e("RouterDispatch", "rules json parse error")
                    }
                }
            }
            Log.i("RouterDispatch", "rules:" + Gson().toJson(this))
        }
    }

    fun matches2(ruleRegex: String, url: String?): Boolean {
        return if (url != null) {
            Pattern.compile(ruleRegex, Pattern.CASE_INSENSITIVE)
                .matcher(Uri.decode(url)).matches()
        } else {
            false
        }
    }


    override fun dispatchUrl(url: String?): String? {
        url ?: return url
        val startDispatchTime = System.currentTimeMillis()
        val rule = findRule(url)
        if (rule == null) {
            logDispatch(startDispatchTime, url, "", false)
            return url
        }
        rule.originUrl = url
        ZanRouterDispatchAPI.urlDispatch?.run {
            // A non-null override result is returned at once and is not logged; a null result
            // falls through to template replacement.
            overrideUrl(rule)?.let {
                return it
            }
        }
        val replaceUrl: String
        if (UrlReplaceUtils.isUrlEncoded(url)) {
            replaceUrl = UrlReplaceUtils.formatReplaceWithUrlEncode(url, rule.pattern, rule.template)
            logDispatch(startDispatchTime, url, replaceUrl, true)
        } else {
            // Plain regex replacement, where $n in the template refers to capture groups of the
            // rule's pattern.
            replaceUrl = url.replace(rule.pattern.toRegex(RegexOption.IGNORE_CASE), rule.template)
            logDispatch(startDispatchTime, url, replaceUrl, true)
        }
        return replaceUrl
    }

    private fun logDispatch(
        startTime: Long,
        originUrl: String,
        targetUrl: String,
        hasMatch: Boolean
    ) {
        ZanRouterDispatchAPI.logger?.log(
            DispatchLog(
                System.currentTimeMillis() - startTime,
                originUrl,
                targetUrl,
                "1.0.0",
                hasMatch
            )
        )
    }

    /**
     * Returns null when the key is absent or not an array. Each element must be an object that
     * wraps its entry under another "alternative-templates" key, with a required alias and an
     * optional template. A malformed element throws into parseRules' catch, which drops the whole
     * rule.
     */
    private fun parseAlternativeTemplates(routerRuleObj: JsonObject): List<RouterAlternativeTemplate>? {
        if (!routerRuleObj.has("alternative-templates")) {
            return null
        }
        if (!routerRuleObj.get("alternative-templates").isJsonArray) {
            return null
        }
        val alternativeRules = routerRuleObj.get("alternative-templates").asJsonArray
        return ArrayList<RouterAlternativeTemplate>().apply {
            alternativeRules.forEach {
                val nextRouterObj = it.asJsonObject.get("alternative-templates").asJsonObject
                val alias = nextRouterObj.get("alias").asString
                val template = if (nextRouterObj.has("template")) {
                    nextRouterObj.get("template").asString
                } else {
                    null
                }
                this.add(RouterAlternativeTemplate(alias, template))
            }
        }
    }
}
