package com.garvoza.sdk.repository.dao

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 历史地址（表 history_site）
 */
@Entity(tableName = "history_site")
class HistorySite {

    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    var name: String? = null

    var address: String? = null

    var latitude: Double = 0.0

    var longitude: Double = 0.0

    var frequency: Int = 0

    /**
     * Defaults to the time this object is created, in milliseconds.
     */
    @ColumnInfo(name = "last_time")
    var lastTime: Long = System.currentTimeMillis()
}
