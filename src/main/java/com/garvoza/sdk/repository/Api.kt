/*
 * Holds one Api, made on the first instance() call, whose service HttpClient creates from
 * ApiService.
 */
package com.garvoza.sdk.repository

import com.garvoza.sdk.devkit.network.HttpClient

internal class Api private constructor() {

    val service: ApiService = HttpClient.instance().createApi(ApiService::class.java)

    private object SingletonHolder {
        val INSTANCE = Api()
    }

    companion object {
        fun instance(): Api = SingletonHolder.INSTANCE
    }
}
