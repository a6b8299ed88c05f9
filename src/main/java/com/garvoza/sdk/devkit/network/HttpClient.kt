/*
 * Builds one Retrofit instance, shared through a holder-object singleton, that turns service
 * interfaces into API objects backed by OkHttp with a disk cache, timeouts, SignInterceptor, Gson
 * and RxJava2 adapters.
 */
package com.garvoza.sdk.devkit.network

import com.garvoza.sdk.devkit.XAPP

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class HttpClient private constructor() {

    /**
     * Runs once, when SingletonHolder is first touched through instance(), so XAPP must already
     * hold its context and hostUrl by then.
     */
    private val mRetrofit = run {
        val context = XAPP.instance().ctx()
        val cacheFile = File(context.cacheDir, "net_cache")
        // Cache size is 1024 * 1024 * 2 = 2,097,152 bytes, kept under the app cache directory.
        val cache = Cache(cacheFile, (1024 * 1024 * 2).toLong())
        val client = OkHttpClient.Builder().apply {
            readTimeout(16000, TimeUnit.MILLISECONDS)
            connectTimeout(10000, TimeUnit.MILLISECONDS)
            addInterceptor(SignInterceptor())
            cache(cache)
        }
                .build()

        Retrofit.Builder().apply {
            client(client)
            addConverterFactory(GsonConverterFactory.create())
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            baseUrl(XAPP.instance().hostUrl)
        }
                .build()
    }

    fun <T> createApi(service: Class<T>): T {
        return mRetrofit.create(service)
    }

    /**
     * 单例实现
     */
    private object SingletonHolder {
        val INSTANCE = HttpClient()
    }

    companion object {
        fun instance(): HttpClient {
            return SingletonHolder.INSTANCE
        }
    }
}
