/*
 * Date and number formatting helpers.
 */
package com.garvoza.sdk.devkit.util

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CommonUtil {

    /**
     * 毫秒时间格式化
     */
    fun dateFormat(millis: Long, pattern: String): String {
        // A new formatter is made per call, because SimpleDateFormat is not thread-safe;
        // Locale.CHINA fixes the month and weekday names.
        return SimpleDateFormat(pattern, Locale.CHINA).format(Date(millis))
    }

    /**
     * 按格式解析时间，返回毫秒
     */
    fun parseDate(text: String, pattern: String): Long {
        // Text that can't be parsed throws ParseException.
        return SimpleDateFormat(pattern, Locale.CHINA).parse(text)!!.time
    }

    /**
     * 金额保留两位小数
     */
    fun d2s(value: Double): String {
        // For example, 3.456 gives "3.46" and 0.5 gives "0.50". DecimalFormat rounds half-even.
        return DecimalFormat("0.00").format(value)
    }

    fun d2s(value: Float, pattern: String): String {
        return DecimalFormat(pattern).format(value)
    }
}
