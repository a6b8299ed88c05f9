/*
 * Common response fields; RxSchedulers.ts turns any response whose code isn't 1 into an error.
 */
package com.garvoza.sdk.devkit.network

/**
 * 接口返回的基础结构，code == 1 表示成功
 */
open class BaseRes {
    var code: Int = 0
    var msg: String? = null
}
