/*
 * OkHttp interceptor that adds a seconds-based timeStamp parameter to each supported request and a
 * sign header computed by SignSet from the path and parameters. Bodyless requests go through
 * requestGet, which appends timeStamp to the query. Form bodies go through requestPost, which
 * rebuilds the body with timeStamp added. Any other body is sent unchanged and unsigned. Both
 * builders strip the configured host from the URL before passing it to SignSet and attach the
 * rewritten request to it, which intercept() then forwards.
 */
package com.garvoza.sdk.devkit.network

import android.util.Log
import com.garvoza.sdk.devkit.XAPP
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * HTTP sign 签名的拦截器
 */
class SignInterceptor : Interceptor {
    /**
     * 对请求的 url 或 body 进行签名
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest = chain.request()
        val signSet = hookRequest(originRequest)
        // Null for unsupported bodies; checking request as well guarantees that the !! below
        // cannot throw.
        if (signSet?.request == null) {
            Log.d("intercept", "skip hook request interceptor")
            return chain.proceed(originRequest)
        }
        return chain.proceed(signSet.request!!.newBuilder().addHeader("sign", signSet.sign()).build())
    }

    private fun hookRequest(originRequest: Request): SignSet? {
        val originBody = originRequest.body()
        return if (originBody == null) {
            requestGet(originRequest)
        } else if (originBody is FormBody) {
            requestPost(originRequest, originBody)
        } else {
            Log.d("hookRequest", "request body can't be support")
            null
        }
    }

    /**
     * 通过 POST 请求发出的网络请求
     *
     * @param originRequest 原始未被修改的 request
     * @param originBody    原始的 body
     */
    private fun requestPost(originRequest: Request, originBody: FormBody): SignSet {

        val url = ("" + originRequest.url()).replaceFirst(XAPP.instance().hostUrl, "")
        val signSet = SignSet(url)
        val bodyBuilder = FormBody.Builder()
        val bodySize = originBody.size()
        var key: String
        var value: String
        for (i in 0 until bodySize) {
            key = originBody.encodedName(i)
            value = originBody.encodedValue(i)
            bodyBuilder.addEncoded(key, value)
            signSet.put(key, value)
        }
        value = (System.currentTimeMillis() / 1000).toString()
        bodyBuilder.addEncoded("timeStamp", value)
        signSet.put("timeStamp", value)
        val request = originRequest.newBuilder().method(originRequest.method(), bodyBuilder.build())
            .build()
        signSet.request = request
        return signSet
    }

    /**
     * 通过 GET 请求发出的网络请求
     *
     * @param originRequest 原始未被修改的 request
     */
    private fun requestGet(originRequest: Request): SignSet {
        var originUrl = "" + originRequest.url()
        originUrl += (if (originUrl.contains("?")) "&" else "?") + "timeStamp=" + (System.currentTimeMillis() / 1000).toString()
        // A ? was always appended above, so urlParts[1] exists. Parameters keep their URL-encoded
        // form, and a parameter without = is recorded with an empty value.
        val urlParts = originUrl.split("[?]".toRegex())
        val url = urlParts[0].replaceFirst(
            XAPP.instance().hostUrl, ""
        )
        val signSet = SignSet(url)
        // 组装 SignSet
        urlParts[1]
            .split("&".toRegex())
            .map { s: String ->
                s.split(
                    "=".toRegex()
                )
            }
            .forEach { p: List<String> -> signSet.put(p[0], p.getOrElse(1) { "" }) }
        val request = originRequest.newBuilder().url(originUrl).build()
        signSet.request = request
        return signSet
    }

}
