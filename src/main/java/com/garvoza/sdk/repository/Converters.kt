/*
 * Room type converters that store a Date as its epoch-millisecond Long and rebuild it on read.
 */
package com.garvoza.sdk.repository

import androidx.room.TypeConverter
import java.util.Date

class Converters {
    @TypeConverter
    fun toDate(value: Long): Date {
        return Date(value)
    }

    @TypeConverter
    fun toTimestamp(date: Date): Long {
        return date.time
    }
}
