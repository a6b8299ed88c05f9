/*
 * Exception carrying a server BaseRes; when the payload is null, code defaults to -999 and msg to
 * a fixed text.
 */
package com.garvoza.sdk.devkit.network

/**
 * 内部网络错误
 */
class NetException(
    val _data: BaseRes?
) : RuntimeException(_data?.msg ?: "数据异常") {
    val code: Int = _data?.code ?: -999
    val msg: String = _data?.msg ?: "数据异常"

}
