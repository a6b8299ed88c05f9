package com.garvoza.sdk.devkit.network

import okhttp3.Request
import java.security.MessageDigest
import java.util.TreeMap

/**
 * 请求签名：MD5(path?k1=v1&k2=v2...)，参数按 key 排序，小写 hex
 */
class SignSet(private val url: String) {

    /**
     * TreeMap sorts the keys, so the signature doesn't depend on the order of put calls, and
     * putting a key twice keeps only the last value.
     */
    private val params = TreeMap<String, String>()

    var request: Request? = null

    fun put(key: String, value: String) {
        params[key] = value
    }

    fun sign(): String {
        // Nothing is escaped. For example, url /a with b=2 and a=1 hashes "/a?a=1&b=2".
        val text = url + "?" + params.entries.joinToString("&") { "${it.key}=${it.value}" }
        return MessageDigest.getInstance("MD5").digest(text.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }
}
